/*
 * Recolours each pixel through a lookup-table texture and blends the result with the source by
 * intensity. setBitmap keeps the bitmap and hands the GL upload to runOnDraw. onInit reapplies the
 * inherited intensity and queues the stored bitmap again, so a table set before the program
 * existed still reaches it. onPrepareDraw binds the table to texture unit 3 and points
 * inputImageTexture2 at that unit before each draw. onDestroy deletes the texture.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.util.TextureFactory;

/**
 * Colour filter from a 512x512 lookup-table bitmap (8x8 tiles of 64x64), mixed with the source by
 * intensity (0 = source, 1 = fully mapped), drawn only inside its time range.
 */
public class TimedBitmapLayer extends GPUFilter {
    /**
     * The source blue picks one of 64 tiles in an 8 × 8 grid, and red and green address a cell
     * inside that tile. The two tiles on either side of blue × 63 are sampled and blended by its
     * fraction. Blue 0.5 gives 31.5: tile 31 at column 7, row 3 and tile 32 at column 0, row 4,
     * mixed half and half. The half-texel offset keeps samples inside each 64-pixel tile.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     highp float blueColor = textureColor.b * 63.0;\n" +
            "     highp vec2 quad1;\n" +
            "     quad1.y = floor(floor(blueColor) / 8.0);\n" +
            "     quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
            "     highp vec2 quad2;\n" +
            "     quad2.y = floor(ceil(blueColor) / 8.0);\n" +
            "     quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
            "     highp vec2 texPos1;\n" +
            "     texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
            "     texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
            "     highp vec2 texPos2;\n" +
            "     texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n" +
            "     texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n" +
            "     lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
            "     lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
            "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n" +
            "}";

    private int intensityLocation;
    private int lookupTextureUniform;
    private int lookupTexture = TextureFactory.NO_TEXTURE;
    private Bitmap bitmap;

    public TimedBitmapLayer() {
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        lookupTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        setIntensity(intensity);
        if (bitmap != null) {
            setBitmap(bitmap);
        }
    }

    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity);
    }

    /**
     * The lookup table; uploaded on the GL thread before the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) return;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (!bitmap.isRecycled()) {
                    // The old texture is deleted and a fresh one generated, so loadTexture takes
                    // its full-upload path and a table of another size still fits. Unit 3 is made
                    // active first because loadTexture leaves the new texture bound to whichever
                    // unit is active.
                    if (lookupTexture != TextureFactory.NO_TEXTURE) {
                        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    lookupTexture = TextureFactory.loadTexture(bitmap, TextureFactory.NO_TEXTURE, false);
                }
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onPrepareDraw() {
        if (lookupTexture != TextureFactory.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            GLES20.glUniform1i(lookupTextureUniform, 3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        lookupTexture = TextureFactory.NO_TEXTURE;
    }
}
