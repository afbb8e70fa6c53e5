/*
 * Lets the user edit one text field of a job post and hands the trimmed text back to the screen
 * that opened it. getBundle reads the starting text and a type code from the extras. initView
 * builds the title bar and editor, then initEditor uses that type to pick the title, hint and
 * length limit. The save button runs submitDesc, which checks the text and returns it under an
 * extra key and result code chosen by the same type. The touch listener lets a long text scroll
 * inside the editor even when a parent view would take the drag.
 */
package com.torrerel.enterprise.manage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.tendcloud.tenddata.TCAgent;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;
import com.torrerel.enterprise.manage.model.PublishPostType;

/**
 * 修改岗位描述
 */
public class PublishPostDescActivity extends BaseActivity implements View.OnTouchListener {
    private BaseWhiteTitleBar titleBar;
    private EditText descEditText;
    private String initialDesc;
    private int type;

    @Override
    protected void getBundle() {
        super.getBundle();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            initialDesc = bundle.getString("desc");
            //1薪资说明；2工作内容及要求；3工作时间；4工作地点；5其他备注；0岗位描述
            type = bundle.getInt("type", 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_post_describe_layout);
        titleBar = findViewById(R.id.title_bar);
        titleBar.adjustHeader(this);
        titleBar.setSubmitButtonText("保存");
        titleBar.setSubmitOnClick(v -> {
            onSubmitClick(v);
        });
        descEditText = findViewById(R.id.releace_post_info);
        descEditText.setSelection(descEditText.getText().length());
        descEditText.setOnTouchListener(this);

        // initEditor reads type and initialDesc, so it depends on getBundle having filled them.
        initEditor();
    }

    private void onSubmitClick(View view) {
        submitDesc();
    }


    private void submitDesc() {
        String desc = descEditText.getText().toString().trim();
        // Only the "other notes" type may be saved empty; for the rest, text that is only spaces
        // trims to "" and gets a toast instead of a result.
        if (type != PublishPostType.DESC_OTHER && TextUtils.isEmpty(desc)) {
            ToastUtils.getInstance().setMessage("请填写描述内容").show();
            return;
        }
        Intent intent = new Intent();
        // Each branch puts the text under its own extra key and sets its own result code, so the
        // caller tells the fields apart by result code. A type with no branch here sets no result
        // and does not finish.
        switch (type) {
            case PublishPostType.DESC_SALARY:  //薪资的特殊处理
                intent.putExtra("salary", desc);
                setResult(PublishPostType.INTENT_DESC_SALARY, intent);
                finish();
                break;
            case PublishPostType.DESC_POST_REQUEST: //工作内容与要求
                intent.putExtra("post_request", desc);
                setResult(PublishPostType.INTENT_DESC_POST_REQUEST, intent);
                finish();
                break;
            case PublishPostType.DESC_TIME: //工作时间
                intent.putExtra("time", desc);
                setResult(PublishPostType.INTENT_DESC_TIME, intent);
                finish();
                break;
            case PublishPostType.DESC_ADDRESS: //工作地点
                intent.putExtra("address", desc);
                setResult(PublishPostType.INTENT_DESC_ADDRESS, intent);
                finish();
                break;
            case PublishPostType.DESC_OTHER: //其他事项
                intent.putExtra("other", desc);
                setResult(PublishPostType.INTENT_DESC_OTHER, intent);
                finish();
                break;
            case 7:
                intent.putExtra("desc", desc);
                setResult(9, intent);
                finish();
                break;
        }
    }


    private void initEditor() {
        // A null or empty starting text both end up as "".
        descEditText.setText(!TextUtils.isEmpty(initialDesc) ? initialDesc : "");
        switch (type) {
            case 8:
                descEditText.setHint(getResources().getString(R.string.master_manage_release_new_post_info_hint));
                titleBar.setTitle("岗位描述");
                break;
            case PublishPostType.DESC_SALARY:  //薪资的特殊处理
                descEditText.setHint("基本工资、吃住补助、加班及奖金福利等");
                // LengthFilter caps further input at 140 characters. The caps differ by type: 140
                // here, 1000, 140, 20 and 1000 in the branches below.
                descEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                titleBar.setTitle("薪资说明");
                break;
            case PublishPostType.DESC_POST_REQUEST: //工作内容与要求
                descEditText.setHint("具体从事的工作说明；要求：如性别、语言要求、婚否、从业经验等");
                descEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                titleBar.setTitle("工作内容及要求");
                break;
            case PublishPostType.DESC_TIME: //工作时间
                descEditText.setHint("请填写该岗位的工作时间描述...");
                descEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
                titleBar.setTitle("工作时间");
                break;
            case PublishPostType.DESC_ADDRESS: //工作地点
                descEditText.setHint("请填写该岗位的工作地点描述...");
                descEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                titleBar.setTitle("工作地点");
                break;
            case PublishPostType.DESC_OTHER: //其他事项
                descEditText.setHint("请填写该岗位的其他备注描述...");
                descEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
                titleBar.setTitle("其他备注");
                break;
            default: //岗位描述
                titleBar.setTitle("岗位描述");
                descEditText.setHint("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page-start call is paired with the page-end call in onPause, and both must use the
        // same page name for the visit to be timed.
        TCAgent.onPageStart(ZcqApplication.instance(), "岗位描述页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ZcqApplication.instance(), "岗位描述页面");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the editor still has text to scroll, the parent is told not to intercept, so the
        // drag scrolls the text. On ACTION_UP the parent gets its interception back. Returning
        // false lets the EditText still handle the touch for cursor and focus.
        if (v.getId() == R.id.releace_post_info && canScroll(descEditText)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    private boolean canScroll(EditText editText) {
        // Compares the full height of the text layout with the visible height inside the compound
        // paddings. Example: layout 600, view 400 with paddings 20 and 20 gives extent 360 and
        // difference 240, so scrollY 0 returns true because 0 < 239. If the text is shorter, say
        // difference −100, scrollY 0 fails both tests and returns false.
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
