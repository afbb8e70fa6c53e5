/*
 * Records a short voice clip, or, when started with a voice URL, downloads and plays an existing
 * clip, and then uploads the file. One image button changes role with state: if a result file
 * exists it toggles MediaPlayer playback; otherwise, if a URL is set, it starts the download;
 * otherwise it starts or stops recording. Recording-manager callbacks drive the screen: ticks show
 * the recording layout, finish and result show the completed layout, and a too-short clip resets
 * it. The click handler, player callbacks and back-key dialog share the isStart, isStop and
 * isPause flags and mResultFile. While audio plays, a worker thread polls the position and posts
 * it to a Handler that updates the time text.
 */
package com.torrerel.enterprise.videos.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.sysmaster.soundrecordmanager.SoundRecordConfig;
import cn.sysmaster.soundrecordmanager.SoundRecordManager;
import cn.sysmaster.soundrecordmanager.listener.OnRecordCountDownTimerListener;
import cn.sysmaster.soundrecordmanager.listener.OnRecordFftDataListener;
import cn.sysmaster.soundrecordmanager.listener.OnRecordSoundSizeListener;
import cn.sysmaster.soundrecordmanager.view.VoiceLineView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.net.DownloadListener;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.users.widget.SaveMessagePopupWindow;
import com.torrerel.enterprise.utils.LogUtils2;
import com.torrerel.retrofit.QiniuUploadManager;
import com.torrerel.retrofit.upload.FileTypeEnum;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 录音
 */

