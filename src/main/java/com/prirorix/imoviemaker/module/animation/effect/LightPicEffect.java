/*
 * Builds a timed overlay sequence for the video. At timestamp 0, light-leak pictures and an
 * animated text label go into firstFilters; at clip boundaries, colored flash stripes and black
 * blinks go into lateFilters. The pictures are loaded from the directory returned for this
 * effect's position and kept in static lists shared by every instance until recycle() clears them.
 * drawLateFilters reads clip durations from VideoEditDataManager each time it runs. assignLabel
 * rebuilds the opening filters so the text bitmap follows the label.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.animbgimage.AnimBgImage;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.module.layout.ImageLayers;
import com.prirorix.imoviemaker.module.layout.TextRenderer;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject;
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AnimatedAlphaFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.ItemDrawFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RectClipFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.filter.watermark.WatermarkBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 漏光
 */
public class LightPicEffect extends FilterSequenceBase
{

	/**
	 * Static, so loaded pictures are shared across all instances; the list is filled only while it
	 * is null or empty, and once recycle() empties it the next constructor reloads from disk.
	 */
	private static List<AnimBgImage> lightLayers;
	/**
	 * Subset of lightLayers at list positions 27 to 47 inclusive, rebuilt only when null or empty.
	 */
	private static List<AnimBgImage> midLightLayers;

	public LightPicEffect(Context c)
	{
		super(c);
		// Set before loadLightBitmaps, which uses it to look up the picture directory.
		position = 18550;
		loadLightBitmaps();
	}

	/**
	 * Adds two filters to firstFilters: one drawing every light picture, and one playing the
	 * label. The label runs through three back-to-back layers sharing one bitmap. With
	 * startTimeStamp 0, layer2 shows from 0 to 2000 while growing from 1.0x to 1.2x. layer3 shows
	 * from 2000 to 2300, sized at 1.2x. layer shows from 2300 to 2600, fading from 1 to 0 at 1.2x.
	 */
	private void addFadeLayers(long startTimeStamp)
	{
		// 先播放漏光
		if (!lightLayers.isEmpty())
		{
			// Runs only when pictures were loaded; with none, the text filter is still added. Each
			// picture is applied with startTimeStamp and then wrapped in a layer fitted to the
			// view size.
			ImageLayers
					.shiftStartTimes(lightLayers, startTimeStamp);
			RectClipFilter filter = new RectClipFilter();
			for (AnimBgImage item : lightLayers)
			{
				WatermarkBean layer = ImageLayers.createFitLayer(item,
						viewWidth, viewHeight, false);
				filter.addItem(layer);
			}
			firstFilters.add(filter);

		}
		long time1 = 2000, time2 = 300;
		// Label rendered at 4/9 of the output width and height.
		Bitmap bitmap = TextRenderer.createAmaticShadow(getLabel(),
				( int ) (getWidth2() * 0.4444444444444445f),
				( int ) (getHeight2() * 0.4444444444444445f));
		// 在绘制文字
		RectClipFilter filter = new AnimatedAlphaFilter();

		long stamps[] = new long[1];
		long marks[] = new long[1];
		// The final layer starts after the growth (2000) and the hold (300), and lasts one time2.
		stamps[0] = startTimeStamp + time1 + time2;
		marks[0] = stamps[0] + time2;
		ImageLayer layer = new ImageLayer();
		layer.setWidth(getWidth2());
		layer.setHeight(getHeight2());
		layer.setTimeStamps(stamps);
		layer.setTimeMarks(marks);
		layer.setBitmap(bitmap);
		layer.setGravity(1f);

		long stamps2[] = new long[1];
		long marks2[] = new long[1];
		stamps2[0] = startTimeStamp;
		marks2[0] = startTimeStamp + time1;

		ImageLayer layer2 = new ImageLayer();
		layer2.setWidth(getWidth2());
		layer2.setHeight(getHeight2());
		layer2.setTimeStamps(stamps2);
		layer2.setTimeMarks(marks2);
		layer2.setBitmap(bitmap);
		layer2.setGravity(1f);

		// Drives layer2's growth. The same instance is also put in the final layer's set, where
		// its 2000 ms run has already ended before that layer becomes visible.
		ScaleAnimation2 scaleAnim2 = new ScaleAnimation2();
		scaleAnim2.setFromX(1.0f);
		scaleAnim2.setFromY(1.0f);
		scaleAnim2.setToX(1.2f);
		scaleAnim2.setToY(1.2f);
		scaleAnim2.setDuration(time1);
		scaleAnim2.setStartTime(startTimeStamp);
		scaleAnim2.setInterpolator(new DecelerateInterpolator(4f));
		layer2.setAnimation(scaleAnim2);

		AlphaAnimation fadeAnimOut = new AlphaAnimation();
		fadeAnimOut.setStartValue(1.0f);
		fadeAnimOut.setEndValue(0.0f);
		fadeAnimOut.setDuration(time2);
		fadeAnimOut.setStartTime(startTimeStamp + time1 + time2);
		fadeAnimOut.setInterpolator(new DecelerateInterpolator(4f));
		// Keeps 1.2x constant so the fading layer stays at the size the growth reached.
		ScaleAnimation2 scaleAnim3 = new ScaleAnimation2();
		scaleAnim3.setFromX(1.2f);
		scaleAnim3.setFromY(1.2f);
		scaleAnim3.setToX(1.2f);
		scaleAnim3.setToY(1.2f);
		scaleAnim3.setDuration(time2);
		scaleAnim3.setStartTime(startTimeStamp + time1 + time2);
		scaleAnim3.setInterpolator(new DecelerateInterpolator(4f));

		AnimationSet animationSet = new AnimationSet();
		animationSet.addAnimation(scaleAnim2);
		animationSet.addAnimation(fadeAnimOut);
		animationSet.addAnimation(scaleAnim3);
		animationSet.setDuration(time1);
		animationSet.setFillAfter(true);
		layer.setAnimation(animationSet);

		filter.addLayer(layer2);
		filter.addLayer(layer);

		// Covers the 300 ms between growth and fade with an unanimated layer sized directly at
		// 1.2x.
		ImageLayer layer3 = new ImageLayer();
		layer3.setWidth(1.2f * getWidth2());
		layer3.setHeight(1.2f * getHeight2());
		layer3.setStartTime(startTimeStamp + time1);
		layer3.setEndTime(startTimeStamp + time1 + time2);
		layer3.setBitmap(bitmap);
		layer3.setGravity(1f);

		filter.addLayer(layer3);
		firstFilters.add(filter);
	}

