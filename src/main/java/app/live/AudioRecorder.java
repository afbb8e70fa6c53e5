/*
 * Captures microphone PCM on its own thread with AudioRecord. The public sampleRate,
 * channelConfig, audioFormat and audioSource fields must be set before start(). Each buffer read
 * is passed to the current lsAudioCaptureCallback when the recorder is not paused, captureEnabled
 * is on and a callback is set. The read loop runs until setRecording(false) is called, and the
 * AudioRecord is released in finally on every path.
 */
package app.live;

import android.media.AudioRecord;

import com.netease.LSMediaCapture.lsAudioCaptureCallback;
import com.netease.LSMediaCapture.lsLogUtil;

/**
 * 音频采集线程：从麦克风读取 PCM 数据，交给采集回调；暂停时只读不交
 */
public class AudioRecorder extends Thread {
    public int bitrate;
    public int sampleRate;
    public int channelConfig;
    public int audioFormat;
    public int audioSource;
    public volatile boolean paused;
    public volatile boolean captureEnabled = true;
    private volatile boolean recording = true;
    /**
     * The field is volatile and is copied to a local once per round, so a callback swapped or
     * cleared from another thread is checked and called as one value.
     */
    private volatile lsAudioCaptureCallback captureCallback;
    private final LiveStreamImpl owner;

    public AudioRecorder(LiveStreamImpl owner) {
        super("AudioRecorder");
        this.owner = owner;
    }

    public void setCaptureCallback(lsAudioCaptureCallback callback) {
        captureCallback = callback;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    @Override
    public void run() {
        AudioRecord record = null;
        try {
            // The buffer is at least 2048 bytes, even when getMinBufferSize returns a smaller size
            // or a negative error code; for example, 1280 becomes 2048.
            int size = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            record = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, Math.max(size, 2048));
            // A recorder that failed to initialise ends the thread at once; finally still releases
            // it.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                lsLogUtil.instance().e("AudioRecorder", "microphone not available");
                return;
            }
            record.startRecording();
            byte[] buffer = new byte[Math.max(size, 2048)];
            while (recording) {
                int read = record.read(buffer, 0, buffer.length);
                lsAudioCaptureCallback callback = captureCallback;
                // read can be zero or a negative error code, so only positive counts are
                // delivered. The same array is refilled on the next read, so the callback must
                // copy any bytes it keeps.
                if (read > 0 && !paused && captureEnabled && callback != null) {
                    callback.onAudioCapture(buffer, read);
                }
            }
            record.stop();
        } catch (Exception e) {
            lsLogUtil.instance().e("AudioRecorder", "audio record error", e);
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
