/*
 * Renders one interact message row and handles its taps. setInfo must run before clicks do
 * anything, because onClick ignores taps until info holds data. setInfo fills the avatar, name,
 * time, quoted content and publisher tag, plus either a like icon or the comment text. Taps on the
 * avatar or name open the sender's resume, while a tap on the row opens the video player for the
 * commented object and sends an analytics event.
 */
package com.torrerel.enterprise.feedback.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrerel.commonbase.util.ClickUtils;
import com.torrerel.commonbase.util.DateUtils;
import com.torrerel.commonbase.util.EventTracker;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.image.ImageLoader2;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.feedback.model.InteractMessageVM;
import com.torrerel.enterprise.postvideo.ui.PostVideoPlayActivity;
import com.torrerel.enterprise.users.ui.ResumeActivity;

import java.util.HashMap;
import java.util.Map;

public class InteractMessageCellView extends BaseCardView implements View.OnClickListener{

    ImageView avatarImageView;
    TextView nameTextView;
    TextView timeTextView;
    TextView contentTextView;
    ImageView zanImageView;
    TextView descTextView;
    TextView commentTagTextView;


    /**
     * Set by setInfo and read by onClick; null until the first bind.
     */
    InteractMessageVM info;

    public InteractMessageCellView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        findView(R.id.re_root).setOnClickListener(this);
        findView(R.id.layout_nameTextView).setOnClickListener(this);

        avatarImageView = findView(R.id.headImageView);
        avatarImageView.setOnClickListener(this);
        nameTextView = findView(R.id.nameTextView);
        timeTextView = findView(R.id.timeTextView);
        contentTextView = findView(R.id.contentTextView);
        zanImageView = findView(R.id.zanImageView);
        descTextView=findView(R.id.descTextView);
        commentTagTextView=findView(R.id.tv_comment_enterprise_tag);
    }


    @Override
    public int getLayoutId() {
        return R.layout.message_cellview_interact;
    }


    @Override
    public void setInfo(Object obj) {
        info = (InteractMessageVM) obj;

        // A missing record returns before any view is touched, so the views keep whatever the
        // previous bind set.
        if (info.data == null) {
            return;
        }

        ImageLoader2.load(avatarImageView, info.data.sponsorUserAvatar);
        nameTextView.setText(info.data.sponsorUsername);
        timeTextView.setText(DateUtils.formatTime(info.data.createTime));

        descTextView.setText(info.data.cmtContent);
        commentTagTextView.setVisibility(info.data.publisher?VISIBLE:GONE);

        // Type 1 shows the like icon and hides the text, and type 2 shows the comment text and
        // hides the icon. Any other value leaves both views as the previous bind left them.
        if (info.data.type == 1) {
            contentTextView.setVisibility(GONE);
            zanImageView.setVisibility(VISIBLE);
        } else if (info.data.type == 2) {
            contentTextView.setVisibility(VISIBLE);
            contentTextView.setText(info.data.content);
            zanImageView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastDoubleClick()){
            return;
        }
        if(info == null || info.data == null){
            return;
        }

        switch (v.getId()){
            case R.id.headImageView:
            case R.id.layout_nameTextView:{
                // Without a resumeId there is nothing to open, so avatar and name taps are
                // ignored.
                if(StringUtils2.isBlank(info.data.resumeId)){
                    return;
                }
                Intent intent = new Intent(getBaseActivity(), ResumeActivity.class);
                intent.putExtra("ResumeId", info.data.resumeId);
                // These fixed extras are sent with every resume opened from this list; only
                // ResumeId varies.
                intent.putExtra("RESUMEID_TYPE", 1);
                intent.putExtra("RESUMEID_TYPE_ID","resumeId");
                intent.putExtra("SHOWBOTTOM", true);
                intent.putExtra("RESUME_TYPE", 3);
                intent.putExtra("type", 7);
                intent.putExtra("index_channel","互动消息");
                getBaseActivity().startActivity(intent);
            }break;
            case R.id.re_root:{
                // The row opens the player with cmtObjId, the same id reported as mediaid below.
                PostVideoPlayActivity.start(getBaseActivity(),info.data.cmtObjId,"");
                reportClick(info);//每个列表上报
            }break;
            default:
        }
    }

    private void reportClick(InteractMessageVM item){
        try {
            if (item == null || item.data == null) return;

            Map<String,Object> extra = new HashMap<>();
            // The object's type number is sent as qrcodetype, and hasjob is always false for these
            // rows.
            extra.put("qrcodetype",item.data.cmtObjType);
            extra.put("categorytitle","互动消息");
            extra.put("title",item.data.cmtContent);
            extra.put("hasjob",false);
            extra.put("mediaid",item.data.cmtObjId);

            EventTracker.trackAnalysysEvent("Button_click", extra);
        }catch (Exception ignored){}
    }

}
