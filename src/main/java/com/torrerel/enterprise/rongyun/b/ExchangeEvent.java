/*
 * Holds an exchange type code and a sender user id; NotifyExchangePhoneProvider posts one on
 * EventBus when the user agrees.
 */
package com.torrerel.enterprise.rongyun.b;

/**
 * 交换手机号事件
 */

public class ExchangeEvent {

    //交换类型（1为同意）
    public int type;

    //消息发送者的用户id
    public String userId;

    public ExchangeEvent(int type, String userId) {
        this.type = type;
        this.userId = userId;
    }

}
