/*
 * Wraps one fans-or-follow record plus a callback typed to this item for the follow list.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.enterprise.live.model.MyFansFollowRM;

public class LiveMyFollowVM {
    public MyFansFollowRM data;
    public CallBackListener<LiveMyFollowVM> listener;
}
