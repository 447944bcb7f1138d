/*
 * Pager adapter that routes the center editing area among three overlays kept for the adapter's
 * lifetime: emoji, text and GIF fragments, all placed in the video player container. routeFragment
 * adds a fragment the first time and afterwards shows it with new arguments. A request for the
 * video fragment returns true without doing anything, and every other class returns false. The
 * getters expose the three overlays and reach the timeline fragment through the activity's
 * fragment helper.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentPagerAdapter;
import com.prirorix.imoviemaker.base.fragment.FragmentSwitcher;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.magic.GifFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEmojiEditFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoTextEditFragment;

public class VideoEditCenterPanelManager extends BaseFragmentPagerAdapter{

    private VideoEmojiEditFragment emojiEditFragment = new VideoEmojiEditFragment();
    private VideoTextEditFragment textEditFragment = new VideoTextEditFragment();
    private GifFragment gifFragment = new GifFragment();

    public VideoEditCenterPanelManager(FragmentActivity activity) {
        super(activity);
    }

    /**
     * On first use the fragment is added to the player container; once added, it is only shown
     * with the new arguments.
     */
    private void showInPlayer(BaseFragment fragment, Bundle argument) {
        if (fragment.isAdded()) {
            FragmentSwitcher.showWithArguments(this, fragment, argument);
        } else {
            FragmentSwitcher.addFragment(this, fragment, argument, R.id.fragment_edit_center_video_player, false);
        }
    }

    @Override
    protected void onFragmentRouted(com.prirorix.imoviemaker.base.fragment.BaseFragment fragment, Class<? extends com.prirorix.imoviemaker.base.fragment.BaseFragment> targetClass, android.os.Bundle argument) {

    }

    public boolean routeFragment(BaseFragment fragment, Class<? extends BaseFragment> targetClass, Bundle argument) {
        // True only for VideoEditVideoFragment, which is left untouched here; the three overlay
        // cases and unknown classes all return false.
        if (VideoEditVideoFragment.class.equals(targetClass)) {
            return true;
        } else if (VideoEmojiEditFragment.class.equals(targetClass)) {
            showInPlayer(emojiEditFragment, argument);
        } else if (VideoTextEditFragment.class.equals(targetClass)) {
            showInPlayer(textEditFragment, argument);
        } else if (GifFragment.class.equals(targetClass)) {
            showInPlayer(gifFragment, argument);
        }
        return false;
    }

    public VideoEmojiEditFragment getEmojiEditFragment() {
        return emojiEditFragment;
    }

    /** The clip timeline under the preview (the progress panel). */
    public VideoEditProgressFragment getTimelineFragment() {
        // Casts activity, so this manager must be built with a VideoEditActivity.
        return ((VideoEditActivity) activity).getFragmentHelper().getProgressFragment();
    }

    public GifFragment getGifFragment() {
        return gifFragment;
    }

    public VideoTextEditFragment getTextEditFragment()  {
        return textEditFragment;
    }
}
