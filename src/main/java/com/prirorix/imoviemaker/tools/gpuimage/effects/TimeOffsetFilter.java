/*
 * Drives one iTime pulse for the split-colour shaders. onDraw measures time since startTime and
 * builds a triangle that peaks at 0.25, then holds 0 until the clock restarts. The vertex shader
 * passes position and texture coordinate straight through. effectOffset, resent from the stored
 * values in onPrepareDraw, sets how far each shader scales its first channel.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;

import java.nio.FloatBuffer;

public class TimeOffsetFilter extends GPUFilter {
    /**
     * This is the zero-output gap after each cycle; the clock restarts once elapsed time exceeds
     * holdDuration + cycleDuration = 600 ms.
     */
    protected int holdDuration = 360;
    protected int cycleDuration = 240;

    private float offsetX;
    private float offsetY;
    private long startTime;

    private int iTimeLocation;
    private int effectOffsetLocation;

    public TimeOffsetFilter(float offsetX, float offsetY, String shader) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", shader);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        setFloatVec2(effectOffsetLocation, new float[]{offsetX, offsetY});
    }

    @Override
    public void onInit() {
        super.onInit();
        effectOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "effectOffset");
        iTimeLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
    }

    @Override
    public void onPrepareDraw() {
        super.onPrepareDraw();
        // Resends the stored offsets, so the constructor values, kept before onInit looked up
        // effectOffsetLocation, reach the uniform.
        setOffset(offsetX, offsetY);
    }

    @Override
    public synchronized void onDraw(int textureID, final FloatBuffer vertexBuffer,
                                       final FloatBuffer textureBuffer, long currentTime) {
        super.onDraw(textureID, vertexBuffer, textureBuffer, currentTime);
        // startTime begins at 0, so the first frame sees an elapsed time equal to currentTime and
        // restarts the clock if that exceeds 600. Afterwards min lowers startTime only if
        // currentTime goes backwards.
        startTime = Math.min(startTime, currentTime);

        long timeDiff = currentTime - startTime;
        if (timeDiff > holdDuration + cycleDuration) {
            startTime = currentTime;
        }

        // Rises during the first half of the cycle, falls during the second half, then stays at zero
        float progress = timeDiff > cycleDuration / 2.0f ? cycleDuration - timeDiff : timeDiff;
        if (timeDiff > cycleDuration) {
            progress = 0;
        }

        // With cycle 240: elapsed 60 gives 60 / 240 / 2 = 0.125, 120 gives the peak 0.25, 180
        // gives 0.125 again, and anything from 240 to 600 gives 0.
        float curve = progress / cycleDuration / 2;
        setFloat(iTimeLocation, curve);
    }
}
