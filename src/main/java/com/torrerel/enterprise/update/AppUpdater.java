/*
 * Offers an app update and runs the download and install flow. showUpdateDialog compares the
 * server's version from UserManager with the installed version code and shows a dialog. Its OK
 * button goes through a storage permission request to downloadApk, which shows progress on the
 * dialog and opens the package installer when done. A static downloading flag shared by all of
 * these stops a second download from starting while one is running.
 */
package com.torrerel.enterprise.update;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.torrerel.commonbase.util.PermissionConstants;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ToastUtils;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.net.DownloadListener;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.base.widget.CommonDialog;
import com.torrerel.enterprise.base.StoragePaths;
import com.torrerel.enterprise.chitchat.model.RealmHelap;
import com.torrerel.enterprise.postmanage.model.PartHeardHelp;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.LoginActivity;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;

import java.io.File;

import org.json.JSONObject;

public class AppUpdater {

    /**
     * Set before a download starts and cleared on finish or error; static, so it applies across
     * all dialogs.
     */
    private static boolean downloading = false;

    /***
     * 检查更新是否需要更新
     */
    public static CommonDialog showUpdateDialog(BaseActivity context) {

        // Returns null, with no dialog, unless the server version is higher than the installed one
        // and an update URL exists.
        int newVersion = UserManager.getInstance().getAppVersion();
        String updateUrl = UserManager.getInstance().getAppUpdateUrl();
        // Captured once; level 2 makes declining the update log the user out.
        final int appLevel = UserManager.getInstance().getAppLevel();
        if (newVersion > DensityUtils.getVersionCode(ZcqApplication.instance()) && !TextUtils.isEmpty(updateUrl)) {
            CommonDialog dialog = new CommonDialog(context) {

                @Override
                protected void onOkClick(CommonDialog dialog) {
                    super.onOkClick(dialog);

                    if (ClickGuard.isFastClick()) return;
                    if (TextUtils.isEmpty(updateUrl)) {
                        dialog.dismiss();
                        ToastUtils.getInstance().setMessage("更新包有误！").show();
                        return;
                    }
                    // Ignores presses while a download is running.
                    if (!downloading) {
                        requestPermissionAndDownload(dialog, context, updateUrl);
                    }
                }

                @Override
                protected void onCancelClick(CommonDialog dialog) {
                    super.onCancelClick(dialog);

                    if (ClickGuard.isFastClick()) return;
                    dialog.dismiss();
                    // Logs out only while the cancel text is still "暂不更新"; progress updates clear
                    // that text, so once a download has started this branch no longer fires.
                    if (appLevel == 2 && dialog.getCancelText().equals("暂不更新")) {
                        logoutAndGoToLogin(context);
                    }
                }
            };
            dialog.setTitle("更新提示");
            dialog.setOkText("立即更新");
            dialog.setCancelText("暂不更新");

            dialog.setContent(UserManager.getInstance().getAppContent());
            dialog.show();

            return dialog;

        }
        return null;
    }

    /***
     * 请求权限后下载包
     */
    @SuppressLint("CheckResult")
    public static void requestPermissionAndDownload(final CommonDialog dialog, final BaseActivity context, final String updateUrl) {
        RxPermissions rxPermissions = new RxPermissions(context);
        rxPermissions.request(PermissionConstants.STORAGE)
                .subscribe(granted -> {
                    downloadIfPermitted(updateUrl, dialog, context, granted);
                });
    }


    /***
     * 下载包
     */
    private static void downloadIfPermitted(String updateUrl, CommonDialog dialog, BaseActivity context, Boolean granted) throws Exception {
        // A refusal or a blank URL does nothing, and downloading stays false so a later press can
        // try again.
        if (granted && !StringUtils2.isBlank(updateUrl)) {
            downloading = true;
            downloadApk(dialog, context, updateUrl);
        }
    }

    /***
     * 更新
     */
    private static void downloadApk(final CommonDialog dialog, final BaseActivity context, final String url) {
        // A new file named after the current millisecond each time, so retries never write over an
        // earlier download.
        final File app = new File(StoragePaths.getExternalDirPath() + File.separator + System.currentTimeMillis() + ".apk");
        dialog.setOkText("下载中(0%)");
        context.netUtil.downloadFile(url, app, new DownloadListener() {
            @Override
            public void onDownloadFileProgress(long current, long total, boolean isFinish) {
                // On finish the flag is cleared first, then the installer is opened whether or not
                // the dialog is still showing.
                if (isFinish) {
                    downloading = false;
                    if (dialog.isShowing()) {
                        dialog.setOkText("安装");
                        dialog.dismiss();
                    } else {
                        ToastUtils.getInstance().setMessage("下载完成！").show();
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //通过FileProvider创建一个content类型的Uri，进行封装
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", app);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(app), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent);

                } else {
                    if (dialog.isShowing()) {
                        dialog.setCancelText("");
                        // Integer percent in long arithmetic: 512 of 2048 bytes gives 25, shown as
                        // "下载中(25%)"; the "%%" prints a literal percent sign.
                        dialog.setOkText(String.format("下载中(%s%%)", current * 100 / total));
                    }
                }
            }

            @Override
            public void onDownloadFileError() {
                // allow the retry button to start a new download
                downloading = false;
                ToastUtils.getInstance().setMessage("下载失败").show();
                // Shows the dialog again and swaps its OK action for a retry that goes back
                // through the permission request.
                dialog.show();
                dialog.setOkText("重试");
                dialog.setOkOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!downloading) {
                            requestPermissionAndDownload(dialog, context, url);
                        }
                    }
                });
            }
        });
    }

    /***
     * 登出并跳转登录页
     */
    private static void logoutAndGoToLogin(BaseActivity context) {
        // Clears the stored login data and cached helpers before opening LoginActivity and closing
        // the current screen.
        UserManager.getInstance().setToken("");
        UserManager.getInstance().setZcqUid("");
        UserManager.getInstance().updateUserFromJson((JSONObject) null);
        RealmHelap.getmInstance().finishInstace();
        PartHeardHelp.getInstance().finishInstace();
        UserManager.getInstance().clearSessionData();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        context.finish();
    }

}
