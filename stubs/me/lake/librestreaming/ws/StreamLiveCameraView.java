// Stand-in for librestreaming (me.lake.librestreaming.ws): a camera preview that records and streams.
// No camera is available here: the view stays empty, a record start logs "camera not available"
// and records nothing, and a record stop gives no file.
package me.lake.librestreaming.ws;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class StreamLiveCameraView extends FrameLayout {
    private StreamAVOption avOption;

    public StreamLiveCameraView(Context context) {
        super(context);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, StreamAVOption avOption) {
        this.avOption = avOption;
    }

    public void startRecord() {
        Log.w("StreamLiveCameraView", "camera not available");
    }

    public String stopRecord() {
        return null;
    }

    public boolean isRecord() {
        return false;
    }

    public boolean isStreaming() {
        return false;
    }

    public void swapCamera() {
        if (avOption != null) {
            avOption.cameraIndex = avOption.cameraIndex == 0 ? 1 : 0;
        }
    }

    public void destroy() {
        avOption = null;
    }
}
