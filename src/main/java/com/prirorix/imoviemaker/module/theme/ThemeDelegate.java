/*
 * Wraps one AnimationEffectFilter built on the application context and forwards time-range and
 * render calls to it. Each method checks the handler for null before calling it.
 */
package com.prirorix.imoviemaker.module.theme;

import android.content.Context;

import com.prirorix.imoviemaker.module.animation.effect.AnimationEffectFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

public class ThemeDelegate {
    private Context context;
    private AnimationEffectFilter handler;

    public ThemeDelegate(Context context){
        // Stores the application context rather than the one passed in, and the handler is built
        // with that context too.
        this.context = context.getApplicationContext();
        handler = new AnimationEffectFilter(this.context);
    }

    public void setTimeRange(int startTime, int duration) {
        if(handler != null) {
            handler.setSize(startTime, duration);
        }
    }

    public void startEffect(RenderContext context) {
        if(handler != null) {
            handler.applyEffectsSync(context, true);
        }
    }


    public void applyEffect(RenderContext context) {
        if(handler != null) {
            handler.applyBaseFilters(context, true, false);
        }
    }

    public void applyEffectWithFlag(RenderContext context, boolean flag){
        if(handler != null){
            // Releases base filters with a fixed true argument; the flag parameter is not read.
            handler.releaseBaseFilters(context, true);
        }
    }

    public AnimationEffectFilter getHandler(){
        return handler;
    }
}
