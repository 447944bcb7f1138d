/*
 * Base of the export clip encoders, with a drawing path for a still picture. prepareEncoder
 * creates the AVC encoder, an EGL context drawing into the encoder's input surface, and an MP4
 * muxer. createTexture loads the picture from inputFile, and applyRotation then updateCoordinates
 * place it in the output. Each frame is drawn with drawFrame and submitted with renderFrame at a
 * given time. All GL calls need the surface that prepareEncoder made current, on that same thread.
 * The muxer's track index and started flag are left for subclasses to set from the encoder's
 * output.
 */
package com.prirorix.imoviemaker.tools.av.encode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;

import app.video.splice.SpliceParams;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.tools.audiovideo.EglCore;
import com.prirorix.imoviemaker.tools.audiovideo.SurfaceBinder;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.tools.gpuimage.util.Rotation;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureFactory;
import com.prirorix.imoviemaker.tools.gpuimage.util.TextureRotationUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the clip encoders: draws the clip's picture through the filter group with GL into an
 * H.264 encoder's input surface, at the output size, over a background colour, into an MP4.
 */
public class VideoEncoder {
    /**
     * A full-output quad as x,y pairs: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * True while a clip is being encoded for export; filters draw for the encoder then.
     */
    public static boolean enabled;

    public interface EncodeListener {
        void onComplete(File file);

        void onError();

        void onProgress(float progress, long duration);
    }

    protected EditState editState;
    protected SpliceParams spliceParams;
    protected File inputFile;
    protected File outputFile;
    protected RenderContext filter;
    protected int width;
    protected int height;
    protected int rotation;
    protected GPUImageScaleType scaleType;
    // The background colour's red, green, blue and alpha.
    protected float cropLeft;
    protected float cropTop;
    protected float cropRight;
    protected float cropBottom;
    protected EncodeListener callback;

    /**
     * Stays TextureFactory.NO_TEXTURE until a subclass stores a loaded texture name.
     */
    protected int textureId = TextureFactory.NO_TEXTURE;
    /**
     * Set by createTexture and zero until then. While either size is zero, updateCoordinates keeps
     * the plain full quad.
     */
    protected int imageWidth;
    protected int imageHeight;
    /**
     * Filled by queryMaxTextureSize, which needs a current GL context.
     */
    protected int maxTextureSize;
    protected Rotation textureRotation = Rotation.NORMAL;
    protected MediaCodec encoder;
    protected EglCore eglCore;
    protected SurfaceBinder surfaceRenderer;
    protected MediaMuxer muxer;
    protected MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until a track is added; prepareEncoder resets it for each new muxer.
     */
    protected int trackIndex = -1;
    protected boolean muxerStarted;
    /**
     * 32 bytes hold 8 floats, the four x,y pairs, in direct native-order buffers as GL reads them.
     */
    private final FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer textureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

    protected VideoEncoder(EditState editState, SpliceParams spliceParams, File inputFile, File outputFile, RenderContext filter,
                           int width, int height, int rotation, GPUImageScaleType scaleType,
                           float red, float green, float blue, float alpha, EncodeListener callback) {
        this.editState = editState;
        this.spliceParams = spliceParams;
        this.inputFile = inputFile;
        this.outputFile = outputFile;
        this.filter = filter;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.scaleType = scaleType;
        this.cropLeft = red;
        this.cropTop = green;
        this.cropRight = blue;
        this.cropBottom = alpha;
        this.callback = callback;
    }

