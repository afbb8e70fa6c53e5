/*
 * Binds resume rows for the replace list and turns a tap on the row's action button into a bus
 * event. bindResume loads the avatar, sets the name and phone, and builds one summary line from
 * gender, age and address. The button's tag holds the adapter position, which onClick uses to look
 * up the resume and post a type 2 ReplaceActionEvent.
 */
package com.torrerel.enterprise.replace.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.replace.event.ReplaceActionEvent;
import com.torrerel.enterprise.replace.model.ReplaceResumeModel;
import com.torrerel.enterprise.resume.ResumeDisplayHelper;
import com.torrerel.enterprise.utils.ClickGuard;

import org.greenrobot.eventbus.EventBus;

public class ReplaceChildResumeAdapter extends BaseQuickAdapter<ReplaceResumeModel,BaseViewHolder> implements View.OnClickListener {

    public ReplaceChildResumeAdapter() {
        super(R.layout.replace_resume_item_layout);

    }

    @Override
    protected void convert(BaseViewHolder helper, ReplaceResumeModel item) {
        bindResume(helper,item);
    }


    /**
     * 绑定简历信息
     */
    protected void bindResume(BaseViewHolder helper, ReplaceResumeModel item){
        if (item == null)
            return;

        ResumeDisplayHelper.loadResumeImage((RoundedImageView) helper.getView(R.id.img_avatar), item.profilePhoto, item.gender);
        helper.setText(R.id.tv_name, item.name);


        // Each missing part falls back to placeholder text, and the literal string "null" also
        // counts as a missing address. For example, gender 2, age 30 and address "null" give "男 |
        // 30岁 | 籍贯未知".
        helper.setText(R.id.tv_age_sex, String.format("%s | %s | %s",
                    genderLabel(item.gender),
                    item.age != 0 ? String.format("%s岁", item.age) : "年龄未知",
                    TextUtils.isEmpty(item.address) || "null".equals(item.address) ? "籍贯未知" : item.address));

        helper.setText(R.id.tv_phone, item.contactPhone);

        helper.getView(R.id.tv_help_apply).setOnClickListener(this);
        helper.getView(R.id.tv_help_apply).setTag(helper.getAdapterPosition());

    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick())
            return;

        switch (view.getId()){
            case R.id.tv_help_apply:
                int pos = (int) view.getTag();
                ReplaceResumeModel item = getData().get(pos);
                if(item == null) return;
				// Type 2 carries an empty post id and the resume id.
				EventBus.getDefault().post(new ReplaceActionEvent(2,"",item.id));
                break;
        }


    }

    /**
     * Code 1 maps to female and 2 to male. Any other value, including 0, shows as unknown.
     */
    private String genderLabel(int gender) {
        return gender == 1 ? "女" : gender == 2 ? "男" : "性别未知";
    }
}
