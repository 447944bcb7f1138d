/*
 * Builds the filters for one clip shown as three copies side by side. The center copy is 0.74 of
 * the item size and the side copies are 0.62. Each copy has a slightly larger white AnimatedObject
 * behind it as a frame. All six objects slide by the same screen-relative amount over 7/8 of the
 * clip. They then scale to 1.28x and fade out over the last 1/8, while a 1.4x scale runs across
 * the whole clip. The scale, fade and whole-clip zoom animation objects are shared by every copy
 * and frame; only the move animation is made per object. The frames go into an AlphaFilter and the
 * videos into a PicTypeVideoFilter, returned in that order.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.effect2

import android.graphics.Color
import com.prirorix.imoviemaker.module.edit.autotheme.effect.AbstractThemeEffect
import com.prirorix.imoviemaker.module.edit.autotheme.sequence.TimelineShifter
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimatedObject
import com.prirorix.imoviemaker.tools.gpuimage.animation.AlphaAnimation
import com.prirorix.imoviemaker.tools.gpuimage.animation.AnimationSet
import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer
import com.prirorix.imoviemaker.tools.gpuimage.animation.ScaleAnimation2
import com.prirorix.imoviemaker.tools.gpuimage.filter.AlphaFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.PicTypeVideoFilter

/**
 * 三重画面主题
 * Triple stack theme
 *
 * 三个并排的视频画面（带白色底框）一起水平移动，随后放大并淡出
 * Three side-by-side video items (with white backing frames) move horizontally together, then scale up and fade out
 */
