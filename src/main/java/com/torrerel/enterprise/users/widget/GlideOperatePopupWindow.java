/*
 * Popup that shows an operations image, either as a plain image (type 1) or inside a rounded
 * framed layout (type 2), with clicks driven by a PopupStrategy. onViewCreated binds the views,
 * makes a background tap dismiss the popup and notify dismissListener, and gives both image views
 * the internal click listener. That listener acts only when a type-2 strategy is set. It then logs
 * a PositionClick analytics event and routes on strategy.target to a job detail screen, an H5 page
 * or a shop page before dismissing. Callers pick the shown image with showImage, supply data with
 * setStrategy and may replace the click listeners per type.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.RoundImageView;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.main.model.PopupStrategy;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * OPPopupWindow运营位第三方图片加载展示
 */

public class GlideOperatePopupWindow extends SlidePopupWindow {

    private View bgView;
    private RoundImageView operateImage;
    private ImageView operateView;
    private ImageView closeBtn;
    private RelativeLayout imageLayout;

    //响应数据
    private PopupStrategy strategy;
    /**
     * Shared by both image views until setOperateClickListener replaces it on the view for a given
     * type.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_view_operate:
                case R.id.operate_image:
                    if (strategy == null) {
                        return;
                    }
                    //仅处理类型2
                    if (strategy != null && strategy.type != 2) {
                        return;
                    }
                    jumpByStrategy();
                    break;
            }

        }
    };

    public GlideOperatePopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onViewCreated() {
        bgView = contentView.findViewById(R.id.bg);
        operateImage = contentView.findViewById(R.id.operate_image);
        closeBtn = contentView.findViewById(R.id.close);
        imageLayout = contentView.findViewById(R.id.layout_imge);
        operateView = contentView.findViewById(R.id.image_view_operate);
        bgView.setOnClickListener(view -> onBackgroundClick(view));
        //点击事件
        operateView.setOnClickListener(clickListener);
        operateImage.setOnClickListener(clickListener);
    }

    /**
     * Dismisses first, then notifies dismissListener from the base class if one is set.
     */
    private void onBackgroundClick(View view) {
        dismiss();
        if (dismissListener != null)
            dismissListener.onDismiss();
    }

    /**
     * 设置运营点击事件监听
     */
    public void setOperateClickListener(View.OnClickListener listener, int type) {
        // Type 1 targets the plain image view and type 2 the rounded one. Other type values, or a
        // call made before the views are bound, change nothing.
        if (operateView != null && type == 1) {
            operateView.setOnClickListener(listener);
        } else if (operateImage != null && type == 2) {
            operateImage.setOnClickListener(listener);
        }
    }

    /**
     * 设置关闭事件监听
     */
    public void setCloseClickListener(View.OnClickListener listener, int type) {
        // The close button gets a listener only for type 2; onViewCreated gives it none.
        if (closeBtn != null && type == 2) {
            closeBtn.setOnClickListener(listener);
        }
    }

    /**
     * 设置当前显示图片
     */
    public void showImage(String url, int type) {
        // Does nothing until the views are bound. Type 1 shows the plain image and hides the
        // rounded layout; type 2 does the reverse and loads through ImageLoader2 with a
        // placeholder.
        if (operateView != null && imageLayout != null) {
            if (type == 1) {
                operateView.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
                ImageLoader2.load(operateView, url);
            } else if (type == 2) {
                operateView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadWithPlaceholder(operateImage, url, 6);
            }
        }
    }

    /**
     * 设置页面响应数据
     */
    public void setStrategy(PopupStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * 页面跳转
     */
    private void jumpByStrategy() {
        if (strategy == null) {
            return;
        }
        // Stays empty when the strategy has no params, so the job or shop target then receives an
        // empty id.
        String id = "";
        if (strategy.params != null) {
            id = strategy.params.get("id");
        }
        //analysys 数据分析
        Map<String, Object> properties = new HashMap<>(6);
        properties.put("position_type", "弹窗");
        properties.put("position_module", "");
        properties.put("position_bit", 0);
        properties.put("position_name", strategy.position);
        properties.put("position_id", strategy.id + "");
        properties.put("button_name", "弹窗点击");
        EventTracker.trackAnalysysEvent("PositionClick", properties);//运营位转换

        switch (strategy.target) {
            case 1://跳转招聘详情
                Intent intent = new Intent(getContext(), PostInfoActivity.class);
                intent.putExtra("wid", id);
                getContext().startActivity(intent);
                break;
            case 4://跳转H5
                // An empty url returns before dismiss, so the popup stays open.
                if (TextUtils.isEmpty(strategy.url)) {
                    return;
                }
                Intent webIntent = new Intent(getContext(), WebViewActivity.class);
                webIntent.putExtra("h5_url", strategy.url);
                webIntent.putExtra("H5_SHARE", true);
                webIntent.putExtra("h5_TITLE", strategy.remark);//H5标题
                getContext().startActivity(webIntent);
                break;
            case 2://跳转店铺详情
                // The shop page address carries the id as its companyId query value.
                String url = "https://mall.example/pages/shop/index?role=2&companyId=" + id;
                WebViewActivity.startActivity(getContext(), url);
                break;
            default:
                break;
        }
        // Reached for targets 1 and 2, for target 4 with a url, and for any other target value.
        dismiss();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_glide_operate_layout;
    }

    /**
     * Dismissal is left to the explicit listeners above.
     */
    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }


}
