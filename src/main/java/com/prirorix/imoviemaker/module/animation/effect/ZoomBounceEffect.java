/*
 * Builds a timed overlay sequence. At timestamp 0, a text label zooms in from 9x, stays, then
 * zooms back out; at clip boundaries, black blocks cover the frame in thirds, or a full-frame
 * black fade blinks. attachFirstFilters puts the zoom layer in firstFilters. drawLateFilters reads
 * clip durations from VideoEditDataManager and alternates boundaries between the split blocks and
 * the fade. assignLabel rebuilds the zoom layer so its bitmap follows the label.
 */
package com.prirorix.imoviemaker.module.animation.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.animation.DecelerateInterpolator;

import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZoomBounceEffect extends FilterSequenceBase {
	public ZoomBounceEffect(Context c) {
		super(c);
		position = 18547;
	}

	// 黑色遮罩闪画面
	private void addFadeLayers(Object blinkTimes[]) {
		// For each time t in blinkTimes, one black full-frame rectangle is visible from t to
		// t+1000. It fades in from 0 over 500 ms and out over the next 500. Elements must be Long.
		long fetchStamps[] = new long[blinkTimes.length];
		long fetchMarks[] = new long[blinkTimes.length];
		AnimationSet animations = new AnimationSet();

		for (int i = 0; i < blinkTimes.length; i++) {
			fetchStamps[i] = ( Long ) blinkTimes[i];
			fetchMarks[i] = fetchStamps[i] + 1000;
			AlphaAnimation fadeAnim = new AlphaAnimation();
			fadeAnim.setStartValue(0f);
			fadeAnim.setEndValue(1f);
			fadeAnim.setStartTime(fetchStamps[i]);
			fadeAnim.setDuration(500);

			AlphaAnimation fadeAnim2 = new AlphaAnimation();
			fadeAnim2.setStartValue(1f);
			fadeAnim2.setEndValue(0f);
			fadeAnim2.setStartTime(fetchStamps[i] + 500);
			fadeAnim2.setDuration(500);

			animations.addAnimation(fadeAnim);
			animations.addAnimation(fadeAnim2);
		}

		animations.updateTimeRange();

		AnimatedObject blackLayer = new AnimatedObject();
		blackLayer.setAlpha(1f);
		blackLayer.setGravity(1f);
		blackLayer.setX(0);
		blackLayer.setY(0);
		blackLayer.setWidth(getWidth2());
		blackLayer.setHeight(getHeight2());
		blackLayer.setTimeStamps(fetchStamps);
		blackLayer.setTimeMarks(fetchMarks);
		blackLayer.setColor(Color.BLACK);
		blackLayer.setAnimation(animations);
		ItemDrawFilter thizz = new AlphaFilter();
		thizz.addItem(blackLayer);
		lateFilters.add(thizz);
	}

	@Override
	public void drawLateFilters(RenderContext context) {
		List<TrimInfo> trimInfos = VideoEditDataManager.getInstance()
				.getVideoTimeInfos();
		// Only boundaries between clips count; the last clip's end is left out, and fewer than two
		// clips give empty arrays. For example, durations 2000, 3000, 4000 and 1000 put split
		// blocks at 1500 and 8500 (i = 0 and 2) and a fade at 4500 (i = 1).
		int totalCount = trimInfos.size() - 1;
		long totalDuration = 0;
		// Sets drop equal times and give the resulting arrays no particular order.
		Set<Long> zoomIndexes = new HashSet<Long>();
		Set<Long> fadeIndexes = new HashSet<Long>();
		for (int i = 0; i < totalCount; i++) {
			totalDuration += trimInfos.get(i).getDuration();
			if (i % 2 == 0) {
				zoomIndexes.add(totalDuration - 500);
			} else {
				fadeIndexes.add(totalDuration - 500);
			}
		}
		addSplitLayers(zoomIndexes.toArray());
		addFadeLayers(fadeIndexes.toArray());

		super.drawLateFilters(context);
	}

	/**
	 * Adds the label as one layer over three back-to-back intervals. For startTime 0: 0-750
	 * shrinking from 9x to 1x, 750-2333 with no scale animation of its own, and 2333-2667 growing
	 * back to 9x.
	 */
	private void addZoomLayer(long startTime) {
		RectClipFilter filter = new AnimatedAlphaFilter();
		// Text is rendered at 4/9 of the output width and height.
		Bitmap bitmap = TextRenderer.createBoldOverlay(getLabel(),
				( int ) (getWidth2() * 0.4444444444444445f),
				( int ) (getHeight2() * 0.4444444444444445f));

		long time1 = 750;
		long time2 = 1583;
		long time3 = 334;

		long stamps[] = new long[3];
		long marks[] = new long[3];
		stamps[0] = startTime;
		marks[0] = stamps[0] + time1;
		stamps[1] = marks[0];
		marks[1] = stamps[1] + time2;
		stamps[2] = marks[1];
		marks[2] = stamps[2] + time3;

		ImageLayer layer = new ImageLayer();
		layer.setWidth(getWidth2());
		layer.setHeight(getHeight2());
		layer.setTimeStamps(stamps);
		layer.setTimeMarks(marks);
		layer.setBitmap(bitmap);
		layer.setGravity(1f);

		ScaleAnimation2 scaleAnim2 = new ScaleAnimation2();
		scaleAnim2.setFromX(9f);
		scaleAnim2.setFromY(9f);
		scaleAnim2.setToX(1f);
		scaleAnim2.setToY(1f);
		scaleAnim2.setDuration(time1);
		scaleAnim2.setStartTime(startTime);
		scaleAnim2.setInterpolator(new DecelerateInterpolator(1f));

		ScaleAnimation2 scaleAnim3 = new ScaleAnimation2();
		scaleAnim3.setFromX(1f);
		scaleAnim3.setFromY(1f);
		scaleAnim3.setToX(9f);
		scaleAnim3.setToY(9f);
		scaleAnim3.setDuration(time3);
		// Starts when the first two intervals end, at startTime + 750 + 1583.
		scaleAnim3.setStartTime(startTime + time1 + time2);
		scaleAnim3.setInterpolator(new DecelerateInterpolator(1f));

		AnimationSet aniset = new AnimationSet();
		aniset.addAnimation(scaleAnim2);
		aniset.addAnimation(scaleAnim3);
		aniset.setFillAfter(true);
		layer.setAnimation(aniset);

		filter.addLayer(layer);
		firstFilters.add(filter);
	}

	@Override
	public void attachFirstFilters(RenderContext context) {
		// Builds the zoom layer at timestamp 0 before delegating to super.
		addZoomLayer(0);
		super.attachFirstFilters(context);
	}

	// 三等分的黑色方块
	private void addSplitLayers(Object[] zoomobjects) {
		// 方块1的左 0-500
		long startStamps1[] = new long[zoomobjects.length];
		// For each time t, five black blocks cover the frame in thirds: left from t to t+500,
		// right from t to t+1000, middle from t+500 to t+1500, left again from t+1000 to t+1250,
		// and right again from t+1250 to t+1500. Each array holds one entry per time for its
		// block.
		long startMarks1[] = new long[zoomobjects.length];
		long startStamps2[] = new long[zoomobjects.length];
		long startMarks2[] = new long[zoomobjects.length];
		long startStamps3[] = new long[zoomobjects.length];
		long startMarks3[] = new long[zoomobjects.length];
		long startStamps4[] = new long[zoomobjects.length];
		long startMarks4[] = new long[zoomobjects.length];
		long startStamps5[] = new long[zoomobjects.length];
		long startMarks5[] = new long[zoomobjects.length];

		for (int i = 0; i < zoomobjects.length; i++) {
			startStamps1[i] = (( Long ) zoomobjects[i]);
			startMarks1[i] = (startStamps1[i] + 500);
			startStamps2[i] = (( Long ) zoomobjects[i]);
			startMarks2[i] = (startStamps2[i] + 1000);
			startStamps3[i] = (( Long ) zoomobjects[i] + 500);
			startMarks3[i] = (startStamps3[i] + 1000);
			startStamps4[i] = (( Long ) zoomobjects[i] + 1000);
			startMarks4[i] = (startStamps4[i] + 250);
			// The sum is computed in float, which represents whole-number times exactly only up to
			// 2^24 (16777216).
			startStamps5[i] = (( long ) (( Long ) zoomobjects[i] + 500 * 2.5f));
			// This end is based on startStamps5, so the block runs from t+1250 to t+1500.
			startMarks5[i] = (startStamps5[i] + 250);
		}
		// 方块1的左
		AnimatedObject thizz = new AnimatedObject();
		thizz.setAlpha(1f);
		thizz.setX(0);
		thizz.setY(0);
		// enabled comes from the base class. When set, the outer blocks get gravity 1 and are
		// offset outward by a third of the width: left negative, right positive.
		if (enabled) {
			thizz.setGravity(1f);
			thizz.setTranslateX(-getWidth2() / 3);
		}
		// Each third is widened by one or two units, so the three blocks together reach at least
		// the full width.
		thizz.setWidth(getWidth2() / 3 + 1);
		thizz.setHeight(getHeight2());
		thizz.setTimeStamps(startStamps1);
		thizz.setTimeMarks(startMarks1);
		thizz.setColor(Color.BLACK);

		AnimatedObject thizz2 = new AnimatedObject();
		thizz2.setAlpha(1f);
		thizz2.setX(getWidth2() / 3 * 2);
		thizz2.setY(0);
		if (enabled) {
			thizz2.setGravity(1f);
			thizz2.setTranslateX(getWidth2() / 3);
		}
		thizz2.setWidth(getWidth2() / 3 + 2);
		thizz2.setHeight(getHeight2());
		thizz2.setTimeStamps(startStamps2);
		thizz2.setTimeMarks(startMarks2);
		thizz2.setColor(Color.BLACK);

		AnimatedObject thizz3 = new AnimatedObject();
		thizz3.setAlpha(1f);
		thizz3.setX(getWidth2() / 3);
		thizz3.setY(0);
		// The middle block always gets gravity 1 and no offset, whatever enabled is.
		thizz3.setGravity(1f);
		thizz3.setWidth(getWidth2() / 3 + 1);
		thizz3.setHeight(getHeight2());
		thizz3.setTimeStamps(startStamps3);
		thizz3.setTimeMarks(startMarks3);
		thizz3.setColor(Color.BLACK);

		AnimatedObject thizz4 = new AnimatedObject();
		thizz4.setAlpha(1f);
		thizz4.setX(0);
		thizz4.setY(0);
		if (enabled) {
			thizz4.setGravity(1f);
			thizz4.setTranslateX(-getWidth2() / 3);
		}

		thizz4.setWidth(getWidth2() / 3 + 1);
		thizz4.setHeight(getHeight2());
		thizz4.setTimeStamps(startStamps4);
		thizz4.setTimeMarks(startMarks4);
		thizz4.setColor(Color.BLACK);

		AnimatedObject thizz5 = new AnimatedObject();
		thizz5.setAlpha(1f);
		thizz5.setX(getWidth2() / 3 * 2);
		thizz5.setY(0);
		if (enabled) {
			thizz5.setGravity(1f);
			thizz5.setTranslateX(getWidth2() / 3);
		}
		thizz5.setWidth(getWidth2() / 3 + 2);
		thizz5.setHeight(getHeight2());
		thizz5.setTimeStamps(startStamps5);
		thizz5.setTimeMarks(startMarks5);
		thizz5.setColor(Color.BLACK);

		ItemDrawFilter filter = new AlphaFilter();

		filter.addItem(thizz);
		filter.addItem(thizz3);
		filter.addItem(thizz2);
		filter.addItem(thizz4);
		filter.addItem(thizz5);
		lateFilters.add(filter);
	}

	@Override
	public void drawOverlay(RenderContext context, int index) {

		super.drawOverlay(context, index);
	}

	@Override
	public void assignLabel(String label, RenderContext context) {
		super.assignLabel(label, context);
		// Rebuilds the zoom layer after super so the bitmap rendered from getLabel() is recreated.
		releaseFirstFilters(context);
		attachFirstFilters(context);
	}
}
