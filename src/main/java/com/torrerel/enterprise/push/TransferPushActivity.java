package com.torrerel.enterprise.push;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torrerel.enterprise.push.model.PushMessageModel;

/**
 * 推送过渡
 */

public class TransferPushActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            handleIntent();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void handleIntent() throws Exception {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String extra = bundle.getString("extra");
            if (!TextUtils.isEmpty(extra)) {
                PushMessageModel message = new PushMessageModel();
                message.setExeartMessage(this, extra);
                PushNotifier.getInstance().openMessage(getApplicationContext(), message);
            }
        }
        finish();
    }
}
