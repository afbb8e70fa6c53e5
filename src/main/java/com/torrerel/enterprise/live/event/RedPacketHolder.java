/*
 * Wraps a LiveRedPacketVM in a public field so it can travel as one object.
 */
package com.torrerel.enterprise.live.event;

import com.torrerel.enterprise.live.viewmodel.LiveRedPacketVM;

public class RedPacketHolder {
    public LiveRedPacketVM viewModel;

    public RedPacketHolder(LiveRedPacketVM viewModel) {
        this.viewModel = viewModel;
    }
}