	/**
	 * Adds one full-frame black rectangle to lateFilters. It shows for 1000 ms at each time t in
	 * objects: fading 0 to 1 from t to t+500, then 1 to 0 until t+1000. Elements must be Long. An
	 * empty array gives empty time arrays.
	 */
	private void addBlinkLayers(Object objects[])
	{
		AnimatedObject thiz = new AnimatedObject();

		AnimationSet animations = new AnimationSet();

		long stamps[] = new long[objects.length];
		long marks[] = new long[objects.length];

		for (int i = 0; i < objects.length; i++)
		{
			stamps[i] = ( Long ) objects[i];
			marks[i] = ( Long ) objects[i] + 1000;

			AlphaAnimation anim = new AlphaAnimation();
			anim.setStartValue(0f);
			anim.setEndValue(1f);
			anim.setStartTime(( Long ) objects[i]);
			anim.setDuration(500);
			AlphaAnimation anim2 = new AlphaAnimation();
			anim2.setStartValue(1f);
			anim2.setEndValue(0f);
			anim2.setStartTime(500 + ( Long ) objects[i]);
			anim2.setDuration(500);
			animations.addAnimation(anim);
			animations.addAnimation(anim2);
		}
		thiz.setGravity(1f);
		thiz.setAlpha(1f);
		thiz.setX(0);
		thiz.setY(0);
		thiz.setWidth(getWidth2());
		thiz.setHeight(getHeight2());
		thiz.setTimeStamps(stamps);
		thiz.setTimeMarks(marks);
		thiz.setColor(Color.BLACK);
		animations.updateTimeRange();
		thiz.setAnimation(animations);
		ItemDrawFilter filter = new AlphaFilter();
		filter.addItem(thiz);

		lateFilters.add(filter);
	}

