/*
 * A bar indicator for a ViewPager: a rounded grey track split into pageCount equal segments, with
 * one darker segment whose x offset follows page scrolling. bindViewPager stores the count,
 * registers the scroll listener and requests layout; setupWithViewPager does the same with the
 * count read from the adapter. onMeasure then sizes the view to indicatorWidth * pageCount or,
 * when a total width is set, divides that width into per-page segments. The listener turns
 * position and fraction into offset and invalidates, and onDraw paints the track and thumb from
 * those fields.
 */
package com.torrerel.enterprise.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager的banner指示条
 */

public class PagerScrollIndicator extends View {

    private Paint paint;
    private RectF progressRect,backgroundRect;
    //默认指示器图标宽高
    private int indicatorHeight = 4;
    private int indicatorWidth = 20;
    private int indicatorBackgroundColor=Color.parseColor("#cccccc");
    private int indicatorColor=Color.parseColor("#27272c");
    private float offset;
    private int pageCount;
    private ViewPager viewPager;
    private int totalWidth;

    public PagerScrollIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PagerScrollIndicator(Context context) {
        this(context,null);
    }

    public PagerScrollIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no pages, the size computed by super stands and onDraw draws nothing.
        if(pageCount<=0){
            return;
        }
        if(totalWidth>0){
            setMeasuredDimension(totalWidth,indicatorHeight);
            //for-----------每个块所占总宽度
            indicatorWidth=totalWidth/pageCount;
            return ;
        }
        setMeasuredDimension(indicatorWidth*pageCount, indicatorHeight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        //for-----画圆角矩形

        float r = indicatorHeight/2;
        paint.setColor(indicatorBackgroundColor);
        //-----drawRoundRect(RectF rect, float rx, float ry, Paint paint)       rx圆角x方向上的半径;ry圆角y方向上的半径
        backgroundRect= new RectF(0,0,indicatorWidth*pageCount,indicatorHeight);
        canvas.drawRoundRect(backgroundRect,r,r,paint);

        paint.setColor(indicatorColor);
        // The thumb spans one segment starting at offset, which the page listener sets.
        progressRect= new RectF(offset, 0,offset+ indicatorWidth, indicatorHeight);
        canvas.drawRoundRect(progressRect,r,r,paint);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Without an adapter there is no page count, so nothing is bound.
        if(viewPager==null||viewPager.getAdapter()==null){
            return;
        }
        int count=viewPager.getAdapter().getCount();
        bindViewPager(viewPager,count);
    }
    public void bindViewPager(ViewPager viewPager, int count) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        this.pageCount=count;
        // Requests layout so onMeasure resizes the view for the new count.
        requestLayout();
    }
    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int myPosition=position;
            float myPositionOffset=positionOffset;
            //--------------------------------计算位移-------------------------------------
            int realWidth=indicatorWidth;
            // The segment index is one less than the pager position, so pager position 1 maps to
            // segment 0.
            int targetPosition=position-1;
            //当是最后一张数据的时候要让移动停留在最后一个位置而不是左数第二个位置
            if (position >= pageCount) {
                targetPosition = pageCount - 1;
            }
            //超出末尾时从最后一个回到第一个
            if (targetPosition + myPositionOffset > pageCount - 1) {
                myPositionOffset = 1 - myPositionOffset;
                //计算向后移动的数据偏移
                realWidth = indicatorWidth * (pageCount - 1);
                targetPosition = 0;
            }
            //小于0时从第一个回到最后一个
            if (targetPosition < 0) {
                myPositionOffset = 1 - myPositionOffset;
                targetPosition = pageCount - 2;
            }
            // A position greater than pageCount leaves the offset unchanged; a position equal to
            // pageCount still moves the thumb.
            if (myPosition > pageCount) {
                //返回，不进行滑块位移
                return;
            }
            //计算当前位置标尺位置
            offset = realWidth * (targetPosition + myPositionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };



    public void setIndicatorBackgroundColor(int indicatorBackgroundColor) {
        this.indicatorBackgroundColor = indicatorBackgroundColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    /**
     * Height, width and color setters only store the value, which applies at the next measure or
     * draw. A width set through setIndicatorTotalWidth replaces indicatorWidth in onMeasure.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }
    public void setIndicatorTotalWidth(int indicatorTotalWidth) {
        // onMeasure derives the per-segment width from this value while it is above 0.
        this.totalWidth = indicatorTotalWidth;
        requestLayout();
    }
}
