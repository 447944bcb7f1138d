/*
 * Shows a feedback form whose text field takes focus on open, with the soft keyboard requested
 * shortly after through a timer. KeyboardLayoutListener measures the keyboard into keyboardHeight,
 * and BottomMarginRunnable reads it to keep the send button above the keyboard; editText,
 * confirm_btn and keyboardHeight are package-visible so those helpers can reach them. On send, the
 * trimmed text must be non-empty and a network must be available. The text is then packed with
 * device info into a mailto intent for an email app, and the activity finishes.
 */
package com.prirorix.imoviemaker.module.setting.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirorix.imoviemaker.base.activity.BaseActivity;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.device.DeviceInfo;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import java.util.Timer;

/**
 * 问题反馈页面
 */
public class FeedbackActivity extends BaseActivity implements
        View.OnClickListener{

    private View mBackButton;

    EditText editText;
    TextView confirm_btn;

    private TextView mContentTxt;

    private TextView problemTextView;

    private TextView forceinstallTextView;

    private TextView suggestionTextView;

    private String deviceInfo;

    /**
     * Keyboard height in pixels, 0 while it is hidden; written by KeyboardLayoutListener, read by
     * BottomMarginRunnable.
     */
    int keyboardHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();

    }

    @Override
    protected void updateTexts() {
        super.updateTexts();
        mContentTxt.setText(getResources().getString(R.string.notice_setting_feedback));
        confirm_btn.setText(getResources().getString(R.string.send));

        // The three option views may be null here, so each is checked before its text is set.
        if (suggestionTextView != null) {
            suggestionTextView.setText(getResources().getString(R.string.activity_setting_feedback_suggestion));
        }

        if (problemTextView != null) {
            problemTextView.setText(getResources().getString(R.string.activity_setting_feedback_problem));
        }

        if (forceinstallTextView != null) {
            forceinstallTextView.setText(getResources().getString(R.string.activity_setting_feedback_forceinstall));
        }
    }

    private void initViews() {
        mBackButton = findViewById(R.id.feedback_back);
        confirm_btn = (TextView) findViewById(R.id.feedback_confirm);
        confirm_btn.setText(getResources().getString(R.string.send));
        mBackButton.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        confirm_btn.setAlpha(0.5f);
        editText = (EditText) findViewById(R.id.feedback_edit_text);
        mContentTxt = (TextView) findViewById(R.id.feedback_notice);
        editText.setHint(R.string.container_hint_setting_feedback);
        Timer time = new Timer();
        // Focus is taken first so that ShowInputTask, run on the timer's thread about 100 ms
        // later, opens the keyboard for this field.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.addTextChangedListener(new FeedbackTextWatcher(this));
        ShowInputTask task = new ShowInputTask(FeedbackActivity.this);
        time.schedule(task, 100);
        mContentTxt.setText(getResources().getString(R.string.notice_setting_feedback));

        // The decor view reports every layout pass, including the one caused by the keyboard
        // opening, and the listener acts only when the height it measures changes.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mBackButton)) {
            onBackPressed();
        } else if (view.equals(confirm_btn)) {
            // Trimming makes whitespace-only input count as empty, e.g. "  \n" becomes "" and only
            // the toast is shown.
            String feedbackContent = editText.getText().toString().trim();
            if (feedbackContent.equals("")) {
                Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_no_opinion_toast), Toast.LENGTH_SHORT).show();
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.checknet_setting_feedback);
                return;
            }

            // finish runs whether or not an email app was found; in the latter case the no-email
            // toast is shown just before the activity closes.
            sendFeedbackEmail(feedbackContent, "");
            finish();
        }
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the body as the user's text, a blank line, the feedback_content label and the device
     * info, then asks an email app to compose it.
     */
    private void sendFeedbackEmail(String content, String typeCategory) {
        deviceInfo = DeviceInfo.getDeviceInfo(this,"Common");
        String body = content + "\n\n" + getString(R.string.feedback_content) +
                "\n" + deviceInfo;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        Uri uri = Uri.parse("mailto:" + getString(R.string.feedback_address));
        // Intent.setData clears the earlier message/rfc822 type, so the intent that leaves is
        // ACTION_SENDTO with only a mailto URI, which only email apps handle.
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(uri);
        // startActivity throws when no activity handles the intent; the broad catch turns that
        // into a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this,getResources().getString(R.string.activity_setting_feedback_no_email),Toast.LENGTH_SHORT).show();
        }
        // The field is cleared whether or not the email app opened.
        editText.setText(null);
    }

}
