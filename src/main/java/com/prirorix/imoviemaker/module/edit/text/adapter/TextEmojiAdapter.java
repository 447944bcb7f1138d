/*
 * Binds each TextBean of a sticker page to an image view in the grid.
 */
package com.prirorix.imoviemaker.module.edit.text.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;
import com.prirorix.imoviemaker.base.adapter.BaseViewHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;

import java.io.File;
import java.util.List;

/**
 * One sticker page's grid: each sticker's image, from its drawable (built-in pages) or its file
 * (downloaded pages).
 */
public class TextEmojiAdapter extends BaseRecyclerAdapter<TextBean, BaseViewHolder> {

    // 1 once the page's stickers are on disk (set when its download finishes).
    private int mode;

    public TextEmojiAdapter(Context context, List<TextBean> beans) {
        super(context, R.layout.text_emoji_item, beans);
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, TextBean item, int position) {
        ImageView imageView = holder.getView(R.id.text_emoji_item_img);
        // A non-zero resource id wins and is set directly. Otherwise a path is loaded from that
        // file by Glide, which fills the view when the load finishes. With neither, the image view
        // is not touched.
        if (item.getResId() != 0) {
            imageView.setImageResource(item.getResId());
        } else if (item.getPath() != null) {
            Glide.with(context).load(new File(item.getPath())).into(imageView);
        }
    }
}
