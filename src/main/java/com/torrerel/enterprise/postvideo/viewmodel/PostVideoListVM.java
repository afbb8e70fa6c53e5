package com.torrerel.enterprise.postvideo.viewmodel;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;

/**
 * 视频管理
 */
public class PostVideoListVM {
    public PostVideoRM data;

    public static final int UNKNOW = 0; //未知或为空
    public static final int HASPOST = 1; //有岗
    public static final int NOPOST = 2; //无岗
    public static final int PROGRESS = 3; //审核中
    public static final int NOPASS = 4; //未通过
    public static final int PASS = 5; //已通过
    public static final int REMOVED = 6; //下架
    public static final int GROUNDING = 7;

    //有岗、无岗
    public static void setPostStatus(Context context, int position, PostVideoRM data, TextView postStatus) {
        switch (hasPost(data)) {
            case HASPOST:
                postStatus.setVisibility(View.VISIBLE);
                postStatus.setBackgroundResource(R.drawable.icon_tag_purple_light);
                postStatus.setText("有岗");
                postStatus.setTextColor(context.getResources().getColor(R.color.customer_them_color));
                break;
            case NOPOST:
                postStatus.setVisibility(View.VISIBLE);
                postStatus.setText("无岗");
                postStatus.setTextColor(context.getResources().getColor(R.color.enterprise_text_assist_color));
                postStatus.setBackgroundResource(R.drawable.icon_tag_gray_light);
                break;
        }
    }

    //有岗、无岗
    public static int hasPost(PostVideoRM data) {
        if (!StringUtils2.isBlank(data.jobId)) {
            return HASPOST;
        } else {
            return NOPOST;
        }
    }

    public static void setSeekStatus(Context context, PostVideoRM data, TextView status) {
        switch (getSeekStatus(data)) {
            case PROGRESS:
                status.setVisibility(View.VISIBLE);
                status.setBackgroundResource(R.drawable.icon_tag_blue);
                status.setText("审核中");
                status.setTextColor(context.getResources().getColor(R.color.enterprise_label_blue_color));
                break;
            case NOPASS:
                status.setVisibility(View.VISIBLE);
                status.setBackgroundResource(R.drawable.icon_tag_pink_light);
                status.setText("未通过");
                status.setTextColor(context.getResources().getColor(R.color.enterprise_label_red_color));
                break;
            case PASS:
                status.setVisibility(View.VISIBLE);
                status.setBackgroundResource(R.drawable.icon_tag_green_light);
                status.setText("已通过");
                status.setTextColor(context.getResources().getColor(R.color.enterprise_label_green_color));
                break;
            case UNKNOW:
                status.setVisibility(View.GONE);
                break;
        }
    }


    //审核装态
    public static int getSeekStatus(PostVideoRM data) {
        if (data.sourceType == 2 || data.sourceType == 4 || data.sourceType == 6 || data.sourceType == 7) {
            if (data.seekStatus == 0) {
                return PROGRESS;
            } else if (data.seekStatus == 1) {
                return PASS;
            } else if (data.seekStatus == 2) {
                return NOPASS;
            }
        }
        return UNKNOW;
    }


    //有岗里的状态
    public static void setStatus(Context context, PostVideoRM data, TextView status) {
        switch (getStatus(data)) {
            case UNKNOW: //未知
                status.setVisibility(View.GONE);
                break;
            case HASPOST:
                status.setVisibility(View.VISIBLE);
                status.setText("有岗");
                status.setTextColor(context.getResources().getColor(R.color.master_them_color));
                break;
            case NOPOST:
                status.setVisibility(View.VISIBLE);
                status.setText("无岗");
                status.setTextColor(context.getResources().getColor(R.color.master_text_color_3));
                break;
            case PROGRESS:
                status.setVisibility(View.VISIBLE);
                status.setText("审核中");
                status.setTextColor(context.getResources().getColor(R.color.wallet_orange));
                break;
            case NOPASS:
                status.setVisibility(View.VISIBLE);
                status.setText("未通过");
                status.setTextColor(context.getResources().getColor(R.color.red_ff14f49));
                break;
            case REMOVED:
                status.setVisibility(View.VISIBLE);
                status.setText("下架");
                status.setTextColor(context.getResources().getColor(R.color.red_ff14f49));
                break;
        }
    }

    public static int getStatus(PostVideoRM data) {
        if (data.sourceType == 2 || data.sourceType == 4 || data.sourceType == 6 || data.sourceType == 7) {
            if (data.seekStatus == 0) {
                return PROGRESS;
            } else if (data.seekStatus == 1) {
                if (data.state == 1) {
                    if (!StringUtils2.isBlank(data.jobId)) {
                        return HASPOST;
                    } else {
                        return NOPOST;
                    }
                } else if (data.state == 2) {
                    return REMOVED;
                } else {
                    return UNKNOW;
                }
            } else if (data.seekStatus == 2) {
                return NOPASS;
            } else return UNKNOW;
        } else if (data.sourceType == 5) {
            if (data.seekStatus == 1) {
                if (data.state == 2) {
                    return REMOVED;
                } else {
                    return UNKNOW;
                }
            } else {
                return UNKNOW;
            }
        } else {
            return UNKNOW;
        }
    }

    public static int getGrounding(PostVideoRM data) {
        if (getStatus(data) == NOPASS) {
            return REMOVED;
        }
        if (getStatus(data) == PROGRESS) {
            return UNKNOW;
        }
        if (data.state == 1) {
            return GROUNDING;
        } else if (data.state == 2) {
            return REMOVED;
        } else {
            return UNKNOW;
        }
    }

    public static void setGrounding(Context context, int position, PostVideoRM data, TextView grounding) {
        grounding.setVisibility(View.VISIBLE);
        grounding.setBackgroundResource(R.drawable.icon_tag_gray_light);
        grounding.setTextColor(context.getResources().getColor(R.color.enterprise_text_assist_color));
        switch (getGrounding(data)) {
            case GROUNDING:
                grounding.setText("已上架");
                break;
            case REMOVED:
                grounding.setText("已下架");
                break;
            case UNKNOW:
                grounding.setText("未上架");
                break;
        }
    }
}
