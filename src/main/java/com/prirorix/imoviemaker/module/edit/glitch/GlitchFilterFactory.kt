/*
 * Maps each GlitchType to a newly built GPU glitch effect filter. Each listed enum value maps to
 * exactly one effect class, and a type with no line of its own falls to the else branch and
 * throws. The manager calls this for the single preview filter and again for each per-glitch
 * record when it rebuilds. Every call therefore has to return a fresh object that the caller owns
 * and later destroys.
 */
package com.prirorix.imoviemaker.module.edit.glitch

import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType
import com.prirorix.imoviemaker.tools.gpuimage.effects.BlockGlitchFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.BlueRgSplitFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.ChromaticDistortionFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.DigitalNoiseFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.GbRbSplitFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.GlitchCrt1Filter
import com.prirorix.imoviemaker.tools.gpuimage.effects.GlitchRippleFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.LineGlitchFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.RandomChannelShiftFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.RandomJitterFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.RgbDisplaceFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.RgbSplitFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.RgbTearFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.ScanLineNoiseFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.ScanlineGlitchFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.SpectrumOffsetFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.TripleSplitFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.WaveDistortionFilter
import com.prirorix.imoviemaker.tools.gpuimage.effects.WaveDistortionFilter2
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter

/**
 * 故障滤镜工厂
 */
class GlitchFilterFactory{
    /**
     * Returns a new instance on every call, even for the same type, so two records with one glitch
     * never share a filter.
     */
    fun createFilter(glitchType: GlitchType): GPUFilter {
        // A GlitchType with no line here reaches the else branch, which throws
        // IllegalAccessException with the type's name; startGlitch and every rebuild would then
        // throw too.
        return when(glitchType){
          // The mapping comes only from this table and not from the names: for example, GlitchGb
          // yields RgbSplitFilter, not GbRbSplitFilter.
          GlitchType.GlitchRg-> BlueRgSplitFilter()
          GlitchType.GlitchGb-> RgbSplitFilter()
          GlitchType.GlitchRgb->TripleSplitFilter()
          GlitchType.GlitchRb->GbRbSplitFilter()
          GlitchType.GlitchArtifacts->BlockGlitchFilter()
          GlitchType.GlitchColorize->LineGlitchFilter()
          GlitchType.GlitchCrt1->GlitchCrt1Filter()
          GlitchType.GlitchGlitch2Filter->RgbDisplaceFilter()
          GlitchType.GlitchGlitchFilter->RandomChannelShiftFilter()
          GlitchType.GlitchHotLineFilter->WaveDistortionFilter()
          GlitchType.GlitchInterferenceFilter->ScanLineNoiseFilter()
          GlitchType.GlitchLensFilter->ChromaticDistortionFilter()
          GlitchType.GlitchLinesFilter->ScanlineGlitchFilter()
          GlitchType.GlitchPlazaFilter->DigitalNoiseFilter()
          GlitchType.GlitchRippleFilter->GlitchRippleFilter()
          GlitchType.GlitchShamPainFilter ->RandomJitterFilter()
          GlitchType.GlitchSinWaveFilter->WaveDistortionFilter2()
          GlitchType.GlitchSpectrumFilter->SpectrumOffsetFilter()
          GlitchType.GlitchVaporFilter->RgbTearFilter()
          else-> throw IllegalAccessException("没有滤镜: ${glitchType.name}")
        }
    }
}
