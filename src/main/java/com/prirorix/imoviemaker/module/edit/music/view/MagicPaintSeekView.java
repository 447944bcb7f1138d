/*
 * Draws a strip of magic-paint icons over a time window of the video and keeps their bookkeeping.
 * addPaint opens a zero-width PaintItem at a time, and extendLastPaint stretches the newest one as
 * time advances. relayout maps a window start..end onto the view width, recomputes each item's
 * rectangle and hides items outside it; onMeasure replays that call once a width exists. The last
 * visible item is the current one: it is drawn at full alpha, gets a backdrop while highlighted,
 * and is the one removeLastPaint deletes.
 */
package com.prirorix.imoviemaker.module.edit.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifViewBean;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MagicPaintSeekView extends View {
   /**
    * 0 means not yet measured; relayout then runs even if the window is unchanged.
    */
   private int measuredWidth;
   private int measuredHeight;
   private int videoDuration;
   /**
    * Pixels per time unit, the width divided by videoDuration: a width of 500 over 5000 gives 0.1.
    * It stays 0 until updateScale runs.
    */
   private float pixelScale;
   private Paint paint = new Paint();
   /**
    * Items added since resetAddedCount; the getCurrentAdd methods read this many items from the
    * end of the list.
    */
   private int addedCount = 0;
   /**
    * Time at the left edge: it is subtracted before scaling to pixels and added back when
    * converting pixels to time.
    */
   private int startOffset = 0;
   private Rect cursorRect;
   private boolean cursorVisible;
   private boolean highlighted;
   private ValueAnimator blinkAnimator;
   /**
    * Holds the end time from the last relayout, not a length; onMeasure passes it back with
    * startOffset on the first measure.
    */
   private int pendingDuration;
   /**
    * Kept in add order; hidden items stay in the list until removeLastPaint purges them.
    */
   List<PaintItem> paintItems = new ArrayList();

   public MagicPaintSeekView(Context context) {
      super(context);
      this.initViews();
   }

   public MagicPaintSeekView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.initViews();
   }

   public MagicPaintSeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initViews();
   }

   private void updateScale() {
      this.pixelScale = (float)this.getMeasuredWidth() / (float)this.videoDuration;
   }

   /**
    * Scans from the end so the newest visible item wins; returns -1 when the list is empty or
    * every item is hidden.
    */
   private int getLastVisibleIndex() {
      if (!this.paintItems.isEmpty()) {
         for(int index = this.paintItems.size() - 1; index >= 0; --index) {
            if (!this.paintItems.get(index).hidden) {
               return index;
            }
         }
      }

      return -1;
   }

   private void initViews() {
      // Animates an int from 120 to 255 and back, 600 ms each way, until it is cancelled.
      this.blinkAnimator = ValueAnimator.ofInt(new int[]{120, 255});
      this.blinkAnimator.setDuration(600L);
      this.blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
      this.blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
      this.blinkAnimator.addUpdateListener(new MagicPaintSeekUpdateListener(this));
      // getWidth is still 0 here; onMeasure sets the right edge later.
      this.cursorRect = new Rect(0, 0, this.getWidth(), DensityUtils.dip2px(VideoApplication.getContext(), 50.0F));
   }

   /**
    * Cancels the blink only if it is running, but always restores the current item to full alpha.
    */
   public void stopHighlight() {
      if (this.highlighted) {
         this.blinkAnimator.cancel();
         this.highlighted = false;
      }

      if (!this.paintItems.isEmpty() && this.getLastVisibleIndex() != -1) {
         this.paintItems.get(this.getLastVisibleIndex()).alpha = 255;
         this.invalidate();
      }

   }

   public boolean hasVisibleItems() {
      for(int index = 0; index < this.paintItems.size(); ++index) {
         if (!this.paintItems.get(index).hidden) {
            return true;
         }
      }

      return false;
   }

   public boolean hasAddedItems() {
      return this.addedCount != 0;
   }

   public boolean isHighlighted() {
      return this.highlighted;
   }

   public void showCursor() {
      this.cursorVisible = true;
      this.invalidate();
   }

   public void resetAddedCount() {
      this.addedCount = 0;
   }

   /**
    * Deduplicates on paintId, the icon path, in first-seen order and with hidden items included.
    * It then writes each remaining item's effect id string followed by '*', so items A, B, A give
    * 'A*B*'. An empty list gives an empty string.
    */
   public String getAllAddedPaintId() {
      ArrayList uniqueItems = new ArrayList();

      for(int index = 0; index < this.paintItems.size(); ++index) {
         PaintItem item = this.paintItems.get(index);
         Iterator iterator = uniqueItems.iterator();

         int isNew;
         while(true) {
            if (!iterator.hasNext()) {
               isNew = 1;
               break;
            }

            PaintItem existing = (PaintItem)iterator.next();
            if (existing.paintId.equals(item.paintId)) {
               isNew = 0;
               break;
            }
         }

         if (isNew != 0) {
            uniqueItems.add(item);
         }
      }

      StringBuilder builder = new StringBuilder();
      Iterator resultIterator = uniqueItems.iterator();

      while(resultIterator.hasNext()) {
         PaintItem uniqueItem = (PaintItem)resultIterator.next();
         builder.append(uniqueItem.effect.getPaintIdString());
         builder.append("*");
      }

      return builder.toString();
   }

   /**
    * Tallies only visible items per effect id string as 'id*count_'. Two A and one B give
    * 'A*2_B*1_' in HashMap order, so B may come first.
    */
   public String getAllAddedPaintIdAndNum() {
      HashMap counts = new HashMap();

      String key;
      for(int index = 0; index < this.paintItems.size(); ++index) {
         if (!this.paintItems.get(index).hidden) {
            key = this.paintItems.get(index).effect.getPaintIdString();
            if (counts.containsKey(key)) {
               counts.put(key, ((Integer)counts.get(key) + 1));
            } else {
               counts.put(key, 1);
            }
         }
      }

      StringBuilder builder = new StringBuilder();
      Iterator iterator = counts.keySet().iterator();

      while(iterator.hasNext()) {
         key = (String)iterator.next();
         builder.append(key);
         builder.append("*");
         builder.append(counts.get(key));
         builder.append("_");
      }

      return builder.toString();
   }

   /**
    * Same deduplication on paintId, but writes the paint name, so two icons that share a name
    * appear twice.
    */
   public String getAllAddedPaintName() {
      ArrayList uniqueItems = new ArrayList();

      for(int index = 0; index < this.paintItems.size(); ++index) {
         PaintItem item = this.paintItems.get(index);
         Iterator iterator = uniqueItems.iterator();

         int isNew;
         while(true) {
            if (!iterator.hasNext()) {
               isNew = 1;
               break;
            }

            PaintItem existing = (PaintItem)iterator.next();
            if (existing.paintId.equals(item.paintId)) {
               isNew = 0;
               break;
            }
         }

         if (isNew != 0) {
            uniqueItems.add(item);
         }
      }

      StringBuilder builder = new StringBuilder();
      Iterator resultIterator = uniqueItems.iterator();

      while(resultIterator.hasNext()) {
         PaintItem uniqueItem = (PaintItem)resultIterator.next();
         builder.append(uniqueItem.effect.getPaintName());
         builder.append("*");
      }

      return builder.toString();
   }

   /**
    * Tallies visible items by paint name, so effects that share a name are merged.
    */
   public String getAllAddedPaintNameAndNum() {
      HashMap counts = new HashMap();

      String key;
      for(int index = 0; index < this.paintItems.size(); ++index) {
         if (!this.paintItems.get(index).hidden) {
            key = this.paintItems.get(index).effect.getPaintName();
            if (counts.containsKey(key)) {
               counts.put(key, ((Integer)counts.get(key) + 1));
            } else {
               counts.put(key, 1);
            }
         }
      }

      StringBuilder builder = new StringBuilder();
      Iterator iterator = counts.keySet().iterator();

      while(iterator.hasNext()) {
         key = (String)iterator.next();
         builder.append(key);
         builder.append("*");
         builder.append(counts.get(key));
         builder.append("_");
      }

      return builder.toString();
   }

   /**
    * Sums the widths of visible items among the newest addedCount, truncating to int after each
    * add, then converts to time and divides by 1000. Widths 100 and 50 at scale 0.1 give 1.5.
    */
   public float getCurrentAddTotalTime() {
      int totalWidth = 0;

      int offset;
      RectF bounds;
      for(offset = 0; offset < this.addedCount; ++offset) {
         // The range check skips offsets past the start of the list when addedCount exceeds the
         // list size.
         int index = this.paintItems.size() - offset - 1;
         if (index >= 0 && index < this.paintItems.size()) {
            PaintItem item = this.paintItems.get(index);
            if (!item.hidden) {
               bounds = item.bounds;
               totalWidth = (int)((float)totalWidth + (bounds.right - bounds.left));
            }
         }
      }

      return (float)totalWidth / this.pixelScale / 1000.0F;
   }

   /**
    * Unlike getCurrentAddTotalTime, this counts hidden items too.
    */
   public int getCurrentAddTotalType() {
      // Walks the newest addedCount items, stopping at the list size, and counts distinct
      // paintIds.
      ArrayList uniqueItems = new ArrayList();

      int isNew;
      for(int offset = 0; offset < this.addedCount && offset < this.paintItems.size(); ++offset) {
         PaintItem item = this.paintItems.get(this.paintItems.size() - offset - 1);
         Iterator iterator = uniqueItems.iterator();

         while(true) {
            if (iterator.hasNext()) {
               PaintItem existing = (PaintItem)iterator.next();
               if (!existing.paintId.equals(item.paintId)) {
                  continue;
               }

               isNew = 0;
               break;
            }

            isNew = 1;
            break;
         }

         if (isNew != 0) {
            uniqueItems.add(item);
         }
      }

      return uniqueItems.size();
   }

   /**
    * Converts the right edge back to time and adds startOffset, truncated: right 100 at scale 0.1
    * with offset 1000 gives 2000. Returns 0 when nothing is visible.
    */
   public int getLastIconEndPosition() {
      int position = 0;
      if (this.getLastVisibleIndex() != -1) {
         position = (int)(this.paintItems.get(this.getLastVisibleIndex()).bounds.right / this.pixelScale) + this.startOffset;
      }

      return position;
   }

   public int getLastIconStartPosition() {
      int position = 0;
      if (this.getLastVisibleIndex() != -1) {
         position = (int)(this.paintItems.get(this.getLastVisibleIndex()).bounds.left / this.pixelScale) + this.startOffset;
      }

      return position;
   }

   public int getTotalAddedNum() {
      if (this.paintItems == null) {
         return 0;
      } else {
         int count = 0;

         for(int index = 0; index < this.paintItems.size(); ++index) {
            if (!this.paintItems.get(index).hidden) {
               ++count;
            }
         }

         return count;
      }
   }

   /**
    * Uses the same truncating sum as getCurrentAddTotalTime, over every visible item.
    */
   public float getTotalTime() {
      int totalWidth = 0;

      int sum;
      RectF bounds;
      for(int index = 0; index < this.paintItems.size(); ++index) {
         PaintItem item = this.paintItems.get(index);
         if (!item.hidden) {
            bounds = item.bounds;
            sum = (int)((float)totalWidth + (bounds.right - bounds.left));
            totalWidth = sum;
         }
      }

      return (float)totalWidth / this.pixelScale / 1000.0F;
   }

   public int getTotalType() {
      ArrayList uniqueItems = new ArrayList();

      int isNew;
      for(int index = 0; index < this.paintItems.size(); ++index) {
         PaintItem item = this.paintItems.get(index);
         Iterator iterator = uniqueItems.iterator();

         while(true) {
            if (iterator.hasNext()) {
               PaintItem existing = (PaintItem)iterator.next();
               if (!existing.paintId.equals(item.paintId)) {
                  continue;
               }

               isNew = 0;
               break;
            }

            isNew = 1;
            break;
         }

         if (isNew != 0) {
            uniqueItems.add(item);
         }
      }

      return uniqueItems.size();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Fills in the scale lazily if nothing has computed it yet.
      if (this.pixelScale == 0.0F) {
         this.updateScale();
      }

      int lastVisible = this.getLastVisibleIndex();

      for(int index = 0; index < this.paintItems.size(); ++index) {
         // The backdrop goes under the current item. The shader is cleared because the shared
         // Paint still holds an icon shader, and the 10dp upward shift is undone right after.
         if (index == lastVisible && this.highlighted) {
            canvas.translate(0.0F, (float)DensityUtils.dip2px(VideoApplication.getContext(), -10.0F));
            this.paint.setARGB(130, 0, 0, 0);
            this.paint.setShader((Shader)null);
            canvas.drawRect(this.cursorRect, this.paint);
            canvas.translate(0.0F, (float)DensityUtils.dip2px(VideoApplication.getContext(), 10.0F));
         }

         if (!this.paintItems.get(index).hidden) {
            // Centres each item vertically: a 40 px item in a 100 px view moves down 30 px, and
            // the shift is undone after drawing.
            float offsetY = ((float)this.getHeight() - this.paintItems.get(index).bounds.height()) / 2.0F;
            canvas.translate(0.0F, offsetY);
            this.paint.setShader(this.paintItems.get(index).shader);
            // Set after the shader so this item's alpha of 180 or 255 applies.
            this.paint.setAlpha(this.paintItems.get(index).alpha);
            canvas.drawRect(this.paintItems.get(index).bounds, this.paint);
            canvas.translate(0.0F, -offsetY);
         }
      }

      if (this.cursorVisible) {
         canvas.translate(0.0F, (float)DensityUtils.dip2px(VideoApplication.getContext(), -10.0F));
         this.paint.setARGB(130, 0, 0, 0);
         this.paint.setShader((Shader)null);
         canvas.drawRect(this.cursorRect, this.paint);
         canvas.translate(0.0F, (float)DensityUtils.dip2px(VideoApplication.getContext(), 10.0F));
      }

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Replays a relayout that ran before the view had a width. measuredWidth is still 0 here,
      // which forces relayout past its unchanged-window check, and getMeasuredWidth already holds
      // the new width.
      if (this.measuredWidth == 0) {
         int pending = this.pendingDuration;
         if (pending != 0) {
            this.relayout(this.startOffset, pending);
         }
      }

      this.measuredWidth = this.getMeasuredWidth();
      this.measuredHeight = this.getMeasuredHeight();
      // Keeps the backdrop as wide as the view.
      this.cursorRect.right = this.getMeasuredWidth();
      this.invalidate();
   }

   /**
    * Only stores the value; pixelScale changes when updateScale next runs.
    */
   public void setVideoDuration(int duration) {
      this.videoDuration = duration;
   }

   /**
    * Dims the previous newest item to 180, then appends a zero-width item at the pixel for time.
    * Time 3000, offset 1000 and scale 0.1 put both edges at 200.
    */
   public void addPaint(int time, MagicGifViewBean bean) {
      if (!this.paintItems.isEmpty()) {
         List items = this.paintItems;
         ((PaintItem)items.get(items.size() - 1)).alpha = 180;
      }

      MagicPaintSeekView.PaintItem item = new MagicPaintSeekView.PaintItem(bean.getSeekIconPath());
      float position = (float)(time - this.startOffset) * this.pixelScale;
      item.startTime = time;
      RectF bounds = item.bounds;
      bounds.left = position;
      bounds.right = position;
      item.effect = bean;
      this.paintItems.add(item);
      ++this.addedCount;
   }

   /**
    * Records time as the newest item's end, but moves its right edge only when that lies past the
    * left edge, so the rectangle never inverts. It redraws only in that case and ignores an empty
    * list.
    */
   public void extendLastPaint(int time) {
      int lastIndex = this.paintItems.size() - 1;
      if (lastIndex < 0) {
         return;
      }

      float position = (float)(time - this.startOffset) * this.pixelScale;
      RectF bounds = this.paintItems.get(lastIndex).bounds;
      this.paintItems.get(lastIndex).endTime = time;
      if (bounds.left < position) {
         bounds.right = position;
         this.invalidate();
      }

   }

   /**
    * Deletes the newest visible item and then every hidden item, so hidden items cannot come back
    * on a later relayout.
    */
   public void removeLastPaint(MagicPaintSeekView.OnPaintRemovedListener listener) {
      if (this.getLastVisibleIndex() != -1) {
         int lastVisible = this.getLastVisibleIndex();
         MagicPaintSeekView.PaintItem lastItem = this.paintItems.get(lastVisible);
         MagicPaintSeekView.PaintItem removedItem = this.paintItems.get(lastVisible);
         this.paintItems.remove(removedItem);
         ArrayList hiddenItems = new ArrayList();

         for(int index = 0; index < this.paintItems.size(); ++index) {
            if (this.paintItems.get(index).hidden) {
               hiddenItems.add(this.paintItems.get(index));
            }
         }

         this.paintItems.removeAll(hiddenItems);
         hiddenItems.clear();
         // After the purge every remaining item is visible, so this index is valid and the new
         // last item returns to full alpha.
         if (!this.paintItems.isEmpty()) {
            this.paintItems.get(this.getLastVisibleIndex()).alpha = 255;
         }

         // Stays at 0 when the removed item was added before the last resetAddedCount.
         if (this.addedCount > 0) {
            --this.addedCount;
         }

         if (listener != null) {
            // Reports the start as time rounded to nearest plus startOffset: left 200.4 at scale
            // 0.1 gives 2004.5, truncated to 2004.
            listener.onRemove((int)((double)(removedItem.bounds.left / this.pixelScale) + 0.5) + this.startOffset, lastItem.effect.getPaintName(), lastItem.effect.getPaintIdString());
         }

         this.invalidate();
      }

   }

   /**
    * Logs the current item with flag and starts the blink; does nothing when no item is visible.
    */
   public void highlightLastPaint(boolean flag) {
      if (this.getLastVisibleIndex() != -1) {
         MagicPaintSeekView.PaintItem item = this.paintItems.get(this.getLastVisibleIndex());
         EditStatistics.logMagicPaintSelected(item.effect.getPaintName(), item.effect.getPaintIdString(), flag);
         this.blinkAnimator.start();
         this.highlighted = true;
      }

   }

   /**
    * Skips all work when the window length is unchanged and the view has already been measured.
    */
   public void relayout(int start, int end) {

      synchronized(this) {
         if (this.videoDuration != end - start || this.measuredWidth == 0) {
            this.startOffset = start;
            this.pendingDuration = end;
            this.videoDuration = end - start;
            this.updateScale();

            for(int index = 0; index < this.paintItems.size(); ++index) {
               MagicPaintSeekView.PaintItem item = this.paintItems.get(index);
               // Every item is dimmed here; only the last visible one goes back to 255 below.
               item.alpha = 180;
               // An item is visible only when it overlaps the window; one that only touches an
               // edge is hidden. endTime stays 0 until extendLastPaint sets it.
               if (item.endTime > start && item.startTime < end) {
                  // Edges are rounded and clamped to 0..width. A window of 1000..6000 on 500 px
                  // gives scale 0.1, so an item from 500 to 2000 gets left -49, clamped to 0, and
                  // right 100.
                  int position = (int)(0.5D + (double)(this.pixelScale * (float)(item.startTime - start)));
                  int left;
                  if (position < 0) {
                     left = 0;
                  } else {
                     left = position;
                  }

                  position = (int)(0.5D + (double)(this.pixelScale * (float)(item.endTime - start)));
                  int right;
                  if (position > this.getMeasuredWidth()) {
                     right = this.getMeasuredWidth();
                  } else {
                     right = position;
                  }

                  item.bounds.left = (float)left;
                  item.bounds.right = (float)right;
                  item.hidden = false;
               } else {
                  item.hidden = true;
               }
            }

            if (this.getLastVisibleIndex() != -1) {
               this.paintItems.get(this.getLastVisibleIndex()).alpha = 255;
            }

            this.invalidate();
            return;
         }

         return;
      }
   }

   public void hideCursor() {
      this.cursorVisible = false;
      this.invalidate();
   }

   public interface OnPaintRemovedListener {
      void onRemove(int position, String paintName, String paintId);
   }

   class PaintItem {
      private String paintId;
      public int startTime;
      public int endTime;
      RectF bounds;
      MagicGifViewBean effect;
      boolean hidden;
      public int alpha = 255;
      BitmapShader shader;

      public PaintItem(String iconPath) {
         this.paintId = iconPath;
         // A blank 54 by 54 RGB_565 bitmap is used when decoding fails, so the shader and height
         // stay valid.
         Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
         if (bitmap == null) {
            bitmap = Bitmap.createBitmap(54, 54, Bitmap.Config.RGB_565);
         }

         // REPEAT tiles the icon across however wide the rectangle grows; CLAMP holds it
         // vertically.
         this.shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
         // Starts with zero width; the bitmap height drives vertical centring in onDraw.
         this.bounds = new RectF(0.0F, 0.0F, 0.0F, (float)bitmap.getHeight());
      }
   }
}
