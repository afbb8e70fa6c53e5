package com.torrerel.enterprise.feedback.model;

import java.io.Serializable;

/**
 * 互动消息请求列表
 */

public class InteractMessageRM implements Serializable {

    /**
     * 用户消息ID
     */
    public String id;

    /**
     * 接收人ID
     */
    public String recipientUid;

    /**
     * 发送人ID
     */
    public String sponsorUid;

    /**
     * 发送人的昵称
     */
    public String sponsorUsername;

    /**
     * 发送人的头像
     */
    public String sponsorUserAvatar;

    /**
     *动作类型 1赞 2评论
     */
    public int type;

    /**
     * 时间
     */
    public long createTime;

    /**
     * 被评论对象ID
     */
    public String cmtObjId;

    /**
     * 被评论对象类型
     */
    public int cmtObjType;

    /**
     * 被评论对象标题
     */
    public String cmtContent;

    /**
     * 被评论ID
     */
    public String cmtId;

    /**
     * 评论内容
     */
    public String content;

    /**
     * 简历ID
     */
    public String resumeId;
    /**
     * 是否是发布者
     */
    public boolean publisher;
}
