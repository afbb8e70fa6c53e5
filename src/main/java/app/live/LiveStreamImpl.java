/*
 * Runs one live push session on Android and sends its outcomes to an lsMessageHandler. Public
 * calls run on the caller's thread. Native work goes through lsMediaNative, and each track gets
 * its own encode, send and MP4-write worker thread. Every result and error is queued by
 * postMessage onto the static EventHandler on a background HandlerThread, which turns internal
 * codes into listener codes. startLiveStreaming refuses to run until initLiveStream has succeeded
 * and, for streams with video, startVideoPreview has opened or is opening the camera. Stopping
 * runs on a separate thread, and a StopWaitTask polls busy flags before two passes of message 3
 * release native output and then restart or tear down. Two TimerTasks sample native statistics
 * every second and send heartbeats every 10 seconds.
 */
package app.live;

import app.push.gslb.GslbCndParam;
import app.push.gslb.VideoParaFactory;

import app.util.text.StringBuilderFactory;
import app.live.report.location.LocationManager;
import app.live.video.VideoManager;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.Location;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.LSMediaCapture.Proxy.GslbOutParam;
import com.netease.LSMediaCapture.Statistics;
import com.netease.LSMediaCapture.dc.sdk.model.NIMCoordinateType;
import com.netease.LSMediaCapture.dc.sdk.model.NIMLocation;
import com.netease.LSMediaCapture.dc.sdk.model.NIMLocationType;
import com.netease.LSMediaCapture.lsAudioCaptureCallback;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMediaNative;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.LSMediaCapture.muxer.MediaMuxerCore;
import com.netease.LSMediaCapture.util.sys.AndroidDeviceUtil;
import com.netease.LSMediaCapture.util.sys.SystemInfoHelper;
import com.netease.vcloud.video.capture.VideoDecimator;
import com.netease.vcloud.video.render.NeteaseView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播模块
 */
