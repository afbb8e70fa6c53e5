/*
 * Card showing a state's name and its job count; tapping it opens OperateActivity with that name
 * and the state's query string. setInfo must have stored a model before a tap, since onClick reads
 * its fields.
 */
package com.torrerel.enterprise.communal.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.widget.refreshlayout.BaseCardView;
import com.torrerel.enterprise.communal.model.AllStateModel;
import com.torrerel.enterprise.users.ui.OperateActivity;
import com.torrerel.enterprise.utils.ClickGuard;

/**
 *  Description：全部状态card
 */

public class AllStateCardView extends BaseCardView implements View.OnClickListener {

    private TextView nameView;
    private TextView numView;
    private View cardLayout;

    private AllStateModel model;

    public AllStateCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AllStateCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllStateCardView(Context context) {
        super(context);
    }

    /**
     * Binds the child views; only the outer card layout listens for clicks.
     */
    @Override
    protected void initView() {
        cardLayout = findView(R.id.layout_card_view);
        cardLayout.setOnClickListener(this);

        nameView = (TextView) findView(R.id.cardview_text_name);
        numView = (TextView) findView(R.id.cardview_text_num);
    }

    @Override
    public void setInfo(Object object) {
        // Input of any other type, including null, is ignored, and the previous model and text
        // stay in place.
        if(!(object instanceof AllStateModel)){
            return;
        }
        model = (AllStateModel) object;
        nameView.setText(model.name);
        // A jobTotal of 3 is shown as "3个岗位".
        numView.setText(String.format("%s个岗位",model.jobTotal));
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_all_state;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored.
        if (ClickGuard.isFastClick()) return;
        if(v == cardLayout){
            //进入操作消息页面，并传名称和查询条件
            Intent intent = new Intent();
            intent.setClass(getBaseActivity(), OperateActivity.class);
            // Passes a fixed TYPE of 11, together with the model's name as TITLE and its queryStr
            // as TITLE_NAME.
            intent.putExtra("TYPE",11);
            intent.putExtra("TITLE",model.name);
            intent.putExtra("TITLE_NAME",model.queryStr);
            getBaseActivity().startActivity(intent);
        }
    }
}