public class ResumeRecordingActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "ResumeRecordingActivity";

    private static final int REQUEST_AUDIO_PERMISSION = 1000;//申请权限请求码

    /**
     * Both durations are in seconds; they are multiplied by 1000 for the recorder config and shown
     * unchanged in the hint text and the too-short toast.
     */
    private int mMinDuration = 10;//最小录制时长
    private int mMaxDuration = 180;//最大录制时长

    private TextView mTvResumeRecodingTitle;//标题
    private ImageView mTvResumeRecodingButton;//录制按钮
    private TextView mTvResumeRecodingCancel;//取消
    private TextView mTvResumeRecodingUpload;//上传
    private TextView mTvResumeRecodingTime;//录制时间
    private RelativeLayout mRlOperateLayout;//录制布局
    private LinearLayout mLlUploadLayout;//上传视图
    private ProgressBar mPbResumeRecodingProgress;//进度
    private TextView mTvResumeRecodingProgress;//进度百分比
    private VoiceLineView mAudioView;//录音动画

    private SoundRecordManager mSoundRecordManager;//录音控制器
    /**
     * Set by the recorder's result callback or by a finished download; once non-null, the main
     * button plays audio instead of recording.
     */
    private File mResultFile;//录音结果
    /**
     * When non-empty the screen is in playback mode: reset shows the play layout and the button
     * downloads instead of recording.
     */
    private String voiceUrl;//音频文件

    /**
     * True between start() and stop() of recording; onClick toggles it, the countdown finish
     * clears it, and the back-key dialog reads it.
     */
    private boolean isStart = false;//是否录音，默认否
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("mm:ss");
    /**
     * Set when playback completes, so the next click restarts the clip instead of trying to pause
     * it.
     */
    private boolean isStop = false;//是否停止
    /**
     * Set by onPlayPause so onPlayStart resumes from the paused position without loading the data
     * source again.
     */
    private boolean isPause = false;//是否暂停


    /**
     * voiceUrl may be null or empty to open the screen in recording mode.
     */
    public static void startActivity(Context context, String voiceUrl) {
        Intent intent = new Intent(context, ResumeRecordingActivity.class);
        intent.putExtra("voiceUrl", voiceUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_activity_resume_recording);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        voiceUrl = getIntent().getStringExtra("voiceUrl");

        BaseWhiteTitleBar mWhiteTitleBar = findViewById(R.id.title_bar);
        mWhiteTitleBar.adjustHeader(this);

        mTvResumeRecodingTitle = findViewById(R.id.tv_resume_recoding_title);
        mTvResumeRecodingButton = findViewById(R.id.tv_resume_recoding_button);
        mTvResumeRecodingButton.setOnClickListener(this);
        mTvResumeRecodingCancel = findViewById(R.id.tv_resume_recoding_cancel);
        mTvResumeRecodingCancel.setOnClickListener(this);
        mTvResumeRecodingUpload = findViewById(R.id.tv_resume_recoding_upload);
        mTvResumeRecodingUpload.setOnClickListener(this);
        mRlOperateLayout = findViewById(R.id.rl_resume_recoding_operate);
        mLlUploadLayout = findViewById(R.id.ll_resume_recording_progress);
        mPbResumeRecodingProgress = findViewById(R.id.pb_resume_recording_progress);
        mTvResumeRecodingProgress = findViewById(R.id.tv_resume_recording_progress);

        mAudioView = findViewById(R.id.av_resume_recording_view);
        mTvResumeRecodingTime = findViewById(R.id.tv_resume_recoding_time);

        mSoundRecordManager = new SoundRecordManager(this);
        // Example: 10 and 180 seconds become 10000 and 180000 ms in the recorder config.
        mSoundRecordManager.setConfig(SoundRecordConfig.Builder.create(ResumeRecordingActivity.this)
                .setMaxDuration(mMaxDuration * 1000)
                .setMinDuration(mMinDuration * 1000)
                .build());

        // Listeners are registered before any click can call start(), so no tick or result is
        // missed.
        initListener();

        initViewState();

        // The player is created here, and onClick, showPopup and onPause all dereference it.
        initPlayer();

    }

    private MediaPlayer mMediaPlayer;

    private void initPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // reset() returns the player to idle, so setting isStop and clearing isPause makes the
        // next onPlayStart load the file again.
        mMediaPlayer.setOnCompletionListener(player -> {
            mTvResumeRecodingButton.setImageResource(R.drawable.ic_resume_recording_play);
            mMediaPlayer.reset();
            isStop = true;
            isPause = false;
        });
    }

    /**
     * 监听
     */
    private void initListener() {
        mSoundRecordManager.setOnRecordFftDataListener(new OnRecordFftDataListener() {
            @Override
            public void onFftData(byte[] data) {

            }


        });
        mSoundRecordManager.setOnRecordSoundSizeListener(new OnRecordSoundSizeListener() {
            @Override
            public void onSoundSize(int size) {
                // Each volume sample the recorder reports drives the waveform animation.
                mAudioView.setVolume(size);

                LogUtils2.log(TAG, "分贝=============" + size);
            }
        });
        mSoundRecordManager.setOnRecordCountDownTimerListener(new OnRecordCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // The value the recorder passes is shown unchanged as mm:ss in the recording
                // layout.
                setRecordingViewState(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The maximum duration was reached, so clearing isStart keeps the next click from
                // calling stop() on a recorder that has already ended.
                isStart = false;
                onRecordComplate();
            }

            @Override
            public void onNotEnough() {
                // mMinDuration is in seconds and fills the format placeholder, and the screen then
                // returns to its initial layout.
                ToastUtils.showToast(String.format(getString(R.string.record_time_not_enough), mMinDuration));
                initViewState();
            }
        });
        mSoundRecordManager.setOnRecordResultListener(file -> {
            //保存
            mResultFile = file;
            onRecordComplate();
        });
    }


    @Override
    public void onClick(View view) {
        // The check guards every button, upload and cancel included; without the permission the
        // click only asks for it and the action is not retried.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            requestPermissition();
        else
            switch (view.getId()) {
                case R.id.tv_resume_recoding_button://录音按钮
                    // Priority order: an existing file plays, then a URL downloads, and only then
                    // does the button record.
                    if (mResultFile != null) {
                        /*播放或暂停*/
                        if (mMediaPlayer.isPlaying() && !isStop)
                            onPlayPause();
                        else
                            onPlayStart();
                        break;
                    }
                    if (!TextUtils.isEmpty(voiceUrl)) {//下载音频文件
                        dowloadAudioFile();
                        break;
                    }
                    /*开始或停止录音*/
                    if (isStart)
                        mSoundRecordManager.stop();
                    else
                        mSoundRecordManager.start();
                    // The flag flips after the call, so it reflects whether recording is now
                    // running.
                    isStart = !isStart;
                    break;
                case R.id.tv_resume_recoding_upload://上传
                    uploadRecord();
                    break;
                case R.id.tv_resume_recoding_cancel://录音取消
                    initViewState();
                    break;
            }
    }

    /**
     * 下载音频文件
     */
    private void dowloadAudioFile() {
        // The name keeps its leading slash, e.g. a URL ending in "/clip.amr" gives "/clip.amr",
        // which File(parent, child) still places inside the directory.
        String fileName = voiceUrl.substring(voiceUrl.lastIndexOf("/"));
        File tempFile = new File(mSoundRecordManager.getConfig().getDirectory());
        if (!tempFile.exists()) tempFile.mkdirs();
        File finalFile = new File(tempFile.getAbsolutePath(), fileName);
        // An empty placeholder file is created as the download target; the length check below
        // keeps it from counting as already downloaded.
        if (!finalFile.exists())
            try {
                finalFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        /*已存在该文件，直接播放*/
        if (finalFile.isFile() && finalFile.length() > 0) {
            mResultFile = finalFile;
            mTvResumeRecodingButton.performClick();
            return;
        }
        /*下载文件*/
        netUtil.downloadFile(voiceUrl, finalFile, new DownloadListener() {
            @Override
            public void onDownloadFileProgress(long progressTotal, long total, boolean done) {
                super.onDownloadFileProgress(progressTotal, total, done);
                try {
                    // Integer percent, e.g. 512 of 2048 bytes gives 25; a total of zero throws
                    // ArithmeticException, which the catch below absorbs.
                    String pro = progressTotal * 100 / total + "";
                    String content = String.format("语音下载中%s%s，请稍后...", pro, "%");
                    LogUtils2.log(TAG, content);
                    onStartLoading(content);
                    // Once done, the file is stored and the click starts playback before the
                    // loading text is hidden.
                    if (done) {
                        mResultFile = finalFile;
                        mTvResumeRecodingButton.performClick();
                        onEndLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadFileError() {
                super.onDownloadFileError();
                onEndLoading();
            }
        });
    }


    /**
     * 还原状态
     */
    private void initViewState() {
        // In URL mode, reset shows the play layout and keeps mResultFile, so cancel never deletes
        // a downloaded clip.
        if (!TextUtils.isEmpty(voiceUrl)) {//初始化播放界面
            initPlayState();
            return;
        }
        mTvResumeRecodingCancel.setVisibility(View.GONE);
        mTvResumeRecodingUpload.setVisibility(View.GONE);

        mTvResumeRecodingTitle.setText("录制你的语音简历");
        mTvResumeRecodingTime.setText("录制的音频要求：" + mMinDuration + "秒-" + mMaxDuration + "秒以内");
        mTvResumeRecodingButton.setImageResource(R.drawable.ic_resume_recording_record);
        mTvResumeRecodingTime.setTextColor(ContextCompat.getColor(this, R.color.master_text_color_4));
        mTvResumeRecodingTime.setTextSize(14);

        mAudioView.setVisibility(View.GONE);

        // In recording mode, cancel deletes the recorded file so the button returns to recording.
        if (mResultFile != null) {
            mResultFile.delete();
            mResultFile = null;
        }
    }

    /**
     * 播放状态
     */
    private void initPlayState() {
        // Reuses the completed layout, then replaces the time text without its label and hides
        // cancel and upload.
        onRecordComplate();

        mTvResumeRecodingTime.setText(formatTime(mSoundRecordManager.getDuration()));

        mTvResumeRecodingCancel.setVisibility(View.GONE);
        mTvResumeRecodingUpload.setVisibility(View.GONE);
    }

    /**
     * 播放音频
     */
    private void onPlayStart() {
        try {
            mTvResumeRecodingButton.setImageResource(R.drawable.ic_resume_recording_pause);
            // Only a fresh start loads and prepares the file; after a pause, start() alone resumes
            // at the saved position.
            if (!isPause) {
                mMediaPlayer.setDataSource(mResultFile.getAbsolutePath());
                mMediaPlayer.prepare();
                LogUtils2.log(TAG, "语音时长：======" + mMediaPlayer.getDuration());
            }
            mMediaPlayer.start();
            // Each start launches a new polling thread that ends once the player stops playing.
            new Thread(mRunnable).start();
            isStop = false;
            isPause = false;
        } catch (IOException e) {
            e.printStackTrace();
            // reset() puts the player back to idle so a later attempt can set the data source
            // again.
            mMediaPlayer.reset();
            mTvResumeRecodingButton.setImageResource(R.drawable.ic_resume_recording_play);
        }
    }

    /**
     * 播放暂停
     */
    private void onPlayPause() {
        isPause = true;
        mTvResumeRecodingButton.setImageResource(R.drawable.ic_resume_recording_play);
        mMediaPlayer.pause();
    }

    /**
     * 录制完成
     */
    private void onRecordComplate() {
        // onDestroy nulls the manager, so a late callback returns here without touching views.
        if (mSoundRecordManager == null) return;

        mTvResumeRecodingCancel.setVisibility(View.VISIBLE);
        mTvResumeRecodingUpload.setVisibility(View.VISIBLE);

        mTvResumeRecodingTitle.setText(getString(R.string.resume_record_complate));
        // getDuration is formatted as milliseconds, e.g. 12500 gives "00:12".
        mTvResumeRecodingTime.setText("时长：" + formatTime(mSoundRecordManager.getDuration()));
        mTvResumeRecodingButton.setImageResource(R.drawable.ic_resume_recording_play);
        mTvResumeRecodingTime.setTextColor(ContextCompat.getColor(this, R.color.master_text_color_4));
        mTvResumeRecodingTime.setTextSize(24);

        mAudioView.setVisibility(View.GONE);
    }

    /**
     * 录制中状态
     */
    private void setRecordingViewState(long millis) {
        mTvResumeRecodingCancel.setVisibility(View.GONE);
        mTvResumeRecodingUpload.setVisibility(View.GONE);

        mTvResumeRecodingTitle.setText("正在录制语音简历…");
        mTvResumeRecodingTime.setText(formatTime(millis));
        mTvResumeRecodingTime.setTextColor(ContextCompat.getColor(this, R.color.red_ff14f49));
        mTvResumeRecodingButton.setImageResource(R.drawable.ic_resume_recording_stop);
        mTvResumeRecodingTime.setTextSize(24);

        mAudioView.setVisibility(View.VISIBLE);
    }

    /**
     * 上传语音
     */
    private void uploadRecord() {
        // The layouts swap before validation, so each failure path below restores them the same
        // way.
        mRlOperateLayout.setVisibility(View.GONE);
        mLlUploadLayout.setVisibility(View.VISIBLE);
        if (mResultFile == null || !mResultFile.isFile()) {
            ToastUtils.showToast("文件保存出错，请稍后重试");
            mLlUploadLayout.setVisibility(View.GONE);
            mRlOperateLayout.setVisibility(View.VISIBLE);
            return;
        }
        QiniuUploadManager.getInstance().uploadImage(FileTypeEnum.SMALL_VIDEO, mResultFile, new QiniuUploadManager.AbsQiniuUploadCallBack() {
            @Override
            public void onStart(int index, int count) {
                // A value of 1 gives the bar visible movement before the first progress report.
                mPbResumeRecodingProgress.setProgress(1);
            }

            @Override
            public void onProgress(int progress, int index, int count) {
                mPbResumeRecodingProgress.setProgress(progress);
            }

            @Override
            public void onComplete(String url, int index, int count) {
                mTvResumeRecodingProgress.setText("语音上传完成");
                try {
                    // Exceptions while reading the duration are caught here, so the completion
                    // text stays shown.
                    submitRecordData(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                ToastUtils.showToast("语音上传失败");
                mLlUploadLayout.setVisibility(View.GONE);
                mRlOperateLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 读取录音时长
     */
    private void submitRecordData(String audioUrl) throws Exception {
        // A separate player reads the file's duration and is released in finally even when prepare
        // throws; the exception then reaches the caller.
        MediaPlayer mediaPlayer = new MediaPlayer();
        int voiceTime;
        try {
            mediaPlayer.setDataSource(mResultFile.getAbsolutePath());
            mediaPlayer.prepare();
            voiceTime = mediaPlayer.getDuration();
        } finally {
            mediaPlayer.release();
        }

        long circle = 0;
        if (mSoundRecordManager != null) {
            circle = mSoundRecordManager.getDuration();
        }

        // Takes the larger of the two durations, e.g. 9800 from the recorder and 10020 from the
        // file gives 10020.
        circle = Math.max(circle, voiceTime);

    }


    /**
     * 请求权限
     */
    private void requestPermissition() {
        // The dialog result only completes the request; the user must tap again once access is
        // granted.
        new RxPermissions(this)
                .request(PermissionConstants.RECORD_AUDIO)
                .subscribe((Consumer<Boolean>) granted -> {
                    granted.booleanValue();
                });
    }

    /**
     * 录制时长转换
     */
    private String formatTime(long time) {
        // Formatting in UTC makes a millisecond count read as elapsed time, e.g. 75000 gives
        // "01:15"; minutes wrap past 59, which a 180-second limit never reaches.
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = mSimpleDateFormat.format(new Date(time));
        return s;
    }

    /**
     * 回退按钮，拦截
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always consumed here; showPopup decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showPopup();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 显示弹窗
     */
    private void showPopup() {
        String errMessage = "";
        if (mMediaPlayer.isPlaying()) {
            errMessage = "当前正在播放，确认退出?";
        }
        // Checked after the playback test, so the recording message wins if both apply.
        if (isStart) {
            errMessage = "当前正在录音，确认退出?";
        }

        // With nothing playing or recording, the screen closes without asking.
        if (TextUtils.isEmpty(errMessage)) {
            finish();
            return;
        }
        SaveMessagePopupWindow saveMessagePopupWindow = new SaveMessagePopupWindow(ResumeRecordingActivity.this);
        saveMessagePopupWindow.show();
        saveMessagePopupWindow.setMessage(errMessage);
        // The dialog cannot be dismissed by touch; only its OK action finishes the activity.
        saveMessagePopupWindow.setCancelable(false);
        saveMessagePopupWindow.setOkListener((view) -> {
            finish();
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the playback position in milliseconds.
            mTvResumeRecodingTime.setText(formatTime(msg.what));
        }
    };

    /*播放期间持续发送当前播放进度*/
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Sends one message per pass while playing; the loop ends on pause, completion, or
                // when onDestroy nulls the player.
                while (mMediaPlayer != null && mMediaPlayer.isPlaying())
                    mHandler.sendEmptyMessage(mMediaPlayer.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing through onPlayPause sets isPause, so coming back resumes instead of restarting.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            onPlayPause();
    }

    /**
     * 释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Nulling the field after release makes the polling loop and the onPause check see no
            // player.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSoundRecordManager != null) {
            // Stops any recording still running before the manager reference is dropped.
            mSoundRecordManager.stop();
            mSoundRecordManager = null;
        }
    }
}
