/*
 * A full-size overlay that shows a progress bar, a percentage label, a tip and a cancel button.
 * The single-context constructor builds it, sets click listeners on the overlay and on the cancel
 * button, and records the start time. setProgess does not touch views itself; it hands a
 * ProgressUpdateTask for this view and the value to TaskRunner.postToMain.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;

public class PrefromProgressView extends ConstraintLayout {

	ProgressBar progressBar;
	long startTime = 0;
	TextView percentText;
	float assumeTime = 0f;
	CancelListener cancelListener;
	View tipView;
	View cancelButton;
	private View layoutView;

	public PrefromProgressView(Context context) {
		super(context);
		// Match-parent params make the overlay cover its whole parent.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(context.getResources().getColor(R.color.trans));
		// With attachToRoot true, the inflated children are added under this view and this view is
		// returned, so the lookups below search it.
		layoutView = LayoutInflater.from(context).inflate(R.layout.edit_main_preform_layout, this, true);
		progressBar = (ProgressBar) layoutView.findViewById(R.id.preform_progress);
		cancelButton = layoutView.findViewById(R.id.preform_cancel);
		percentText = (TextView) layoutView.findViewById(R.id.preform_percentage);
		percentText.setText("0%");
		tipView = layoutView.findViewById(R.id.preform_tip);
		setOnClickListener(new PrefromProgressNoOpListener(this));
		cancelButton.setOnClickListener(new PrefromProgressSkipListener(this));
		// startTime marks when the overlay was created.
		startTime = System.currentTimeMillis();
	}

	/**
	 * Only the single-argument constructor inflates the layout. With this constructor and the
	 * next, the child fields stay null, so getProgess needs the first.
	 */
	public PrefromProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrefromProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public float getAssumeTime() {
		// Returns 5 until assumeTime has been given a nonzero value.
		return assumeTime == 0f ? 5f : assumeTime;
	}

	public int getProgess() {
		return progressBar.getProgress();
	}

	public void setCancel(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setProgess(float tp) {
		TaskRunner.postToMain(new ProgressUpdateTask(this, tp));
	}

	public interface CancelListener {
		void onResult(String path);
	}
}
