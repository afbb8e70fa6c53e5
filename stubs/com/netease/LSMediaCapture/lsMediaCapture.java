// Stand-in for the NetEase live capture SDK (LSMediaCapture): the capture and push engine.
// No camera, microphone or stream server is reachable here. The engine keeps its settings and
// answers through its message handler, on the main thread, as a capture without a camera does:
// the preview reports the camera can't be opened (7), a start reports a start error (3) with
// "camera not available", and a stop reports the stop finished (25).
package com.netease.LSMediaCapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.netease.LSMediaCapture.video.VideoCallback;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

public class lsMediaCapture {
    static final int MSG_START_LIVESTREAMING_ERROR = 3;
    static final int MSG_CAMERA_OPEN_ERROR = 7;
    static final int MSG_STOP_LIVESTREAMING_FINISHED = 25;
    static final String CAMERA_NOT_AVAILABLE = "camera not available";

    public enum StreamType {
        AUDIO,
        VIDEO,
        AV
    }

    public enum FormatType {
        RTMP,
        MP4,
        RTMP_AND_MP4
    }

    public enum VideoQuality {
        LOW,
        MEDIUM,
        HIGH,
        SUPER,
        SUPER_HIGH
    }

    public enum SourceType {
        SDK,
        CustomAudio,
        CustomVideo,
        CustomAV
    }

    public static class LsMediaCapturePara {
        private Context context;
        private lsMessageHandler messageHandler;
        private lsLogUtil.LogLevel logLevel = lsLogUtil.LogLevel.INFO;
        private boolean uploadLog;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMessageHandler(lsMessageHandler messageHandler) {
            this.messageHandler = messageHandler;
        }

        public void setLogLevel(lsLogUtil.LogLevel logLevel) {
            this.logLevel = logLevel;
        }

        public void setUploadLog(boolean uploadLog) {
            this.uploadLog = uploadLog;
        }
    }

    public static class LiveStreamingPara {
        private StreamType streamType = StreamType.AV;
        private FormatType formatType = FormatType.RTMP;
        private String recordPath;
        private boolean qosOn;
        private int qosEncodeMode = 1;
        private boolean autoRecord;
        private boolean syncTimestamp;
        private boolean absoluteTime;
        private boolean streamTimestampPassthrough;

        public StreamType getStreamType() {
            return streamType;
        }

        public void setStreamType(StreamType streamType) {
            this.streamType = streamType;
        }

        public FormatType getFormatType() {
            return formatType;
        }

        public void setFormatType(FormatType formatType) {
            this.formatType = formatType;
        }

        public String getRecordPath() {
            return recordPath;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
            this.autoRecord = recordPath != null;
        }

        public boolean isQosOn() {
            return qosOn;
        }

        public void setQosOn(boolean qosOn) {
            this.qosOn = qosOn;
        }

        public int getQosEncodeMode() {
            return qosEncodeMode;
        }

        public boolean isAutoRecord() {
            return autoRecord;
        }

        public boolean isSyncTimestamp() {
            return syncTimestamp;
        }

        public boolean isAbsoluteTime() {
            return absoluteTime;
        }

        public boolean isStreamTimestampPassthrough() {
            return streamTimestampPassthrough;
        }
    }

    public static class VideoPara {
        private final int width;
        private final int height;
        private final int fps;
        private final int bitrate;

        public VideoPara(int width, int height, int fps, int bitrate) {
            this.width = width;
            this.height = height;
            this.fps = fps;
            this.bitrate = bitrate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getFps() {
            return fps;
        }

        public int getBitrate() {
            return bitrate;
        }
    }

    public static class CustomData {
        public int index;
        public long timestamp;
        private final String content;
        private final int interval;
        private int totalNum;

        public CustomData(int index, String content, int interval, int totalNum) {
            this.index = index;
            this.content = content;
            this.interval = interval;
            this.totalNum = totalNum;
        }

        public String getContent() {
            return content;
        }

