/*
 * Builds an animated intro and clip-transition effect from pictures in the folder that
 * AutoThemeDataManager returns for this effect's position. attachFirstFilters builds a timed title
 * sequence: a black frame, then the background pictures, then a white frame that slides up, with
 * the label drawn as white and then black text. drawLateFilters adds, near each boundary between
 * video clips, either a sweep of the CG picture or a white flash, alternating by clip. The loaded
 * pictures are static, so all instances share them until recycle clears them. renderTextBitmap
 * stores textBlockHeight, and addIntroSequence reads it right after each render.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.layout.ImageLayers;
import com.prirorix.imoviemaker.module.layout.TextRenderer;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2;
import com.prirorix.imoviemaker.tools.gpuimage.animation.TranslateAnimation2;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *包含背景动画和CG图效果
 */
public class ActiveCgIntroEffect extends FilterSequenceBase {
	/**
	 * Static, so shared by every instance; loadAnimBgImages refills it only while it is null or
	 * empty.
	 */
	private static List<AnimBgImage> animBgImages;

	/**
	 * Null until addCgZoomKeyframes first loads it, and it stays null when the folder holds no CG
	 * picture.
	 */
	private static Bitmap activeCgBitmap;

	/**
	 * Set as a side effect of renderTextBitmap to the framed text height in bitmap pixels plus 4;
	 * addIntroSequence reads it for the slide-in offset and the black bar.
	 */
	private int textBlockHeight = 0;

	public ActiveCgIntroEffect(Context context) {
		super(context);
		// position keys both folder lookups, so it must be set before loadAnimBgImages runs.
		position = 18548;
		loadAnimBgImages();
	}

