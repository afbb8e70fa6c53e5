// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): receives the loudness of the sound being recorded, in decibels.
package cn.sysmaster.soundrecordmanager.listener;

public interface OnRecordSoundSizeListener {
    void onSoundSize(int size);
}
