/*
 * Draws a step list in one horizontal row. setSteps clears the row and, for each step, adds a
 * joining line before every step but the first, then a column with a numbered circle over the
 * title. A step counts as done only when its state equals STATE_DONE; any other value is drawn
 * grey. Sizes go through dp so they scale with screen density.
 */
package com.torrerel.enterprise.replace.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrerel.enterprise.replace.widget.step.StepItem;

import java.util.List;

/**
 * Steps in one row, each a numbered dot over its title, joined by lines. Done steps are drawn in
 * the accent colour, the rest in grey.
 */
public class HorizontalStepView extends LinearLayout {
    private static final int DONE_COLOR = Color.parseColor("#FF6A3C");
    private static final int UNDONE_COLOR = Color.parseColor("#BBBBBB");

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setSteps(List<StepItem> steps) {
        removeAllViews();
        // A null list throws NullPointerException; an empty list just leaves the row blank.
        for (int i = 0; i < steps.size(); i++) {
            StepItem item = steps.get(i);
            boolean done = item.getState() == StepItem.STATE_DONE;
            if (i > 0) {
                View line = new View(getContext());
                // The line takes the colour of the step it leads to, so the line into a done step
                // is drawn in the accent colour.
                line.setBackgroundColor(done ? DONE_COLOR : UNDONE_COLOR);
                // Zero width with weight 0.5 makes the lines share whatever width the step columns
                // leave over, equally among them.
                LayoutParams lineParams = new LayoutParams(0, dp(1), 0.5f);
                // The row centres children vertically, so this margin raises the line from the
                // column's middle toward the dots.
                lineParams.bottomMargin = dp(14);
                addView(line, lineParams);
            }
            // Numbers start at 1, so the first step shows "1".
            addView(buildStep(i + 1, item, done), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View buildStep(int number, StepItem item, boolean done) {
        int color = done ? DONE_COLOR : UNDONE_COLOR;
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView dot = new TextView(getContext());
        dot.setText(String.valueOf(number));
        dot.setTextColor(Color.WHITE);
        dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        dot.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        dot.setBackground(circle);
        column.addView(dot, new LayoutParams(dp(16), dp(16)));

        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setTextColor(color);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setPadding(0, dp(4), 0, 0);
        column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return column;
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, dp(14) is
        // 38.5 + 0.5 = 39 and dp(1) is 2.75 + 0.5, truncated to 3.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
