/*
 * Chains a circle blur and two radial blurs, in that order, into one render context and drives all
 * three from a single intensity.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

public class RadialBlurGroupFilter extends RenderContext {

    private CircleBlurFilter circleBlur;

    private RadialBlurFilter blurA;

    private RadialBlurFilter blurB;
    public RadialBlurGroupFilter() {
        circleBlur = new CircleBlurFilter();
        addFilter(circleBlur);

        // Both radial blurs start at size and radius 4, the same value that an intensity of 100
        // produces.
        blurA = RadialBlurFilter.create(4);
        blurA.setBlurSize(4.0f);
        blurA.setBlurRadius(4f);
        addFilter(blurA);

        blurB = RadialBlurFilter.create(4);
        blurB.setBlurSize(4.0f);
        blurB.setBlurRadius(4f);
        addFilter(blurB);

    }
    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        // Intensity from 0 to 100 maps to 0 to 4 (for example, 50 gives 2.0). That value goes to
        // both radial blurs and becomes the circle blur's progress.
        float progress =  intensity/ 100.0f * 4.0f;
        blurA.setBlurSize(progress);
        blurA.setBlurRadius(progress);

        blurB.setBlurSize(progress);
        blurB.setBlurRadius(progress);
        circleBlur.setIntensity(progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInit() {
        super.onInit();
    }


    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

}
