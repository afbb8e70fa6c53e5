/*
 * Lets the user pick one of three video quality levels for live capture and reports the choice
 * through a DialogCallBackListener. All three text views route to onClick. onClick drops rapid
 * repeat taps and maps the tapped view id to SUPER, HIGH or MEDIUM. It passes that level with
 * position 0, then closes the topmost popup. With no listener set, any tap only closes the popup.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.LSMediaCapture.lsMediaCapture;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.utils.ClickGuard;

public class LiveQualityDialog extends FrameLayout implements View.OnClickListener {

    TextView superView;
    TextView highView;
    TextView mediumView;
    /**
     * May be null; onClick then skips the callback and only closes the popup.
     */
    DialogCallBackListener<lsMediaCapture.VideoQuality> callBackListener;

    public LiveQualityDialog(Context context, DialogCallBackListener<lsMediaCapture.VideoQuality> callBackListener) {
        super(context);
        this.callBackListener = callBackListener;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_quality, this);
        superView = findViewById(R.id.tv_live_dialog_quality_super);
        highView = findViewById(R.id.tv_live_dialog_quality_high);
        mediumView = findViewById(R.id.tv_live_dialog_quality_medium);
        superView.setOnClickListener(this);
        highView.setOnClickListener(this);
        mediumView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // A tap that ClickGuard rejects as too fast neither reports a level nor closes the popup.
        if (ClickGuard.isFastClick()) return;
        if (callBackListener == null) {
            PopupHelper.dismissTopPopup();
            return;
        }
        // In each case the listener is called before the popup is dismissed.
        switch (view.getId()) {
            case R.id.tv_live_dialog_quality_super:
                callBackListener.clickCallBack(lsMediaCapture.VideoQuality.SUPER, 0);
                PopupHelper.dismissTopPopup();
                break;
            case R.id.tv_live_dialog_quality_high:
                callBackListener.clickCallBack(lsMediaCapture.VideoQuality.HIGH, 0);
                PopupHelper.dismissTopPopup();
                break;
            case R.id.tv_live_dialog_quality_medium:
                callBackListener.clickCallBack(lsMediaCapture.VideoQuality.MEDIUM, 0);
                PopupHelper.dismissTopPopup();
                break;
            // Only the three views registered in initView send clicks here, so this branch does
            // nothing.
            default:
                break;
        }
    }
}