public class LiveStreamImpl implements LiveControl, MediaControl, CameraStateListener, VideoControl, AudioControl,
        NativeEventListener, PlaybackListener, ReleaseListener {

    /**
     * Static, so every instance shares whichever handler the most recent constructor created.
     * postMessage silently drops messages once a full teardown sets it to null.
     */
    public static EventHandler cameraHandler;
    public AudioRecorder audioRecorder;
    public MusicPlayer musicPlayer;
    public MediaMuxerCore mediaMuxer;
    public JSONObject extraInfo;
    public AudioEncodeThread audioEncodeThread;
    public VideoEncodeThread videoEncodeThread;
    public StatisticsReporter statisticsReporter;
    public HeartbeatSender heartbeatSender;
    public StopReporter stopReporter;
    public VideoSendPacketThread videoSendPacketThread;
    public AudioSendPacketThread audioSendPacketThread;
    public VideoWriteMp4Thread videoWriteMp4Thread;
    public AudioWriteMp4Thread audioWriteMp4Thread;
    /**
     * Filled by lsMediaNative.GetStaticsData on each statistics tick. startLiveStreaming allocates
     * it with 23 slots; fillStatistics reads indexes 0 to 21 and StaticsTask copies a subset into
     * the history arrays.
     */
    public int[] staticsData;
    /**
     * This array and the parallel per-second arrays declared below hold one minute of history.
     * initOutput allocates each with 60 slots when it creates a statistics reporter, and
     * StaticsTask writes one slot per one-second tick at staticsIndex.
     */
    public long[] timestamps;
    public int[] videoEncodeFrameRates;
    public int[] videoEncodeBitRates;
    public int[] videoSetFrameRates;
    /**
     * Next history slot, from 0 to 59. It goes back to 0 when it reaches 60 and when
     * startLiveStreaming schedules a fresh statistics task.
     */
    public int staticsIndex;
    public GslbOutParam.SourceType gslbSourceType;
    public boolean heartbeatOption;
    public VideoManager videoManager;
    public lsMediaCapture.VideoPara videoPara;
    public QosController qosController;
    public lsMediaCapture.LiveStreamingPara liveStreamingPara;
    public lsAudioCaptureCallback audioCaptureCallback;
    public String recordPath;
    public Location location;
    public int cameraMaxWidth;
    public int cameraMaxHeight;
    public int[] videoSetBitRates;
    public int[] audioEncodeBitRates;
    public int[] videoRealSendBitRates;
    public int[] audioRealSendBitRates;
    public int[] totalRealSendBitRates;
    public long[] captureFrameRates;
    public int[] videoPreProcessTimes;
    public int[] videoEncodeTimes;
    public int[] videoMuxAndSendTimes;
    public int[] audioPreProcessTimes;
    public int[] audioEncodeTimes;
    public int[] audioMuxAndSendTimes;
    public int[] writeFrameTimes;
    public int[] videoSendBufferQueueCounts;
    public int[] streamStates;
    /**
     * initLiveStream sets it from the stream type's ordinal (0 gives 1, 1 gives 2, 2 gives 0,
     * anything else gives 3). pauseVideoLiveStream and resumeVideoLiveStream rewrite it, and each
     * history sample copies it into streamStates.
     */
    public int streamState;
    public int[] castates;
    public String[] encodeSizes;
    public String[] captureSizes;
    public String[] memoryInfos;
    public String[] cpuInfos;
    public Timer staticsTimer;
    public TimerTask staticsTask;
    public Timer heartbeatTimer;
    public TimerTask heartbeatTask;
    public String pushUrl;
    public String pushIp;
    /**
     * initLiveStream overwrites these QoS defaults only when the GSLB result carries a CDN
     * parameter. startVideoLiveStream forces the strategy to 0 whenever QoS is off, and nothing
     * here restores the default afterwards.
     */
    public int qosStrategy = 2;
    public int qosEncodeMode = 1;
    public boolean qosFlag = false;
    public lsMediaCapture.SourceType sourceType = lsMediaCapture.SourceType.SDK;
    /**
     * Choose what the second pass of message 3 does after a stop that is not a restart. keepAlive
     * skips both the muxer release and the teardown. releaseAll without keepAlive runs a full
     * teardown that ends with lsMediaNative.UnInitAll.
     */
    public boolean keepAlive = false;
    public boolean releaseAll = false;
    /**
     * Busy flags for the worker side. This class only reads them: StopWaitTask polls them every
     * 100 ms and reports the stop only when every flag that matters for the output format is
     * false.
     */
    public boolean videoEncoding = false;
    public boolean audioEncoding = false;
    public boolean videoCapturing = false;
    public boolean audioCapturing = false;
    public boolean videoSending = false;
    public boolean audioSending = false;
    public boolean videoWriting = false;
    public boolean audioWriting = false;
    public volatile boolean nativeBusy = false;
    /**
     * releaseMedia acts only when both of these are true. Messages 3 and 13 set them together, and
     * stopLiveStreaming clears them before it stops the tracks.
     */
    public boolean videoReleased = false;
    public boolean audioReleased = false;
    /**
     * initOutput clears it and the release thread sets it after UnInitOutMedia. Message 3 uses it
     * to tell its first pass (release native output) from its second (finish the stop).
     */
    public volatile boolean totalReleased = false;
    /**
     * Makes stopLiveStreaming refuse a second stop while one is running. It is cleared only by the
     * second pass of message 3, and only when a messageHandler is attached.
     */
    public volatile boolean stopping = false;
    public boolean audioRecording = false;
    public boolean videoLiveStreaming = false;
    /**
     * fillStatistics clears it on bad-network detection and sets it again on the next tick with
     * data flowing. HeartbeatTask sends nothing while it is false.
     */
    public boolean networkGood = true;
    /**
     * The second pass of message 3 reads it to re-init and restart instead of finishing the stop.
     * It is also handed to UnInitOutMedia, and it keeps backgroundAudioEncode from pausing the
     * recorder.
     */
    public boolean restarting = false;
    public boolean videoPaused = false;
    public boolean audioPaused = false;
    public boolean initialized = false;
    public volatile boolean videoStarted = false;
    public volatile boolean audioStarted = false;
    /**
     * Counts consecutive ticks with no data since the last bad-network warning. noSendDataSeconds
     * counts ticks with no data since the last good tick or URL-error report; fillStatistics uses
     * both.
     */
    public int noSendDataCount = 0;
    public Statistics statistics = null;
    /**
     * Lets message 11 reach the listener at most once per initOutput, which resets it.
     */
    public boolean urlErrorReported = false;
    // 0: not opened, 1: opening, 2: opened, 3: open failed
    public volatile int cameraState = 0;
    /**
     * Guards every cameraState change. startLiveStreaming waits on this monitor while the camera
     * is opening, and both the success and error callbacks notify it.
     */
    public final Object cameraLock = new Object();
    public boolean sizeRatioSupported = true;
    /**
     * Guards customDataList. sendCustomData caps the list at 5 queued entries, and flushCustomData
     * drains it.
     */
    public final Object customDataLock = new Object();
    public int noSendDataSeconds = 0;
    public boolean previewChanged = false;
    /**
     * Time of the last applied changeVideoPreview. While video is streaming, calls within 3000 ms
     * of it are ignored.
     */
    public long lastChangePreviewTime = 0L;
    public lsMessageHandler messageHandler;
    public Context context;
    public AndroidDeviceUtil deviceUtil;
    public HandlerThread callbackThread;
    public SystemInfoHelper systemInfoHelper;
    public List<lsMediaCapture.CustomData> customDataList;

    /**
     * The static cameraHandler is assigned before InitThread is started, so anything that thread
     * posts reaches this instance's handler. Callbacks run on a background-priority HandlerThread,
     * not on the caller's thread.
     */
    public LiveStreamImpl(lsMessageHandler messageHandler, Context context) {
        this.messageHandler = messageHandler;
        this.context = context;
        deviceUtil = new AndroidDeviceUtil(context);
        callbackThread = new HandlerThread("Native_callback_thread", Process.THREAD_PRIORITY_BACKGROUND);
        callbackThread.start();
        cameraHandler = new EventHandler(callbackThread.getLooper());
        new InitThread(this).start();
        systemInfoHelper = new SystemInfoHelper();
        customDataList = new ArrayList<>();
    }

    /**
     * Cooperative stop: it sets running false and waits at most 2 seconds. The field is cleared
     * even if the thread is still alive after the timeout, so the next start always creates a new
     * writer.
     */
    public final void stopVideoWriteMp4() {
        if (videoWriteMp4Thread != null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop stopVideoWriteMP4");
            VideoWriteMp4Thread thread = videoWriteMp4Thread;
            thread.running = false;
            try {
                thread.join(2000L, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoWriteMp4Thread = null;
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop stopVideoWriteMP4 finish");
        }
    }

    /**
     * Stops music, then the send thread, the MP4 writer and the encoder, in that order. Each is
     * joined for at most 2 seconds, so the worst case is about 6 seconds. Afterwards it pauses and
     * releases the QoS controller and tells the muxer the video track is done.
     */
    public final void stopVideoLiveStream() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "stopVideoLiveStream");
        // Cleared first, so backgroundVideoEncode and sendCustomData treat video as no longer live
        // while the threads wind down.
        videoLiveStreaming = false;
        stopPlayMusic();
        if (videoSendPacketThread != null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop VideoSendPacketThread");
            VideoSendPacketThread thread = videoSendPacketThread;
            thread.running = false;
            try {
                thread.join(2000L, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoSendPacketThread = null;
        }
        stopVideoWriteMp4();
        if (videoEncodeThread != null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop VideoEncodeThread");
            VideoEncodeThread thread = videoEncodeThread;
            thread.running = false;
            try {
                thread.join(2000L, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoEncodeThread = null;
        }
        videoStarted = false;
        QosController qosController = this.qosController;
        if (qosController != null) {
            qosController.paused = true;
            qosController.release();
            this.qosController = null;
        }
        stopMuxerVideo();
    }

    /**
     * Does nothing without a muxer, which exists only when initLiveStream saw MP4 or RTMP_AND_MP4
     * with auto-record. AV streams pass 2 to init and the other types pass 1. The video track is
     * set up only when videoPara is known; for example, a 1280x720 para in portrait gives
     * initVideo(720, 1280, fps).
     */
    public final void initMuxer() {
        MediaMuxerCore core = mediaMuxer;
        if (core != null) {
            String recordPath = this.recordPath;
            lsMediaCapture.StreamType streamType = liveStreamingPara.getStreamType();
            core.init(recordPath, streamType == lsMediaCapture.StreamType.AV ? 2 : 1);
            lsMediaCapture.VideoPara videoPara = this.videoPara;
            if (videoPara != null) {
                int width = videoPara.getWidth();
                int height = this.videoPara.getHeight();
                // anything but landscape records with swapped dimensions
                if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    width = this.videoPara.getHeight();
                    height = this.videoPara.getWidth();
                }
                mediaMuxer.initVideo(width, height, this.videoPara.getFps());
            }
        }
    }

    /**
     * Allows one recorder at a time. If a recorder already exists, it posts message 7 and returns
     * false without touching any thread. Capture settings are fixed at 64000 bps, 44100 Hz, mono,
     * 16-bit PCM, default source. A custom audio source keeps the recorder but turns off its
     * capture.
     */
    public final boolean startAudioLiveStream() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "startAudioLiveStream");
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder(this);
            if (isCustomAudioSource()) {
                audioRecorder.captureEnabled = false;
            }
            audioRecorder.setCaptureCallback(audioCaptureCallback);
            AudioRecorder recorder = audioRecorder;
            recorder.bitrate = 64000;
            recorder.sampleRate = 44100;
            recorder.channelConfig = AudioFormat.CHANNEL_IN_MONO;
            recorder.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            recorder.audioSource = MediaRecorder.AudioSource.DEFAULT;
            // Recording is switched on before the thread starts. stopAudioLiveStream mirrors this
            // by switching it off and pausing before the join.
            recorder.setRecording(true);
            audioRecorder.start();
            audioRecording = true;
            if (audioEncodeThread == null) {
                lsLogUtil.instance().i("lsMediaCaptureImpl", "start AudioEncodeThread");
                audioEncodeThread = new AudioEncodeThread(this);
                AudioEncodeThread thread = audioEncodeThread;
                thread.running = true;
                thread.start();
            }
            // A send thread is started for every format except MP4-only. A writer is started only
            // for non-RTMP formats with auto-record, so RTMP_AND_MP4 with auto-record runs both.
            if (liveStreamingPara.getFormatType() != lsMediaCapture.FormatType.MP4 && audioSendPacketThread == null) {
                lsLogUtil.instance().i("lsMediaCaptureImpl", "start AudioSendPacketThread");
                audioSendPacketThread = new AudioSendPacketThread(this);
                AudioSendPacketThread thread = audioSendPacketThread;
                thread.running = true;
                thread.start();
            }
            if (liveStreamingPara.getFormatType() != lsMediaCapture.FormatType.RTMP && audioWriteMp4Thread == null
                    && liveStreamingPara.isAutoRecord()) {
                startAudioWriteMp4();
            }
            return true;
        }
        lsLogUtil.instance().e("lsMediaCaptureImpl", "AudioRecorder is exist so error to startAudioLiveStream");
        postMessage(7, "StartLiveStreaming Error");
        return false;
    }

    /**
     * Replaces the field without checking it, so callers test for null first, as
     * startAudioLiveStream does.
     */
    public final void startAudioWriteMp4() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "start startAudioWriteMP4");
        audioWriteMp4Thread = new AudioWriteMp4Thread(this);
        AudioWriteMp4Thread thread = audioWriteMp4Thread;
        thread.running = true;
        thread.start();
    }

    public final void stopAudioWriteMp4() {
        if (audioWriteMp4Thread != null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop stopAudioWriteMP4");
            AudioWriteMp4Thread thread = audioWriteMp4Thread;
            thread.running = false;
            try {
                thread.join(2000L, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioWriteMp4Thread = null;
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop stopAudioWriteMP4 finish");
        }
    }

    /**
     * Order is send thread, MP4 writer, encoder, recorder, each with a 2-second join, then the
     * muxer's audio track. Because the capture callback is nulled first, a later
     * startAudioLiveStream installs a null callback unless the field is set again.
     */
    public final void stopAudioLiveStream() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "stopAudioLiveStream");
        audioCaptureCallback = null;
        audioStarted = false;
        if (audioSendPacketThread != null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop AudioSendPacketThread");
            AudioSendPacketThread thread = audioSendPacketThread;
            thread.running = false;
            try {
                thread.join(2000L, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioSendPacketThread = null;
        }
        stopAudioWriteMp4();
        if (audioEncodeThread != null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop AudioEncodeThread");
            AudioEncodeThread thread = audioEncodeThread;
            thread.running = false;
            try {
                thread.join(2000L, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioEncodeThread = null;
        }
        // audioRecording is cleared only when a recorder existed. The reference is dropped even if
        // the 2-second join timed out.
        if (audioRecorder != null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop AudioRecorder");
            audioRecorder.setCaptureCallback(null);
            audioRecorder.setRecording(false);
            AudioRecorder recorder = audioRecorder;
            recorder.paused = true;
            try {
                recorder.join(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            audioRecorder = null;
            audioRecording = false;
        }
        stopMuxerAudio();
    }

    /**
     * An empty param.a posts message 46 and returns false with no other state changed. Otherwise
     * it copies the GSLB values and derives streamState. The muxer is created before initOutput
     * runs, because initOutput calls initMuxer for auto-record and initMuxer does nothing without
     * one.
     */
    public boolean initLiveStream(GslbOutParam param, lsMediaCapture.LiveStreamingPara liveStreamingPara,
            String sessionId) {
        if (TextUtils.isEmpty(param.a)) {
            postMessage(46, "URL Is Empty");
            return false;
        }
        gslbSourceType = param.c;
        heartbeatOption = param.g;
        pushUrl = param.a;
        GslbCndParam cndParam = param.d;
        if (cndParam != null) {
            qosStrategy = cndParam.qosStrategy;
            qosFlag = cndParam.qosFlag;
        }
        this.liveStreamingPara = liveStreamingPara;
        qosEncodeMode = liveStreamingPara.getQosEncodeMode();
        // For example, ordinal 1 gives streamState 2 and ordinal 2 gives 0. Any ordinal above 2
        // gives 3.
        int ordinal = liveStreamingPara.getStreamType().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    streamState = 3;
                } else {
                    streamState = 0;
                }
            } else {
                streamState = 2;
            }
        } else {
            streamState = 1;
        }
        lsLogUtil.instance().i("lsMediaCaptureImpl",
                StringBuilderFactory.create("real push url: ").append(pushUrl).toString());
        // Plain RTMP, and any format without auto-record, never gets a muxer. lsMediaNative is
        // given the same instance that releaseMuxer later detaches.
        if ((liveStreamingPara.getFormatType() == lsMediaCapture.FormatType.MP4
                || liveStreamingPara.getFormatType() == lsMediaCapture.FormatType.RTMP_AND_MP4)
                && liveStreamingPara.isAutoRecord()) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "set mediaMuxer ");
            recordPath = this.liveStreamingPara.getRecordPath();
            mediaMuxer = new MediaMuxerCore();
            lsMediaNative.SetMuxer(mediaMuxer);
        }
        return initOutput(param, sessionId);
    }

    /**
     * Needs a successful initOutput first. For any type other than AUDIO it checks the camera
     * under cameraLock: state 0 or 3 fails with message 7, state 1 waits, and state 2 proceeds. A
     * stream type other than VIDEO, AUDIO or AV starts no track but still schedules the timers.
     */
    public void startLiveStreaming() {
        if (!initialized) {
            postMessage(7, "StartLiveStreaming Error because initLiveStreaming failed");
            return;
        }
        boolean needNetwork = true;
        if (liveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
            synchronized (cameraLock) {
                if (cameraState == 0 || cameraState == 3) {
                    postMessage(7, "StartLiveStreaming Error because camera not opened");
                    lsLogUtil.instance().w("lsMediaCaptureImpl", "StartLiveStreaming Error because camera not opened");
                    return;
                }
                if (cameraState == 1) {
                    try {
                        lsLogUtil.instance().i("lsMediaCaptureImpl", "StartLiveStreaming but camera not opened so wait");
                        // wait releases cameraLock so onOpenCameraSuccess or onOpenCameraError can
                        // set the state and notify. There is no timeout, and after waking, any
                        // state other than 2 fails.
                        cameraLock.wait();
                        lsLogUtil.instance().i("lsMediaCaptureImpl", "StartLiveStreaming  wait finished");
                        if (cameraState != 2) {
                            postMessage(7, "StartLiveStreaming Error because camera not opened");
                            lsLogUtil.instance()
                                    .w("lsMediaCaptureImpl", "StartLiveStreaming Error because camera not opened");
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (liveStreamingPara.getStreamType() == lsMediaCapture.StreamType.VIDEO) {
            startVideoLiveStream();
        } else if (liveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
            if (liveStreamingPara.getStreamType() == lsMediaCapture.StreamType.AV) {
                startVideoLiveStream();
                startAudioLiveStream();
            }
        } else {
            startAudioLiveStream();
        }
        // Fresh buffers for every session. The Statistics object is reused on every tick and
        // posted with message 37.
        staticsData = new int[23];
        statistics = new Statistics();
        // MP4-only output has no network side, so the statistics task keeps no history and no
        // heartbeat is scheduled.
        if (liveStreamingPara.getFormatType() == lsMediaCapture.FormatType.MP4) {
            needNetwork = false;
        }
        // Cancelling any earlier task first leaves only one statistics timer running. The first
        // sample comes after 1 second and then every second; the heartbeat fires at once and then
        // every 10 seconds.
        stopStaticsTask();
        staticsIndex = 0;
        staticsTask = new StaticsTask(needNetwork);
        staticsTimer = new Timer();
        staticsTimer.schedule(staticsTask, 1000L, 1000L);
        lsLogUtil.instance().i("lsMediaCaptureImpl", "start statics task");
        if (needNetwork) {
            stopHeartBeatTask();
            heartbeatTask = new HeartbeatTask();
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(heartbeatTask, 0L, 10000L);
            lsLogUtil.instance().i("lsMediaCaptureImpl", "start heartbeat task");
        }
    }

    /**
     * Besides pausing QoS, it rewrites streamState by ordinal. Ordinal 1 gives 3. Ordinal 2 gives
     * 1 while audio runs and 3 once audio is paused too. Other ordinals leave it unchanged.
     */
    public void pauseVideoLiveStream() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "pauseVideoLiveStream");
        QosController qosController = this.qosController;
        if (qosController != null) {
            qosController.paused = true;
        }
        videoPaused = true;
        int ordinal = liveStreamingPara.getStreamType().ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                return;
            }
            if (!audioPaused) {
                streamState = 1;
                return;
            }
        }
        streamState = 3;
    }

    /**
     * Mirror of pauseVideoLiveStream. Ordinal 1 gives 2, and ordinal 2 gives 0, or 2 if audio is
     * still paused. Other ordinals are unchanged.
     */
    public void resumeVideoLiveStream() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "resumeVideoLiveStream");
        QosController qosController = this.qosController;
        if (qosController != null) {
            qosController.paused = false;
        }
        videoPaused = false;
        int ordinal = liveStreamingPara.getStreamType().ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                return;
            }
            if (!audioPaused) {
                streamState = 0;
                return;
            }
        }
        streamState = 2;
    }

    /**
     * Returns true whenever a player object existed, even one with no MediaPlayer. The player is
     * stopped only if it is playing, then released, and the fields are cleared, so a second call
     * returns false.
     */
    public boolean stopPlayMusic() {
        MusicPlayer player = musicPlayer;
        if (player != null) {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    player.mediaPlayer.stop();
                }
                player.mediaPlayer.release();
                player.dataSource = null;
                player.mediaPlayer = null;
            }
            musicPlayer = null;
            return true;
        }
        return false;
    }

    /**
     * Zeroes the QoS input and output frame counters. Then, under the lock, it sets state 2 and
     * wakes one waiting startLiveStreaming before posting message 14, which the handler forwards
     * as 23.
     */
    public void onOpenCameraSuccess() {
        QosController qosController = this.qosController;
        if (qosController != null) {
            qosController.inputFrameCount = 0;
            qosController.outputFrameCount = 0;
        }
        synchronized (cameraLock) {
            cameraState = 2;
            lsLogUtil.instance().i("lsMediaCaptureImpl", "onOpenCameraSuccess notify");
            cameraLock.notify();
        }
        postMessage(14, "Video Preview Finished");
    }

    /**
     * Skipped for custom video sources and before startVideoLiveStream. It stops camera capture
     * and any earlier BackgroundThread, then starts a new one at the manager's fps;
     * resumeVideoEncode undoes this.
     */
    public void backgroundVideoEncode() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "backgroundVideoEncode");
        lsMediaCapture.SourceType type = sourceType;
        if (type == lsMediaCapture.SourceType.CustomAV || type == lsMediaCapture.SourceType.CustomVideo) {
            return;
        }
        if (!videoLiveStreaming) {
            lsLogUtil.instance()
                    .w("lsMediaCaptureImpl", "backgroundVideoEncode but not called startVideoLiveStream so cancel");
            return;
        }
        VideoManager videoManager = this.videoManager;
        if (videoManager != null) {
            videoManager.stopCapture();
            videoManager.stopBackgroundThread();
            videoManager.backgroundThread = videoManager.new BackgroundThread(videoManager.fps);
            VideoManager.BackgroundThread backgroundThread = videoManager.backgroundThread;
            backgroundThread.running = true;
            backgroundThread.start();
            lsLogUtil.instance().i("VideoManager", "startBackgroundThread");
        }
    }

    /**
     * Unlike backgroundVideoEncode, it does not check videoLiveStreaming. Capture restarts with
     * the manager's stored width, height and fps, and only when a capturer exists.
     */
    public void resumeVideoEncode() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "resumeVideoEncode ");
        lsMediaCapture.SourceType type = sourceType;
        if (type == lsMediaCapture.SourceType.CustomAV || type == lsMediaCapture.SourceType.CustomVideo) {
            return;
        }
        VideoManager videoManager = this.videoManager;
        if (videoManager != null) {
            videoManager.stopBackgroundThread();
            int width = videoManager.width;
            int height = videoManager.height;
            int fps = videoManager.fps;
            if (videoManager.capturer != null) {
                videoManager.updateCaptureFormat(width, height, fps);
                videoManager.capturer.setSupportedSizeRatio(videoManager.sizeRatioSupported);
                videoManager.capturer.startCapture(width, height, fps);
            }
        }
    }

    /**
     * Only pauses the recorder. It is skipped for custom audio, when nothing is recording, and
     * while a restart is in progress.
     */
    public void backgroundAudioEncode() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "backgroundAudioEncode");
        if (isCustomAudioSource()) {
            return;
        }
        if (!audioRecording) {
            return;
        }
        if (!restarting) {
            AudioRecorder recorder = audioRecorder;
            if (recorder != null) {
                recorder.paused = true;
            }
        }
    }

    /**
     * Clears the recorder's pause without checking audioRecording, so it is harmless when no
     * recorder exists.
     */
    public void resumeAudioEncode() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "resumeAudioEncode");
        if (isCustomAudioSource()) {
            return;
        }
        AudioRecorder recorder = audioRecorder;
        if (recorder != null) {
            recorder.paused = false;
        }
    }

    /**
     * An SDK source needs the VideoManager created by startVideoPreview; custom sources may run
     * without one. The encode thread gets fps 0 when no videoPara is known. Each call builds a new
     * QosController; it is initialized and given this listener only when videoPara exists, and it
     * is handed to the VideoManager.
     */
    public final boolean startVideoLiveStream() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "startVideoLiveStream");
        videoLiveStreaming = true;
        VideoManager videoManager = this.videoManager;
        if (videoManager == null && sourceType == lsMediaCapture.SourceType.SDK) {
            postMessage(7, "StartLiveStreaming Error");
            return false;
        }
        // With QoS off, the strategy passed to QosController.init is 0.
        if (!liveStreamingPara.isQosOn()) {
            qosStrategy = 0;
        }
        if (videoEncodeThread == null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "start VideoEncodeThread");
            lsMediaCapture.VideoPara para = this.videoPara;
            videoEncodeThread = new VideoEncodeThread(this, para != null ? para.getFps() : 0);
            VideoEncodeThread thread = videoEncodeThread;
            thread.running = true;
            thread.start();
        }
        // Same format rules as the audio side: a send thread unless MP4-only, and a writer for
        // non-RTMP with auto-record.
        if (liveStreamingPara.getFormatType() != lsMediaCapture.FormatType.MP4 && videoSendPacketThread == null) {
            lsLogUtil.instance().i("lsMediaCaptureImpl", "start VideoSendPacketThread");
            videoSendPacketThread = new VideoSendPacketThread(this);
            VideoSendPacketThread thread = videoSendPacketThread;
            thread.running = true;
            thread.start();
        }
        if (liveStreamingPara.getFormatType() != lsMediaCapture.FormatType.RTMP && videoWriteMp4Thread == null
                && liveStreamingPara.isAutoRecord()) {
            startVideoWriteMp4();
        }
        this.qosController = new QosController();
        lsMediaCapture.VideoPara videoPara = this.videoPara;
        if (videoPara != null) {
            QosController qosController = this.qosController;
            qosController.listener = this;
            qosController.init(videoPara.getBitrate(), this.videoPara.getFps(), qosStrategy, qosEncodeMode, qosFlag);
        }
        VideoManager currentVideoManager = this.videoManager;
        if (currentVideoManager != null) {
            currentVideoManager.qosController = this.qosController;
        }
        return true;
    }

    public final void startVideoWriteMp4() {
        lsLogUtil.instance().i("lsMediaCaptureImpl", "start startVideoWriteMP4");
        videoWriteMp4Thread = new VideoWriteMp4Thread(this);
        VideoWriteMp4Thread thread = videoWriteMp4Thread;
        thread.running = true;
        thread.start();
    }

    /**
     * The reporter, its 60-slot history arrays and the heartbeat sender are built only when
     * missing; stopLiveStreaming drops them, so each new session after a stop gets fresh ones. A
     * null session id falls back to the device session id. An empty push IP returned by
     * InitOutMedia means failure: reportInit(false), initialized false, and message 4, which
     * reaches the listener as 0.
     */
    public final boolean initOutput(GslbOutParam param, String sessionIdParam) {
        totalReleased = false;
        urlErrorReported = false;
        String sessionID;
        if (sessionIdParam == null) {
            sessionID = deviceUtil.getSessionID();
        } else {
            sessionID = sessionIdParam;
        }
        if (statisticsReporter == null) {
            statisticsReporter = new StatisticsReporter();
            timestamps = new long[60];
            videoEncodeFrameRates = new int[60];
            videoEncodeBitRates = new int[60];
            videoSetFrameRates = new int[60];
            videoSetBitRates = new int[60];
            audioEncodeBitRates = new int[60];
            videoRealSendBitRates = new int[60];
            audioRealSendBitRates = new int[60];
            totalRealSendBitRates = new int[60];
            captureFrameRates = new long[60];
            videoPreProcessTimes = new int[60];
            videoEncodeTimes = new int[60];
            videoMuxAndSendTimes = new int[60];
            audioPreProcessTimes = new int[60];
            audioEncodeTimes = new int[60];
            audioMuxAndSendTimes = new int[60];
            writeFrameTimes = new int[60];
            encodeSizes = new String[60];
            captureSizes = new String[60];
            memoryInfos = new String[60];
            cpuInfos = new String[60];
            videoSendBufferQueueCounts = new int[60];
            streamStates = new int[60];
            castates = new int[60];
            StatisticsReporter reporter = statisticsReporter;
            reporter.listener = this;
            reporter.setPushIp(pushIp);
            reporter.sourceType = gslbSourceType;
            reporter.qosOn = liveStreamingPara.isQosOn();
            String url = pushUrl;
            String operators = deviceUtil.getOperators();
            String deviceID = deviceUtil.getDeviceID();
            String netWorkType = deviceUtil.getNetWorkType();
            VideoManager videoManager = this.videoManager;
            reporter.init("v3.3.0", url, operators, deviceID, netWorkType, sessionID, false,
                    videoManager != null && videoManager.filterEnabled);
        }
        if (heartbeatSender == null) {
            heartbeatSender = new HeartbeatSender();
            HeartbeatSender sender = heartbeatSender;
            sender.statusReporter = this;
            String url = pushUrl;
            String deviceID = deviceUtil.getDeviceID();
            sender.pushUrl = url;
            sender.streamId = sessionID;
            sender.secret = deviceID;
        }
        // Taken before InitOutMedia, so reportInit receives the time the attempt started.
        long currentTimeMillis = System.currentTimeMillis();
        if (liveStreamingPara.isStreamTimestampPassthrough() && param.c == GslbOutParam.SourceType.netease) {
            pushUrl = pushUrl + "&noJitter=true";
        }
        // Format and stream types are passed to native as enum ordinals. The returned push IP is
        // also pushed into the reporter, including when the reporter already existed.
        pushIp = lsMediaNative.InitOutMedia(pushUrl, liveStreamingPara.getFormatType().ordinal(),
                liveStreamingPara.getStreamType().ordinal(), 0);
        statisticsReporter.setPushIp(pushIp);
        lsLogUtil.instance()
                .i("lsMediaCaptureImpl", StringBuilderFactory.create("InitLiveStreaming return push ip: ").append(pushIp).toString());
        // The device location is looked up only once and then cached. Each init forwards it to
        // LocationManager tagged Google/WGS84, and latitude and longitude are reported as 0.0 when
        // unknown.
        if (this.location == null) {
            AndroidDeviceUtil util = deviceUtil;
            if (util != null) {
                this.location = util.getCurrentLocation();
            }
        }
        Location location = this.location;
        double latitude;
        double longitude;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = this.location.getLongitude();
            NIMLocation nimLocation = new NIMLocation(NIMLocationType.Google.getValue(),
                    NIMCoordinateType.WGS84.getValue(), latitude, longitude, this.location.getAltitude(),
                    this.location.getAccuracy(), this.location.getTime());
            LocationManager.getInstance().updateLocation(nimLocation);
        } else {
            latitude = 0.0;
            longitude = 0.0;
        }
        if (TextUtils.isEmpty(pushIp)) {
            statisticsReporter.reportInit(false, currentTimeMillis, latitude, longitude, param.h, param.i);
            initialized = false;
            postMessage(4, "InitLiveStreaming Outfile Error");
            return false;
        }
        statisticsReporter.reportInit(true, currentTimeMillis, latitude, longitude, param.h, param.i);
        initialized = true;
        if (liveStreamingPara.isAutoRecord()) {
            initMuxer();
        }
        // Custom data queued before a successful init is discarded, so it is never sent in the new
        // session.
        synchronized (customDataLock) {
            if (customDataList != null && !customDataList.isEmpty()) {
                customDataList.clear();
            }
        }
        lsMediaNative.setSEITmp(liveStreamingPara.isSyncTimestamp(), liveStreamingPara.isAbsoluteTime(), param.j);
        lsMediaNative.setTimestampTransparency(liveStreamingPara.isStreamTimestampPassthrough());
        return true;
    }

    /**
     * Builds one JSON entry per send: "s" is the reporter's stream id, or null without a reporter;
     * "u" is the native timestamp stamped by sendCustomData; "c" is the Base64 content. totalNum
     * is decremented only after the entry is added, so it counts remaining sends. An exception
     * leaves the count unchanged.
     */
    public final void appendCustomData(lsMediaCapture.CustomData data, JSONArray array) {
        try {
            JSONObject object = new JSONObject();
            object.put("s", statisticsReporter != null ? statisticsReporter.streamId : null);
            object.put("u", data.timestamp);
            // NO_WRAP leaves no line breaks in the encoded text. getBytes uses the platform default
            // charset.
            object.put("c", Base64.encodeToString(data.getContent().getBytes(), Base64.NO_WRAP));
            array.put(object);
            data.setTotalNum(data.getTotalNum() - 1);
        } catch (Exception e) {
            lsLogUtil.instance().e("lsMediaCaptureImpl", "sendCustomData exception", e);
        }
    }

    /**
     * A null para takes the camera-error path. While video is streaming, a call within 3 seconds
     * of the last applied change is ignored; with no stream, there is no throttle. The muxer, the
     * capturer and native encoder parameters are then all moved to the aligned size.
     */
    public void changeVideoPreview(lsMediaCapture.VideoPara videoPara) {
        if (videoPara == null) {
            lsLogUtil.instance().e("lsMediaCaptureImpl", "startPreview failed because videoPara == null");
            onOpenCameraError();
            return;
        }
        if (System.currentTimeMillis() - lastChangePreviewTime < 3000L && videoLiveStreaming) {
            lsLogUtil.instance().w("lsMediaCaptureImpl", "changeVideoPreview in 3s,so cancel");
            return;
        }
        this.videoPara = videoPara;
        int width = this.videoPara.getWidth();
        int height = this.videoPara.getHeight();
        int area = width * height;
        // 2073600 is 1920×1080, so the camera is probed only for that many pixels or more. On
        // fallback the whole para becomes the SUPER_HIGH preset, so fps and bitrate come from the
        // preset while the size is fixed at 1280x720.
        if (area >= 2073600) {
            getCameraMaxPreviewSize();
            if (area > cameraMaxWidth * cameraMaxHeight) {
                width = 1280;
                height = 720;
                this.videoPara = VideoParaFactory.create(lsMediaCapture.VideoQuality.SUPER_HIGH, false);
            }
        }
        int[] size = alignSize(width, height);
        int alignedWidth = size[0];
        int alignedHeight = size[1];
        // Both tracks are stopped before initMuxer runs again; initMuxer reads this.videoPara and
        // so picks up the new dimensions.
        stopMuxerVideo();
        stopMuxerAudio();
        initMuxer();
        VideoManager videoManager = this.videoManager;
        int fps = this.videoPara.getFps();
        if (videoManager != null && videoManager.capturer != null) {
            lsLogUtil.instance()
                    .w("VideoManager", "changeCaptureFormat width: " + alignedWidth + " height: " + alignedHeight
                            + " framerate: " + fps);
            videoManager.capturer.changeCaptureFormat(alignedWidth, alignedHeight, fps);
            videoManager.updateCaptureFormat(alignedWidth, alignedHeight, fps);
        }
        // Native is given the aligned size, for example 1084 rather than 1082. Bitrate and fps
        // come from the para, which may be the fallback preset.
        lsMediaNative.updateVideoParam(alignedWidth, alignedHeight, this.videoPara.getBitrate(), this.videoPara.getFps());
        lastChangePreviewTime = System.currentTimeMillis();
    }

    /**
     * Accepts widths 352–1920, heights 180–1080, fps 6–30 and positive bitrate. Within those
     * bounds the area test matches only 1920x1080, which falls back to 1280x720 when the camera's
     * largest preview is smaller. Each call creates a new VideoManager. cameraState becomes 1
     * under the lock before capture starts, so a concurrent startLiveStreaming waits.
     */
    public void startVideoPreview(NeteaseView view, boolean frontCamera, boolean useFilter,
            lsMediaCapture.VideoPara videoPara) {
        if (videoPara != null && view != null) {
            this.videoPara = videoPara;
            int width = videoPara.getWidth();
            int height = videoPara.getHeight();
            int fps = videoPara.getFps();
            int bitrate = videoPara.getBitrate();
            if (width >= 352 && width <= 1920 && height >= 180 && height <= 1080 && fps > 5 && fps <= 30 && bitrate > 0) {
                int area = width * height;
                if (area >= 2073600) {
                    getCameraMaxPreviewSize();
                    if (area > cameraMaxWidth * cameraMaxHeight) {
                        width = 1280;
                        height = 720;
                        this.videoPara = VideoParaFactory.create(lsMediaCapture.VideoQuality.SUPER_HIGH, false);
                        lsLogUtil.instance()
                                .i("lsMediaCaptureImpl",
                                StringBuilderFactory.create("Camera max width:").append(cameraMaxWidth).append(" height: ")
                                .append(cameraMaxHeight).append(" is small than set so change to 1280x720").toString());
                    }
                }
                // For example, 1918x1078 becomes 1920x1080.
                int[] size = alignSize(width, height);
                int alignedWidth = size[0];
                int alignedHeight = size[1];
                this.videoManager = new VideoManager(context, useFilter, frontCamera);
                VideoManager videoManager = this.videoManager;
                videoManager.listener = this;
                videoManager.sizeRatioSupported = sizeRatioSupported;
                videoManager.setView(view);
                synchronized (cameraLock) {
                    cameraState = 1;
                }
                VideoManager currentVideoManager = this.videoManager;
                if (currentVideoManager.capturer != null) {
                    currentVideoManager.updateCaptureFormat(alignedWidth, alignedHeight, fps);
                    currentVideoManager.capturer.setSupportedSizeRatio(currentVideoManager.sizeRatioSupported);
                    currentVideoManager.capturer.startCapture(alignedWidth, alignedHeight, fps);
                }
                return;
            }
            lsLogUtil.instance().e("lsMediaCaptureImpl", "startPreview failed because videoPara illegal");
        } else {
            lsLogUtil.instance().e("lsMediaCaptureImpl",
                    "startPreview failed because videoPara == null or videoView == null");
        }
        // Bad input ends like a camera failure: state 3, any waiter woken, and message 40 sent on
        // as listener code 7.
        onOpenCameraError();
    }

    public final void stopMuxerVideo() {
        MediaMuxerCore core = mediaMuxer;
        if (core != null) {
            core.stopVideo();
        }
    }

    public final void stopMuxerAudio() {
        MediaMuxerCore core = mediaMuxer;
        if (core != null) {
            core.stopAudio();
        }
    }

    /**
     * Detaches the muxer from native before uninitializing it, reversing the SetMuxer in
     * initLiveStream. Nulling the field makes a second call a no-op.
     */
    public final void releaseMuxer() {
        if (mediaMuxer != null) {
            lsMediaNative.ReleaseMuxer();
            mediaMuxer.unInit();
            mediaMuxer = null;
        }
    }

    /**
     * Acts only when both release flags are set, and clears them at once so overlapping calls
     * start a single thread. The thread passes restarting to UnInitOutMedia and marks
     * totalReleased. Result 0 posts message 3, which triggers the second pass; any other result
     * posts 8, which reaches the listener as 4.
     */
    public final void releaseMedia() {
        lsLogUtil.instance()
                .i("lsMediaCaptureImpl",
                StringBuilderFactory.create("releaseMedia  mVideoRelease: ").append(videoReleased)
                .append(" mAudioRelease: ").append(audioReleased).toString());
        if (videoReleased && audioReleased) {
            videoReleased = false;
            audioReleased = false;
            new Thread("releaseMedia_thread") {
                @Override
                public void run() {
                    lsLogUtil.instance().i("lsMediaCaptureImpl", "releaseMedia call lsMediaNative.UnInitOutMedia()");
                    int result = lsMediaNative.UnInitOutMedia(LiveStreamImpl.this.restarting);
                    LiveStreamImpl impl = LiveStreamImpl.this;
                    impl.totalReleased = true;
                    int what;
                    String text;
                    if (result != 0) {
                        what = 8;
                        text = "stop livestreaming errorr";
                    } else {
                        what = 3;
                        text = "stop livestreaming finished";
                    }
                    impl.postMessage(what, text);
                }
            }.start();
        }
    }

    /**
     * CustomAV counts as custom audio as well as custom video.
     */
    public final boolean isCustomAudioSource() {
        lsMediaCapture.SourceType type = sourceType;
        return type == lsMediaCapture.SourceType.CustomAV || type == lsMediaCapture.SourceType.CustomAudio;
    }

    /**
     * Returns 1 for invalid input: null data or content, content over 1600 characters, or totalNum
     * of 0 or less; 2 when 5 entries are already queued; otherwise 0. When video is not streaming,
     * valid data returns 0 without being queued. Each queued entry is stamped with the native
     * current timestamp.
     */
    public int sendCustomData(lsMediaCapture.CustomData data) {
        if (data != null && data.getContent() != null && data.getContent().length() <= 1600 && data.getTotalNum() > 0) {
            if (videoLiveStreaming) {
                synchronized (customDataLock) {
                    if (customDataList.size() >= 5) {
                        lsLogUtil.instance().w("lsMediaCaptureImpl", "CustomDataList size >=5, so cancel this request");
                        return 2;
                    }
                    data.timestamp = getCurrentTimeStamp();
                    customDataList.add(data);
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * Entries with sends left are added when the interval is 0 or index is a multiple of it, and
     * index advances every call. For example, with interval 3 and totalNum 2, calls 0 and 3 send,
     * calls 1 and 2 skip, and the next call after that removes the entry.
     */
    public void flushCustomData() {
        if (!customDataList.isEmpty()) {
            synchronized (customDataLock) {
                Iterator<lsMediaCapture.CustomData> iterator = customDataList.iterator();
                JSONArray array = new JSONArray();
                while (iterator.hasNext()) {
                    lsMediaCapture.CustomData data = iterator.next();
                    if (data.getTotalNum() > 0) {
                        if (data.getInterval() == 0 || data.index % data.getInterval() == 0) {
                            appendCustomData(data, array);
                        }
                        data.index++;
                        continue;
                    }
                    iterator.remove();
                }
                // One native call carries every entry due this round; rounds with nothing due make
                // no call.
                if (array.length() > 0) {
                    lsMediaNative.sendCustomData(array.toString());
                }
            }
        }
    }

    /**
     * Unlisted codes are ignored. -1 also clears audioRecording, which stops backgroundAudioEncode
     * and HeartbeatTask from treating audio as live. -9 joins the video-side -2 on message 11,
     * which reaches the listener at most once per init.
     */
    public void onAudioError(int errorCode) {
        int what;
        String text;
        switch (errorCode) {
            case -9:
                what = 11;
                text = "RTMP URL Error";
                break;
            case -8:
                what = 9;
                text = "AudioProcess Error";
                break;
            case -7:
                what = 41;
                text = "Audio startRecord permission denied";
                break;
            case -5:
                what = 27;
                text = "Audio startRecording failed";
                break;
            case -4:
                what = 26;
                text = "Audio new AudioRecord Instance failed";
                break;
            case -3:
                what = 25;
                text = "Audio parameters are not supported by the hardware";
                break;
            case -2:
                what = 24;
                text = "Audio sampleRate not support";
                break;
            case -1:
                audioRecording = false;
                what = 6;
                text = "InitLiveStreaming Audio Error";
                break;
            default:
                return;
        }
        postMessage(what, text);
    }

    /**
     * The message carries either text or a payload, such as a Boolean or Statistics, to the
     * callback thread's queue. It is dropped when there is no handler.
     */
    public final void postMessage(int what, Object obj) {
        Handler handler = LiveStreamImpl.cameraHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    /**
     * The preset is stored first and then goes through the same range checks as a caller-supplied
     * para.
     */
    public void startVideoPreviewWithQuality(NeteaseView view, boolean frontCamera, boolean useFilter,
            lsMediaCapture.VideoQuality quality, boolean wideScreen) {
        videoPara = VideoParaFactory.create(quality, wideScreen);
        startVideoPreview(view, frontCamera, useFilter, videoPara);
    }

    public void onSwitchCameraFinished(boolean result) {
        postMessage(15, Boolean.valueOf(result));
    }

    /**
     * Returns false only for a null target, and otherwise copies native indexes 0–21 into it. It
     * also tracks data flow each second and may post bad-network message 38 or URL-error message
     * 11.
     */
    public final boolean fillStatistics(Statistics statistics) {
        if (statistics == null) {
            return false;
        }
        lsMediaNative.GetStaticsData(staticsData);
        int[] data = staticsData;
        statistics.videoEncodeFrameRate = data[0];
        statistics.videoEncodeBitRate = data[1];
        statistics.videoEncodeWidth = data[2];
        statistics.videoEncodeHeight = data[3];
        statistics.videoSetFrameRate = data[4];
        statistics.videoSetBitRate = data[5];
        statistics.videoSetWidth = data[6];
        statistics.videoSetHeight = data[7];
        statistics.audioEncodeBitRate = data[8];
        statistics.videoRealSendBitRate = data[9];
        statistics.audioRealSendBitRate = data[10];
        statistics.totalRealSendBitRate = data[11];
        statistics.videoPreProcessTime = data[12];
        statistics.videoEncodeTime = data[13];
        statistics.videoMuxAndSendTime = data[14];
        statistics.audioPreProcessTime = data[15];
        statistics.audioEncodeTime = data[16];
        statistics.audioMuxAndSendTime = data[17];
        statistics.writeFrameTime = data[18];
        statistics.networkLevel = data[19];
        statistics.videoSendBufferQueueCount = data[20];
        statistics.castate = data[21];
        // data is flowing as expected, or nothing is sent over the network at all
        if (liveStreamingPara.getFormatType() != lsMediaCapture.FormatType.RTMP
                && liveStreamingPara.getFormatType() != lsMediaCapture.FormatType.RTMP_AND_MP4 || (liveStreamingPara.getStreamType()
                != lsMediaCapture.StreamType.AV || videoPaused || audioPaused || statistics.videoEncodeFrameRate != 0
                || statistics.videoEncodeBitRate != 0)
                && (liveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO || audioPaused
                || statistics.audioEncodeBitRate != 0)
                && (liveStreamingPara.getStreamType() != lsMediaCapture.StreamType.VIDEO || videoPaused
                || statistics.videoEncodeFrameRate != 0
                || statistics.videoEncodeBitRate != 0) && statistics.totalRealSendBitRate != 0) {
            // Good tick: the output is not RTMP-based, or the stream type's active tracks show
            // encoded output (paused tracks are excused) and total send bitrate is non-zero.
            networkGood = true;
            noSendDataCount = 0;
        } else {
            // Bad ticks 1–9 return early. Tick 10 posts 38 and resets only the count. With no good
            // tick, ticks 20 and 30 repeat this, but at 30 seconds message 11 is posted and the
            // seconds counter resets while the count stays 10, so the next bad tick posts 38
            // again.
            noSendDataCount++;
            noSendDataSeconds++;
            if (noSendDataCount < 10) {
                return true;
            }
            if (noSendDataSeconds < 30) {
                postMessage(38, "Bad Network Detect");
                networkGood = false;
                noSendDataCount = 0;
                return true;
            }
            lsLogUtil.instance().e("lsMediaCaptureImpl", "network error mNoSendData in 30s, so close send heartBeat");
            postMessage(11, "RTMP URL Error");
        }
        // Reached after a good tick or a URL-error report; both restart the 30-second window.
        noSendDataSeconds = 0;
        return true;
    }

    /**
     * Rounds each side up to the next multiple of 4 by adding 4 minus the remainder. For example,
     * 354 has remainder 2 and becomes 356, while 720 is left as it is.
     */
    public final int[] alignSize(int width, int height) {
        int[] size = new int[2];
        int widthRemainder = width % 4;
        if (widthRemainder != 0) {
            lsLogUtil.instance().w("lsMediaCaptureImpl", "startPreview width:" + width + " is not multiple of 4 so reSet");
            width += 4;
            width -= widthRemainder;
            lsLogUtil.instance().w("lsMediaCaptureImpl", "startPreview reSet width:" + width);
        }
        int heightRemainder = height % 4;
        if (heightRemainder != 0) {
            lsLogUtil.instance().w("lsMediaCaptureImpl", "startPreview height:" + height + " is not multiple of 4 so reSet");
            height += 4;
            height -= heightRemainder;
            lsLogUtil.instance().w("lsMediaCaptureImpl", "startPreview reSet height:" + height);
        }
        size[0] = width;
        size[1] = height;
        return size;
    }

    /**
     * Resets the camera state to 0, so a later startLiveStreaming with video fails at once until
     * preview starts again.
     */
    public void stopVideoPreview() {
        VideoManager videoManager = this.videoManager;
        if (videoManager != null) {
            videoManager.stopCapture();
        }
        synchronized (cameraLock) {
            cameraState = 0;
            return;
        }
    }

    /**
     * Unlisted codes are ignored. -5 also clears videoLiveStreaming. -2 posts 11, which reaches
     * the listener at most once per init. -4 posts 13, which starts a stop and release; -3 posts
     * 12, which reaches the listener as 17.
     */
    public void onVideoError(int errorCode) {
        int what;
        String text;
        switch (errorCode) {
            case -11:
                what = 42;
                text = "Set Camera ID Error";
                break;
            case -10:
                what = 20;
                text = "Camera Preview Size Not Support";
                break;
            case -9:
                what = 19;
                text = "WaterMark Para Illegal Error";
                break;
            case -8:
                what = 18;
                text = "WaterMark Pic Out Of Video Error";
                break;
            case -7:
                what = 17;
                text = "WaterMark Init Error";
                break;
            case -6:
                what = 7;
                text = "StartLiveStreaming Error";
                break;
            case -5:
                videoLiveStreaming = false;
                what = 5;
                text = "InitLiveStreaming Video Error";
                break;
            case -4:
                what = 13;
                text = "RTMP URL Error";
                break;
            case -3:
                what = 12;
                text = "QOS_STOP_LIVESTREAMING";
                break;
            case -2:
                what = 11;
                text = "RTMP URL Error";
                break;
            case -1:
                what = 10;
                text = "VideoProcess Error";
                break;
            default:
                return;
        }
        postMessage(what, text);
    }

    /**
     * Refused while a stop is running or before initLiveStream. The work moves to a new thread so
     * the caller is not held by the 2-second joins. The thread stops the heartbeat and statistics
     * timers, drops their senders, stops the tracks for the stream type, and hands completion to
     * StopWaitTask.
     */
    public void stopLiveStreaming() {
        if (!stopping && liveStreamingPara != null) {
            stopping = true;
            new Thread("stopLiveStreaming_thread") {
                @Override
                public void run() {
                    LiveStreamImpl.this.stopHeartBeatTask();
                    LiveStreamImpl impl = LiveStreamImpl.this;
                    impl.heartbeatSender = null;
                    String url = impl.pushUrl;
                    // A stop reporter is created only when none exists, used once for the push URL
                    // and dropped.
                    if (impl.stopReporter == null) {
                        impl.stopReporter = new StopReporter();
                        impl.stopReporter.report(url);
                        impl.stopReporter = null;
                    }
                    LiveStreamImpl.this.stopStaticsTask();
                    // Dropping the reporter makes the next initOutput build a fresh reporter and
                    // fresh history arrays.
                    impl.statisticsReporter = null;
                    impl.audioReleased = false;
                    impl.videoReleased = false;
                    if (impl.liveStreamingPara.getStreamType() == lsMediaCapture.StreamType.VIDEO) {
                        LiveStreamImpl.this.stopVideoLiveStream();
                    } else if (LiveStreamImpl.this.liveStreamingPara.getStreamType() == lsMediaCapture.StreamType.AUDIO) {
                        LiveStreamImpl.this.stopAudioLiveStream();
                    } else if (LiveStreamImpl.this.liveStreamingPara.getStreamType() == lsMediaCapture.StreamType.AV) {
                        // AV stops audio before video.
                        LiveStreamImpl.this.stopAudioLiveStream();
                        LiveStreamImpl.this.stopVideoLiveStream();
                    }
                    LiveStreamImpl.this.scheduleStopFinished();
                }
            }.start();
            return;
        }
        lsLogUtil.instance()
                .w("lsMediaCaptureImpl",
                "stopLiveStreaming is processing or mLiveStreamingPara == null so cancel this request");
    }

    public long getLastTimeStamp() {
        return lsMediaNative.getLastTimeStamp();
    }

    /**
     * sendCustomData stamps queued entries with this value.
     */
    public long getCurrentTimeStamp() {
        return lsMediaNative.getCurrentTimeStamp();
    }

    /**
     * For AV, message 21 is posted only when video has already set videoStarted. An AUDIO stream
     * posts it as soon as audio starts.
     */
    public void onAudioEncodeStarted() {
        audioStarted = true;
        if (liveStreamingPara.getStreamType() == lsMediaCapture.StreamType.AUDIO
                || liveStreamingPara.getStreamType() == lsMediaCapture.StreamType.AV && videoStarted) {
            postMessage(21, "Start livestreaming Finished");
        }
    }

    /**
     * Sets state 3 and wakes a waiting startLiveStreaming, which then fails because the state is
     * not 2. Message 40 reaches the listener as 7.
     */
    public void onOpenCameraError() {
        synchronized (cameraLock) {
            cameraState = 3;
            lsLogUtil.instance().i("lsMediaCaptureImpl", "onOpenCameraError notify");
            cameraLock.notify();
        }
        postMessage(40, "Video Preview Error");
    }

    public void videoSendPacket() {
        lsMediaNative.VideoSendPacket();
    }

    public void videoWriteMp4() {
        lsMediaNative.VideoWriteMP4();
    }

    /**
     * -1 posts message 9, of which only the first reaches the listener; -2 posts URL-error message
     * 11. Other results are ignored, as is every result of the video send.
     */
    public void audioSendPacket() {
        int result = lsMediaNative.AudioSendPacket();
        int what;
        String text;
        if (result == -1) {
            what = 9;
            text = "AudioSendPacket Error";
        } else {
            if (result != -2) {
                return;
            }
            what = 11;
            text = "RTMP URL Error";
        }
        postMessage(what, text);
    }

    public void audioWriteMp4() {
        lsMediaNative.AudioWriteMP4();
    }

    /**
     * Each stop gets its own one-shot timer. The polling runs on that timer's thread, and the task
     * cancels the timer when it finishes.
     */
    public final void scheduleStopFinished() {
        Timer timer = new Timer();
        timer.schedule(new StopWaitTask(timer), 0L);
    }

    /**
     * The result is cached once the width times height is non-zero. The probe opens camera 0, and
     * the finally block releases it even when getParameters throws. A failed probe leaves 0x0, so
     * the next call probes again and any positive area counts as too large.
     */
    public final void getCameraMaxPreviewSize() {
        if (cameraMaxWidth * cameraMaxHeight != 0) {
            return;
        }
        Camera.Parameters parameters = null;
        Camera camera = null;
        try {
            camera = Camera.open(0);
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        if (parameters != null) {
            try {
                List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                // Sorts ascending by area so the last entry is the largest. For example, 640x480,
                // 1920x1080 and 1280x720 yield 1920x1080. An empty list throws in get and is
                // caught.
                Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
                    @Override
                    public int compare(Camera.Size first, Camera.Size second) {
                        return Integer.compare(first.width * first.height, second.width * second.height);
                    }
                });
                Camera.Size size = supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
                cameraMaxWidth = size.width;
                cameraMaxHeight = size.height;
                lsLogUtil.instance()
                        .i("lsMediaCaptureImpl",
                        new StringBuilder().append("getCamera max width:").append(cameraMaxWidth).append(" height: ")
                        .append(cameraMaxHeight).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls cancel up to 4 times with 500 ms sleeps between them, at most 1.5 seconds in all,
     * before it gives up. Timer.cancel then ends the timer thread, which is why startLiveStreaming
     * always creates a new Timer.
     */
    public final void stopStaticsTask() {
        if (staticsTask != null) {
            int attempts = 0;
            while (!staticsTask.cancel()) {
                if (++attempts > 3) {
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "stopStaticTask failed after 3 times");
                    break;
                }
                SystemClock.sleep(500L);
            }
            staticsTask = null;
        }
        Timer staticsTimer = this.staticsTimer;
        if (staticsTimer != null) {
            staticsTimer.cancel();
            this.staticsTimer = null;
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop statics task");
        }
    }

    /**
     * Same retry and timer shutdown as stopStaticsTask, applied to the heartbeat.
     */
    public final void stopHeartBeatTask() {
        if (heartbeatTask != null) {
            int attempts = 0;
            while (!heartbeatTask.cancel()) {
                if (++attempts > 3) {
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "stopHeartBeatTask failed after 3 times");
                    break;
                }
                SystemClock.sleep(500L);
            }
            heartbeatTask = null;
        }
        Timer heartbeatTimer = this.heartbeatTimer;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            this.heartbeatTimer = null;
            lsLogUtil.instance().i("lsMediaCaptureImpl", "stop heartbeat task");
        }
    }

    /**
     * Runs on the callback thread and turns internal codes into lsMessageHandler codes, mostly one
     * to one and only while a listener is attached. Its one-shot error flags belong to this
     * handler, so a new instance starts reporting again.
     */
    public class EventHandler extends Handler {
        public boolean audioErrorNotify = true;
        public boolean videoErrorNotify = true;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // First pass: with native output still up, it marks both tracks released and
                // starts releaseMedia. The release thread posts 3 again with totalReleased set,
                // which leads to the second pass.
                case 3: {
                    if (!totalReleased) {
                        videoReleased = true;
                        audioReleased = true;
                        lsLogUtil.instance().i("lsMediaCaptureImpl", "start releaseMedia");
                        releaseMedia();
                        break;
                    }
                    lsMessageHandler handler = messageHandler;
                    if (handler != null) {
                        // Restart reuses the current pushUrl with a default GslbOutParam and the
                        // device session id, and starts streaming before clearing the flag.
                        if (restarting) {
                            handler.handleMessage(25, null);
                            initOutput(new GslbOutParam(), null);
                            startLiveStreaming();
                            restarting = false;
                        } else if (!releaseAll && !keepAlive) {
                            handler.handleMessage(25, null);
                            releaseMuxer();
                        } else if (!keepAlive) {
                            Handler callbackHandler = LiveStreamImpl.cameraHandler;
                            if (callbackHandler != null) {
                                callbackHandler.removeCallbacksAndMessages(null);
                                LiveStreamImpl.cameraHandler = null;
                            }
                            if (!callbackThread.isInterrupted()) {
                                try {
                                    callbackThread.quit();
                                    callbackThread.join(2000L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            releaseMuxer();
                            if (releaseAll) {
                                lsLogUtil.instance().i("lsMediaCaptureImpl", "call lsMediaNative.UnInitAll()");
                                lsMediaNative.UnInitAll();
                                lsLogUtil.instance().unInit();
                            }
                            messageHandler.handleMessage(25, null);
                            messageHandler = null;
                        }
                        stopping = false;
                        lsLogUtil.instance()
                                .i("lsMediaCaptureImpl",
                                StringBuilderFactory.create("handleMessage......case STOP_LIVESTREAMING_FINISHED. mTotalRelease: ")
                                .append(totalReleased).toString());
                    }
                    break;
                }
                case 4:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case INITLIVESTREAMING_OUTFILE_ERROR.");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(0, null);
                    }
                    break;
                case 5:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case INITLIVESTREAMING_VIDEO_ERROR.");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(1, null);
                    }
                    break;
                case 6:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case INITLIVESTREAMING_AUDIO_ERROR.");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(2, null);
                    }
                    break;
                case 7:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case STARTLIVESTREAMING_ERROR.");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(3, message.obj);
                    }
                    break;
                case 8:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case STOPLIVESTREAMING_ERROR.");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(4, null);
                    }
                    break;
                case 9:
                    // only the first audio process error is reported
                    if (audioErrorNotify) {
                        lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case AUDIOPROCESS_ERROR.");
                        if (messageHandler != null) {
                            messageHandler.handleMessage(5, null);
                        }
                        audioErrorNotify = false;
                    }
                    break;
                case 10:
                    // only the first video process error is reported
                    if (videoErrorNotify) {
                        lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case VIDEOPROCESS_ERROR.");
                        if (messageHandler != null) {
                            messageHandler.handleMessage(6, null);
                        }
                        videoErrorNotify = false;
                    }
                    break;
                // Stops both timers before notifying, so no further heartbeats or samples follow a
                // URL error.
                case 11:
                    if (!urlErrorReported && messageHandler != null) {
                        lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case RTMP_URL_ERROR.");
                        stopHeartBeatTask();
                        stopStaticsTask();
                        messageHandler.handleMessage(8, null);
                        urlErrorReported = true;
                    }
                    break;
                case 12:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case QoS To Stop LiveStreaming.");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(17, null);
                    }
                    break;
                case 13:
                    // Posted for video error -4. If native output is not yet released, it starts a
                    // stop and a release together; the listener is told in either case.
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case Video Packet for HW Streaming.");
                    if (!totalReleased) {
                        videoReleased = true;
                        audioReleased = true;
                        stopLiveStreaming();
                        releaseMedia();
                    }
                    if (messageHandler != null) {
                        messageHandler.handleMessage(18, null);
                    }
                    break;
                case 14:
                    lsLogUtil.instance()
                            .i("lsMediaCaptureImpl", "handleMessage......case VIDEO_PREVIEW_FINISHED.");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(23, null);
                    }
                    break;
                case 15:
                    lsLogUtil.instance().i("lsMediaCaptureImpl", "handleMessage......case Switch Camera Finished");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(30, message.obj);
                    }
                    break;
                case 16:
                    lsLogUtil.instance().i("lsMediaCaptureImpl", "handleMessage......case URL Not Authenticated");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(9, message.obj);
                    }
                    break;
                case 17:
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case WaterMark Init Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(19, message.obj);
                    }
                    break;
                case 18:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case WaterMark Pic Out Of Video Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(20, message.obj);
                    }
                    break;
                case 19:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case WaterMark Para Illegal Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(21, message.obj);
                    }
                    break;
                case 20:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl",
                            "handleMessage......case Camera Preview Size Not Support Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(22, message.obj);
                    }
                    break;
                case 21:
                    lsLogUtil.instance()
                            .i("lsMediaCaptureImpl", "handleMessage......case Start livestreaming Finished");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(24, message.obj);
                    }
                    break;
                case 22:
                    lsLogUtil.instance()
                            .i("lsMediaCaptureImpl", "handleMessage......case Send Statics Log Finished");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(31, message.obj);
                    }
                    break;
                case 23:
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case Send Statics Log Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(10, message.obj);
                    }
                    break;
                case 24:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case Audio sampleRate not support");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(13, message.obj);
                    }
                    break;
                case 25:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl",
                            "handleMessage......case Audio parameters are not supported by the hardware");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(14, message.obj);
                    }
                    break;
                case 26:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl",
                            "handleMessage......case Audio new AudioRecord Instance failed");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(15, message.obj);
                    }
                    break;
                case 27:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl", "handleMessage......case Audio startRecording failed");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(16, message.obj);
                    }
                    break;
                case 29:
                    lsLogUtil.instance()
                            .i("lsMediaCaptureImpl", "handleMessage......case Stop Video Capture Finished");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(26, message.obj);
                    }
                    break;
                case 31:
                    lsLogUtil.instance()
                            .i("lsMediaCaptureImpl", "handleMessage......case Stop Audio Capture Finished");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(28, message.obj);
                    }
                    break;
                case 33:
                    lsLogUtil.instance()
                            .i("lsMediaCaptureImpl", "handleMessage......case Server Command Stop Livestreaming");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(32, message.obj);
                    }
                    break;
                case 34:
                    if (messageHandler != null) {
                        messageHandler.handleMessage(33, message.obj);
                    }
                    break;
                case 35:
                    if (messageHandler != null) {
                        messageHandler.handleMessage(11, message.obj);
                    }
                    break;
                case 36:
                    lsLogUtil.instance().i("lsMediaCaptureImpl", "handleMessage......case Camera Not Support Flash");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(34, message.obj);
                    }
                    break;
                case 37:
                    if (messageHandler != null) {
                        messageHandler.handleMessage(35, message.obj);
                    }
                    break;
                case 38:
                    lsLogUtil.instance().i("lsMediaCaptureImpl", "handleMessage......case Bad Network Detect");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(36, message.obj);
                    }
                    break;
                case 39:
                    lsLogUtil.instance().i("lsMediaCaptureImpl", "handleMessage......case ScreenShot Finished");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(37, message.obj);
                    }
                    break;
                case 40:
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case Video Preview Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(7, message.obj);
                    }
                    break;
                // After notifying the listener, it stops the whole session.
                case 41:
                    lsLogUtil.instance()
                            .e("lsMediaCaptureImpl",
                            "handleMessage......case Audio Record Error, Permission Denied");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(12, message.obj);
                    }
                    stopLiveStreaming();
                    break;
                case 42:
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case Set Camera ID Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(38, message.obj);
                    }
                    break;
                case 43:
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case Graffiti Parameter Error");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(39, message.obj);
                    }
                    break;
                case 44:
                    lsLogUtil.instance().i("lsMediaCaptureImpl", "handleMessage......case Mix Audio Finished");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(40, message.obj);
                    }
                    break;
                case 45:
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case URL Format Not Right");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(41, message.obj);
                    }
                    break;
                case 46:
                    lsLogUtil.instance().e("lsMediaCaptureImpl", "handleMessage......case URL Is Empty");
                    if (messageHandler != null) {
                        messageHandler.handleMessage(42, message.obj);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(message);
        }

        // Messages are handled on the given looper, the callback thread's.
        public EventHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Polls every 100 ms with no time limit. An interrupt is logged and the loop continues.
     */
    private class StopWaitTask extends TimerTask {
        public Timer timer;

        @Override
        public void run() {
            // wait until all worker threads of the current format have finished
            if (liveStreamingPara.getFormatType() == lsMediaCapture.FormatType.RTMP_AND_MP4) {
                while (true) {
                    if (!videoEncoding && !audioEncoding && !nativeBusy) {
                        if (!videoSending && !audioSending && !videoCapturing && !audioCapturing && !videoWriting
                                && !audioWriting) {
                            break;
                        }
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        lsLogUtil.instance().e("lsMediaCaptureImpl", "error : ", e);
                    }
                }
            } else {
                // RTMP ignores the writer flags and MP4 ignores the sender flags. Any other format
                // type posts at once.
                if (liveStreamingPara.getFormatType() == lsMediaCapture.FormatType.RTMP) {
                    while (true) {
                        if (!videoEncoding && !audioEncoding && !nativeBusy) {
                            if (!videoSending && !audioSending && !videoCapturing && !audioCapturing) {
                                postMessage(3, null);
                                timer.cancel();
                                return;
                            }
                        }
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            lsLogUtil.instance().e("lsMediaCaptureImpl", "error : ", e);
                        }
                    }
                }
                if (liveStreamingPara.getFormatType() == lsMediaCapture.FormatType.MP4) {
                    while (true) {
                        if (!videoEncoding && !audioEncoding && !nativeBusy) {
                            if (!videoWriting && !audioWriting && !videoCapturing && !audioCapturing) {
                                break;
                            }
                        }
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            lsLogUtil.instance().e("lsMediaCaptureImpl", "error : ", e);
                        }
                    }
                }
            }
            postMessage(3, null);
            timer.cancel();
        }

        public StopWaitTask(Timer timer) {
            this.timer = timer;
        }
    }

    /**
     * Sends only while a track is live and the network counts as good; a bad-network detection
     * pauses heartbeats until a good tick.
     */
    private class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            if ((videoLiveStreaming || audioRecording) && networkGood) {
                HeartbeatSender sender = heartbeatSender;
                if (sender != null) {
                    sender.sendHeartbeat(heartbeatOption);
                }
            }
        }
    }

    /**
     * Every tick refreshes the shared Statistics object and posts it as message 37, which reaches
     * the listener as 35, whether or not history is kept.
     */
    private class StaticsTask extends TimerTask {
        public boolean recordHistory = true;

        @Override
        public void run() {
            if (!fillStatistics(statistics)) {
                lsLogUtil.instance().e("lsMediaCaptureImpl", "getStaticsData error");
            }
            postMessage(37, statistics);
            if (recordHistory) {
                timestamps[staticsIndex] = System.currentTimeMillis();
                int index = staticsIndex;
                int[] data = staticsData;
                videoEncodeFrameRates[index] = data[0];
                videoEncodeBitRates[index] = data[1];
                videoSetFrameRates[index] = data[4];
                videoSetBitRates[index] = data[5];
                audioEncodeBitRates[index] = data[8];
                videoRealSendBitRates[index] = data[9];
                audioRealSendBitRates[index] = data[10];
                totalRealSendBitRates[index] = data[11];
                VideoManager manager = videoManager;
                if (manager != null) {
                    VideoDecimator decimator = manager.decimator;
                    // The decimator's float rate is truncated, for example 29.7 becomes 29.
                    captureFrameRates[index] = (long) (decimator != null ? decimator.getInputFrameRate() : 0.0F);
                } else {
                    captureFrameRates[index] = 0L;
                }
                videoPreProcessTimes[index] = data[12];
                videoEncodeTimes[index] = data[13];
                videoMuxAndSendTimes[index] = data[14];
                audioPreProcessTimes[index] = data[15];
                audioEncodeTimes[index] = data[16];
                audioMuxAndSendTimes[index] = data[17];
                writeFrameTimes[index] = data[18];
                videoSendBufferQueueCounts[index] = data[20];
                castates[index] = data[21];
                int captureWidth;
                int captureHeight;
                if (manager != null) {
                    captureWidth = manager.captureWidth;
                    captureHeight = manager.captureHeight;
                } else {
                    captureHeight = 0;
                    captureWidth = 0;
                }
                // Built from native indexes 2 and 3, for example "1280x720".
                encodeSizes[index] = staticsData[2] + "x" + staticsData[3];
                captureSizes[index] = captureWidth + "x" + captureHeight;
                // Each memory figure is divided by 1024 before formatting. The field is null when
                // the helper or context is missing.
                memoryInfos[index] = systemInfoHelper != null && context != null
                        ? String.format(Locale.getDefault(), "app=%dMB free=%dMB total=%dMB",
                        Integer.valueOf(systemInfoHelper.getAppMemorySize(context) / 1024),
                        Long.valueOf(systemInfoHelper.getFreeMemorySize(context) / 1024L),
                        Long.valueOf(systemInfoHelper.getTotalMemory() / 1024L)) : null;
                int cpuNum = systemInfoHelper.getCpuNum();
                float[] cpuRateNoSleep = systemInfoHelper.getCpuRateNoSleep();
                // Index 0 is formatted as the app share and index 1 as the total, to two decimals,
                // for example "num=8 app=12.34% total=56.78%".
                cpuInfos[index] = cpuRateNoSleep != null
                        ? String.format(Locale.getDefault(), "num=%d app=%.2f%% total=%.2f%%", Integer.valueOf(cpuNum),
                        Float.valueOf(cpuRateNoSleep[0]), Float.valueOf(cpuRateNoSleep[1])) : null;
                streamStates[index] = streamState;
                // After slot 59 the index reaches 60, resets to 0, and the arrays themselves go to
                // the reporter; the next minute then overwrites them from slot 0.
                staticsIndex = index + 1;
                // a full minute of samples is reported at once
                if (staticsIndex == 60) {
                    staticsIndex = 0;
                    StatisticsReporter reporter = statisticsReporter;
                    if (reporter != null) {
                        reporter.reportStatistics(timestamps, encodeSizes, captureSizes, videoEncodeFrameRates,
                                videoEncodeBitRates, videoSetFrameRates, videoSetBitRates, audioEncodeBitRates,
                                videoRealSendBitRates, audioRealSendBitRates, totalRealSendBitRates, captureFrameRates,
                                videoPreProcessTimes, videoEncodeTimes, videoMuxAndSendTimes, audioPreProcessTimes,
                                audioEncodeTimes, audioMuxAndSendTimes, writeFrameTimes, videoSendBufferQueueCounts,
                                cpuInfos, memoryInfos, streamStates, castates, extraInfo);
                    }
                }
            }
        }

        public StaticsTask(boolean recordHistory) {
            this.recordHistory = recordHistory;
        }
    }
}
