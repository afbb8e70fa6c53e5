/*
 * Defines the integer codes for actions a web page can ask the app to perform, such as calling,
 * picking images, controlling the title bar, sharing, paying or opening native pages. It also
 * defines a small holder that pairs one code with a JSON string. The codes run from 0 to 40 with
 * no gaps, and each is distinct; 23 and 29 carry the same comment but are separate values. An
 * event is built with a code and its JSON argument and read back through its two public fields.
 */
package com.torrerel.enterprise.webview.model;

public class InterActiveEvent {

    /**
     * Code 0. The codes are plain ints, so a receiver compares evnetType against these constants
     * rather than switching on an enum.
     */
    public static final int ZCQ_CALL_ACTION = 0;
    /**
     * Code 1, next in sequence after the call action.
     */
    public static final int ZCQ_SEND_MSG_ACTION = 1;
    //选择图片
    public static final int ZCQ_PICK_IMAGE_ACTION = 2;

    //获取当前位置
    public static final int ZCQ_LOCATION_ACTION = 3;
    //获取手机联系人
    public static final int ZCQ_PHONE_BOOK_ACTION = 4;
    //获取输入文字
    public static final int ZCQ_INPUT_ACTION = 5;
    //复制消息
    public static final int ZCQ_COPY_ACTION = 6;
    //播放录音
    public static final int ZCQ_AUDIO_ACTION = 7;
    //录音播放/暂停
    public static final int ZCQ_AUDIO_PLAY_PAUSE_ACTION = 8;
    //视频播放
    public static final int ZCQ_VIDEO_ACTION = 9;
    //返回
    public static final int ZCQ_BACK_ACTION = 10;
    //后退
    public static final int ZCQ_GOBACK_ACTION = 11;
    //关闭页面
    public static final int ZCQ_CLOSEVIEW_ACTION = 12;
    //跟踪某种状态
    public static final int ZCQ_TRACK_ACTION=13;
    //隐藏Toolbar
    public static final int ZCQ_HIDE_TITLEBAR_ACTION=14;
    //控制分享
    public static final int ZCQ_CONTROL_SHARE_ACTION=15;
    //刷新页面
    public static final int ZCQ_CONTROL_REFRESH_ACTION=16;
    //控制其他
    public static final int ZCQ_CONTROL_OTHER_ACTION=17;
    //设置标题样式
    public static final int ZCQ_TITLEBAR_STYLE_ACTION=18;
    //设置标题
    public static final int ZCQ_TITLEBARNAME_ACTION=19;
    //设置左按钮
    public static final int ZCQ_TITLEBAR_LEFT_BUTTON_ACTION=20;
    //控制分享
    public static final int ZCQ_SHOW_SHARE_CONTROL_ACTION=21;
    //设置分享内容
    public static final int ZCQ_SHARE_CONTENT_ACTION=22;
    //带分享的职位详情
    public static final int ONZCQ_JOB_DETAIL_WITH_SHARE_ACTION=23;
    //IM
    public static final int ZCQ_IM_ACTION=24;
    //刷新数据
    public static final int ZCQ_REFRESH_DATA_ACTION=25;
    //检测js api
    public static final int ZCQ_CHECK_JS_API = 26;
    //返回基本信息
    public static final int ZCQ_BASE_INFO=27;
    //跳转原生页面
    public static final int ZCQ_GO_APP_VIEW_ROUTER=28;
    //带分享的职位详情
    public static final int ZCQ_JOB_DETAIL_WITH_SHARE_ACTION=29;
    //支付
    public static final int ZCQ_PAY_VIEW=30;
    //录音
    public static final int ZCQ_RECORDING_AUDIO=31;
    //录像
    public static final int ZCQ_RECORDING_VIDEO=32;
    //保存图片到相册
    public static final int ZCQ_SAVE_IMAGE_TO_ALBUM=33;
    //分享小程序
    public static final int ZCQ_SHARE_MINI_PROGRAM=34;
    //跳转sobot
    public static final int ZCQ_GO_APP_SOBOT=35;
    //去系统设置
    public static final int ZCQ_TO_SYSTEM_SETTING=36;
    //检测推送设置
    public static final int ZCQ_CHECK_PUSH=37;
    //检测网络权限和定位
    public static final int ZCQ_CHECK_NET=38;
    //通知App vip 购买成功
    public static final int ZCQ_INFORM_APP_VIP_BUY_SUCCESS=39;
    //跳转新的webView
    public static final int ZCQ_JUMP_NEW_WEB_VIEW=40;

    /**
     * Leaves evnetType at 0, which equals ZCQ_CALL_ACTION, and json at null.
     */
    public InterActiveEvent() {
    }

    public InterActiveEvent(int event) {

    }

    /**
     * Stores the code and JSON text exactly as given; neither is checked, so an unknown code or a
     * null json passes straight through.
     */
    public InterActiveEvent(int eventType, String json) {
        evnetType = eventType;
        this.json = json;
    }

    /**
     * Holds one of the ZCQ_ codes above.
     */
    public int evnetType;
    /**
     * Raw JSON argument for the action; null when the no-argument constructor is used.
     */
    public String json;
}
