/*
 * Wraps one fans-or-follow record as an item of the fans list.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.enterprise.live.model.MyFansFollowRM;

public class LiveMyFansVM {
    public MyFansFollowRM data;
}
