/*
 * Pager adapter that owns one instance of every bottom editing fragment and routes requests to
 * them by class. Four panel fragments (editor, music, VFX and auto-theme) are tracked in a list
 * and live in the panel container. Showing one of them hides the other tracked panels, plus any
 * restored fragment in that container. The remaining tool fragments go into the content container
 * without hiding anything, with a flag that chooses the last addFragment argument. A few getters
 * reach session data through VideoEditDataManager and the preview's music player through the
 * activity.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentPagerAdapter;
import com.prirorix.imoviemaker.base.fragment.FragmentSwitcher;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.adjust.VideoEditAdjustFragment;
import com.prirorix.imoviemaker.module.edit.autotheme.AutoThemeFragment;
import com.prirorix.imoviemaker.module.edit.autotheme.edit.AutoThemeToolFragment;
import com.prirorix.imoviemaker.module.edit.background.VideoEditBackgroundFragment;
import com.prirorix.imoviemaker.module.edit.duration.VideoEditDurationFragment;
import com.prirorix.imoviemaker.module.edit.filter.VideoEditFilterFragment;
import com.prirorix.imoviemaker.module.edit.fragment.bottom.VideoEditEditorFragment;
import com.prirorix.imoviemaker.module.edit.fragment.bottom.VideoEditVFXFragment;
import com.prirorix.imoviemaker.module.edit.glitch.ui.VideoEditGlitchFragment;
import com.prirorix.imoviemaker.module.edit.magic.NewMagicViewFragment;
import com.prirorix.imoviemaker.module.edit.music.fragment.VideoEditMusicFragment;
import com.prirorix.imoviemaker.module.edit.music.fragment.VideoMusicAdjustFragment;
import com.prirorix.imoviemaker.module.edit.ratio.VideoEditRatioFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEditStickerFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoStickerDetailFragment;
import com.prirorix.imoviemaker.module.edit.text.fragment.VideoEditTextFragment;
import com.prirorix.imoviemaker.module.edit.text.fragment.VideoTextDetailFragment;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.music.AudioEditInfo;
import com.prirorix.imoviemaker.module.edit.music.MusicPlayer;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.module.edit.trim.VideoEditCropFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoEditPanelManager extends BaseFragmentPagerAdapter {

    /**
     * Holds only the panel fragments added in the constructor; hideOtherFragments hides among
     * these, so it never hides a content fragment held by this manager.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Each fragment is created once with the manager and reused, so the same instance is shown
     * again after switching away and back.
     */
    private VideoEditMusicFragment musicFragment = new VideoEditMusicFragment();
    private VideoEditEditorFragment editorFragment = new VideoEditEditorFragment();
    private VideoEditVFXFragment vfxFragment = new VideoEditVFXFragment();
    private AutoThemeFragment autoThemeFragment = new AutoThemeFragment();
    private VideoMusicAdjustFragment musicAdjustFragment = new VideoMusicAdjustFragment();
    private VideoEditFilterFragment filterFragment = new VideoEditFilterFragment();
    private VideoEditRatioFragment ratioFragment = new VideoEditRatioFragment();
    private VideoEditStickerFragment stickerFragment = new VideoEditStickerFragment();
    /**
     * Created lazily by getTextFragment.
     */
    private VideoEditTextFragment textFragment;
    private VideoEditBackgroundFragment backgroundFragment = new VideoEditBackgroundFragment();
    private NewMagicViewFragment magicFragment = new NewMagicViewFragment();

    private VideoEditCropFragment cropFragment = new VideoEditCropFragment();
    private VideoEditDurationFragment durationFragment = new VideoEditDurationFragment();
    private VideoStickerDetailFragment stickerDetailFragment = new VideoStickerDetailFragment();
    private VideoTextDetailFragment textDetailFragment = new VideoTextDetailFragment();

    private AutoThemeToolFragment autoThemeToolFragment = new AutoThemeToolFragment();
    private VideoEditThemeHeadFragment themeHeadFragment = new VideoEditThemeHeadFragment();
    private VideoEditThemeEndFragment themeEndFragment = new VideoEditThemeEndFragment();

    private VideoEditAdjustFragment adjustFragment = new VideoEditAdjustFragment();

    private VideoEditGlitchFragment glitchFragment = new VideoEditGlitchFragment();

    /**
     * Only these four are panel fragments; a new bottom panel must be added here too, or showing
     * another panel will not hide it.
     */
    public VideoEditPanelManager(FragmentActivity activity) {
        super(activity);
        fragments.add(editorFragment);
        fragments.add(musicFragment);
        fragments.add(vfxFragment);
        fragments.add(autoThemeFragment);
    }

    @Override
    protected void onFragmentRouted(BaseFragment fragment, Class<? extends BaseFragment> targetClass, Bundle
            argument) {

    }

    /**
     * Hides every added tracked panel except the given one, in a single transaction; it returns
     * without committing if there is no transaction or the activity is missing or destroyed.
     */
    private void hideOtherFragments(BaseFragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // When this returns early nothing is hidden, so the previous panel stays visible alongside
        // the new one.
        if (fragmentTransaction == null || activity == null || activity.isDestroyed()) {
            return;
        }
        for (BaseFragment otherFragment : fragments) {
            // The identity comparison keeps the target visible, and fragments not yet added are
            // skipped.
            if (fragment != otherFragment && otherFragment.isAdded()) {
                fragmentTransaction.hide(otherFragment);
            }
        }
        // A panel the fragment manager restored after a recreation is not one of the list's.
        for (Fragment restored : getFragmentManager().getFragments()) {
            // Matches by container id and by absence from the list. For example, a restored editor
            // panel is a different object from editorFragment, so contains is false and it is
            // hidden.
            if (restored.getId() == R.id.fragment_video_edit_panel_layout && !fragments.contains(restored)) {
                fragmentTransaction.hide(restored);
            }
        }
        // commitAllowingStateLoss lets this run after state was saved, at the cost that the hide
        // may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Switches directly to music or music-adjust through FragmentSwitcher.switchTo; it returns
     * true only for music, and false for music-adjust and every other class.
     */
    public boolean showFragment(Class<? extends BaseFragment> targetClass){
        if(targetClass.equals(VideoEditMusicFragment.class)){
            FragmentSwitcher.switchTo(this, musicFragment);
            return true;
        }else if(targetClass.equals(VideoMusicAdjustFragment.class)){
            FragmentSwitcher.switchTo(this, musicAdjustFragment);
        }
        return false;
    }

    /**
     * Routes by exact class. The four panel classes use showPanelFragment, and the rest use
     * showContentFragment with a flag set per class. Every handled class returns true.
     */
    public boolean routeFragment(BaseFragment fragment, Class<? extends BaseFragment> targetClass, Bundle argument) {
        if (VideoEditMusicFragment.class.equals(targetClass)) {
            showPanelFragment(musicFragment, argument);
            return true;
        } else if (AutoThemeFragment.class.equals(targetClass)) {
            showPanelFragment(autoThemeFragment, argument);
            return true;
        } else if (VideoEditVFXFragment.class.equals(targetClass)) {
            showPanelFragment(vfxFragment, argument);
            return true;
        } else if (VideoEditEditorFragment.class.equals(targetClass)) {
            showPanelFragment(editorFragment, argument);
            return true;
        } else if (VideoEditFilterFragment.class.equals(targetClass)) {
            // Filter, ratio, background, crop, duration, sticker detail, text detail, theme tool,
            // theme head and theme end pass true; sticker, text, magic, music adjust, adjust and
            // glitch pass false.
            showContentFragment(filterFragment, argument,true);
            return true;
        } else if (VideoEditRatioFragment.class.equals(targetClass)) {
            showContentFragment(ratioFragment, argument,true);
            return true;
        } else if (VideoEditBackgroundFragment.class.equals(targetClass)) {
            showContentFragment(backgroundFragment, argument,true);
            return true;
        } else if (VideoEditStickerFragment.class.equals(targetClass)) {
            showContentFragment(stickerFragment, argument,false);
            return true;
        } else if (VideoEditTextFragment.class.equals(targetClass)) {
            // Goes through getTextFragment so the text fragment is created on its first request.
            showContentFragment(getTextFragment(), argument,false);
            return true;
        } else if (NewMagicViewFragment.class.equals(targetClass)) {
            showContentFragment(magicFragment, argument,false);
            return true;
        } else if (VideoEditCropFragment.class.equals(targetClass)) {
            showContentFragment(cropFragment, argument,true);
            return true;
        } else if (VideoEditDurationFragment.class.equals(targetClass)) {
            showContentFragment(durationFragment, argument,true);
            return true;
        }else if (VideoStickerDetailFragment.class.equals(targetClass)) {
            showContentFragment(stickerDetailFragment, argument,true);
            return true;
        }else if(VideoTextDetailFragment.class.equals(targetClass)){
            showContentFragment(textDetailFragment, argument,true);
            return true;
        }else if (VideoMusicAdjustFragment.class.equals(targetClass)) {
            showContentFragment(musicAdjustFragment, argument,false);
            return true;
        } else if (AutoThemeToolFragment.class.equals(targetClass)) {
            showContentFragment(autoThemeToolFragment, argument,true);
            return true;
        }else if (VideoEditThemeHeadFragment.class.equals(targetClass)) {
            showContentFragment(themeHeadFragment, argument,true);
            return true;
        }else if (VideoEditThemeEndFragment.class.equals(targetClass)) {
            showContentFragment(themeEndFragment, argument,true);
            return true;
        }else if (VideoEditAdjustFragment.class.equals(targetClass)) {
            showContentFragment(adjustFragment, argument,false);
            return true;
        }else if (VideoEditGlitchFragment.class.equals(targetClass)) {
            showContentFragment(glitchFragment, argument,false);
            return true;
        }

        // Unknown classes reach here without touching any fragment.
        return false;
    }

    /**
     * The getters return the fields directly, so callers get the same instances the router shows.
     */
    public VideoEditMusicFragment getMusicFragment() {
        return musicFragment;
    }

    public VideoEditFilterFragment getFilterFragment() {
        return filterFragment;
    }

    public AutoThemeFragment getThemeFragment() {
        return autoThemeFragment;
    }

    public VideoEditEditorFragment getEditorFragment() {
        return editorFragment;
    }

    public VideoEditStickerFragment getStickerFragment() {
        return stickerFragment;
    }

    public VideoEditTextFragment getTextFragment()  {
        if(textFragment==null)
            textFragment = new VideoEditTextFragment();

        return textFragment;
    }

    public NewMagicViewFragment getMagicFragment() {
        return magicFragment;
    }

    public VideoEditRatioFragment getRatioFragment() {
        return ratioFragment;
    }

    public VideoStickerDetailFragment getStickerDetailFragment() {
        return stickerDetailFragment;
    }

    public VideoTextDetailFragment getTextDetailFragment() {
        return textDetailFragment;
    }

    public AutoThemeToolFragment getThemeToolFragment() {
        return autoThemeToolFragment;
    }

    public VideoEditGlitchFragment getGlitchFragment() {
        return glitchFragment;
    }

    /** The music clip saved for the session. */
    public AudioEditInfo getMusicTrack() {
        // Fetched from the session singleton on each call rather than stored in this manager.
        return VideoEditDataManager.getInstance().getAudioEditInfo();
    }

    /** The music player of the preview. */
    public MusicPlayer getPlayController() {
        // Casts activity, so it requires a VideoEditActivity host.
        return ((VideoEditActivity) activity).getFragmentHelper().getPlayerFragment().getMusicPlayer();
    }

    public VideoMusicAdjustFragment getMusicAdjustFragment(){
        return musicAdjustFragment;
    }

    /**
     * Synchronized on the manager together with showContentFragment, so a panel switch and a
     * content show do not interleave their add and show calls. It adds the panel to the panel
     * container the first time, otherwise shows it with the new arguments, and then hides the
     * other panels.
     */
    private synchronized void showPanelFragment(BaseFragment fragment, Bundle argument) {
        if (fragment.isAdded()) {
            FragmentSwitcher.showWithArguments(this, fragment, argument);
        } else {
            FragmentSwitcher.addFragment(this, fragment, argument, R.id.fragment_video_edit_panel_layout, false);
        }
        // Runs after the show or add has been issued, in its own transaction.
        hideOtherFragments(fragment);
    }

    /**
     * Adds the fragment to the content container on first use, otherwise shows it with the new
     * arguments. upDown only changes the last addFragment argument and has no effect once the
     * fragment is added. Unlike showPanelFragment, it hides nothing.
     */
    private synchronized void showContentFragment(BaseFragment fragment, Bundle argument,boolean upDown) {
        if(upDown) {
            if (fragment.isAdded()) {
                FragmentSwitcher.showWithArguments(this, fragment, argument);
            } else {
                // Same as the branch below except for the final argument.
                FragmentSwitcher.addFragment(this, fragment, argument, R.id.fragment_video_edit_content_layout, true);
            }
        }else{
            if (fragment.isAdded()) {
                FragmentSwitcher.showWithArguments(this, fragment, argument);
            } else {
                FragmentSwitcher.addFragment(this, fragment, argument, R.id.fragment_video_edit_content_layout, false);
            }
        }
    }
}