	/**
	 * Timeline with a start of 0: black frame 0–1000, pictures from 1000, white text 0–1500, black
	 * text 1500–2800, and the white frame plus black text rise off screen from 2000 to 2800.
	 */
	private void addIntroSequence(long globalStartTime) {
		// 添加背景上浮动画
		loadAnimBgImages();

		if (animBgImages.isEmpty()) {
			return;
		}

		List<AnimBgImage> imageLayers = animBgImages;

		long allStartTime = globalStartTime + 700;
		long allEndTime = globalStartTime + 700 + 300;

		// Moves the pictures' start times to allEndTime, so they begin exactly when the black
		// frame item ends.
		ImageLayers.shiftStartTimes(imageLayers, allEndTime);

		GPUImageScaleType scaleType = VideoEditDataManager.getInstance().getAudioParams().cropType;
		VideoCropRatio cropRatio = VideoEditDataManager.getInstance().getAudioParams().cropRatio;

		RectClipFilter clip = new AnimatedAlphaFilter();

		int croppedWidth;
		int croppedHeight;

		float windowRatio = (float) viewWidth / viewHeight;
		// Ratio is width over height here, the same measure as windowRatio; the first loaded
		// image sets the crop size for every layer.
		float imageRatio = (float) animBgImages.get(0).getBitmap2().getWidth()
				/ animBgImages.get(0).getBitmap2().getHeight();

		// The crop keeps the image ratio and covers the frame. Example: a 1080x1920 view gives
		// windowRatio 0.5625; a 1000x500 image gives imageRatio 2.0; windowRatio is smaller,
		// so croppedHeight = 1920 and croppedWidth = 1920 * 2.0 = 3840.
		if (windowRatio > imageRatio) {
			croppedWidth = viewWidth;
			croppedHeight = (int) ((float) viewWidth / imageRatio);
		} else {
			croppedWidth = (int) (viewHeight * imageRatio);
			croppedHeight = viewHeight;
		}

		// Every picture gets the same cover size, cropped with the project's scale type and ratio.
		for (AnimBgImage imageLayer : imageLayers) {
			ImageLayer layer = ImageLayers.createCroppedLayer(imageLayer, croppedWidth, croppedHeight,
					false, scaleType, cropRatio);
			clip.addLayer(layer);
		}

		AnimatedObject item = new AnimatedObject();
		item.setAlpha(1.0f);
		item.setX(0);
		item.setY(0);
		item.setWidth(getWidth2());
		item.setHeight(getHeight2());
		item.setStartTime(globalStartTime);
		item.setEndTime(allEndTime);
		item.setColor(0xFF000000);
		item.setBrightness(1.0f);

		// The white frame runs from allEndTime to moveUpEndTime and carries the slide-up, so the
		// white background leaves together with the black text.
		AnimatedObject bgMoveUpItem = new AnimatedObject();
		bgMoveUpItem.setAlpha(1.0f);
		bgMoveUpItem.setX(0);
		bgMoveUpItem.setY(0);
		bgMoveUpItem.setBrightness(1.0f);
		bgMoveUpItem.setWidth(getWidth2());
		bgMoveUpItem.setHeight(getHeight2());
		bgMoveUpItem.setStartTime(allEndTime);
		long swapDurationMs = 500;
		long textSwapTime = allEndTime + swapDurationMs;
		long moveUpStartTime = textSwapTime + swapDurationMs;
		long moveUpDurationMs = 800;
		long moveUpEndTime = moveUpStartTime + moveUpDurationMs;
		bgMoveUpItem.setEndTime(moveUpEndTime);
		bgMoveUpItem.setColor(0xFFFFFFFF);

		TranslateAnimation2 bgMoveUpAnim = new TranslateAnimation2();
		bgMoveUpAnim.setFromX(0);
		bgMoveUpAnim.setFromY(0);
		bgMoveUpAnim.setToX(0);
		// Moving by the full height takes the frame completely off the top edge.
		bgMoveUpAnim.setToY(-getHeight2());
		bgMoveUpAnim.setInterpolator(new AccelerateInterpolator(4.0f));
		bgMoveUpAnim.setStartTime(moveUpStartTime);
		bgMoveUpAnim.setDuration(moveUpDurationMs);
		bgMoveUpItem.setAnimation(bgMoveUpAnim);

		ItemDrawFilter colorFilter;
		colorFilter = new AlphaFilter();
		colorFilter.addItem(item);

		colorFilter.addItem(bgMoveUpItem);

		// renderTextBitmap also sets textBlockHeight, so it must run before the slide offset below
		// reads that field.
		Bitmap textBitmap = renderTextBitmap(this.getLabel(), (int) (getWidth2() * 0.44444445f),
				(int) (getHeight2() * 0.44444445f), 0xFFFFFFFF);
		RectClipFilter textClip = new AnimatedAlphaFilter();

		ImageLayer layer = new ImageLayer();
		layer.setWidth(getWidth2());
		layer.setHeight(getHeight2());
		layer.setStartTime(globalStartTime);
		layer.setEndTime(textSwapTime);
		layer.setBitmap(textBitmap);
		layer.setBrightness(1.0f);

		AnimationSet set = new AnimationSet();

		TranslateAnimation2 anim = new TranslateAnimation2();
		anim.setFromX(0);
		// The text starts one framed block height plus 8 pixels lower and accelerates up into
		// place over 500 ms, while the black bar hides the part below the block.
		anim.setFromY(0 + textBlockHeight + 8);
		anim.setToX(0);
		anim.setToY(0);
		anim.setInterpolator(new AccelerateInterpolator(4.0f));
		anim.setStartTime(globalStartTime);
		anim.setDuration(500);

		set.addAnimation(anim);

		ScaleAnimation2 scale = new ScaleAnimation2();
		scale.setFromX(1);
		scale.setFromY(1);
		scale.setToX(1.1f);
		scale.setToY(1.1f);
		scale.setInterpolator(new DecelerateInterpolator(4.0f));
		scale.setDuration(800);
		scale.setStartTime(allStartTime);
		// fillAfter holds the 1.1 scale. This scale runs from 700 to 1500, which is textSwapTime,
		// so the black copy can start at the same 1.1 size.
		scale.setFillAfter(true);
		set.addAnimation(scale);

		layer.setAnimation(set);

		textClip.addLayer(layer);

		// text2
		textBitmap = renderTextBitmap(this.getLabel(), (int) (getWidth2() * 0.44444445f),
				(int) (getHeight2() * 0.44444445f), 0xFF000000);
		// The black copy takes over at textSwapTime, when the white frame is behind it, and
		// shrinks back to 1 over 500 ms.
		layer = new ImageLayer();
		layer.setWidth(getWidth2());
		layer.setHeight(getHeight2());
		layer.setStartTime(textSwapTime);
		layer.setEndTime(moveUpEndTime);
		layer.setBitmap(textBitmap);
		layer.setBrightness(1.0f);

		set = new AnimationSet();

		scale = new ScaleAnimation2();
		scale.setFromX(1.1f);
		scale.setFromY(1.1f);
		scale.setToX(1);
		scale.setToY(1);
		scale.setInterpolator(new DecelerateInterpolator(1.0f));
		scale.setDuration(swapDurationMs);
		scale.setStartTime(textSwapTime);
		scale.setFillAfter(true);
		set.addAnimation(scale);

		anim = new TranslateAnimation2();
		anim.setFromX(0);
		anim.setFromY(0);
		anim.setToX(0);
		anim.setToY(-getHeight2());
		anim.setInterpolator(new AccelerateInterpolator(4.0f));
		// Same start and duration as the white frame's slide, so text and background move as one.
		anim.setStartTime(moveUpStartTime);
		anim.setDuration(moveUpDurationMs);

		set.addAnimation(anim);

		layer.setAnimation(set);

		textClip.addLayer(layer);

		// black bar covering the area below the text block
		item = new AnimatedObject();
		item.setAlpha(1.0f);
		item.setX(0);
		// Example: height 1920 and textBlockHeight 200 give y 1060 and height 862, covering down
		// to 1922; the bar disappears at start+500, when the text slide ends.
		item.setY((getHeight2() + textBlockHeight) / 2);
		item.setWidth(getWidth2());
		item.setHeight((getHeight2() - textBlockHeight + 4) / 2);
		item.setStartTime(globalStartTime);
		item.setEndTime(allStartTime - 200);
		item.setColor(0xFF000000);
		colorFilter.addItem(item);

		// The three filters are added as black/white frame, pictures, then text.
		firstFilters.add(colorFilter);
		firstFilters.add(clip);
		firstFilters.add(textClip);
	}

