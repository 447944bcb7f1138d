/*
 * An ImageLayer that carries at most one WatermarkBean; addAnimation replaces any earlier bean,
 * and getWatermark returns null until addAnimation is first called.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter.watermark;

import com.prirorix.imoviemaker.tools.gpuimage.animation.ImageLayer;

public class WatermarkHolder extends ImageLayer {
    private WatermarkBean mWatermarkBean=null;

    public WatermarkHolder() {
    }

    public WatermarkBean getWatermark(){
        return mWatermarkBean;
    }

    public void addAnimation(WatermarkBean bean){
        mWatermarkBean=bean;
    }

}