        public int getInterval() {
            return interval;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final lsMessageHandler messageHandler;
    private LiveStreamingPara liveStreamingPara;
    private String pushUrl;
    private boolean streaming;
    private boolean frontCamera;
    private int zoom;
    private int beautyLevel;
    private float filterStrength;
    private VideoEffect.FilterType filterType = VideoEffect.FilterType.none;
    private VideoCallback videoCallback;
    private lsAudioCaptureCallback audioCallback;
    private boolean audioPaused;

    public lsMediaCapture(LsMediaCapturePara para) {
        this.messageHandler = para.messageHandler;
        lsLogUtil.instance().setLogLevel(para.logLevel);
    }

    private void send(int what, Object data) {
        if (messageHandler != null) {
            handler.post(() -> messageHandler.handleMessage(what, data));
        }
    }

    public void startVideoPreview(NeteaseView view, boolean frontCamera, boolean useFilter,
                                  VideoQuality quality, boolean scale16x9) {
        this.frontCamera = frontCamera;
        send(MSG_CAMERA_OPEN_ERROR, CAMERA_NOT_AVAILABLE);
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    /**
     * Only the stored flag changes; the real SDK switches the camera that is capturing.
     */
    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setFilterStrength(float strength) {
        filterStrength = strength;
    }

    public void setFilterType(VideoEffect.FilterType type) {
        filterType = type;
    }

    /**
     * The stored callback is never called here, while the real SDK hands it each captured frame.
     */
    public void setCaptureRawDataCB(VideoCallback callback) {
        videoCallback = callback;
    }

    /**
     * The stored callback is never called here, while the real SDK hands it each captured audio
     * buffer.
     */
    public void setAudioRawDataCB(lsAudioCaptureCallback callback) {
        audioCallback = callback;
    }

    /**
     * The result is false only for a null para or a null or empty URL; otherwise both are just
     * stored, and no push is set up as in the real SDK.
     */
    public boolean initLiveStream(LiveStreamingPara para, String url) {
        if (para == null || url == null || url.isEmpty()) {
            return false;
        }
        liveStreamingPara = para;
        pushUrl = url;
        return true;
    }

    /**
     * Nothing is posted unless an earlier initLiveStream succeeded, and streaming never becomes
     * true.
     */
    public void startLiveStreaming() {
        if (liveStreamingPara == null) {
            return;
        }
        send(MSG_START_LIVESTREAMING_ERROR, CAMERA_NOT_AVAILABLE);
    }

    /**
     * The finished message is posted even when no stream was started.
     */
    public void stopLiveStreaming() {
        streaming = false;
        send(MSG_STOP_LIVESTREAMING_FINISHED, null);
    }

    public void pauseAudioLiveStream() {
        audioPaused = true;
    }

    public void resumeAudioLiveStream() {
        audioPaused = false;
    }

    public void backgroundVideoEncode() {
    }

    public void backgroundAudioEncode() {
    }

    public void resumeVideoEncode() {
    }

    public void resumeAudioEncode() {
    }

    public void onConfigurationChanged() {
    }

    public void uninitLsMediaCapture(boolean uninitAll) {
        // Dropping the queued messages means a handler gets nothing posted before this call but
        // not yet delivered, such as the stop-finished message.
        handler.removeCallbacksAndMessages(null);
        liveStreamingPara = null;
        pushUrl = null;
        streaming = false;
    }

    public void enableScreenShot() {
    }

    public void setWaterMarkPara(Bitmap bitmap, VideoEffect.Rect rect, int x, int y) {
    }

    public void setDynamicWaterMarkPara(Bitmap[] bitmaps, VideoEffect.Rect rect, int x, int y, int fps, boolean looped) {
    }

    public void setGraffitiPara(Bitmap bitmap, int x, int y) {
    }

    public void setCameraFocus() {
    }

    /**
     * Always 0 here, where the real SDK reports the camera's largest zoom.
     */
    public int getCameraMaxZoomValue() {
        return 0;
    }

    public int getCameraZoomValue() {
        return zoom;
    }

    public void setCameraZoomPara(int zoom) {
        // Because the maximum is 0, every value is clamped to 0, so getCameraZoomValue stays 0.
        this.zoom = Math.max(0, Math.min(zoom, getCameraMaxZoomValue()));
    }
}
