/*
 * RxJava consumer that gets a user filter's image path on the main thread and has Glide decode it
 * into a FilterBitmapTarget, which fills the layer; index is that filter's position in the active
 * list.
 */
package com.prirorix.imoviemaker.filter.data;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.tools.gpuimage.filter.TimedBitmapLayer;

import io.reactivex.functions.Consumer;

final class FilterBitmapConsumer implements Consumer<String> {

    final Context context;
    final TimedBitmapLayer target;
    final int index;

    FilterBitmapConsumer(Context c, TimedBitmapLayer t, int index) {
        context = c;
        target = t;
        this.index = index;
    }

    @Override
    public void accept(String path) throws Exception {
        Glide.with(context).load(path).asBitmap().into(new FilterBitmapTarget(this));
    }
}
