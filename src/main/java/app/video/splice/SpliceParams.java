/*
 * Holds the target audio settings (sample rate, channel count, bit rate) and video settings (frame
 * size, rotation, crop type and ratio) as public fields with defaults, and reports the frame size
 * as it appears after rotation.
 */
package app.video.splice;

import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.ImageSize;

/**
 * 参数提供者，主要目的就是统一音频视频的参数
 **/
public class SpliceParams {

    //音频参数
    public int sampleRate = 0;
    public int channelCount = 0;
    public int bitRate = 0;
    //视频参数
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoDegree = 0;
    public GPUImageScaleType cropType = GPUImageScaleType.NONE;
    public VideoCropRatio cropRatio = VideoCropRatio.INS_RECT;

    //旋转90/270度时宽高互换
    public ImageSize getOrientedSize() {
        ImageSize imageSize = new ImageSize();
        // Only the exact values 90 and 270 swap the sides, so 1920x1080 at 90 gives 1080x1920,
        // while 0, 180 or any other value such as -90 keeps the stored order.
        if (videoDegree == 90 || videoDegree == 270) {
            imageSize.setWidth(videoHeight);
            imageSize.setHeight(videoWidth);
        } else {
            imageSize.setHeight(videoHeight);
            imageSize.setWidth(videoWidth);
        }
        return imageSize;
    }

    @Override
    public String toString() {
        // The 16-bit width line is a fixed label that no field of this class feeds, and the last
        // line adds the ratio that the crop ratio itself reports.
        return "\n"
                + "AUDIO_TARGET_BIT_WIDTH:16" + "\n"
                + "mAudioSampleRate:" + sampleRate + "\n"
                + "mAudioChannel:" + channelCount + "\n"
                + "mAudioBitRate:" + bitRate + "\n"
                + "mVideoWidth:" + videoWidth + "\n"
                + "mVideoHeight:" + videoHeight + "\n"
                + "mVideoDegree:" + videoDegree + "\n"
                + "mCropType:" + cropType + "\n"
                + "mCropRatio:" + cropRatio + "\n"
                + "resultRatio:" + cropRatio.getRatio()
                + "";
    }
}
