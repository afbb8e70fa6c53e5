// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): a screen that records one clip. Its result carries the recording's path under
// "url".
package cn.sysmaster.soundrecordmanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sysmaster.soundrecordmanager.view.VoiceLineView;

public class RecordingActivity extends Activity {

    public static final int REQUEST_CODE = 1110;
    public static final String EXTRA_URL = "url";

    private SoundRecordManager recordManager;
    private TextView button;
    private TextView timeView;
    private boolean recording;

    public static void startActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RecordingActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        VoiceLineView lineView = new VoiceLineView(this);
        root.addView(lineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 6));
        timeView = new TextView(this);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextColor(Color.DKGRAY);
        root.addView(timeView);
        button = new TextView(this);
        button.setText("开始录音");
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#4A90E2"));
        button.setPadding(padding, padding, padding, padding);
        root.addView(button);
        setContentView(root);

        recordManager = new SoundRecordManager(this);
        recordManager.setOnRecordSoundSizeListener(lineView::setVolume);
        recordManager.setOnRecordCountDownTimerListener(new cn.sysmaster.soundrecordmanager.listener.OnRecordCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(recordManager.getDuration() / 1000 + "s");
            }

            @Override
            public void onFinish() {
                recording = false;
                button.setText("开始录音");
            }

            @Override
            public void onNotEnough() {
                recording = false;
                button.setText("开始录音");
                timeView.setText("录音时间太短");
            }
        });
        recordManager.setOnRecordResultListener(file -> {
            Intent result = new Intent();
            result.putExtra(EXTRA_URL, file.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        });
        button.setOnClickListener(v -> {
            if (recording) {
                recording = false;
                button.setText("开始录音");
                recordManager.stop();
            } else {
                recording = true;
                button.setText("停止");
                recordManager.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        recordManager.stop();
        super.onDestroy();
    }
}