	/**
	 * Positions are indexes in the loaded list, not file numbers, so a Light_pic file that failed
	 * to load shifts which pictures land here. With 27 or fewer loaded pictures the subset is
	 * empty, and it is rebuilt on the next call.
	 */
	private void selectMidLightLayers()
	{
		if (midLightLayers == null || midLightLayers.isEmpty())
		{
			midLightLayers = new ArrayList<>();
			// 筛选出 index 27 - 47 的图片
			for ( AnimBgImage item:
				 lightLayers) {
				int index = lightLayers.indexOf(item);
				if (index >= 27 && index <= 47){
					midLightLayers.add(item);
				}
			}

		}
	}

	/**
	 * Tries Light_pic_0.png through Light_pic_49.png in the directory given by the cover URL for
	 * position, skipping files that fail to load. Leaves a non-empty lightLayers untouched. When
	 * the URL is empty or not a directory, the list stays empty, so a later constructor tries
	 * again.
	 */
	private void loadLightBitmaps()
	{
		// 加载图片

		if (lightLayers == null || lightLayers.isEmpty())
		{
			lightLayers = new ArrayList<AnimBgImage>();
			String coverUrl = AutoThemeDataManager.getInstance()
					.getCoverUrl(position);
			if (TextUtils.isEmpty(coverUrl))
			{
				selectMidLightLayers();
				return;
			}
			File file = new File(coverUrl);
			if (file.exists() && file.isDirectory())
			{
				for (int i = 0; i < 50; i++)
				{
					String laserLightUrl = coverUrl + File.separator
							+ "Light_pic_" + i + ".png";
					Bitmap nBitmap = loadBitmapFile(laserLightUrl);
					if (nBitmap != null)
					{
						// The bitmap is held in the inherited bitmaps list as well as in the
						// drawable.
						bitmaps.add(nBitmap);
						WeakReference<Bitmap> bitmapWeakReference = new WeakReference<Bitmap>(
								nBitmap);
						Bitmap bitmap = bitmapWeakReference.get();
						if (bitmap != null)
						{
							BitmapDrawable bitmapDrawable = new BitmapDrawable(
									VideoApplication.getInstance()
											.getResources(), bitmap);
							AnimBgImage lightLayer = new AnimBgImage();
							lightLayer.setDrawable(bitmapDrawable);
							lightLayer.setDuration(50);
							lightLayer.setPath(laserLightUrl);
							lightLayers.add(lightLayer);
						}
					}
				}
			}
		}
		selectMidLightLayers();
	}

	@Override
	public void recycle()
	{
		super.recycle();
		// These lists are static, so this empties them for every other instance too; the next
		// constructor reloads the pictures.
		lightLayers.clear();
		midLightLayers.clear();
	}

	@Override
	public void attachFirstFilters(RenderContext context)
	{
		// Builds the opening filters at timestamp 0 before delegating to super.
		addFadeLayers(0);
		super.attachFirstFilters(context);
	}

