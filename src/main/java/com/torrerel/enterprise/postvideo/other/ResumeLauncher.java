/*
 * Opens the resume screen, either directly from a resume id or by first looking up the resume
 * through the API by user id. fetchAndOpenResume skips empty ids and the current user's own id. On
 * a successful response it reads the id field and hands it to openResume, which builds the intent
 * extras and starts ResumeActivity.
 */
package com.torrerel.enterprise.postvideo.other;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.ResumeActivity;

public class ResumeLauncher {
    public static void fetchAndOpenResume(Context context, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // If the uid matches the logged-in user's id, no lookup is made and nothing opens.
        if (uid.equals(UserManager.getInstance().getZcqUid())) {
            return;
        }
        ApiClient.getInstance()
                .getMasterResumeByUid(uid)
                .subscribe(new ApiErrorObserver<JsonElement>(context) {
                    @Override
                    protected void onSafeNext(JsonElement res) {
                        super.onSafeNext(res);
                        // The top-level id field of the response object is taken as the resume id,
                        // not the uid passed in.
                        String resumeId = res.getAsJsonObject().get("id").getAsString();
                        // 打开简历详情
                        ResumeLauncher.openResume(context, resumeId);
                    }
                });
    }

    public static void openResume(Context context, String resumeId){
        // A blank resume id ends here without starting anything.
        if (StringUtils2.isBlank(resumeId)){
            return;
        }
        // These extras control how ResumeActivity loads and shows the resume; the keys and numeric
        // codes must match what that activity reads.
        Intent intent = new Intent(context,ResumeActivity.class);
        intent.putExtra("ResumeId", resumeId);
        intent.putExtra("RESUMEID_TYPE", 1);
        intent.putExtra("RESUMEID_TYPE_ID", "resumeId");
        intent.putExtra("SHOWBOTTOM", true);
        intent.putExtra("type", 5);
        intent.putExtra("RESUME_TYPE", 3);
        context.startActivity(intent);
    }
}
