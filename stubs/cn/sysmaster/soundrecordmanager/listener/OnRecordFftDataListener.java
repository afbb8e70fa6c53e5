// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): would receive spectrum data of the sound being recorded.
package cn.sysmaster.soundrecordmanager.listener;

public interface OnRecordFftDataListener {
    void onFftData(byte[] data);
}
