/*
 * Runs the auto-theme tool panel, which offers five tappable views: confirm, intro, ending, music
 * and photo. onCreateView inflates the layout, and bindViews then looks up the views and routes
 * every click to onClick. The intro and ending views open their editor fragments through the edit
 * activity, with a Bundle of theme settings. The confirm, music and photo views close the panel
 * through onBackPressed. Music and photo then post a ToolActionEvent on the event bus. Intro,
 * ending and music clicks also send statistics reports.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditThemeEndFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditThemeHeadFragment;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

public class AutoThemeToolFragment extends VideoEditBaseFragment implements View.OnClickListener {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;
    private View rootView;
    private View titleConfirmView;
    private View startView;
    private View endView;
    private View musicView;
    private View photoView;


    public AutoThemeToolFragment() {
        // Required empty public constructor
    }


    @Override
    protected boolean onBackPressed() {
        // Back is handled here only while this panel is visible; otherwise the base class decides.
        if (this.isVisible()) {

            // Pops this panel off the back stack, then shows the fragment beneath it again.
            // commitAllowingStateLoss lets the show go ahead even after the host has saved its
            // state.
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();

            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(titleConfirmView)) {
            // Confirm acts like Back and simply closes the panel.
            onBackPressed();
        } else if (v.equals(startView)) {
            Bundle args = new Bundle();
            args.putString("theme_title", AutoThemeDataManager.getInstance().getModuleManager().getThemeName());
            // The intro editor gets the theme name and the manager's apply flag under the key
            // enable_intro.
            args.putBoolean("enable_intro", AutoThemeDataManager.getInstance().getModuleManager().isApplyEnabled());

            getEditActivity().showFragment(VideoEditThemeHeadFragment.class, args);

            AutoThemeDataBean current = AutoThemeDataManager.getInstance().getCurrentTheme();
            // The intro report is sent only when a current theme exists; location is its id as a
            // string, e.g. 42 becomes "42".
            if (current != null) {
                Statistics101Bean c101 = new Statistics101Bean("c000_edit_theme_intro");
                c101.entrance = current.getThemeName();
                c101.location = current.getThemeId() + "";
                StatisticsReporter.report(c101);
            }

        } else if (v.equals(endView)) {
            AutoThemeManager themeManager = AutoThemeDataManager.getInstance().getModuleManager();
            Bundle args = new Bundle();
            // The ending editor uses the same enable_intro key, but fills it with the refresh flag
            // rather than the apply flag.
            args.putBoolean("enable_intro", themeManager.isRefreshEnabled());
            getEditActivity().showFragment(VideoEditThemeEndFragment.class, args);

            // 统计埋点
            EditStatistics.reportThemeEndClick();
        } else if (v.equals(musicView)) {
            // The panel is closed first, and then MUSIC_ACTION is posted for any bus subscriber to
            // act on.
            onBackPressed();

            EventBusHelper.post(new ToolActionEvent(ToolActionEvent.MUSIC_ACTION));

            AutoThemeDataBean current = AutoThemeDataManager.getInstance().getCurrentTheme();
            if (current != null) {
                Statistics101Bean c101 = new Statistics101Bean("c000_edit_theme_music");
                c101.entrance = current.getThemeName();
                c101.location = current.getThemeId() + "";
                StatisticsReporter.report(c101);
            }
        } else if (v.equals(photoView)) {
            onBackPressed();

            // Posts ADD_IMAGE_ACTION after the panel closes, in the same order as the music
            // branch.
            EventBusHelper.post(new ToolActionEvent(ToolActionEvent.ADD_IMAGE_ACTION));

            EditStatistics.reportThemePhotoClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, param1 and param2 stay null.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_video_auto_theme_tool, container, false);

        // bindViews has to run after inflation because it reads rootView; called earlier,
        // findViewById would hit a null rootView.
        bindViews();

        return rootView;
    }

    /**
     * Needs rootView to be set, and every view id must exist in the inflated layout, because each
     * result is used without a null check.
     */
    public void bindViews() {
        titleConfirmView = rootView.findViewById(R.id.key_theme_title_confirm);
        startView = rootView.findViewById(R.id.key_theme_tool_start);
        endView = rootView.findViewById(R.id.key_theme_tool_end);
        musicView = rootView.findViewById(R.id.key_theme_tool_music);
        photoView = rootView.findViewById(R.id.key_theme_tool_photo);
        // The photo action is shown only when the edit data already holds an image. It still gets
        // the click listener while hidden.
        if (VideoEditDataManager.getInstance().hasImage()) {
            photoView.setVisibility(View.VISIBLE);
        } else {
            photoView.setVisibility(View.GONE);
        }

        titleConfirmView.setOnClickListener(this);
        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }
}
