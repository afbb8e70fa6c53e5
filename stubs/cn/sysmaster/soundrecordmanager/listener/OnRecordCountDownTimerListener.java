// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): told each second how long a recording may still run, when it ran to its
// maximum, and when it was stopped before its minimum.
package cn.sysmaster.soundrecordmanager.listener;

public interface OnRecordCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();

    void onNotEnough();
}
