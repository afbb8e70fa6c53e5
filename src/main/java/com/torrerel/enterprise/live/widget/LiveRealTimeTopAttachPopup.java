/*
 * Supplies only its layout to an XPopup attach-style popup; positioning, showing and dismissing
 * come from AttachPopupView.
 */
package com.torrerel.enterprise.live.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.torrerel.enterprise.R;

public class LiveRealTimeTopAttachPopup extends AttachPopupView {

    @Override
    protected int getImplLayoutId() {
        return R.layout.live_popup_real_time_top_attach;
    }

    public LiveRealTimeTopAttachPopup(@NonNull Context context) {
        super(context);
    }

}
