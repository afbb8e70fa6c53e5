// Stand-in for SoundRecordManager (cn.sysmaster.soundrecordmanager): draws the recent loudness as a moving line of bars.
package cn.sysmaster.soundrecordmanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceLineView extends View {

    private static final int BARS = 40;
    /** Loudness, in decibels, that fills the height. */
    private static final int MAX_VOLUME = 90;

    private final int[] volumes = new int[BARS];
    private int next = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4A90E2"));
    }

    /** Adds a loudness reading, in decibels, at the right end. */
    public void setVolume(int volume) {
        volumes[next] = Math.max(0, Math.min(MAX_VOLUME, volume));
        next = (next + 1) % BARS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() / (float) BARS;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            int volume = volumes[(next + i) % BARS];
            float half = Math.max(1, centerY * volume / MAX_VOLUME);
            canvas.drawRect(i * width + width / 4, centerY - half, (i + 1) * width - width / 4, centerY + half, paint);
        }
    }
}