class TripleStackTheme(themeId: Int, screenWidth: Int, screenHeight: Int) :
    AbstractThemeEffect(themeId, screenWidth, screenHeight) {
    override fun createFilters(edits: List<EditState>, index: Int): List<GPUFilter> {
        val videoItems = ArrayList<ImageLayer>()

        // 中间画面及其白色底框
        // Center item and its white frame
        val curAnimator = createVideoItem(edits, index)
        val curBrink1 = AnimatedObject()
        curBrink1.setColor(Color.WHITE)
        // The frame size is taken from the item's size before the item is shrunk below. The frame
        // is 0.78 against the item's 0.74, which leaves a white margin. If these lines moved after
        // the shrink, the frame would come out at 0.78 × 0.74.
        curBrink1.width = curAnimator.width * 0.78f
        curBrink1.height = curAnimator.height * 0.78f
        curBrink1.alpha = 1f
        curBrink1.startTime = curAnimator.startTime
        curBrink1.endTime = curAnimator.endTime

        curAnimator.width = curAnimator.width * 0.74f
        curAnimator.height = curAnimator.height * 0.74f
        // The center copy is pushed right by 0.38 of the screen width. This matches the
        // screenWidth * -0.38 passed to each move animation below.
        curAnimator.translateX = curAnimator.translateX + screenWidth * 0.38f
        curBrink1.translateX = curAnimator.translateX

        // 左侧画面及其白色底框
        // Left item and its white frame
        val preAnimatorS = createVideoItem(edits, index)
        val preBrinkS = AnimatedObject()
        preBrinkS.setColor(Color.WHITE)
        preBrinkS.width = preAnimatorS.width * 0.66f
        preBrinkS.height = preAnimatorS.height * 0.66f
        preBrinkS.alpha = 1f
        preBrinkS.startTime = preAnimatorS.startTime
        preBrinkS.endTime = preAnimatorS.endTime

        preAnimatorS.width = preAnimatorS.width * 0.62f
        preAnimatorS.height = preAnimatorS.height * 0.62f
        // The left copy sits one center-width plus a 5% screen gap to the left of the center copy.
        // For example, take a screen width of 1080, an item width of 1080 and a starting
        // translateX of 0. The center is then 799.2 wide at 410.4, so the left copy lands at 410.4
        // − 799.2 − 54 = −442.8.
        preAnimatorS.translateX = curAnimator.translateX - curAnimator.width - screenWidth * 0.05f
        preBrinkS.translateX = preAnimatorS.translateX

        // 右侧画面及其白色底框
        // Right item and its white frame
        val nextAnimatorS = createVideoItem(edits, index)
        val nextBrinkS = AnimatedObject()
        nextBrinkS.setColor(Color.WHITE)
        nextBrinkS.width = nextAnimatorS.width * 0.66f
        nextBrinkS.height = nextAnimatorS.height * 0.66f
        nextBrinkS.alpha = 1f
        // The right frame takes its start and end times from the center item, while the left frame
        // uses its own item's times.
        nextBrinkS.startTime = curAnimator.startTime
        nextBrinkS.endTime = curAnimator.endTime

        nextAnimatorS.width = nextAnimatorS.width * 0.62f
        nextAnimatorS.height = nextAnimatorS.height * 0.62f
        // The right copy mirrors the left one, placed one center-width plus 5% of the screen width
        // to the right of the center.
        nextAnimatorS.translateX = curAnimator.translateX + curAnimator.width + screenWidth * 0.05f
        nextBrinkS.translateX = nextAnimatorS.translateX

        val curMoveAnimation1 =
            createPositionAnimation(curAnimator, screenWidth * -0.38f, 0f).apply {
                // Each move lasts 3.5/4 of the trimmed duration. For a 4000 ms clip that is 3500
                // ms.
                duration = (edits[index].trimInfo.duration / 4f * 3.5f).toLong()
            }
        val preMoveAnimation1 =
            createPositionAnimation(preAnimatorS, screenWidth * -0.38f, 0f).apply {
                duration = (edits[index].trimInfo.duration / 4f * 3.5f).toLong()
            }
        val nextMoveAnimation1 =
            createPositionAnimation(nextAnimatorS, screenWidth * -0.38f, 0f).apply {
                duration = (edits[index].trimInfo.duration / 4f * 3.5f).toLong()
            }

        // 移动结束后放大
        // Scale up after the move ends
        val scaleUp = ScaleAnimation2().apply {
            fromX = 1f
            fromY = 1f
            toX = 1.28f
            toY = 1.28f
            // The scale-up is chained to the end of the center copy's move. It lasts 1/8 of the
            // clip, so with a 4000 ms clip it runs for the final 500 ms.
            startTime = curMoveAnimation1.endTime
            duration = (edits[index].trimInfo.duration / 8f).toLong()
            isScaleTexCoords = false
            isFillAfter = true
        }
        val alphaAnimation = AlphaAnimation().apply {
            startValue = 1f
            endValue = 0f
            // The fade is placed at the clip's absolute start plus 7/8 of its duration. For
            // earlier clips of 2000 ms and this clip at 4000 ms, it fades from 5500 to 6000.
            startTime = TimelineShifter.sumDurationBefore(edits, index) +
                (edits[index].trimInfo.duration / 4f * 3.5f).toLong()
            duration = (edits[index].trimInfo.duration / 8f).toLong()
            isFillAfter = true
        }

        val scaleUp2 = ScaleAnimation2().apply {
            fromX = 1f
            fromY = 1f
            toX = 1.4f
            toY = 1.4f
            // This zoom spans the whole clip on the absolute timeline, underneath the move,
            // scale-up and fade.
            startTime = TimelineShifter.sumDurationBefore(edits, index)
            duration = edits[index].trimInfo.duration
            isScaleTexCoords = true
            isFillAfter = true
        }

        // The same scaleUp, alphaAnimation and scaleUp2 instances are added to all six sets, so
        // editing one of them changes every copy and frame.
        val preAnimationSet1 = AnimationSet().apply {
            addAnimation(preMoveAnimation1)
            addAnimation(scaleUp)
            addAnimation(alphaAnimation)
            addAnimation(scaleUp2)
        }
        val curAnimationSet2 = AnimationSet().apply {
            addAnimation(curMoveAnimation1)
            addAnimation(scaleUp)
            addAnimation(alphaAnimation)
            addAnimation(scaleUp2)
        }
        val nextAnimationSet3 = AnimationSet().apply {
            addAnimation(nextMoveAnimation1)
            addAnimation(scaleUp)
            addAnimation(alphaAnimation)
            addAnimation(scaleUp2)
        }

        preAnimatorS.addAnimation(preAnimationSet1)
        curAnimator.addAnimation(curAnimationSet2)
        nextAnimatorS.addAnimation(nextAnimationSet3)
        videoItems.add(preAnimatorS)
        videoItems.add(curAnimator)
        videoItems.add(nextAnimatorS)

        val additionalFilter = PicTypeVideoFilter()
        // The video items are added left, center, right.
        additionalFilter.addItems(videoItems)

        // 白色底框的动画
        // Animations of the white frames
        val curMoveAnimation1B =
            createPositionAnimation(curBrink1, screenWidth * -0.38f, 0f).apply {
                duration = (edits[index].trimInfo.duration / 4f * 3.5f).toLong()
            }
        val preMoveAnimation1B =
            createPositionAnimation(preBrinkS, screenWidth * -0.38f, 0f).apply {
                duration = (edits[index].trimInfo.duration / 4f * 3.5f).toLong()
            }
        val nextMoveAnimation1B =
            createPositionAnimation(nextBrinkS, screenWidth * -0.38f, 0f).apply {
                duration = (edits[index].trimInfo.duration / 4f * 3.5f).toLong()
            }

        val preAnimationSet1B = AnimationSet().apply {
            addAnimation(preMoveAnimation1B)
            addAnimation(scaleUp)
            addAnimation(alphaAnimation)
            addAnimation(scaleUp2)
        }
        val curAnimationSet2B = AnimationSet().apply {
            addAnimation(curMoveAnimation1B)
            addAnimation(scaleUp)
            addAnimation(alphaAnimation)
            addAnimation(scaleUp2)
        }
        val nextAnimationSet3B = AnimationSet().apply {
            addAnimation(nextMoveAnimation1B)
            addAnimation(scaleUp)
            addAnimation(alphaAnimation)
            addAnimation(scaleUp2)
        }

        preBrinkS.addAnimation(preAnimationSet1B)
        curBrink1.addAnimation(curAnimationSet2B)
        nextBrinkS.addAnimation(nextAnimationSet3B)

        val tmpFilter = AlphaFilter()
        tmpFilter.addItem(preBrinkS)
        tmpFilter.addItem(curBrink1)
        tmpFilter.addItem(nextBrinkS)

        val ret = ArrayList<GPUFilter>()
        // The frame filter comes before the video filter in the returned list.
        ret.add(tmpFilter)
        ret.add(additionalFilter)
        return ret
    }
}
