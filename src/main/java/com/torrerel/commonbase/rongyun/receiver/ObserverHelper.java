package com.torrerel.commonbase.rongyun.receiver;

import java.util.ArrayList;
import java.util.List;

public class ObserverHelper {

    /**
     * 通知
     * @param observers
     * @param t 通知事件
     * @param <T>
     */
    public static <T> void notifyObservers(List<Observer<T>> observers, T t) {
        if (observers == null || observers.isEmpty()) {
            return;
        }
        // Notifies a copy, so an observer may add or remove itself through updateObservers inside
        // onEvent without breaking this loop.
        List<Observer<T>> observerList = new ArrayList<>(observers.size());
        observerList.addAll(observers);
        for (Observer<T> observer : observerList) {
            observer.onEvent(t);
        }
    }


    /**
     * 添加/删除订阅者
     * @param observers 订阅者列表 可修改。
     * @param observer 订阅者
     * @param add true的话添加
     * @param <T> 订阅消息类型
     */
    public static <T> void updateObservers(List<Observer<T>> observers, Observer<T> observer, boolean add) {
        if (observers == null || observer == null) {
            return;
        }
        if (add) {
            observers.add(observer);
        } else {
            // Removes only the first equal entry; an observer added twice is notified twice until
            // it is removed twice.
            observers.remove(observer);
        }
    }
}
