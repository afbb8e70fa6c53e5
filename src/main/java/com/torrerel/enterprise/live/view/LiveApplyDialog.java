/*
 * Popup content offering edit, delete and cancel for a live application. The owner calls
 * updateVisibility with the application, which hides editing for status 1. The dialog reports the
 * chosen action to its CallBackListener before closing the top popup, and tapping the background
 * or cancel only closes it.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.live.model.LiveApplyRM;
import com.torrerel.enterprise.utils.ClickGuard;

public class LiveApplyDialog extends FrameLayout implements View.OnClickListener {
    View bgView;
    TextView editButton;
    TextView deleteButton;
    TextView cancelButton;
    ImageView divider;

    /**
     * Called with null data, and with code 0 for edit or 1 for delete.
     */
    CallBackListener callback;

    public LiveApplyDialog(@NonNull Context context, CallBackListener callback) {
        super(context);
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_dialog_apply, this);

        bgView = findViewById(R.id.viewBg);
        editButton = findViewById(R.id.tv_live_dialog_apply_edit);
        deleteButton = findViewById(R.id.tv_live_dialog_apply_delete);
        cancelButton = findViewById(R.id.tv_live_dialog_apply_cancel);
        divider = findViewById(R.id.iv_live_dialog_apply_line);

        bgView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void updateVisibility(LiveApplyRM apply) {
        // Status 1 hides both the edit button and its divider line; any other status shows them.
        if (apply.getStatus() == 1) {
            editButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Background and cancel share the dismiss-only branch.
            case R.id.viewBg:
            case R.id.tv_live_dialog_apply_cancel:
                PopupHelper.dismissTopPopup();
                break;
            case R.id.tv_live_dialog_apply_edit:
                // The callback runs before the popup is closed.
                callback.callBack(null, 0);
                PopupHelper.dismissTopPopup();
                break;
            case R.id.tv_live_dialog_apply_delete:
                callback.callBack(null, 1);
                PopupHelper.dismissTopPopup();
                break;
        }
    }

}
