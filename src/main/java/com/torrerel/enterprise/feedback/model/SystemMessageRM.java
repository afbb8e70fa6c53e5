package com.torrerel.enterprise.feedback.model;

import java.io.Serializable;

/**
 * 系统消息请求列表
 */

public class SystemMessageRM implements Serializable {
    public String id; // 消息ID
    public String type; // 消息类型
    public String title; // 消息标题
    public String content; // 消息内容
    public long createTime; // 消息时间
    /**
     * JSON text; the list code reads keys such as mv, logId and operationResult from it.
     */
    public String exta; // 留存
    public String userId; // 用户ID
}
