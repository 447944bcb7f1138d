/*
 * Binds each prebuilt preview bitmap of a text style to its grid cell; the adapter renders nothing
 * itself.
 */
package com.prirorix.imoviemaker.module.edit.text.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prirorix.imoviemaker.base.adapter.BaseRecyclerAdapter;
import com.prirorix.imoviemaker.base.adapter.BaseViewHolder;
import com.prirorix.imoviemaker.effect.R;

import java.util.List;

/**
 * The text panel's grid of text styles, each shown by its rendered preview bitmap.
 */
public class TextStyleAdapter extends BaseRecyclerAdapter<Bitmap, BaseViewHolder> {

    public TextStyleAdapter(Context context, List<Bitmap> previews) {
        super(context, R.layout.text_style_item, previews);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Bitmap item, int position) {
        // Set directly, with no loading or scaling step, so the list's bitmaps are exactly what is
        // shown.
        ImageView imageView = holder.getView(R.id.text_style_item_img);
        imageView.setImageBitmap(item);
    }
}
