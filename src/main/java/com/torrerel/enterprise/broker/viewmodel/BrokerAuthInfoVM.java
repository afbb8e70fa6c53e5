/*
 * Every field is public and set by the constructor; the listener is typed to this class, so the
 * dialog can hand this same object back with both the typed-in and recognized values.
 */
package com.torrerel.enterprise.broker.viewmodel;

import com.torrerel.commonbase.listener.DialogCallBackListener;

/**
 * 经纪人信息确认框：已填写的姓名、身份证号（old）和识别出的姓名、身份证号
 */
public class BrokerAuthInfoVM {
    public String oldName;
    public String oldId;
    public String name;
    public String id;
    public DialogCallBackListener<BrokerAuthInfoVM> listener;

    public BrokerAuthInfoVM(String oldName, String oldId, String name, String id, DialogCallBackListener<BrokerAuthInfoVM> listener) {
        this.oldName = oldName;
        this.oldId = oldId;
        this.name = name;
        this.id = id;
        this.listener = listener;
    }
}
