/*
 * Draws the drawable as a round avatar inside four rings, one inside the next. onMeasure takes the
 * smaller measured side as the image diameter and grows the view by twice the total ring width;
 * onDraw rebuilds a BitmapShader from the current drawable, scaled and centered to cover the
 * square, fills the circle, then strokes each ring outward. The width and color arrays are paired
 * by index, innermost first, and must have the same length. Ring widths are raw pixels, not dp.
 */
package com.torrerel.commonbase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 直播头像，数据由宿主来设置
 */

public class AvatarLiveImageView extends AppCompatImageView {
    private Paint bitmapPaint;
    private Paint strokePaint;
    private BitmapShader shader;
    private Matrix matrix;
    private int size;//直径(包含描边宽度)
    private int radius;//半径

    //描边宽度(内至外)
    private int[] ringWidths = new int[]{2, 2, 2, 1};
    //描边颜色(内至外)
    private int[] ringColors = new int[]{0xFFFFFFFF, 0xFFFF3379, 0xFFFFFFFF, 0xCCFF3379};

    public AvatarLiveImageView(Context context) {
        super(context);
        initPaints();
    }

    public AvatarLiveImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AvatarLiveImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        matrix = new Matrix();
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalSW = 0;
        // With the default widths the total is 2 + 2 + 2 + 1 = 7 px.
        for(int sw : ringWidths){
            totalSW += sw;
        }

        /*
            取控件最小尺寸
            确定圆的直径(描边宽度不计算在内)
         */
        size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = size / 2;

        //圆环真实直径
        size += totalSW * 2;

        // Example: 100 x 80 measured gives radius 40 and size 80 + 14 = 94, so the view is a 94 px
        // square.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, not even the rings.
        if (getDrawable() == null) {
            return;
        }

        // Any exception is printed and the rest of this frame is skipped.
        try {
            // The shader is rebuilt on every draw, so a drawable that is not a bitmap is
            // rasterized again each time.
            updateShader();
            // size / 2 is integer division, so an odd size such as 95 gives 47 and not 47.5.
            float originX = size / 2;//画布原点
            float originY = size / 2;

            //绘制圆形图像
            canvas.drawCircle(originX, originY, radius, bitmapPaint);

            //由内至外描边
            int strokeRadius = radius;
            for (int i = 0; i < ringWidths.length; i++) {
                strokeRadius += ringWidths[i];
                strokePaint.setStrokeWidth(ringWidths[i]);
                strokePaint.setColor(ringColors[i]);
                // A stroke is centered on its path, so drawing at the outer edge minus half the
                // width fills exactly that ring; with radius 40 the first ring is drawn at 41 and
                // covers 40 to 42.
                canvas.drawCircle(originX, originY, strokeRadius - ringWidths[i] / 2f, strokePaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);//只裁切，不拉伸

        int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());//图片最小边长
        // Example: a 200 x 300 bitmap and size 94 give scale 0.47, so the image becomes 94 x 141
        // and is moved by (0, -23.5) to center it.
        float scale = size * 1.0f / bSize;//放大或缩小到最小边等于 控件直径
        matrix.setScale(scale, scale);
        matrix.postTranslate((size - bitmap.getWidth() * scale) / 2f, (size - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        bitmapPaint.setShader(shader);
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size returns -1 here, createBitmap then throws, and the
        // catch in onDraw skips the frame.
        int dw = drawable.getIntrinsicWidth();//获取drawable的反映，如果得到的是-1的话，那么说明没有这个属性
        int dh = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);//根据属性创建对应的bitmap
        Canvas canvas = new Canvas(bitmap);
        // Sets the drawable's own bounds to the full bitmap so all of it is drawn into it.
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);
        return bitmap;
    }

}
