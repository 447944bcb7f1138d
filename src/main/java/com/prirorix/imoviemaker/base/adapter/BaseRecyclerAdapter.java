package com.prirorix.imoviemaker.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list, each item inflated from one layout; subclasses fill the
 * item in bindItem. A tap on an item goes to the OnItemClickListener unless bindItem sets its own
 * click listener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> items;
    protected int layoutRes;
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BaseRecyclerAdapter(Context context, int layoutRes, List<T> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    protected abstract void bindItem(VH holder, T item, int position);

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setData(List<T> data) {
        items = data;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // The rows after it are bound again, so their listeners take their new positions.
        notifyItemRangeChanged(position, items.size() - position);
    }

    /**
     * Hook for an item whose data changed; subclasses redraw it.
     */
    public void updateItem(int position) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    static class ItemClickListener implements View.OnClickListener {

        private final BaseRecyclerAdapter<?, ?> adapter;
        private final int position;

        ItemClickListener(BaseRecyclerAdapter<?, ?> adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (adapter.onItemClickListener != null) {
                adapter.onItemClickListener.onItemClick(position);
            }
        }
    }
}
