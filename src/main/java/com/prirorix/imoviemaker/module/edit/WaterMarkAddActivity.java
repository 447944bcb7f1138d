/*
 * On open, the input gets focus and a posted runnable given this activity runs after onCreate.
 * Text, editor-action and global-layout listeners are also bound to the activity. Its fields are
 * package-private, which lets those listener classes reach the input, the button and the screen
 * width.
 */
package com.prirorix.imoviemaker.module.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.DensityUtils;

/**
 * Asks for the text of a personal watermark ("your name"); confirm returns it as the result.
 */
public class WaterMarkAddActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_WATER_MARK = "extra_water_mark";

    EditText inputField;
    View confirmButton;
    int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_mark_add);
        screenWidth = DensityUtils.getScreenWidth(this);
        inputField = findViewById(R.id.water_mark_input);
        confirmButton = findViewById(R.id.water_mark_confirm);
        confirmButton.setOnClickListener(this);
        inputField.addTextChangedListener(new WaterMarkTextWatcher(this));
        inputField.setOnEditorActionListener(new WaterMarkEditorActionListener(this));
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new WaterMarkLayoutListener(this));
        inputField.requestFocus();
        // Posted rather than run now, so it executes on the main thread once onCreate has
        // returned.
        inputField.post(new WaterMarkKeyboardRunnable(this));
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Whatever was typed is returned, including an empty string, and the text is not trimmed.
        data.putExtra(EXTRA_WATER_MARK, inputField.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
