/*
 * Shows the picked media as a horizontal strip in the picker's bottom bar and passes the user's
 * edits on to an OnBottomEditListener. The constructor wires DragVideoAdapter, ItemTouchHelper and
 * the confirm button together. The adapter then reports drag starts and list changes back through
 * the two listener interfaces this view implements. Each change refreshes the count label. An
 * emptied strip becomes a cancel, and a change reported with selectedDelete false becomes
 * onItemRemoved. The confirm button starts disabled, and only setConfirmEnabled turns it on.
 */
package com.prirorix.imoviemaker.module.filelist.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.adapter.DragVideoAdapter;
import com.prirorix.imoviemaker.module.filelist.adapter.DragStartListener;
import com.prirorix.imoviemaker.module.filelist.adapter.ItemTouchCallback;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import java.util.ArrayList;

/**
 * The picker's bottom bar: the chosen items in a strip that can be reordered by drag and trimmed by
 * their delete buttons, with the count and the confirm button. The strip works on the list it is
 * given, so the caller's list follows every move and removal.
 */
public class VideoListBottomView extends FrameLayout implements DragStartListener, DragVideoAdapter.DragListener {
    private final RecyclerView recyclerView;
    private final TextView countText;
    private final TextView confirmButton;
    private final DragVideoAdapter adapter;
    private final ItemTouchHelper touchHelper;
    /**
     * Null until setOnBottomEditListener is called; every callback checks it, so edits made before
     * then only update the count.
     */
    private OnBottomEditListener listener;

    public VideoListBottomView(Context context) {
        this(context, null);
    }

    public VideoListBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_list_bottom_view, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.video_list_bottom_recycler);
        countText = (TextView) findViewById(R.id.video_list_bottom_count);
        confirmButton = (TextView) findViewById(R.id.video_list_bottom_confirm);
        // The adapter gets this view in two roles: as DragStartListener to start drags, and
        // through setDragListener to report list changes.
        adapter = new DragVideoAdapter(context, this);
        adapter.setDragListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        // ItemTouchCallback wraps the same adapter, so moves the helper detects are applied to the
        // list the adapter holds.
        touchHelper = new ItemTouchHelper(new ItemTouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Starts disabled; nothing in this view enables it on its own, so the caller decides when
        // confirming is allowed.
        setConfirmEnabled(false);
    }

    public void setOnBottomEditListener(OnBottomEditListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter is handed the caller's list itself, and the label is refreshed here so it
     * matches the new list at once.
     */
    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        adapter.setThumbnails(thumbnails);
        updateCount();
    }

    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void updateCount() {
        // The count is the adapter's item count put into the format string; with three items the
        // label shows that string filled with 3.
        countText.setText(getResources().getString(R.string.video_list_selected_count, adapter.getItemCount()));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter calls this when an item's drag should begin; the helper then takes over the
        // touch stream for that holder.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onListEmpty() {
        if (listener != null) {
            // An empty strip leaves nothing to confirm, so it is passed on as a cancel of the
            // selection.
            listener.onCancel();
        }
    }

    @Override
    public void onDragItemChanged(int curSize, String curSelectPath, int willDeletedSize, boolean selectedDelete) {
        updateCount();
        // The grid unchecks the item only when no copy of its path is left in the strip.
        if (!selectedDelete && listener != null) {
            listener.onItemRemoved(curSize, curSelectPath);
        }
    }

    public interface OnBottomEditListener {
        void onConfirm();

        void onCancel();

        /**
         * state receives the strip's current size, the curSize of onDragItemChanged.
         */
        void onItemRemoved(int state, String path);
    }
}