    /**
     * Creates the encoder, its input surface made current in a new EGL context, and the muxer.
     * keyFramesOnly makes every frame a key frame; a bitRate of 0 takes 4 bits per pixel per
     * second. Returns false when no encoder takes the format.
     */
    protected boolean prepareEncoder(boolean keyFramesOnly, int bitRate) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // For example, 1280×720 with a bitRate of 0 gives 3,686,400 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate != 0 ? bitRate : width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // An interval of 0 makes every frame a key frame; 1 asks for one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFramesOnly ? 0 : 1);
        encoder = MediaCodec.createEncoderByType("video/avc");
        try {
            // If configure fails, the codec is released and the field set to null, so nothing
            // later uses an unconfigured encoder.
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            encoder.release();
            encoder = null;
            return false;
        }
        // Order matters: MediaCodec creates the input surface after configure and before start,
        // and the surface must be current before any GL call.
        eglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        surfaceRenderer = new SurfaceBinder(eglCore, encoder.createInputSurface());
        surfaceRenderer.makeCurrent();
        encoder.start();
        // The muxer is created last and left unstarted, since it needs a track from the encoder's
        // output format before it can start.
        muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        trackIndex = -1;
        muxerStarted = false;
        return true;
    }

    /**
     * The picture is turned by the clip's rotation when drawn.
     */
    protected void applyRotation() {
        // Folds any angle into 0–359: -90 becomes 270, and 450 becomes 90.
        textureRotation = Rotation.fromInt(((rotation % 360) + 360) % 360);
    }

    /**
     * Uploads the clip's picture as a texture; returns its name.
     */
    protected int createTexture() {
        Bitmap bitmap = BitmapFactory.decodeFile(inputFile.getAbsolutePath());
        // An unreadable file gives NO_TEXTURE and leaves the size fields unchanged.
        if (bitmap == null) {
            return TextureFactory.NO_TEXTURE;
        }
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        return TextureFactory.loadTexture(bitmap, TextureFactory.NO_TEXTURE, true);
    }

    protected void queryMaxTextureSize() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        maxTextureSize = size[0];
    }

    /**
     * Places the picture in the output: FULL fills it and crops the overflow, the other scale
     * types fit it whole and leave the background colour around it.
     */
    protected void updateCoordinates() {
        // A quarter turn swaps the picture's width and height as they appear in the output.
        boolean turned = textureRotation == Rotation.ROTATION_90 || textureRotation == Rotation.ROTATION_270;
        float picWidth = turned ? imageHeight : imageWidth;
        float picHeight = turned ? imageWidth : imageHeight;
        float[] vertices = CUBE.clone();
        float[] coords = TextureRotationUtil.getRotation(textureRotation, false, false);
        if (picWidth > 0 && picHeight > 0) {
            // the picture's share of the output on each axis when it fits the width
            float xShare = 1f;
            // Example: a 1000×500 picture in 1280×720 gives yShare = 0.5 / 0.5625 ≈ 0.889. A fit
            // type scales the quad's height by 0.889, leaving bands above and below. FULL swaps
            // the shares to xShare = 1.125 and yShare = 1, so cropX ≈ 0.056 cuts about 5.6% from
            // each side.
            float yShare = (picHeight / picWidth) / ((float) height / width);
            // FULL needs both shares at least 1 and the fit types need both at most 1; when the
            // width-based share breaks that, the height becomes the axis that matches exactly.
            if (scaleType == GPUImageScaleType.FULL ? yShare < 1f : yShare > 1f) {
                xShare = 1f / yShare;
                yShare = 1f;
            }
            if (scaleType == GPUImageScaleType.FULL) {
                // crop through the texture coordinates, keeping the full quad
                float cropX = (1f - 1f / xShare) / 2f;
                float cropY = (1f - 1f / yShare) / 2f;
                for (int i = 0; i < 8; i += 2) {
                    // The crops are swapped for a quarter turn because texture coordinates follow
                    // the unturned picture's axes.
                    float cx = turned ? cropY : cropX;
                    float cy = turned ? cropX : cropY;
                    // The rotation table holds only 0 and 1; a 0 moves inward by the crop, and a 1
                    // moves inward from the far edge.
                    coords[i] = coords[i] == 0f ? cx : 1f - cx;
                    coords[i + 1] = coords[i + 1] == 0f ? cy : 1f - cy;
                }
            } else {
                for (int i = 0; i < 8; i += 2) {
                    vertices[i] *= xShare;
                    vertices[i + 1] *= yShare;
                }
            }
        }
        // Each buffer is cleared, refilled and rewound to position 0, so GL reads all eight values
        // from the start.
        cubeBuffer.clear();
        cubeBuffer.put(vertices).position(0);
        textureBuffer.clear();
        textureBuffer.put(coords).position(0);
    }

    /**
     * Draws the picture through the filter group at the given time (ms).
     */
    protected void drawFrame(long timeMs) {
        // Clears with the context's current clear colour, which shows wherever a fitted quad
        // leaves bands.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.onDraw(textureId, cubeBuffer, textureBuffer, timeMs);
    }

    /**
     * Hands the drawn frame to the encoder with its time (ns).
     */
    protected void renderFrame(long timeNs) {
        // The time is set before the swap, because swapping is what submits the frame to the
        // encoder's input surface.
        surfaceRenderer.setPresentationTime(timeNs);
        surfaceRenderer.swapBuffers();
    }
}
