/*
 * Fills the workbench daily-task list from MainTaskModel items and handles taps on each row's two
 * buttons. bindTask sets the icon, title and optional description, shows a "records" link only for
 * type 12, and shows the complete button for every type except 13 to 17, tagging it with its
 * model. onClick rejects rapid repeat taps and dispatches by view id: the complete button goes to
 * handleTaskClick, which routes by task type, and the records link opens a fixed growth-history
 * web page.
 */
package com.torrerel.enterprise.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.main.model.MainTaskModel;
import com.torrerel.enterprise.manage.ui.PublishTypeActivity;
import com.torrerel.enterprise.post.ui.PostAgentActivity;
import com.torrerel.enterprise.replace.ReplacePortletActivity;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.webview.WebViewActivity;

/**
 * 工作台-->每日任务 Adapter
 *
 */
public class MainWorkBenchTaskAdapter extends BaseQuickAdapter implements View.OnClickListener {

    public MainWorkBenchTaskAdapter() {
        super(R.layout.main_adapter_item_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        bindTask(helper, (MainTaskModel) item);
    }

    protected void bindTask(@NonNull BaseViewHolder helper, MainTaskModel item) {
        ImageView iconImg = helper.getView(R.id.img);
        ImageLoader2.load(mContext, iconImg, item.ico);
        helper.setText(R.id.tv_title, item.title);
        TextView desView = helper.getView(R.id.tv_desc);
        // A blank description uses GONE, so the row collapses instead of keeping an empty line.
        if (StringUtils2.isBlank(item.description)) {
            desView.setVisibility(View.GONE);
        } else {
            desView.setVisibility(View.VISIBLE);
            desView.setText(item.description);
        }
        // 成长值 明细.
        if (item.type == 12) {
            // Rows are recycled, so visibility is set in both branches; the records link gets a
            // listener only where it is shown.
            helper.getView(R.id.tv_records).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_records).setOnClickListener(this);
        } else {
            helper.getView(R.id.tv_records).setVisibility(View.GONE);
        }
        // 去完成.
        TextView completeBtn = helper.getView(R.id.tv_complete);
        // Types 13 through 17 get no complete button; every other type shows it, including types
        // that handleTaskClick does nothing for.
        if (item.type == 13
        || item.type == 14
        || item.type == 15
        || item.type == 16
        || item.type == 17){
            completeBtn.setVisibility(View.GONE);
        } else {
            completeBtn.setVisibility(View.VISIBLE);
            // The tag carries the model to onClick; it is set only when the button is visible and
            // so can be tapped.
            completeBtn.setTag(item);
            completeBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // This Intent is used only by the records branch; handleTaskClick builds its own.
        Intent intent = new Intent();
        // Only tv_complete and tv_records are given this listener, so these two cases cover every
        // tap that reaches it.
        switch (v.getId()) {
            case R.id.tv_complete:
                if(v.getTag()==null){
                    return;
                }
                final MainTaskModel item = (MainTaskModel) v.getTag();
                if(item==null){
                    return;
                }
                handleTaskClick(item);
                break;
            case R.id.tv_records:
                //跳转webview
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("h5_url", "http://www.hiring-portal.example/faqs/single-page/rankRights/growHistory.html");
                intent.putExtra("h5_TITLE", "成长值记录");
                mContext.startActivity(intent);
                break;
        }
    }

    private void handleTaskClick(MainTaskModel item) {
        if(item==null){
            return;
        }
        Intent intent = new Intent();
        switch (item.type) {
            case 6:
                //发职位，发布招聘岗位
                if (UserManager.getInstance().hasFeatureOne()) {
                    intent.setClass(mContext, PublishTypeActivity.class);
                    mContext.startActivity(intent);
                } else {
                    ToastUtils.showToast("当前账号未配置发岗/代理岗权限，请找管理员开通");
                }
                break;
            case 7:
                // Type 7 accepts either feature flag before opening the agent-post screen.
                if (UserManager.getInstance().hasFeatureOneOrTwo()) {
                    PostAgentActivity.goStartActivity(mContext);
                } else {
                    ToastUtils.showToast("当前账号未配置发岗/代理岗权限，请找管理员开通");
                }
                break;
            case 12:
                // Type 12 opens its screen with an empty Bundle; every type other than 6, 7 and 12
                // falls to default and does nothing.
                Bundle bundle = new Bundle();
                ReplacePortletActivity.onStartActivity(mContext, bundle);
                break;
            default:
        }
    }
}
