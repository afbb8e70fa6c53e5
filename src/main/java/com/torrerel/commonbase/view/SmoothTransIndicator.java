/*
 * Draws a row of page dots centred in the view, in one of two styles chosen by indicatorType,
 * using sizes and colours read from XML attributes. The constructor reads the attributes and
 * creates both paints. Each onDraw pass resets the paints, works out the dot spacing from
 * distanceType, and then draws from position, offset, progress and reverse. In style 2 a selected
 * pill shrinks while the next dot grows with offset, and their colours swap through ColorBlender
 * as progress moves from 0 to 1.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torrerel.base.R;

/**
 * 二、变形指示器
 */
public class SmoothTransIndicator extends View {

    float radius;//半径
    float length; //选中时圆点的长度
    private float distance;//圆点间隔
    /**
     * 0 puts dots three radii apart, 1 keeps the distance attribute, and 2 splits the view width
     * evenly; onDraw overwrites distance for 0 and 2.
     */
    private int distanceType;//长度计算方式
    /**
     * 1 draws plain circles with a moving selected circle, 2 draws the stretching pill, and any
     * other value draws nothing.
     */
    private int indicatorType;//指示器类型
    private int selectedColor;//选中之后的颜色
    private int defaultColor;//默认颜色


    private int position;
    /**
     * Horizontal shift in pixels: in style 1 the selected circle's distance from the first dot, in
     * style 2 how far the pill has shrunk and the next dot has grown.
     */
    private float offset;
    /**
     * Colour mix for style 2: 0 gives the pill selectedColor and the next dot defaultColor, and 1
     * gives the reverse.
     */
    private float progress;

    private Paint selectedPaint;
    private Paint defaultPaint;

    /**
     * Dot count; zero or less makes onDraw return before drawing anything.
     */
    int num;
    /**
     * In style 2 this moves both default-dot loops one slot to the right through check.
     */
    private boolean reverse;//缩放回弹时，指示器是否向右滑