	/**
	 * Adds a full-frame white flash at each given time: alpha rises 0 to 1 over 500 ms, then falls
	 * back over 500 ms. Example: time 6500 gives a flash from 6500 to 7500 that peaks at 7000.
	 */
	private void addFadeKeyframes(Object[]times) {
		long duration = 1000;

		long[] timeStamps = new long[times.length];
		long[] timeMarks = new long[times.length];

		AnimationSet set = new AnimationSet();

		for (int i = 0; i < times.length; ++i) {
			// The elements must be Long, as produced by Set<Long>.toArray().
			timeStamps[i] = (Long) times[i];
			// Each mark is the end of that stamp's flash, one full duration later.
			timeMarks[i] = timeStamps[i] + duration;

			AlphaAnimation anim = new AlphaAnimation();
			anim.setStartValue(0);
			anim.setEndValue(1);
			anim.setStartTime(timeStamps[i]);
			anim.setDuration(duration / 2);
			set.addAnimation(anim);

			anim = new AlphaAnimation();
			anim.setStartValue(1);
			anim.setEndValue(0);
			anim.setStartTime(timeStamps[i] + duration / 2);
			anim.setDuration(duration / 2);
			set.addAnimation(anim);
		}

		// Called after all animations are added, so the set's range spans every flash.
		set.updateTimeRange();

		{

			AnimatedObject item = new AnimatedObject();
			item.setAlpha(1.0f);
			item.setX(0);
			item.setBrightness(1.0f);
			item.setY(0);
			item.setWidth(getWidth2());
			item.setHeight(getHeight2());
			item.setColor(0xFFFFFFFF);
			item.setTimeStamps(timeStamps);
			item.setTimeMarks(timeMarks);
			item.setAnimation(set);

			{
				ItemDrawFilter colorFilter = new AlphaFilter();
				colorFilter.addItem(item);
				lateFilters.add(colorFilter);
			}
		}
	}

