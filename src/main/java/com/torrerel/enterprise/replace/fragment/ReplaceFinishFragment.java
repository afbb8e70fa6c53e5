/*
 * Shows the end screen of a replacement task, picking its image and texts from the boolean
 * APPLY_FINISH argument, and its back button closes the host activity.
 */
package com.torrerel.enterprise.replace.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrerel.commonbase.view.SuperButton;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ui.BaseFragment;

public class ReplaceFinishFragment extends BaseFragment implements View.OnClickListener {

    private boolean finished;

    private ImageView resultImage;
    private TextView titleView;
    private TextView contentView;

    private SuperButton backButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // Without arguments, finished stays false, so the success branch below is shown.
            finished = getArguments().getBoolean("APPLY_FINISH");
        }

    }

    /**
     * receive is stored as APPLY_FINISH.
     */
    public static ReplaceFinishFragment newInstance(boolean receive) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("APPLY_FINISH",receive);
        ReplaceFinishFragment fragment = new ReplaceFinishFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_replace_finish;
    }

    @Override
    protected void initView() {
        super.initView();
        backButton = (SuperButton) findView(R.id.sbt_replace_back);
        backButton.setOnClickListener(this);

        resultImage = (ImageView) findView(R.id.iv_replace_finish);
        titleView = (TextView) findView(R.id.tv_replace_finish_title);
        contentView = (TextView) findView(R.id.tv_replace_finish_content);

        // true shows the failure image with the task-ended texts. false shows the success image
        // with the growth +1 texts.
        if(finished) {
            resultImage.setImageResource(R.drawable.icon_fail_replace_image);
            titleView.setText("任务结束！");
            contentView.setText("抱歉，本次任务没有获得成长值");
        } else{
            resultImage.setImageResource(R.drawable.icon_success_image);
            titleView.setText("恭喜您，任务完成！");
            contentView.setText("本次任务您获得成长值+1");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbt_replace_back:
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
                break;
        }
    }
}
