// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): records from the microphone into an AAC file with MediaRecorder, counting down
// to the maximum duration and reporting the loudness as it goes.
package cn.sysmaster.soundrecordmanager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

import cn.sysmaster.soundrecordmanager.listener.OnRecordCountDownTimerListener;
import cn.sysmaster.soundrecordmanager.listener.OnRecordFftDataListener;
import cn.sysmaster.soundrecordmanager.listener.OnRecordResultListener;
import cn.sysmaster.soundrecordmanager.listener.OnRecordSoundSizeListener;

/**
 * start() begins a new file in the config's directory; stop(), or reaching the maximum duration,
 * ends it. A recording shorter than the minimum is deleted and reported as not enough; a long
 * enough one goes to the result listener. MediaRecorder gives no samples, so no spectrum data is
 * ever sent to an OnRecordFftDataListener.
 */
public class SoundRecordManager {

    private static final long SOUND_SIZE_INTERVAL = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SoundRecordConfig config;
    private MediaRecorder recorder;
    private CountDownTimer timer;
    private File file;
    private long startTime;
    private long duration;

    private OnRecordFftDataListener fftDataListener;
    private OnRecordSoundSizeListener soundSizeListener;
    private OnRecordCountDownTimerListener countDownTimerListener;
    private OnRecordResultListener resultListener;

    private final Runnable soundSizeTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int amplitude = recorder.getMaxAmplitude();
            if (soundSizeListener != null) {
                soundSizeListener.onSoundSize(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
            }
            handler.postDelayed(this, SOUND_SIZE_INTERVAL);
        }
    };

    public SoundRecordManager(Context context) {
        this.context = context.getApplicationContext();
        this.config = SoundRecordConfig.Builder.create(context).build();
    }

    public void setConfig(SoundRecordConfig config) {
        this.config = config;
    }

    public SoundRecordConfig getConfig() {
        return config;
    }

    public void setOnRecordFftDataListener(OnRecordFftDataListener listener) {
        this.fftDataListener = listener;
    }

    public void setOnRecordSoundSizeListener(OnRecordSoundSizeListener listener) {
        this.soundSizeListener = listener;
    }

    public void setOnRecordCountDownTimerListener(OnRecordCountDownTimerListener listener) {
        this.countDownTimerListener = listener;
    }

    public void setOnRecordResultListener(OnRecordResultListener listener) {
        this.resultListener = listener;
    }

    /** Starts a new recording; a failure to open the microphone or the file leaves it stopped. */
    public void start() {
        if (recorder != null) {
            return;
        }
        File dir = new File(config.getDirectory());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        file = new File(dir, "record_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            file.delete();
            file = null;
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        duration = 0;
        handler.post(soundSizeTask);
        timer = new CountDownTimer(config.getMaxDuration(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTimerListener != null) {
                    countDownTimerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                stop();
                if (countDownTimerListener != null) {
                    countDownTimerListener.onFinish();
                }
            }
        }.start();
    }

    /** Ends the recording and hands on its file, or drops it when shorter than the minimum. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        duration = SystemClock.elapsedRealtime() - startTime;
        handler.removeCallbacks(soundSizeTask);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was written: there is no usable file.
            saved = false;
        }
        recorder.release();
        recorder = null;
        if (!saved || duration < config.getMinDuration()) {
            file.delete();
            if (countDownTimerListener != null) {
                countDownTimerListener.onNotEnough();
            }
            return;
        }
        if (resultListener != null) {
            resultListener.onResult(file);
        }
    }

    /** Milliseconds recorded so far, or of the last recording. */
    public long getDuration() {
        return recorder != null ? SystemClock.elapsedRealtime() - startTime : duration;
    }
}
