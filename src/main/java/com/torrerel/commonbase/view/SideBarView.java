/*
 * Draws the letters in equal-height cells down the padded height and highlights the touched one. A
 * down or move maps the finger's y to a cell through indexAt and reports the letter only when the
 * cell differs from the last one; up or cancel clears the highlight without a report. getLetters
 * hands out the live list that drawing and touch both read.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter index down the side of a list: A to Z and "#", plus any letters added in front.
 * Touching or sliding over it reports the letter under the finger.
 */
public class SideBarView extends View {
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_COLOR = 0xFFFF6A00;

    /**
     * 27 entries by default, in an ArrayList so addLetter can insert.
     */
    private final List<String> letters = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex = -1;
    private OnLetterChangeListener onLetterChangeListener;

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp through scaledDensity, so the user's font scale applies.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Puts a letter (such as "热" for hot items) at the index, unless it is there already. */
    public void addLetter(int index, String letter) {
        if (!letters.contains(letter)) {
            // The index is clamped to 0..size: addLetter(-3, x) puts x first and addLetter(100, x)
            // appends it.
            letters.add(Math.max(0, Math.min(index, letters.size())), letter);
            invalidate();
        }
    }

    public List<String> getLetters() {
        return letters;
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        onLetterChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // For a 540px-high view without padding and 27 letters, each cell is 20px.
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        float x = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selectedIndex ? SELECTED_COLOR : TEXT_COLOR);
            // ascent is negative, so subtracting half of descent plus ascent drops the baseline
            // enough to centre the glyph on the cell's middle.
            float y = getPaddingTop() + cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                // Sliding within one cell reports nothing new; the first down after a lift always
                // reports, since the lift reset the index to -1.
                if (index != selectedIndex) {
                    selectedIndex = index;
                    invalidate();
                    if (onLetterChangeListener != null) {
                        onLetterChangeListener.onLetterChange(letters.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The letter index at a height inside the view, kept within the letters. */
    int indexAt(float y) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With height 540, no padding and the default 27 letters, y = 105 gives 105 / 540 × 27 =
        // 5.25, cell 5, "F"; a y above or below the view is clamped to the first or last letter.
        int index = height <= 0 ? 0 : (int) ((y - getPaddingTop()) / height * letters.size());
        return Math.max(0, Math.min(letters.size() - 1, index));
    }
}
