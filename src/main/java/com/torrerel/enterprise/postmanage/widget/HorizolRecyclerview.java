package com.torrerel.enterprise.postmanage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述:
 * 最后处理方式：禁止父view拦截事件，当滑动时候判断X轴滑动大于Y轴滑动时，父view禁止拦截。
 * 当Y轴滑动大于X轴滑动时，父view允许拦截
 */
public class HorizolRecyclerview extends RecyclerView {
    /**
     * Screen coordinates of the previous MOVE. Each move is compared with the one before it, not
     * with the start of the gesture. They start at -1 and a DOWN resets them to the touch point.
     */
    private int lastRawX = -1;
    private int lastRawY = -1;
    private ViewGroup nestParent;

    public HorizolRecyclerview(Context context) {
        super(context);
    }

    public HorizolRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestParent(ViewGroup nestParent){
        this.nestParent = nestParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        // The action is not masked, so multi-pointer events fall to default and change nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is blocked from the first touch, so the first MOVE makes the choice.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                //防止第一个位置识别滑动的冲突问题
                if (Math.abs(rawX - lastRawX) + Math.abs(0) >= Math.abs(rawY - lastRawY) + Math.abs(0)) {
                    //若是一开始就在水平区域移动，则让父控件不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //如果一开始是垂直区域移动，则让父控件拦截事件
                 getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Equal deltas count as horizontal and keep the parent blocked.
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
