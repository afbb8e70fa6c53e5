package com.torrerel.enterprise.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.ZcqApplication;
import com.torrerel.enterprise.base.ObjectCache;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.base.retrofit.H5Urls;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.ui.WelcomeActivity;
import com.torrerel.enterprise.chitchat.ui.ChatHelpActivity;
import com.torrerel.enterprise.communal.ui.PostInfoActivity;
import com.torrerel.enterprise.live.ui.LiveApplyListActivity;
import com.torrerel.enterprise.live.ui.LiveMyFansActivity;
import com.torrerel.enterprise.live.ui.LivePlayActivity;
import com.torrerel.enterprise.live.ui.LivePortletActivity;
import com.torrerel.enterprise.main.MainActivity;
import com.torrerel.enterprise.postvideo.ui.PostVideoPlayActivity;
import com.torrerel.enterprise.push.model.PushMessageModel;
import com.torrerel.enterprise.push.model.PushMsgModel;
import com.torrerel.enterprise.users.UserManager;
import com.torrerel.enterprise.users.ui.LoginActivity;
import com.torrerel.enterprise.users.ui.OperateActivity;
import com.torrerel.enterprise.webview.WebViewActivity;

import java.util.Calendar;
import java.util.Date;

public class PushNotifier {

    private static PushNotifier instance = null;
    private NotificationManager notificationManager;
    private long createdTime = new Date().getTime();

    private PushNotifier() {
    }

    public static PushNotifier getInstance() {
        if (instance == null)
            instance = new PushNotifier();
        return instance;
    }

