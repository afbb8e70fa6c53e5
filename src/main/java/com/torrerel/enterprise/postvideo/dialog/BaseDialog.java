/*
 * Base for dialog fragments that open at the bottom of the screen. Subclasses supply a theme, a
 * layout and a view-binding hook, and may override window size, gravity, dim and
 * cancel-on-outside-touch. The base inflates the layout in onCreateView, passes it to initViews,
 * and applies the window settings in onStart.
 */
package com.torrerel.enterprise.postvideo.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialog extends DialogFragment {

    //设置dialog的样式
    public abstract int getStyle();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the subclass theme is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE,getStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //没有标题
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //触摸空白区域是否取消弹框
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        //加载xml
        View view = inflater.inflate(getLayoutId(),container,false);
        // Subclasses bind their views here, before the view is handed back to the fragment.
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置透明度、宽高和位置
        Window window = getDialog().getWindow();
        // Applied in onStart, once the dialog window exists. The defaults are full width,
        // wrap-content height, bottom gravity and dim 0.2, and any getter override replaces them.
        WindowManager.LayoutParams params = window.getAttributes();

        params.dimAmount = getDimAmount();
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    public void showDialog(FragmentManager manager) {
        // Every subclass is shown under this same fixed tag.
        this.show(manager, "BaseDialog");
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    public boolean isCanceledOnTouchOutside() {
        // Read once in onCreateView when the dialog is set up.
        return true;
    }

    /**
     * 设置点击Dialog外的透明度
     * @return
     */
    public float getDimAmount() {
        return 0.2f;
    }

    /**
     * 任意位置
     * Gravity.LEFT、 Gravity.RIGHT、Gravity.TOP、Gravity.BOTTOM、Gravity.CENTER_HORIZONTAL、Gravity.CENTER_VERTICAL、Gravity.CENTER
     * @return
     */
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews(View view);
}
