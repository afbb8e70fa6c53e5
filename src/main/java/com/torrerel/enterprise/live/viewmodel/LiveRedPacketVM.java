/*
 * Wraps a red packet record with its id, open state and whether it can be opened yet, plus a list
 * of detail items and an option relation id.
 */
package com.torrerel.enterprise.live.viewmodel;

import com.torrerel.enterprise.live.model.LiveRedPacketRM;

import java.io.Serializable;
import java.util.List;

public class LiveRedPacketVM implements Serializable {
    public String id;
    public boolean canOpen;
    public boolean isOpen;
    public LiveRedPacketRM data;
    public List<LiveRedPacketDetailVM> datas;

    public String optionRelationId;

    public LiveRedPacketVM(LiveRedPacketRM data) {
        this.id = data.id;
        // Opening is allowed once timeToStart is zero or below; for example 30 keeps canOpen false
        // and 0 makes it true. It is computed once here and not updated later.
        this.canOpen = data.timeToStart <= 0;
        this.isOpen = data.isOpened;
        this.data = data;
    }
}
