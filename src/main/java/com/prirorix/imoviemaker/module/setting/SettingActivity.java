/*
 * Binds the settings rows by view id and sends clicks through one onClick that switches on the id:
 * back finishes, language and feedback open their screens, and rate goes to rateApp. The watermark
 * switch is not in onClick; its own listener writes its preference key in the app settings. Row
 * texts come from FunctionSettingItemType titles or string resources in updateTexts.
 */
package com.prirorix.imoviemaker.module.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.common.language.activity.LanguageListActivity;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.home.HomeStats;
import com.prirorix.imoviemaker.module.setting.bean.FunctionSettingItemType;
import com.prirorix.imoviemaker.module.setting.feedback.FeedbackActivity;

/**
 * The settings screen: the general rows of FunctionSettingItemType (language, watermark), rate
 * and feedback.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView generalTitle;
    private TextView languageRow;
    private CompoundButton watermarkRow;
    private TextView rateRow;
    private TextView feedbackRow;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    /**
     * Opens the app's store page; entrance is the statistics entry point ("1" the unlock flow,
     * "2" any other).
     */
    public static void rateApp(Activity activity, String entrance) {
        // The entrance is reported before any intent is started, whichever page then opens.
        HomeStats.reportOptionRateGui(entrance);
        String pkg = activity.getPackageName();
        try {
            // A market: uri is handled by an installed store app; when none can take it,
            // startActivity throws ActivityNotFoundException and the store's web page is tried
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store page in a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        HomeStats.reportSettings();
        findViewById(R.id.setting_back).setOnClickListener(this);
        generalTitle = (TextView) findViewById(R.id.setting_general_title);
        languageRow = (TextView) findViewById(R.id.setting_item_language);
        watermarkRow = (CompoundButton) findViewById(R.id.setting_item_watermark);
        rateRow = (TextView) findViewById(R.id.setting_item_rate);
        feedbackRow = (TextView) findViewById(R.id.setting_item_feedback);
        languageRow.setOnClickListener(this);
        rateRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
        // The switch starts on when the key has never been written, since the default is true.
        watermarkRow.setChecked(AppHolder.getInstance().getSettings()
                .getBoolean(FunctionSettingItemType.SETTING_WATERMARK.getPreferenceKey(), true));
        // The listener is set after setChecked, so restoring the saved value does not write it
        // back.
        watermarkRow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppHolder.getInstance().getSettings()
                        .putBoolean(FunctionSettingItemType.SETTING_WATERMARK.getPreferenceKey(), isChecked);
            }
        });
        // Texts are set only once the views are bound; updateTexts assumes every row field is
        // non-null.
        updateTexts();
    }

    @Override
    protected void updateTexts() {
        // The general rows take their titles from their FunctionSettingItemType entries, with this
        // activity as context; rate and feedback use plain string resources.
        generalTitle.setText(FunctionSettingItemType.SETTING_TITLE_GENERAL.getTitle(this));
        languageRow.setText(FunctionSettingItemType.SETTING_LANGUAGE.getTitle(this));
        watermarkRow.setText(FunctionSettingItemType.SETTING_WATERMARK.getTitle(this));
        rateRow.setText(R.string.setting_rate);
        feedbackRow.setText(R.string.setting_feedback);
    }

    @Override
    public void onClick(View v) {
        // Only the four click listeners set in onCreate lead here; any other id does nothing.
        int id = v.getId();
        if (id == R.id.setting_back) {
            finish();
        } else if (id == R.id.setting_item_language) {
            startActivity(LanguageListActivity.createIntent(this));
        } else if (id == R.id.setting_item_rate) {
            rateApp(this, "2");
        } else if (id == R.id.setting_item_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        }
    }
}