	/**
	 * Reads Active_CG_1.png from the position's folder into the shared activeCgBitmap. It returns
	 * without loading when the path is empty or is not an existing directory.
	 */
	private void loadActiveCgImage() {
		String configParentFilePath = AutoThemeDataManager.getInstance().getCoverUrl(position);
		if (TextUtils.isEmpty(configParentFilePath)) {
			return;
		}
		File parentFile = new File(configParentFilePath);
		if (!parentFile.exists() || !parentFile.isDirectory()) {
			return;
		}

		String fileName = "Active_CG_1.png" ;
		String filePath = configParentFilePath + File.separator + fileName;

		activeCgBitmap = loadBitmapFile(filePath);
		bitmaps.add(activeCgBitmap);
	}
	/**
	 * Fills the shared list from Active_pic_0.png to Active_pic_14.png, skipping missing files, so
	 * gaps in the numbering are allowed. An empty result leaves an empty list, and the next call
	 * tries again.
	 */
	private void loadAnimBgImages() {
		if (animBgImages != null && !animBgImages.isEmpty()) {
			return;
		}
		animBgImages = new ArrayList<>();
		String configParentFilePath = AutoThemeDataManager.getInstance().getCoverUrl(position);
		if (TextUtils.isEmpty(configParentFilePath)) {
			return;
		}
		File parentFile = new File(configParentFilePath);
		if (!parentFile.exists() || !parentFile.isDirectory()) {
			return;
		}
		final int MAX = 15;
		for (int i = 0; i < MAX; i++) {
			String fileName = "Active_pic_" + i + ".png";
			String filePath = configParentFilePath + File.separator + fileName;
			Bitmap bitmap = loadBitmapFile(filePath);
			if (bitmap == null) {
				continue;
			}
			// Each loaded bitmap is also added to bitmaps, the list owned by the base class.
			bitmaps.add(bitmap);
			WeakReference<Bitmap> weakReference = new WeakReference<>(bitmap);
			bitmap = weakReference.get();
			if (bitmap == null) {
				continue;
			}
			BitmapDrawable bitmapDrawable = new BitmapDrawable(VideoApplication.getInstance().getResources(), bitmap);
			AnimBgImage animBgImage = new AnimBgImage();
			animBgImage.setDrawable(bitmapDrawable);
			// Each picture gets a 50 ms duration.
			animBgImage.setDuration(50);
			animBgImage.setPath(filePath);
			animBgImages.add(animBgImage);
		}
	}

	@Override
	public void recycle() {
		// Clearing the static state means the next use on any instance reloads the pictures and
		// the CG picture from disk.
		super.recycle();
		activeCgBitmap = null;
		animBgImages.clear();
	}

	@Override
	public void attachFirstFilters(RenderContext context) {
		// The intro is always built starting at time 0 of the output.
		addIntroSequence(0);
		super.attachFirstFilters(context);
	}

	/**
	 * Adds the CG picture as a full-view layer that sweeps across at each given time. It loads the
	 * picture lazily and adds nothing if there is no picture.
	 */
	private void addCgZoomKeyframes(Object[]times) {
		if (activeCgBitmap == null) {
			loadActiveCgImage();
		}
		if (activeCgBitmap == null) {
			return;
		}
		long duration = 1000;

		long[] timeStamps = new long[times.length];
		long[] timeMarks = new long[times.length];

		AnimationSet set = new AnimationSet();

		for (int i = 0; i < times.length; ++i) {
			timeStamps[i] = (Long) times[i];
			// Each mark ends that stamp's 500 ms sweep.
			timeMarks[i] = timeStamps[i] + duration / 2;

			TranslateAnimation2 anim = new TranslateAnimation2();
			// Starts one view width to the left and ends one width to the right, so the picture
			// crosses the whole frame.
			anim.setFromX(-getWidth2());
			anim.setFromY(0);
			anim.setToX(getWidth2());
			anim.setToY(0);
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
			anim.setStartTime(timeStamps[i]);
			anim.setDuration(duration / 2);
			set.addAnimation(anim);

		}

		set.updateTimeRange();

		{
			ImageLayer layer = new ImageLayer();
			layer.setWidth(viewWidth);
			layer.setHeight(viewHeight);
			layer.setBitmap(activeCgBitmap);
			layer.setBrightness(1.0f);
			layer.setTimeStamps(timeStamps);
			layer.setTimeMarks(timeMarks);
			layer.setAnimation(set);

			RectClipFilter clip = new AnimatedAlphaFilter();
			clip.addLayer(layer);
			lateFilters.add(clip);
		}
	}

