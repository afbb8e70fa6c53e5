/*
 * Binds workbench entry models (MainWorkBenchModuleModel) into grid cells, loading each icon from
 * its remote address, and turns a tap into navigation. Each cell stores its adapter position as
 * its tag at bind time. One shared listener reads that position back, fetches the item, sends a
 * PositionClick analytics event and then opens either a native screen by class name or a web page.
 */
package com.torrerel.enterprise.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.ActivityRouter;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.main.model.MainWorkBenchModuleModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class MainWorkBenchHeadMenuAdapter extends BaseQuickAdapter {

    public MainWorkBenchHeadMenuAdapter() {
        super(R.layout.main_adapter_head_menu_item_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindHeadMenu(helper, (MainWorkBenchModuleModel) item);
    }

    protected void bindHeadMenu(@NonNull BaseViewHolder helper, MainWorkBenchModuleModel item) {
        ImageView iconImg = helper.getView(R.id.img_menu);
        ImageLoader2.load(iconImg,item.clientIcon);
        helper.setText(R.id.tv_title, item.entryName);
        helper.itemView.setOnClickListener(itemClickListener);
        // The position, not the model, is kept as the tag; handleItemClick uses it to look the
        // item up with getItem.
        helper.itemView.setTag(helper.getAdapterPosition());
    }

    /**
     * A single listener instance serves every cell, and the tag tells the cells apart.
     */
    private View.OnClickListener itemClickListener = this::handleItemClick;

    private void handleItemClick(View v){
        int clickPosition = (int) v.getTag();
        final MainWorkBenchModuleModel item = (MainWorkBenchModuleModel) getItem(clickPosition);
        // Analytics positions are 1-based: the first cell, at position 0, is reported as
        // position_bit 1.
        trackPositionClick(clickPosition+1,item);

        // Jump type 1 starts a native screen from the class name and params the item carries; type
        // 2 opens a web page; any other value only sends the tracking event.
        if(item.clientJumpType == 1){// 原生按钮跳转
            ActivityRouter.startTargetActivity(mContext, item.androidClassName, item.androidParams);
        }else if(item.clientJumpType == 2){// web h5 按钮跳转
            String targetUrl = item.clientUrl;
            // For the shop page address, the current user's id is appended so that it becomes the
            // companyId value; other addresses are opened as given.
            if(item.clientUrl.contains("https://ma.hiring-portal.example/pages/shop/index?role=2&companyId=")){
                targetUrl = item.clientUrl + UserManager.getInstance().getZcqUid();
            }
            WebViewActivity.startActivity(mContext, targetUrl);
        }
    }

    /**
     * 入口位点击统计
     */
    private void trackPositionClick(int index,MainWorkBenchModuleModel item){
        if(item == null){
            return;
        }
        // Tracking errors are caught and dropped, so navigation in handleItemClick still goes
        // ahead; any jump type other than 1 is labelled as an external link.
        try {
            Map<String, Object> properties = new HashMap<>();
            properties.put("position_name", item.entryName);
            properties.put("position_type", item.clientJumpType == 1 ? "内部链接" : "外部链接");
            properties.put("position_id", item.id);
            properties.put("position_bit", index);
            properties.put("page_title", "工作台");
            EventTracker.trackAnalysysEvent("PositionClick", properties);
        } catch (Exception e){
        }
    }
}
