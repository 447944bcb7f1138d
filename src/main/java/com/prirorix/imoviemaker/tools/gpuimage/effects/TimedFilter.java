/*
 * Base class for the time-animated effects. onDraw tracks elapsed time from startTime, restarts it
 * after startDelay + cycleDuration and passes the elapsed value to updateTimeUniform, which
 * subclasses override to shape iTime. onInit looks up the iTime, width, height, touchX and touchY
 * uniforms, and onOutputSizeChanged writes the size. onPrepareDraw resends the stored touch point,
 * so the shaders can read the resolution and a touch position.
 */
package com.prirorix.imoviemaker.tools.gpuimage.effects;

import android.opengl.GLES20;

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;

import java.nio.FloatBuffer;
import java.util.Random;

public abstract class TimedFilter extends GPUFilter {
    protected Random random = new Random();
    protected int startDelay = 0;
    protected int cycleDuration = 600;

    /**
     * These are the values setTouch resends in onPrepareDraw. Subclasses that write the touch
     * uniforms directly do not change them.
     */
    protected float touchX;
    protected float touchY;
    protected int widthLocation;
    protected int heightLocation;
    protected int iTimeLocation;
    protected int touchXLocation;
    protected int touchYLocation;
    protected long startTime;

    public TimedFilter(float touchX, float touchY, String shader) {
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
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(widthLocation, width);
        setFloat(heightLocation, height);
    }

    /**
     * The parameter is elapsed time, not a clock reading. Up to cycleDuration it rises linearly to
     * 2 * 3.14159 * 0.05 ≈ 0.314, so 300 ms of a 600 ms cycle gives 0.157. Beyond that, iTime is
     * held at 0.031415902.
     */
    protected void updateTimeUniform(long currentTime) {
        float progress = currentTime > cycleDuration ? 0.031415902F : (float) currentTime / cycleDuration * 2.0F * 3.14159F * 0.05F;
        setFloat(iTimeLocation, progress);
    }

    @Override
    public void onInit() {
        super.onInit();
        // A shader that declares none of a given uniform gets location -1 from
        // glGetUniformLocation.
        iTimeLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "width");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
        touchXLocation = GLES20.glGetUniformLocation(getProgram(), "touchX");
        touchYLocation = GLES20.glGetUniformLocation(getProgram(), "touchY");
    }

    @Override
    public void onPrepareDraw() {
        super.onPrepareDraw();
        setTouch(touchX, touchY);
    }

    public void setTouch(float touchX, float touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
        setFloat(touchXLocation, touchX);
        setFloat(touchYLocation, touchY);
    }

    @Override
    public void onDraw(int textureID, FloatBuffer vertexBuffer, FloatBuffer textureBuffer, long currentTime) {
        super.onDraw(textureID, vertexBuffer, textureBuffer, currentTime);
        // startTime begins at 0, so the first frame sees an elapsed time equal to currentTime and
        // restarts the clock when that exceeds startDelay + cycleDuration.
        startTime = Math.min(startTime, currentTime);

        // The animation restarts once the elapsed time passes the delay plus one cycle
        long timeDiff = currentTime - startTime;
        if (timeDiff > startDelay + cycleDuration) {
            startTime = currentTime;
        }

        // The frame that triggers a restart still passes the old, over-long elapsed value. With
        // startDelay 0, the past-cycle branch of updateTimeUniform runs only on that frame.
        updateTimeUniform(timeDiff);
    }
}
