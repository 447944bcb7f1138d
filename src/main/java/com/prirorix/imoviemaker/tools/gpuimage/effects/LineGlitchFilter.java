/*
 * Tints horizontal bands of the frame. At each time step the shader shifts the whole image
 * vertically by a pseudo-random amount of up to 0.1. In up to five bands picked by random2d, it
 * then multiplies two of the colour channels by rnd * 10. Timing comes from TimedFilter's default
 * updateTimeUniform with its 600 ms cycle.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

public class LineGlitchFilter extends TimedFilter {
    public LineGlitchFilter() {
        // A touchY of 100 selects the glitch branch; at or below 0 the shader passes the image
        // through unchanged. No onOutputSizeChanged override replaces this value. iTime rises only
        // to about 0.314, so floor(iTime * 20) takes the values 0 to 6 and the pattern changes in
        // steps. Each band covers rows between rnd3 and rnd2 and is empty when rnd3 ≥ rnd2; a loop
        // rnd of 0.9 or more leaves the colour alone.
        super(100f, 100f, "precision lowp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "\n" +
                "float random2d(vec2 n) {\n" +
                "return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 10.0);\n" +
                "}\n" +
                "\n" +
                "void main(){\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    if (touchY > 0.0){\n" +
                "        float time = floor(iTime*20.);\n" +
                "        float rnd = random2d(vec2(time, 10.));\n" +
                "        vec4 col = (texture2D(inputImageTexture, uv+vec2(0.0,rnd/10.)));\n" +
                "        for (float i = 0.0; i < 5.0; i += 1.0) {\n" +
                "            float rnd = random2d(vec2(time, i*10.));\n" +
                "            float rnd2 = random2d(vec2(time, 10.+i));\n" +
                "            float rnd3 = random2d(vec2(time, 20.+i));\n" +
                "            if (rnd<.30){\n" +
                "                if( uv.y < rnd2 && uv.y > rnd3 )\n" +
                "                col.rg = col.rg * rnd*10.;\n" +
                "            } else if (rnd<0.60){\n" +
                "                if( uv.y < rnd2 && uv.y > rnd3 )\n" +
                "                col.gb = col.gb * rnd*10.;\n" +
                "            }else if (rnd<.90){\n" +
                "                if( uv.y < rnd2 && uv.y > rnd3 )\n" +
                "                col.rb = col.rb * rnd*10.;\n" +
                "            }\n" +
                "        }\n" +
                "        gl_FragColor = col;\n" +
                "    } else {\n" +
                "        gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "    }\n" +
                "}");
    }

}
