/*
 * Shows a drop-down popup whose content has one shop entry. Tapping that entry opens
 * WebViewActivity with the url stored by setUrl, so setUrl must be called before a tap, or the
 * activity gets null. A tap on the root view only closes the popup. On API 24 and later,
 * showAsDropDown first sizes the popup to fill the screen below the anchor, leaving room for a
 * visible navigation bar.
 */
package com.torrerel.enterprise.main.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torrerel.commonbase.util.DensityUtil;
import com.torrerel.commonbase.util.NavigationBarUtil;
import com.torrerel.commonbase.util.ScreenUtil;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.webview.WebViewActivity;

public class MenuPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private String url;


    public MenuPopupWindow(Context context) {
        super(context);
        this.context = context;
        // Any failure while building the content is printed and swallowed, so the popup can exist
        // with no content view.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.main_work_bench_popupwindow, null);
        ((RelativeLayout) view.findViewById(R.id.rl_enterprise_shop)).setOnClickListener(this);

        // The root view also routes to onClick; its id matches no case, so a tap there only
        // dismisses.
        view.setOnClickListener(this::onClick);
        setContentView(view);

        setOutsideTouchable(false);
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_enterprise_shop:
                WebViewActivity.startActivity(context, url);
                break;
        }
        // Runs after every click, so the popup closes whether or not the shop entry was hit.
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // A gap of 0.5dp in pixels; it is both the vertical offset below the anchor and subtracted
        // from the available height.
        int height = DensityUtil.dip2px(context, 0.5f);
        // On API 24+ limit the popup to the space below the anchor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = 0;
            if (ScreenUtil.isNavigationBarShown(context)) {
                int navigationBarHeight = NavigationBarUtil.getNavigationBarHeight(context);
                // Example: screen 1920, anchor bottom 300, navigation bar 120, gap 1 give h = 1920
                // - 300 - 120 - 1 = 1499.
                h = ScreenUtil.getScreenHeight(context) - rect.bottom - navigationBarHeight - height;
            } else {
                h = ScreenUtil.getScreenHeight(context) - rect.bottom - height;
            }

            // Below API 24 this is skipped, and the WRAP_CONTENT height set in initView stays.
            setHeight(h);
        }
        super.showAsDropDown(anchor, 0, height);
    }

}
