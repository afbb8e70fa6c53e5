/*
 * Builds a popup that lists options from a StaffRuleVM and reports the choice through the view
 * model's listener. A row tap sends the matching entry of datas with code 0, the cancel button
 * sends null with code 1, and a tap outside the content sends null with code 2. Every path then
 * closes the top popup itself. setData must run before any tap, because all handlers read
 * viewModel.
 */
package com.torrerel.enterprise.staff.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.staff.viewmodel.StaffRuleVM;

/**
 * 描述：选项列表弹窗
 */
public class StaffRuleDialog extends FrameLayout implements View.OnClickListener {
    LinearLayout contentLayout;
    TextView cancelTextView;
    StaffRuleVM viewModel;

    public StaffRuleDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.staff_dialog_rule, this);
        contentLayout = findViewById(R.id.contentLayout);
        cancelTextView = findViewById(R.id.cancelTextView);

        cancelTextView.setOnClickListener(this);
        //消费内容区域的点击
        findViewById(R.id.zongLayout).setOnClickListener(this);
        //点击弹窗外部
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewModel.listener != null) {
                    viewModel.listener.clickCallBack(null,2);
                }
                PopupHelper.dismissTopPopup();
            }
        });
    }

    public <T> void setData(StaffRuleVM<T> staffRuleVM) {
        viewModel = staffRuleVM;
        if (viewModel != null) {
            // Clearing first stops rows from piling up when setData is called again.
            contentLayout.removeAllViews();
            // Rows follow datas, and each label comes from showList at the same index, so showList
            // must hold at least as many entries as datas.
            for (int i = 0;i<viewModel.datas.size();i++) {
                // Inflated without a parent, so layout_ attributes on the row's root are not
                // applied when it is added.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.staff_cellview_rule, null);
                TextView textView = view.findViewById(R.id.contentTextView);
                textView.setText(viewModel.showList.get(i).toString());
                // A copy of the loop index for the click listener, so for example the row with i =
                // 2 always reports datas.get(2).
                final int index = i;
                //选项点击
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewModel.listener != null) {
                            viewModel.listener.clickCallBack(viewModel.datas.get(index),0);
                        }
                        PopupHelper.dismissTopPopup();
                    }
                });

                contentLayout.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancelTextView) {
            //取消按钮点击
            if (viewModel.listener != null) {
                viewModel.listener.clickCallBack(null, 1);
            }
            PopupHelper.dismissTopPopup();
        }
    }

}
