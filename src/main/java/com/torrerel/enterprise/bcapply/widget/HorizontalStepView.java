/*
 * Draws a horizontal row of step markers joined by lines, with a text label under each step.
 * Attributes set the sizes, colors, step count and progress. onMeasure turns the available size
 * into the start x, end x and the line's y. onDraw derives the spacing, then paints the full
 * track, the progress part over it, and the labels, in that order. setData and setProgress change
 * the state and redraw, and setKeyColor lets label substrings pick the progress color.
 */
package com.torrerel.enterprise.bcapply.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torrerel.enterprise.R;

import java.util.Map;

/**
 * 水平步骤视图
 */
public class HorizontalStepView extends View {
    private Paint trackPaint;
    private Paint progressPaint;
    private Drawable defaultIcon;
    private Drawable completedIcon;
    private float rightInset;
    /**
     * 8 dp in pixels; it is half a marker's width, the gap between a marker and its lines, and a
     * third of the label baseline's drop below the line.
     */
    private int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

    private int iconSize;
    private float iconRadius;
    private int lineWidth;
    private int trackColor;
    private int progressLineWidth;
    private int progressColor;
    private int stepCount;
    private String[] labels = new String[0];
    /**
     * Maps a label substring to a color string for Color.parseColor; while null, the default
     * progress color is kept.
     */
    private Map<String,String> keyColors;
    private int textOffset;
    private int textSize;
    private int progress;
    private float startX;
    private float endX;
    private float centerY;
    private int stepSpacing;


    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalStepView);
        // The fallback values are in pixels.
        rightInset = ta.getDimension(R.styleable.HorizontalStepView_endPadding, 8f);
        iconRadius = ta.getDimension(R.styleable.HorizontalStepView_markerRadius, 8f);
        lineWidth = (int) ta.getDimension(R.styleable.HorizontalStepView_inactiveLineWidth, 3f);
        trackColor = ta.getColor(R.styleable.HorizontalStepView_baseLineColor, Color.parseColor("#30ffffff"));
        progressLineWidth = (int) ta.getDimension(R.styleable.HorizontalStepView_progressLineWidth, 3f);
        progressColor = ta.getColor(R.styleable.HorizontalStepView_labelColor, Color.parseColor("#ffffff"));
        iconSize = (int) ta.getDimension(R.styleable.HorizontalStepView_stepMarkerSize, 20f);
        textOffset = (int) ta.getDimension(R.styleable.HorizontalStepView_tickSize, 30f);
        stepCount = ta.getInt(R.styleable.HorizontalStepView_itemCount, 5);
        textSize = (int) ta.getDimension(R.styleable.HorizontalStepView_stepTextSize, 20f);
        progress = ta.getInt(R.styleable.HorizontalStepView_position, 1);
        ta.recycle();

        initPaints();
    }

    /**
     * 初始化画笔与图标
     */
    private void initPaints() {
        // 步骤轨迹画笔
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        // 画笔为实心
        trackPaint.setStyle(Paint.Style.FILL);
        // 颜色
        trackPaint.setColor(trackColor);
        // 线条宽度
        trackPaint.setStrokeWidth(lineWidth);

        trackPaint.setTextSize(textSize);
        //设置文字居中
        trackPaint.setTextAlign(Paint.Align.CENTER);

        // 步骤进度画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressLineWidth);
        progressPaint.setTextSize(textSize);

        progressPaint.setTextAlign(Paint.Align.CENTER);

        defaultIcon = ContextCompat.getDrawable(getContext(),R.drawable.icon_step_new_default);
        completedIcon = ContextCompat.getDrawable(getContext(),R.drawable.icon_step_new_complted);

        textOffset = dpToPx(getContext(),textOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth; // 当模式为精确模式时取xml配置或代码控制的宽度值，否则取默认宽度
        int measureHeight;
        int defaultWidth = dpToPx(getContext(),311);
        int defaultHeight = dpToPx(getContext(),49);
        // EXACTLY uses the width minus horizontal padding; other modes use a fixed 311 dp, for
        // example 933 px at density 3.
        if (wMode == MeasureSpec.EXACTLY) {
            // 精确模式
            measureWidth = wSize - getPaddingLeft() - getPaddingRight();
        } else {
            // 否则取默认宽度值
            measureWidth = defaultWidth;
        }
        if (hMode == MeasureSpec.EXACTLY) {
            // 精确模式
            measureHeight = hSize - getPaddingTop() - getPaddingBottom();
        } else {
            // 否则取默认高度值
            measureHeight = defaultHeight;
        }
        // These values only position the drawing; the measured size stays the one super.onMeasure
        // set. Example: left padding 0, padding 16, width 600 and rightInset 8 give startX 16 and
        // endX 592; a height of 98 gives centerY 32 by integer division.
        startX = getPaddingLeft() + padding;
        endX = measureWidth - rightInset;
        centerY = measureHeight / 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Distance between step centers, truncated to int: with startX 16, endX 592 and five
        // steps, 576 / 4 = 144, so the centers sit at 16, 160, 304, 448 and 592.
        stepSpacing = (int) ((endX - startX) / (stepCount - 1));
        drawTrack(canvas);
        drawProgress(canvas);
        drawLabels(canvas);
    }

    private void drawLabels(Canvas canvas) {
        for(int i = 0; i < stepCount; i++){
            // Steps past the end of the labels array get no text. Text is center-aligned and drawn
            // with progressPaint in whatever color drawProgress left on it.
            if(labels != null && i < labels.length) {
                float length=progressPaint.measureText(labels[i]);
                //为首位时出现的误差
                if(i==0){
                    // Shifting the center by half the text width minus padding puts the text's
                    // left edge at the first marker's left edge.
                    canvas.drawText(labels[i],startX+(stepSpacing*i)+length/2-padding,centerY+padding*3,progressPaint);
                }
                //为末尾位置时出现的误差
                else if(i==stepCount-1){
                    // Mirrors the first case: the text's right edge lines up with the last
                    // marker's right edge.
                    canvas.drawText(labels[i],startX+(stepSpacing*i)-length/2+padding,centerY+padding*3,progressPaint);
                }
                else {
                    canvas.drawText(labels[i], startX + (stepSpacing * i), centerY+ (padding * 3), progressPaint);
                }
            }
        }
    }

    /**
     * 配置进度颜色
     */
    private void setPaintColor(int i) {
        // The first key found in the label, in map iteration order, wins. If no key matches,
        // progressColor is restored; an empty map leaves the color as it was.
        if(labels == null || keyColors == null) return;
        String label = labels[i];
        for(Map.Entry<String,String> entry : keyColors.entrySet()){
            if(label.contains(entry.getKey())){
                String color = entry.getValue();
                progressPaint.setColor(Color.parseColor(color));
                return;
            }else{
                progressPaint.setColor(progressColor);
            }
        }
    }


    /**
     * 绘制步骤进度
     */
    private void drawProgress(Canvas canvas) {
        float startX = this.startX;
        // For each step below progress, draws the line from the previous marker's edge to this
        // marker's edge over the track, then defaultIcon. For example, progress 2 draws markers 0
        // and 1 and one line between them.
        for (int i = 0; i < progress; i++) {
            setPaintColor(i);
            int offset = (0 == i) ? 0 : stepSpacing;
            if(0!=i){
                canvas.drawLine(startX+padding, centerY, offset + startX-padding, centerY, progressPaint);
            }
            startX += offset;
            // A square of 2 × padding centered on step i, computed from the field startX rather
            // than the local running value.
            Rect bounds = new Rect((int) (this.startX + (i * stepSpacing)-padding), (int) (centerY-padding), (int) (this.startX + (i * stepSpacing) +padding), (int) (centerY +padding));

            defaultIcon.setBounds(bounds);
            defaultIcon.draw(canvas);
        }
    }

    /**
     * 绘制步骤轨迹
     */
    private void drawTrack(Canvas canvas) {
        float startX = this.startX;
        for (int i = 0; i < stepCount; i++) {
            int offset = (0 == i) ? 0 : stepSpacing;

            if (0 != i) {
                canvas.drawLine(startX+padding, centerY, offset + startX-padding, centerY, trackPaint);
            }
            startX += offset;
            // Only steps at or after progress get completedIcon here; drawProgress covers the
            // earlier steps with defaultIcon.
            if(i >= progress) {
                Rect bounds = new Rect((int) (this.startX + (i * stepSpacing)-padding), (int) (centerY-padding), (int) (this.startX + (i * stepSpacing) +padding), (int) (centerY +padding));
                completedIcon.setBounds(bounds);
                completedIcon.draw(canvas);
            }

        }
    }

    /**
     * 设置数据
     */
    public void setData(int progress, int stepCount, String[] labels){
        // stepCount is also the spacing divisor in onDraw; null labels are skipped by drawLabels
        // and setPaintColor.
        this.progress = progress;
        this.stepCount = stepCount;
        this.labels = labels;
        invalidate();
    }

    /**
     * 更新进度
     */
    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

    /**
     * This does not invalidate, so the colors apply from the next draw.
     */
    public void setKeyColor(Map<String,String> keyColors){
        this.keyColors = keyColors;
    }

    static int dpToPx(Context context, float dp){
        // Adding 0.5 before truncation rounds to nearest: 49 dp at density 1.5 is 73.5, which
        // gives 74.
        return (int) (dp * getDensity(context) + 0.5);
    }

    private static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }
}
