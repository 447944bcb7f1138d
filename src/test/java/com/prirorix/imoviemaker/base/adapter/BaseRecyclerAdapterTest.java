/*
 * Checks the base list adapter's click and removal handling with a minimal text adapter. Two tests
 * call onCreateViewHolder and onBindViewHolder directly, with no list view. The third attaches the
 * adapter to a real RecyclerView, so that removing an item rebinds the rows below it with new
 * positions.
 */
package com.prirorix.imoviemaker.base.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /**
     * The smallest concrete adapter: the platform's one-line list row, whose text1 view shows the
     * string.
     */
    static class TextAdapter extends BaseRecyclerAdapter<String, BaseViewHolder> {
        TextAdapter(Context context, List<String> items) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        protected void bindItem(BaseViewHolder holder, String item, int position) {
            holder.setText(android.R.id.text1, item);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Creates and binds one row as a RecyclerView would, under a throwaway FrameLayout parent.
     * View type 0 suffices because the adapter inflates a single layout.
     */
    private BaseViewHolder bind(TextAdapter adapter, int position) {
        BaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void tapOnAnItemReportsItsPosition() {
        TextAdapter adapter = new TextAdapter(context, new ArrayList<>(Arrays.asList("a", "b", "c")));
        final List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicks.add(position);
            }
        });

        BaseViewHolder holder = bind(adapter, 1);
        assertEquals("b", ((TextView) holder.getView(android.R.id.text1)).getText().toString());
        // The row's listener captured position 1 when it was bound, so the tap reports 1.
        holder.itemView.performClick();

        assertEquals(Arrays.asList(1), clicks);
    }

    @Test
    public void removedItemIsGoneAndTheNextMovesUp() {
        // The list is copied into an ArrayList because removeItem removes from it, and the
        // fixed-size list from Arrays.asList refuses that with UnsupportedOperationException.
        TextAdapter adapter = new TextAdapter(context, new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.removeItem(1);

        assertEquals(2, adapter.getItemCount());
        assertEquals("c", adapter.getItem(1));
    }

    @Test
    public void tapAfterARemovalReportsTheItemsNewPosition() {
        TextAdapter adapter = new TextAdapter(context, new ArrayList<>(Arrays.asList("a", "b", "c")));
        final List<Integer> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicks.add(position);
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, the removal and the rebinding take effect at the next layout
        // pass.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        layOut(list);

        // "c" moves from position 2 to 1. removeItem's range notification rebinds it, so its
        // listener now holds 1 instead of 2.
        adapter.removeItem(0);
        layOut(list);
        // the row that shows "c" now stands at 1
        View last = list.getChildAt(1);
        assertEquals("c", ((TextView) last.findViewById(android.R.id.text1)).getText().toString());
        last.performClick();

        assertEquals(Arrays.asList(1), clicks);
    }

    /**
     * Exact 400 by 800 pixel specs give the list a fixed size whatever its contents, so one
     * measure and layout pass creates and binds the visible rows.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }
}