	/**
	 * Computes clip boundary times from the trim list and adds the transition layers before the
	 * base class draws.
	 */
	@Override
	public void drawLateFilters(RenderContext context) {

		List<TrimInfo> list = VideoEditDataManager.getInstance().getVideoTimeInfos();
		// The last clip is excluded because no boundary follows it; an empty list gives -1 and no
		// loop runs.
		int videoCount = list.size() - 1;

		long duration = 0;
		Set<Long> cgTimes = new HashSet<>();
		Set<Long> cgTimes1 = new HashSet<>();

		for (int i = 0; i < videoCount; i++) {

			TrimInfo trimInfo = list.get(i);
			duration += trimInfo.getDuration();

			// Clips alternate between effects. Example: durations 3000, 4000, 2000 give a CG sweep
			// at 2500 and a flash at 6500. The sweep ends at the 3000 boundary, and the flash
			// peaks at the 7000 boundary.
			if (i % 2 == 0) {
				cgTimes.add(duration - 500);
			} else {
				cgTimes1.add(duration - 500);
			}
		}

		addCgZoomKeyframes(cgTimes.toArray());
		addFadeKeyframes(cgTimes1.toArray());

		super.drawLateFilters(context);
	}

	private void clearFrame() {

	}

	@Override
	public void drawOverlay(RenderContext context, int i) {

		clearFrame();

		super.drawOverlay(context, i);
	}

	/**
	 * Draws the text centered in a transparent bitmap with a stroked frame around it, and stores
	 * the framed height in textBlockHeight.
	 */
	private Bitmap renderTextBitmap(String text, int width, int height, int color) {

		// Create text paint
		int outline = 2;
		// Portrait or square bitmaps allow a larger outline factor, which raises the character
		// limit computed below.
		if (width <= height) {
			outline = 5;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bitmap);

		int textSize = DensityUtils.dpToPx(VideoApplication.getInstance(),
				(float) TextRenderer.scaleTextSize(width, height, 42));

		int padding = DensityUtils.dpToPx(VideoApplication.getInstance(),
				(float) TextRenderer.scaleTextSize(width, height, 50));

		TextPaint paint = new TextPaint();

		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.createFromAsset(VideoApplication.getInstance().getAssets(), "Montserrat-Bold.ttf"));

		float textWidth = paint.measureText(text);

		// Estimates how many characters fit in outline lines of the padded width. Example: 10
		// characters measuring 500 px, a 400 px usable width and outline 2 give 16, which is
		// capped to 10.
		int area = (int) (text.length() * (width - padding * 2) * outline / textWidth );
		if (text.length() < area) {
			area = text.length();
		}

		// area is the end index, so text beyond it is not laid out.
		StaticLayout sl = new StaticLayout(text, 0, area, paint, width - padding * 2, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

		int textHeight = sl.getHeight();
		// This reduces to padding, so the layout block is centered horizontally.
		float x = (width - (width - padding * 2)) / 2.0f;
		float y =  (height - textHeight) / 2;

		canvas.save();
		canvas.translate(x, y);
		sl.draw(canvas);
		canvas.restore();

		paint.setStyle(Paint.Style.STROKE);

		paint.setStrokeWidth(DensityUtils.dpToPx(VideoApplication.getInstance(),
				(float) TextRenderer.scaleTextSize(width, height, 8)));

		int lineSpace = DensityUtils.dpToPx(VideoApplication.getInstance(),
				(float) TextRenderer.scaleTextSize(width, height, 6));

		float space = width - padding * 2;
		float rectWidth;
		// A single line narrower than the space is centered, so the frame is moved in to hug that
		// line; otherwise the frame spans the whole usable width.
		if (space > textWidth) {
			x += (space - textWidth) / 2;
			rectWidth = textWidth;
		} else {
			rectWidth = space;
		}

		// The frame extends two lineSpace units to each side and below, and one lineSpace unit
		// above.
		canvas.drawRect(x - lineSpace * 2, y - lineSpace, x + rectWidth + lineSpace * 2, y + textHeight + lineSpace * 2, paint);

		textBlockHeight = textHeight + lineSpace * 2 + 4;
		return bitmap;
	}

	/**
	 * The intro text is baked into bitmaps, so a new label requires releasing and rebuilding the
	 * first filters.
	 */
	@Override
	public void assignLabel(String label, RenderContext context) {
		super.assignLabel(label, context);

		releaseFirstFilters(context);

		attachFirstFilters(context);
	}

}
