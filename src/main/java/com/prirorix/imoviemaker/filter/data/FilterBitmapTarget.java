/*
 * Glide target that puts the decoded bitmap on the consumer's layer and sets the layer's intensity
 * from the bean at the consumer's index. It uses 1.0 when getFilterAt finds no bean there.
 */
package com.prirorix.imoviemaker.filter.data;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class FilterBitmapTarget extends SimpleTarget<Bitmap> {

    final FilterBitmapConsumer consumer;

    FilterBitmapTarget(FilterBitmapConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        consumer.target.setBitmap(resource);
        FilterBean selected = FilterManager.getFilterAt(consumer.index);
        float intensity = selected == null ? 1.0f : selected.getIntensity();
        consumer.target.setIntensity(intensity);
    }
}
