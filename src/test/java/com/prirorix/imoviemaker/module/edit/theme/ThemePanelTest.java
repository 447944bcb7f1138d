/*
 * Walks the theme tab end to end with real views. The tab opens over served themes, and three taps
 * on one theme's cover download it, apply it and open its tools; the intro and outro are then
 * edited. Progress is observed by polling the row's progress bar, the theme bean's isMusicReady,
 * and the player's filter chain, whose size and membership show when a theme, a title or an intro
 * has reached the preview. Helpers find rows by theme id and panels by fragment type.
 * AutoThemeDataManager's module manager is read to check the name and the switches.
 */
package com.prirorix.imoviemaker.module.edit.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.autotheme.AutoThemeFixture;
import com.prirorix.imoviemaker.module.edit.autotheme.AutoThemeFragment;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditPanelManager;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditThemeEndFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditThemeHeadFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The theme tab of the editor: a picked theme downloads first, then reaches the player; its tool
 * panel edits the intro and outro.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ThemePanelTest {

    @After
    public void tearDown() throws Exception {
        EditorFixture.close();
        // The theme server started in the test is stopped after the editor closes.
        AutoThemeFixture.stop();
    }

    /**
     * Returns the cover view of a theme's row; tapping it is how the test drives the theme.
     */
    private static View cover(RecyclerView list, int themeId) {
        return row(list, themeId, R.id.ly_edit_theme_cover);
    }

    /**
     * Maps a theme id to its adapter position through AutoThemeDataManager. The list must be laid
     * out first; otherwise findViewHolderForAdapterPosition gives null and the lookup throws.
     */
    private static View row(RecyclerView list, int themeId, int viewId) {
        int position = AutoThemeDataManager.getInstance().indexOfTheme(themeId);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /**
     * Returns the first fragment of the given type that is visible. An added but hidden one is
     * skipped, and if none matches the test fails with the type's name.
     */
    private static View panel(VideoEditActivity editor, Class<?> type) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void pickedThemeDownloadsReachesThePlayerAndItsIntroAndOutroAreEdited() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        // the themes as the material server replacement serves them (slowly), none on disk yet
        AutoThemeFixture.serve(Collections.emptyMap());
        // Replies are slowed so the download spans several polls below, which the shown[0] > 0
        // check relies on.
        AutoThemeFixture.server.setSlowMillis(200);
        editor.findViewById(R.id.fragment_video_edit_bottom_tab_theme_zoom_layout).performClick();
        EditorFixture.layout(editor);
        EditorFixture.idle();
        VideoEditPanelManager panels = editor.getEditController().getPanelManager();
        AutoThemeFragment tab = panels.getThemeFragment();
        assertTrue(tab.isVisible());
        RecyclerView list = tab.getView().findViewById(R.id.rv_edit_theme_tab_recycler);
        // The list shows nine themes from the served data.
        assertEquals(9, list.getAdapter().getItemCount());
        List<GPUFilter> chain = EditorFixture.player(editor).getRenderContext().getFilters();
        // The filter count before any theme is applied, kept for comparison later.
        final int plain = chain.size();

        // a free theme not on disk is tapped: it downloads, its progress shown in its row
        AutoThemeDataBean jolly = AutoThemeFixture.theme(18550);
        // The first tap on a theme not yet on disk starts its download, and the row's progress
        // view is shown at once.
        cover(list, 18550).performClick();
        EditorFixture.layout(editor);
        assertTrue(row(list, 18550, R.id.ly_edit_theme_item_download_progress).isShown());
        // A one-element array lets the lambda keep the highest progress seen while the bar is
        // visible.
        int[] shown = {0};
        MediaFixture.waitFor(() -> {
            EditorFixture.layout(editor);
            ProgressBar bar = (ProgressBar) row(list, 18550, R.id.pb_edit_theme_item_download_progress_bar);
            shown[0] = bar.isShown() ? Math.max(shown[0], bar.getProgress()) : shown[0];
            // Polling ends only when the bean's music is ready and the bar has gone. Layout runs
            // on each poll so that row() finds a holder.
            return jolly.isMusicReady() && !bar.isShown();
        });
        // Some progress above zero was seen during the download, not only the final state.
        assertTrue(shown[0] > 0);
        // Downloading alone adds no filters to the player.
        assertEquals(plain, chain.size());
        // the served list gave the row its cover
        MediaFixture.waitFor(() -> ((ImageView) row(list, 18550, R.id.iv_edit_theme_cover)).getDrawable()
                instanceof BitmapDrawable);

        // tapped again it is picked: the player takes it and its filters
        cover(list, 18550).performClick();
        // The second tap applies the theme, and the test polls until the chain grows beyond the
        // plain count.
        MediaFixture.waitFor(() -> chain.size() > plain);
        AutoThemeManager themes = AutoThemeDataManager.getInstance().getModuleManager();
        // The module manager now names this theme.
        assertEquals(18550, themes.getThemeId());

        // tapped again it opens the tool panel; Intro opens the intro editor with the title
        cover(list, 18550).performClick();
        // The third tap opens the tool panel, and idle lets it show before it is read.
        EditorFixture.idle();
        assertTrue(panels.getThemeToolFragment().isVisible());
        View tool = panels.getThemeToolFragment().getView();
        // The start button opens the intro editor, whose title shows the theme's name.
        tool.findViewById(R.id.key_theme_tool_start).performClick();
        EditorFixture.idle();
        View head = panel(editor, VideoEditThemeHeadFragment.class);
        TextView title = head.findViewById(R.id.key_theme_edit_head_title);
        assertEquals(themes.getThemeName(), title.getText().toString());

        // a new title goes to the theme and its intro is drawn anew
        List<GPUFilter> withOldTitle = new ArrayList<>(chain);
        // The edit layout opens the text dialog, and confirming sets both the theme's name and the
        // intro editor's title.
        head.findViewById(R.id.key_theme_tool_edit_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_edit_dialog_input)).setText("Our trip");
        dialog.findViewById(R.id.text_edit_dialog_confirm).performClick();
        EditorFixture.idle();
        assertEquals("Our trip", themes.getThemeName());
        assertEquals("Our trip", title.getText().toString());
        // withOldTitle is a copy of the chain taken before the edit. The test polls until some
        // filter in that copy is gone, which shows a filter of the titled intro was replaced.
        MediaFixture.waitFor(() -> !chain.containsAll(withOldTitle));

        // the intro turned off leaves the preview, turned on again it is back
        int withIntro = chain.size();
        // The first click turns apply off and the chain shrinks below withIntro. The second click
        // turns it back on and the chain returns to exactly withIntro.
        head.findViewById(R.id.key_theme_edit_head_switch).performClick();
        EditorFixture.idle();
        assertFalse(themes.isApplyEnabled());
        MediaFixture.waitFor(() -> chain.size() < withIntro);
        head.findViewById(R.id.key_theme_edit_head_switch).performClick();
        EditorFixture.idle();
        assertTrue(themes.isApplyEnabled());
        MediaFixture.waitFor(() -> chain.size() == withIntro);

        // back in the tool panel, Ending turns the outro off
        head.findViewById(R.id.key_theme_edit_head_confirm).performClick();
        // Confirming the intro editor returns to the tool panel, and the tool view read earlier is
        // used for the end button.
        EditorFixture.idle();
        tool.findViewById(R.id.key_theme_tool_end).performClick();
        EditorFixture.idle();
        // The outro flag is on before the switch and off after it; only the manager's flag is
        // checked, not the chain.
        assertTrue(themes.isRefreshEnabled());
        panel(editor, VideoEditThemeEndFragment.class).findViewById(R.id.key_theme_edit_end_switch).performClick();
        EditorFixture.idle();
        assertFalse(themes.isRefreshEnabled());
    }
}