    public void handleMessage(final Context context, final PushMessageModel model) {
        showNotification(context, model);
        final long receivedTime = new Date().getTime();

        ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(), ZcqApplication.instance().getNetUtil().getHandler(), new ObjectCache.ObjectCallback() {

            boolean handled = false;

            @Override
            protected void update(Object object) {
                applyUpdate((PushMsgModel) object);
            }

            protected void applyUpdate(PushMsgModel msgModel) {
                super.update(msgModel);
                if (receivedTime > msgModel.msgTime) {
                    switch (model.mt) {
                        case "jobCount":
                        case "job":
                            msgModel.mJobCount = 1;
                            break;
                        case "redPacket":
                        case "chatMsg":
                            msgModel.chatCount = 1;
                            break;
                        case "ApplymentCancel":
                        case "applyment_to_b":
                            msgModel.applyCount = 1;
                            break;
                        case "notice":
                            msgModel.noticeCount += 1;
                            msgModel.pushModel = model;
                            break;
                    }
                    msgModel.msgTime = receivedTime;
                }
            }

            @Override
            public void uiCallBack(Object object) {
                broadcastRefresh((PushMsgModel) object);
            }

            public void broadcastRefresh(PushMsgModel msgModel) {
                Intent action = new Intent();
                action.setAction("com.torrerel.enterprise.PUSH_MSGCOUNT_REFRSH_UI_ACTION");
                context.sendBroadcast(action);
            }
        });
    }

    private void showNotification(Context context, PushMessageModel model) {
        if (!isKnownType(model))
            return;
        int notificationID = model.msgId;
        PendingIntent pendingIntent = buildPendingIntent(context, model,
                notificationID);
        if (pendingIntent == null)
            return;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0，必须使用 NotificationChannel，否则无法显示通知
            NotificationChannel channel = new NotificationChannel("channel", "通知渠道", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("通知的描述");
            channel.enableLights(true);//是否开启指示灯
            channel.setLightColor(Color.RED);//指示灯颜色
            channel.enableVibration(true);//是否震动

            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});//设置震动模式

            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("channel");//这里的id就是你上面定义过的那个id值
        }
        builder.setContentTitle(model.title)
                .setContentText(model.alert)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        //allow push setting
        if (ObjectCache.get("PUSH_OPEN", true) && isDaytime())
            builder.setDefaults(Notification.DEFAULT_ALL);

        //Android 8.0，必须使用 NotificationChannel，否则无法显示通知
        NotificationChannel channel = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel(context.getPackageName(), "zcqd", importance);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(ObjectCache.get("PUSH_OPEN", true) && isDaytime() ? "channel" : context.getPackageName());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notificationManager.notify(
                    notificationID,
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                            .setSmallIcon(R.drawable.ic_launcher).build());
        else
            //noinspection deprecation
            notificationManager.notify(notificationID, builder.getNotification());
    }

    private boolean isKnownType(PushMessageModel pushMsgModel) {
        return pushMsgModel.mt.equals("url")
                || pushMsgModel.mt.equals("job")
                || pushMsgModel.mt.equals("collection")
                || pushMsgModel.mt.equals("comment")
                || pushMsgModel.mt.equals("praise")
                || pushMsgModel.mt.equals("Auth")
                || pushMsgModel.mt.equals("payApplyJob")
                || pushMsgModel.mt.equals("browseSeekerResume")
                || pushMsgModel.mt.equals("jobCount")
                || pushMsgModel.mt.equals("chatMsg")
                || pushMsgModel.mt.equals("ApplymentCancel")
                || pushMsgModel.mt.equals("notice")
                || pushMsgModel.mt.equals("follow")
                || pushMsgModel.mt.equals("proxy")
                || pushMsgModel.mt.equals("redPacket")
                || pushMsgModel.mt.equals("applyment_to_c")
                || pushMsgModel.mt.equals("applyment_to_b")
                || pushMsgModel.mt.equals("reported")
                || pushMsgModel.mt.equals("createShare")
                || pushMsgModel.mt.equals("browseShare")
                || pushMsgModel.mt.equals("openRedPacked")
                || pushMsgModel.mt.equals("signedContract")
                || pushMsgModel.mt.equals("payCost")
                || pushMsgModel.mt.equals("dunning")
                || pushMsgModel.mt.equals("APPLY_C")
                || pushMsgModel.mt.equals("APPLY_B")
                || pushMsgModel.mt.equals("JOB_RECOMMEND")
                || pushMsgModel.mt.equals("xzs_msg") //客服
                ;
    }


    public PendingIntent buildPendingIntent(Context context, PushMessageModel pushMessageModel,
                                            int requestCode) {

        if (pushMessageModel == null) {
            return null;
        }
        Intent targetIntent = buildTargetIntent(context, pushMessageModel);
        Intent launchIntent = new Intent(context, WelcomeActivity.class);
        launchIntent.putExtra("BUNDLE_PUSH_INTENT", targetIntent);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(context.getApplicationContext(), requestCode,
                launchIntent, PendingIntent.FLAG_ONE_SHOT);
    }

    public void openMessage(Context context, PushMessageModel pushMessageModel) {
        if (pushMessageModel == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            try {
                String uIdStr = UserManager.getInstance().getZcqUid();
                if (!TextUtils.isEmpty(uIdStr)) {
                    ApiClient.getInstance()
                            .savePushStatistics(pushMessageModel.extra, uIdStr)
                            .subscribe(new ApiErrorObserver<Object>(context, false) {
                            });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Intent targetIntent = buildTargetIntent(context, pushMessageModel);
        if (targetIntent != null && ZcqApplication.instance().containsMain()) {
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(targetIntent);
        } else {
            Intent launchIntent = new Intent(context, WelcomeActivity.class);
            launchIntent.putExtra("BUNDLE_PUSH_INTENT", targetIntent);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivities(new Intent[]{launchIntent});
        }
    }

    @Nullable
    private Intent buildTargetIntent(Context context, PushMessageModel pushMessageModel) {
        Intent targetIntent = null;
        String uIdStr = "";
        uIdStr = UserManager.getInstance().getZcqUid();
        if (!TextUtils.isEmpty(uIdStr)) {
            switch (pushMessageModel.mt) {
                case "url": //h5页面
                    targetIntent = new Intent(context, WebViewActivity.class);
                    targetIntent.putExtra("h5_TITLE", pushMessageModel.title);
                    targetIntent.putExtra("h5_url", pushMessageModel.mv);
                    targetIntent.putExtra("H5_SHARE", true);
                    break;
                case "job": //审核后返回企业岗位结果
                case "collection": //B端收藏岗位
                case "comment": //精选评论
                case "praise": //评论点赞
                    targetIntent = new Intent(context, PostInfoActivity.class);
                    String wid = pushMessageModel.mv;
                    targetIntent.putExtra("wid", wid);
                    break;
                case "ApplymentCancel": //消息中心
                case "Auth": //审核后返回企业认证审核结果
                case "payApplyJob": //点击付费合并
                case "browseSeekerResume": //雇主浏览我的简历用
                case "jobCount": //企业端接收新投递简历
                case "follow": //被关注
                    targetIntent = new Intent(context, MainActivity.class);
                    break;
                case "proxy": //委托的代交
                    targetIntent = new Intent(context, OperateActivity.class);
                    targetIntent.putExtra("TYPE", 4);
                    break;
                case "applyment_to_b": //待办头部RecyclerView
                case "notice": //通知
                case "reported": //被举报
                    targetIntent = new Intent(context, MainActivity.class);
                    break;
                case "createShare":
                case "openRedPacked":
                case "JOB_RECOMMEND":
                    break;
                case "browseShare": //服务商邀请合伙人分享
                    targetIntent = new Intent(context, OperateActivity.class);
                    targetIntent.putExtra("TYPE", 2);
                    break;
                case "signedContract":
                case "payCost":
                case "APPLY_B":
                    //支付款项通用绑定,C端->B端申请
                    targetIntent = new Intent(context, WebViewActivity.class);
                    targetIntent.putExtra("h5_TITLE", pushMessageModel.title);
                    targetIntent.putExtra("h5_url", String.format(H5Urls.APPLY_DETAILS_URL, pushMessageModel.mv));
                    break;
                case "xzs_msg": //客服
                    targetIntent = new Intent(context, ChatHelpActivity.class);
                    break;
                case "LIVE"://开播直播间
                    targetIntent = new Intent(context, LivePlayActivity.class);
                    targetIntent.putExtra("channelId", pushMessageModel.mv);
                    targetIntent.putExtra("isPush", true);
                    break;
                case "LIVE_TEASER"://宣传海报
                    targetIntent = new Intent(context, LivePortletActivity.class);
                    break;
                case "LIVE_ASK"://预约直播间
                    targetIntent = new Intent(context, LiveApplyListActivity.class);
                    break;
                case "LIVE_ANCHOR_ATT"://粉丝圈
                    targetIntent = new Intent(context, LiveMyFansActivity.class);
                    targetIntent.putExtra("index", 1);
                    break;
                case "VIDEO_RECOM"://推荐视频
                    targetIntent = new Intent(context, PostVideoPlayActivity.class);
                    targetIntent.putExtra("videoId", pushMessageModel.mv);
                    targetIntent.putExtra("useType", 2);
                    targetIntent.putExtra("coverUrl", "");
                    break;
                default:
                    targetIntent = new Intent(context, MainActivity.class);
                    break;
            }
        } else {
            targetIntent = new Intent(context, LoginActivity.class);
        }
        return targetIntent;
    }

    private boolean isDaytime() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour > 8 && hour < 20)
            return true;
        return false;
    }
}