	/**
	 * Adds three full-frame colored rectangles to one AlphaFilter in lateFilters. They flash three
	 * times for each time t in objects, at t, t+300 and t+600, each flash stepping through the
	 * three colors for 90 ms apiece. For t = 1000, the first color shows at 1000-1090, 1300-1390
	 * and 1600-1690, the second at 1090-1180 and so on, the third at 1180-1270 and so on.
	 */
	private void addSlideLayers(Object objects[])
	{
		AlphaFilter filter = new AlphaFilter();
		// For n times, each array holds 3n entries: slot i is the first flash, i+n the second and
		// i+2n the third.
		long stamps1[] = new long[objects.length * 3];
		long marks1[] = new long[objects.length * 3];
		long stamps2[] = new long[objects.length * 3];
		long marks2[] = new long[objects.length * 3];
		long stamps3[] = new long[objects.length * 3];
		long marks3[] = new long[objects.length * 3];

		for (int i = 0; i < objects.length; i++)
		{
			stamps1[i] = ( Long ) objects[i];
			stamps1[i + objects.length] = ( Long ) objects[i] + 300;
			stamps1[i + 2 * objects.length] = ( Long ) objects[i] + 600;
			marks1[i] = stamps1[i] + 90;
			marks1[i + objects.length] = stamps1[i + objects.length] + 90;
			marks1[i + 2 * objects.length] = stamps1[i + 2 * objects.length]
					+ 90;

			// Each color starts where the previous one ends, so the three never overlap within a
			// flash.
			stamps2[i] = marks1[i];
			stamps2[i + objects.length] = marks1[i + objects.length];
			stamps2[i + 2 * objects.length] = marks1[i + 2 * objects.length];
			marks2[i] = ( Long ) objects[i] + 180;
			marks2[i + objects.length] = ( Long ) objects[i] + 300 + 180;
			marks2[i + 2 * objects.length] = ( Long ) objects[i] + 600 + 180;

			stamps3[i] = marks2[i];
			stamps3[i + objects.length] = marks2[i + objects.length];
			stamps3[i + 2 * objects.length] = marks2[i + 2 * objects.length];
			marks3[i] = ( Long ) objects[i] + 270;
			marks3[i + objects.length] = ( Long ) objects[i] + 300 + 270;
			marks3[i + 2 * objects.length] = ( Long ) objects[i] + 600 + 270;

		}
		// 最原始的线
		addColorLayer(stamps1, marks1, 0x99FFE84E, filter);
		// 过渡线
		addColorLayer(stamps2, marks2, 0x994EFFC7, filter);
		// 渐变的线
		addColorLayer(stamps3, marks3, 0x994EE8FF, filter);
		lateFilters.add(filter);
	}

	/**
	 * The rectangle is 0.6 alpha on top of the color's own alpha, and is visible during each
	 * stamps[k] to marks[k] interval.
	 */
	private void addColorLayer(long stamps[], long marks[], int color,
			ItemDrawFilter filter)
	{
		AnimatedObject thizz = new AnimatedObject();
		thizz.setGravity(1f);
		thizz.setX(0);
		thizz.setY(0);
		thizz.setWidth(getWidth2());
		thizz.setHeight(getHeight2());
		thizz.setTimeStamps(stamps);
		thizz.setTimeMarks(marks);
		thizz.setAlpha(0.6f);
		thizz.setColor(color);
		filter.addItem(thizz);
	}

	@Override
	public void drawLateFilters(RenderContext context)
	{
		List<TrimInfo> trimInfos = VideoEditDataManager.getInstance()
				.getVideoTimeInfos();
		// Only boundaries between clips are used, so the last clip's end is skipped. With one clip
		// or none, the loop does not run and both add methods get empty arrays.
		int totalCount = trimInfos.size() - 1;
		long totalDuration = 0;

		// Sets drop repeated times, which arise when zero-length clips make two same-parity
		// boundaries equal. HashSet order is unspecified, so the resulting arrays follow no time
		// order.
		Set<Long> slideIndexes = new HashSet<Long>();
		Set<Long> flashIndexes = new HashSet<Long>();
		for (int i = 0; i < totalCount; i++)
		{

			// totalDuration is now the end of clip i. For example, durations 3000, 4000 and 5000
			// give a slide at 2550 (i=0) and a blink at 6500 (i=1).
			totalDuration += trimInfos.get(i).getDuration();
			if (i % 2 == 0)
			{
				slideIndexes.add(totalDuration - 450);
			}
			else
			{
				flashIndexes.add(totalDuration - 500);
			}
		}
		// toArray yields Object[] holding Long, hence the casts in the add methods.
		addSlideLayers(slideIndexes.toArray());
		addBlinkLayers(flashIndexes.toArray());
		super.drawLateFilters(context);
	}

	@Override
	public void drawOverlay(RenderContext context, int index)
	{
		noop();
		super.drawOverlay(context, index);
	}

	@Override
	public void assignLabel(String label, RenderContext context)
	{
		super.assignLabel(label, context);
		// Rebuilds the opening filters after super so the text bitmap, which addFadeLayers renders
		// from getLabel(), is recreated.
		releaseFirstFilters(context);
		attachFirstFilters(context);
	}

	private void noop()
	{
	}
}
