/*
 * A list cell for one fan, showing the fan's avatar, name and a tag for the fan's client type.
 * initView looks up the views from the layout that getLayoutId names and attaches the row click.
 * setInfo binds a LiveMyFansVM and makes the row clickable only when client is 0. Tapping an
 * enabled row opens ResumeActivity with the fan's resumeId and a fixed set of extras.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.live.viewmodel.LiveMyFansVM;
import com.torrerel.enterprise.users.ui.ResumeActivity;
import com.torrerel.enterprise.utils.ClickGuard;

public class LiveMyFansCellView extends BaseCardView implements View.OnClickListener
{
    ImageView           headerImage;
    TextView            nameText;
    TextView            customerText;                   //C端
    TextView            enterpriseText;                 //企业端
    RelativeLayout      contentLayout;

    LiveMyFansVM viewModel;

    public LiveMyFansCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        headerImage = (ImageView)findView(R.id.iv_live_cell_myfans_header);
        nameText = (TextView)findView(R.id.tv_live_cell_myfans_name);
        customerText = (TextView)findView(R.id.tv_live_cell_myfans_customer);
        enterpriseText = (TextView)findView(R.id.tv_live_cell_myfans_enterprise);
        contentLayout = (RelativeLayout)findView(R.id.re_content);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void setInfo(Object anyObj) {
        viewModel = (LiveMyFansVM)anyObj;
        // With null data, the views and the row's enabled state are left as they were before this
        // call.
        if(viewModel.data == null){
            return;
        }

        ImageLoader2.load(getContext(), headerImage, viewModel.data.avatar, R.drawable.icon_photo_image_fail);
        nameText.setText(viewModel.data.name);

        // client 0 shows the C tag and enables the row. client 1 shows the enterprise tag and
        // disables it. Any other value shows neither tag and disables it. A disabled view does not
        // fire its click listener, so only client-0 rows open a resume.
        if(viewModel.data.client == 0){
            //C端
            customerText.setVisibility(View.VISIBLE);
            enterpriseText.setVisibility(View.GONE);
            contentLayout.setEnabled(true);
        }else if(viewModel.data.client == 1){
            //企业端
            customerText.setVisibility(View.GONE);
            enterpriseText.setVisibility(View.VISIBLE);
            contentLayout.setEnabled(false);
        }else{
            customerText.setVisibility(View.GONE);
            enterpriseText.setVisibility(View.GONE);
            contentLayout.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        switch (v.getId()){
            case R.id.re_content:
                // This check stops the tap from reading resumeId when the bound model has no data.
                if(viewModel.data == null){
                    return;
                }
                //点击了具体的用户item,进入简历详情
                Intent intent = new Intent(getBaseActivity(), ResumeActivity.class);
                // The resume id is the only value taken from the data. The other extras are fixed,
                // and the receiving activity decides what they mean.
                intent.putExtra("ResumeId", viewModel.data.resumeId);
                intent.putExtra("RESUMEID_TYPE", 1);
                intent.putExtra("RESUMEID_TYPE_ID", "resumeId");
                intent.putExtra("SHOWBOTTOM", true);
                intent.putExtra("RESUME_TYPE", 3);
                intent.putExtra("type", 7);
                intent.putExtra("index_channel", "粉丝列表");
                getBaseActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_cellview_myfans;
    }

}
