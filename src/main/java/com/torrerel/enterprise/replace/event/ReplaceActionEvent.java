/*
 * Event that the replace list adapters post on the EventBus. The type tells which id field is
 * filled.
 */
package com.torrerel.enterprise.replace.event;

/**
 * 帮填操作事件类
 */
public class ReplaceActionEvent {
    //1：帮投职位 2：帮投简历
    public  int actionType;
    public  String postId;

    //帮填简历简历id
    public  String resumeId;

    /**
     * With this constructor, postId and resumeId stay null.
     */
    public ReplaceActionEvent(int actionType) {
        this.actionType = actionType;
    }

    public ReplaceActionEvent(int actionType ,String id,String resumeId) {
        this.actionType = actionType;
        this.postId = id;
        this.resumeId =resumeId;
    }
}
