/*
 * A slide-up popup, built from popupwindow_consult, with a save action, a call action and a cancel
 * control. onViewCreated finds the views in contentView and makes both the cancel control and the
 * background dismiss the popup. Callers then attach their own save, call or cancel handlers
 * through the setters.
 */
package com.torrerel.enterprise.communal.widget;

import android.view.View;
import android.widget.TextView;

import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.SlidePopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;

public class ConsultPopupWindow extends SlidePopupWindow {

    private View cancelView;
    private TextView saveText;
    private TextView callText;

    public ConsultPopupWindow(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void onViewCreated() {
        cancelView = contentView.findViewById(R.id.cancel);
        View bg = contentView.findViewById(R.id.bg);
        cancelView.setOnClickListener(
                v -> onCancelClick(v)
        );
        bg.setOnClickListener(
                v -> onBackgroundClick(v)
        );
        saveText=(TextView)contentView.findViewById(R.id.text_save);
        callText=(TextView)contentView.findViewById(R.id.cf_call_view);


    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * Each of the three setters does nothing while its view field is still null, that is before
     * onViewCreated has assigned it, so a listener set too early is lost.
     */
    public void setSaveClickListener(View.OnClickListener listener){
        if(saveText!=null){
            saveText.setOnClickListener(listener);
        }
    }

    public void setCallClickListener(View.OnClickListener listener){
        if(callText!=null){
            callText.setOnClickListener(listener);
        }
    }

    /**
     * This replaces the dismiss handler installed in onViewCreated, so a listener given here must
     * call dismiss itself if the popup should still close on cancel.
     */
    public void setCancelClickListener(View.OnClickListener listener){
        if(cancelView!=null){
            cancelView.setOnClickListener(listener);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_consult;
    }


    /**
     * Returns false to the base class; the cancel and background listeners set in onViewCreated
     * call dismiss themselves.
     */
    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }
}
