/*
 * A dialog-style popup that shows the popupwindow_job_tag layout and has no behaviour of its own
 * beyond a cancelable flag. The flag starts true, setCancelable changes it, and isCancelable
 * reports it to the DialogPopupWindow base.
 */
package com.torrerel.enterprise.manage.widget;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class JobTagPopupWindow extends DialogPopupWindow {

    /**
     * Defaults to true and is read back only through isCancelable.
     */
    private boolean cancelable = true;

    public JobTagPopupWindow(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_job_tag;
    }


    /**
     * false keeps the popup open on the back key.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }
}