    public SmoothTransIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        defaultPaint = new Paint();
        selectedPaint = new Paint();
    }

    private void initPaints() {
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStrokeWidth(3);

        defaultPaint.setStyle(Paint.Style.FILL);
        defaultPaint.setColor(defaultColor);
        defaultPaint.setAntiAlias(true);
        defaultPaint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (num <= 0) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Moves the origin to the view's centre, so every x below is an offset from the middle and
        // y 0 is the centre line.
        canvas.translate(width / 2, height / 2);

        // Colours are reapplied on every draw because style 2 overwrites selectedPaint's colour
        // with blended values; without this the next frame would start from the last blend.
        initPaints();

        //距离计算方式
        switch (distanceType) {
            case 0://三倍半径
                distance = 3 * radius;
                break;
            case 1://等长
                break;
            // Integer division of the width, e.g. width 300 and num 4 give 75. Style 2 uses num +
            // 1 slots (300 / 4 = 75 with num 3) because its pill covers two slots at rest.
            case 2://等分
                if (indicatorType == 2) {
                    distance = width / (num + 1);
                } else {
                    distance = width / num;
                }
                break;

        }


        switch (indicatorType) {
            case 1://彩色缩放圆点
                // Subtracting half the span centres the row: num 3 and distance 60 put dots at
                // -60, 0 and 60.
                for (int i = 0; i < num; i++) {
                    canvas.drawCircle(i * distance - (num - 1) * 0.5f * distance, 0, radius, defaultPaint);
                }
                // Drawn last so it covers the fixed dots; offset 0 puts it on the first dot and
                // offset 2 * distance on the third.
                canvas.drawCircle(offset - (num - 1) * 0.5f * distance, 0, radius, selectedPaint);
                break;
            case 2://变形指示器
                //彩色的插值和不变色的插值
                int defaultToSelectedColor = ColorBlender.blendColors(defaultColor, selectedColor, progress);
                int selectedToDefaultColor = ColorBlender.blendColors(selectedColor, defaultColor, progress);

                //第一块长方形，彩色
                float rectLeft = -(num * 0.5f) * distance + position * distance - radius;
                // Slots sit at i * distance - num / 2 * distance for i from 0 to num. With num 3,
                // distance 100, radius 20, position 0 and offset 0, the pill runs from -170 to -30
                // and covers slots 0 and 1; as offset reaches distance it shrinks to slot 0 alone.
                float rectRight = rectLeft + 2 * radius + distance - offset;

                //圆点
                RectF circle = new RectF(0, -radius, 0, radius);

                //position后序号
                int check = reverse ? 1 : 0;//处理选中之前的圆点reverse问题
                // Default dots after the pill start two slots past position so the pill's slots
                // are skipped; the second loop fills the slots before position the same way.
                for (int i = position + 2 + check; i <= num; i++) {
                    circle.left = i * distance - (num * 0.5f) * distance - radius;
                    circle.right = i * distance - (num * 0.5f) * distance + radius;
                    canvas.drawRoundRect(circle, radius, radius, defaultPaint);
                }
                //position前序号
                for (int i = position - 1 + check; i >= 0; i--) {
                    circle.left = i * distance - (num * 0.5f) * distance - radius;
                    circle.right = i * distance - (num * 0.5f) * distance + radius;
                    canvas.drawRoundRect(circle, radius, radius, defaultPaint);
                }

                //最后一块长方形，彩色
                RectF selectedRect = new RectF(rectLeft, -radius, rectRight, radius);
                // Fades from selectedColor at progress 0 toward defaultColor at 1.
                selectedPaint.setColor(selectedToDefaultColor);
                canvas.drawRoundRect(selectedRect, radius, radius, selectedPaint);

                //position+1的选中圆点,最后一个圆点没有选中圆点
                if (position < num - 1) {
                    // The growing dot's right edge stays on slot position + 2 and its left edge
                    // moves left by offset. In the example above it spans 30 to 70 at offset 0 and
                    // -70 to 70 at offset 100, where it meets the shrunken pill.
                    rectRight = (position + 2) * distance - (num * 0.5f) * distance + radius;
                    rectLeft = rectRight - 2 * radius - offset;
                    RectF selectedCircle = new RectF(rectLeft, -radius, rectRight, radius);
                    selectedPaint.setColor(defaultToSelectedColor);
                    canvas.drawRoundRect(selectedCircle, radius, radius, selectedPaint);
                }
                break;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SmoothTransIndicator);
        selectedColor = typedArray.getColor(R.styleable.SmoothTransIndicator_selected_color, Color.WHITE);
        defaultColor = typedArray.getColor(R.styleable.SmoothTransIndicator_default_color, 0xFFCDCDCD);
        // Read before length and distance because their defaults derive from it: the fallback 20
        // px gives length 40 and distance 60.
        radius = typedArray.getDimension(R.styleable.SmoothTransIndicator_radius2, 20);
        length = typedArray.getDimension(R.styleable.SmoothTransIndicator_length, 2 * radius);
        distance = typedArray.getDimension(R.styleable.SmoothTransIndicator_distance, 3 * radius);

        distanceType = typedArray.getInteger(R.styleable.SmoothTransIndicator_distanceType, 0);
        indicatorType = typedArray.getInteger(R.styleable.SmoothTransIndicator_indicatorType, 1);
        num = typedArray.getInteger(R.styleable.SmoothTransIndicator_num, 0);

        typedArray.recycle();
        invalidate();
    }

    /**
     * 用于计算彩色和不彩色转换的类
     */
    static class ColorBlender {
        // Assume a & b contain colour values 0xAARRGGBB
        public static int blendColors(int a, int b, float ratio) {

            // blendHex expects eight hex digits, so both colours are left-padded with 0 to that
            // length.
            return Color.parseColor(blendHex(String.format("#%08x", a), String.format("#%08x", b), ratio));
        }

        /**
         * Expects "#AARRGGBB" strings; each channel is interpolated linearly and truncated to int.
         * With ratio 0.5, a red of 0xCD (205) and 0xFF (255) gives 230, written as e6.
         */
        public static String blendHex(String hex1, String hex2,
                                      float ratio) {
            // Interpolate each ARGB channel separately
            int a1 = Integer.parseInt(hex1.substring(1, 3), 16);
            int r1 = Integer.parseInt(hex1.substring(3, 5), 16);
            int g1 = Integer.parseInt(hex1.substring(5, 7), 16);
            int b1 = Integer.parseInt(hex1.substring(7), 16);
            int a2 = Integer.parseInt(hex2.substring(1, 3), 16);
            int r2 = Integer.parseInt(hex2.substring(3, 5), 16);
            int g2 = Integer.parseInt(hex2.substring(5, 7), 16);
            int b2 = Integer.parseInt(hex2.substring(7), 16);
            return "#" + padHex((int) (a1 + (a2 - a1) * ratio))
                    + padHex((int) (r1 + (r2 - r1) * ratio))
                    + padHex((int) (g1 + (g2 - g1) * ratio))
                    + padHex((int) (b1 + (b2 - b1) * ratio));
        }

        // Converts a number to a hex string, left-padded with 0 to at least two digits
        public static String padHex(int base10) {
            // Values 0 to 15 yield one hex digit, so the leading 0 keeps every channel two
            // characters wide and the colour eight digits long; 10 becomes 0a.
            String s = Integer.toHexString(base10);
            if (s.length() == 1) {
                return "0" + s;
            }
            return s;
        }
    }


}
