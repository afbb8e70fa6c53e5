// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): receives the file of a finished recording.
package cn.sysmaster.soundrecordmanager.listener;

import java.io.File;

public interface OnRecordResultListener {
    void onResult(File file);
}
