/*
 * Smears the image horizontally with 10 samples, each tinted by a spectrum weight that runs from
 * red through green to blue. Each channel is divided by its summed weight, so the overall
 * brightness is kept while the colours fan out. The smear distance and a random vertical offset
 * come from hashes of the quantised time and the texture coordinate, scaled by amountx =
 * -touchX/width. updateTimeUniform supplies iTime, which the shader folds with mod 32 so the
 * pattern repeats.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class SpectrumOffsetFilter extends TimedFilter {
    /**
     * Tracing spectrum_offset: at t = 0, w = 0 and lo = 1, which gives (1, 0, 0), pure red. At t =
     * 0.5, remap gives 0.5 and linterp gives 1, so w = 1 and the result is (0, 1, 0). At t = 0.9,
     * remap saturates to 1, linterp(1) is 0 and hi = 1, which gives (0, 0, 1). The loop adds ofs ×
     * t to uv.x each pass, so the total shift is ofs × (0 + 0.1 + … + 0.9) = 4.5 × ofs. Each step
     * is clamped to [0, 1]. mytrunc(uv.x, uv.y) uses uv.y as the number of levels.
     */
    static final String shaderSource = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 textureCoordinate;\n" +

            // The time of the animation
            "uniform float iTime;\n"+
            "uniform float touchX;\n"+
            "uniform float touchY;\n"+
            "#define iMouse vec2(touchX,touchY)\n"+

            // The resolution of the viewport
            "uniform float width;\n"+
            "uniform float height;\n"+
            "#define iResolution vec2(width,height)\n"+
            "\n" +

            "float sat( float t ) {\n" +
            "    return clamp( t, 0.0, 1.0 );\n" +
            "}\n" + "\n" +
            "vec2 sat( vec2 t ) {\n" +
            "    return clamp( t, 0.0, 1.0 );\n" +
            "}\n" + "\n" +

            "float remap  ( float t, float a, float b ) {\n" +
            "    return sat( (t - a) / (b - a) );\n" +
            "}\n" + "\n" +
            "float linterp( float t ) {\n" +
            "    return sat( 1.0 - abs( 2.0*t - 1.0 ) );\n" +
            "}\n" + "\n" +
            "vec3 spectrum_offset( float t ) {\n" +
            "    vec3 ret;\n" +
            "    float lo = step(t,0.5);\n" +
            "    float hi = 1.0-lo;\n" +
            "    float w = linterp( remap( t, 1.0/6.0, 5.0/6.0 ) );\n" +
            "    float neg_w = 1.0-w;\n" +
            "    ret = vec3(lo,1.0,hi) * vec3(neg_w, w, neg_w);\n" +
            "    return pow( ret, vec3(1.0/2.2) );\n" +

            "}\n" + "\n" +
            "float rand( vec2 n ) {\n" +
            "    return fract(sin(dot(n.xy, vec2(12.9898, 78.233)))* 43758.5453);\n" +
            "}\n" + "\n" +
            "float srand( vec2 n ) {\n" +
            "    return rand(n) * 2.0 - 1.0;\n" +
            "}\n" + "\n" +
            "float mytrunc( float x, float num_levels ) {\n" +
            "    return floor(x*num_levels) / num_levels;\n" +
            "}\n" + "\n" +
            "vec2 mytrunc( vec2 x, float num_levels ) {\n" +
            "    return floor(x*num_levels) / num_levels;\n" +
            "}\n" + "\n" +

            "void main() {\n" +

            "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
            "    float amountx = 0.0-mouse.x/iResolution.x*1.0;\n" +
            "    float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +

            "    vec2 uv = textureCoordinate;\n" + "" +
            "    uv.y = uv.y;\n" +

            // Parameters
            "    float time = mod(iTime*100.0, 32.0)/110.0;\n" +
            "    float gnm = sat( amountx );\n" +
            "    float rnd0 = rand( mytrunc( vec2(time, time), 6.0 ) );\n" +
            "    float r0 = sat((1.0-gnm)*0.7 + rnd0);\n" +
            "    float rnd1 = rand( vec2(mytrunc( uv.x, uv.y ), time) );\n" +
            "    float r1 = 0.5 - 0.5 * gnm + rnd1;\n" +
            "    r1 = 1.0 - max( 0.0, ((r1<1.0) ? r1 : 0.9999999) );\n" + // fix out of range
            "    float rnd2 = rand( vec2(mytrunc( uv.y, uv.x ), time) );\n" +
            "    float r2 = sat( rnd2 );\n" +
            "    float rnd3 = rand( vec2(mytrunc( uv.y, uv.x ), time) );\n" +
            "    float r3 = (1.0-sat(rnd3+0.8)) - 0.1;\n" +
            "    float pxrnd = rand( uv + time );\n" +

            // Glitch conditions
            "    float ofs = 0.05 * r2 * amountx * ( rnd0 > 0.5 ? 1.0 : -1.0 );\n" +
            "    ofs += 0.5 * pxrnd * ofs;\n" +
            "    uv.y += 0.1 * r3 * amountx;\n" +

            "    const int NUM_SAMPLES = 10;\n" +
            "    const float RCP_NUM_SAMPLES_F = 1.0 / float(NUM_SAMPLES);\n" +

            "    vec4 sum = vec4(0.0);\n" +
            "    vec3 wsum = vec3(0.0);\n" +
            "    for( int i=0; i<NUM_SAMPLES; ++i ) {\n" +
            "        float t = float(i) * RCP_NUM_SAMPLES_F;\n" +
            "        uv.x = sat( uv.x + ofs * t );\n" +
            "        vec4 samplecol = texture2D( inputImageTexture, uv, -10.0 );\n" +
            "        vec3 s = spectrum_offset( t );\n" +
            "        samplecol.rgb = samplecol.rgb * s;\n" +
            "        sum += samplecol;\n" +
            "        wsum += s;\n" +
            "    }\n" +
            "    sum.rgb /= wsum;\n" +
            "    sum.a *= RCP_NUM_SAMPLES_F;\n" +
            "    gl_FragColor.a = sum.a;\n" +
            "    gl_FragColor.rgb = sum.rgb;\n" +

            "}";




    public SpectrumOffsetFilter(){
        super(200.0f, 400.0f, shaderSource);
        cycleDuration = 1000 * 1;
    }


    @Override
    protected void updateTimeUniform(long timestampMillis){

        // Once the cycle is over the time stays at a fixed value
        float normalizedTimestamp = timestampMillis > cycleDuration ? 0.031415902f :
                timestampMillis / (cycleDuration / 2.0f) * 2.0f * 3.14159f * 0.1f;
        // With cycleDuration at 1000, the divisor is 500, so 500 ms gives about 0.628 and 1000 ms
        // gives about 1.257. The fixed value of 0.0314 afterwards becomes mod(3.14, 32)/110 ≈
        // 0.0286 in the shader, which freezes the random pattern.
        setFloat(iTimeLocation, normalizedTimestamp);
    }
}
