// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): a recording's limits (milliseconds) and the directory it is saved in.
package cn.sysmaster.soundrecordmanager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SoundRecordConfig {

    private final long maxDuration;
    private final long minDuration;
    private final String directory;

    private SoundRecordConfig(Builder builder) {
        this.maxDuration = builder.maxDuration;
        this.minDuration = builder.minDuration;
        this.directory = builder.directory;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public String getDirectory() {
        return directory;
    }

    public static class Builder {
        private long maxDuration = 60_000;
        private long minDuration = 0;
        private String directory;

        private Builder(Context context) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "record");
            }
            directory = dir.getAbsolutePath();
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public Builder setMaxDuration(long maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setMinDuration(long minDuration) {
            this.minDuration = minDuration;
            return this;
        }

        public SoundRecordConfig build() {
            return new SoundRecordConfig(this);
        }
    }
}
