/*
 * Screen for adding one follow-up note to a resume. A caller builds the extras with getBundle, and
 * onCreate reads them before building the views so the name label can be filled. Saving trims the
 * typed text, refuses blank input, and sends it with the resume id to addCommLog. On completion it
 * reports RESULT_OK and closes, so an activity that started it for a result can tell that a note
 * was added.
 */
package com.torrerel.enterprise.crm.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.ui.BaseWhiteTitleBar;

//crm添加跟进记录
public class CrmAddRecordActivity extends BaseActivity {
    BaseWhiteTitleBar titleBar;
    TextView nameTextView;
    EditText contentEditText;

    String recordName,resumeId;

    /**
     * The "name" and "resumeId" keys must match the ones loadExtras reads; a bundle built any
     * other way leaves recordName or resumeId null.
     */
    public static Bundle getBundle(String name,String resumeId){
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        bundle.putString("resumeId",resumeId);
        return bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crm_activity_addrecord);
        // Extras are loaded first because initViews puts recordName into the name label.
        loadExtras();
        initViews();
        initListeners();
    }

    private void loadExtras(){
        Bundle bundle = getIntent().getExtras();
        // recordName is only shown in nameTextView; resumeId is what submitRecord sends to the
        // server.
        recordName = bundle.getString("name");
        resumeId = bundle.getString("resumeId");
    }

    private void initViews(){
        initTitleBar();
        nameTextView = findViewById(R.id.nameTextView);
        contentEditText = findViewById(R.id.contentEditText);
        nameTextView.setText(recordName);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.baseTitleBar);
        titleBar.setTitle(getResources().getString(R.string.crm_addrecord));
        titleBar.adjustHeader(this);
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmAddRecordActivity.this.finish();
            }
        });
        titleBar.setSubmitButtonText("保存");
        titleBar.showSubmitButton();
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRecord();
            }
        });
    }

    private void submitRecord(){
        // Trimming first means input made only of spaces, such as "   ", becomes "" and is caught
        // by the blank check below.
        String content = contentEditText.getText().toString().trim();
        if(StringUtils2.isBlank(content)){
            ToastUtils.getInstance().setMessage("请填写跟进记录").show();
            return;
        }

        // Only onComplete is overridden, so the success toast, result code and finish happen only
        // once the request completes; a failed request leaves the screen open with the typed text
        // intact.
        ApiClient.getInstance().addCommLog(resumeId,content).subscribe(new ApiErrorObserver<JsonElement>(this,true){
            @Override
            public void onComplete() {
                super.onComplete();
                ToastUtils.getInstance().setMessage("添加成功").show();
                // RESULT_OK is set before finish so the result is delivered to the launching
                // activity.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void initListeners(){

    }
}
