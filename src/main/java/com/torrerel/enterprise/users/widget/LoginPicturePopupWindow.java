/*
 * Popup for image verification: it loads a picture from a URL and collects typed text in an edit
 * field. setPicture stores the URL and key and loads the picture. Tapping the picture reloads it,
 * and cancel clears the input and dismisses the popup. The OK action is supplied from outside
 * through setOkListener2, and getTitleText returns the trimmed input. The views are found in
 * onViewCreated, so setPicture, setOkListener2 and setTitle need it to have run first.
 */
package com.torrerel.enterprise.users.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.popupWindow.DialogPopupWindow;
import com.torrerel.enterprise.base.ui.BaseActivity;
import com.torrerel.enterprise.utils.ClickGuard;

import java.util.Date;

/**
 * describe:图形验证PopupWindow
 */

public class LoginPicturePopupWindow extends DialogPopupWindow implements View.OnClickListener {

    private Context context;
    private View bgView;
    private ImageView pictureView;
    private String pictureUrl;
    private String pictureKey;
    private EditText titleEdit;
    private TextView cancelView,okView;

    public LoginPicturePopupWindow(BaseActivity context) {
        super(context);
        this.context = context;
    }

    public void setPicture(String pictureUrl,String pictureKey) {
        this.pictureUrl = pictureUrl;
        this.pictureKey = pictureKey;
        refreshPicture();

    }

    // A time-based signature bypasses the cache so a fresh picture is loaded each time.
    public void refreshPicture() {
        Glide.with(context).applyDefaultRequestOptions(new RequestOptions().signature
                (new ObjectKey(String.valueOf(new Date().getTime()))))
                .load(pictureUrl)
                .into(pictureView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popupwindow_login_picture;
    }

    @Override
    protected void onViewCreated() {
        bgView = contentView.findViewById(R.id.bg);
        pictureView= (ImageView) contentView.findViewById(R.id.image_picture);
        pictureView.setOnClickListener(this);
        titleEdit= (EditText) contentView.findViewById(R.id.title);
        cancelView= (TextView) contentView.findViewById(R.id.cancel);
        // okView gets no listener here; only setOkListener2 attaches one.
        okView= (TextView) contentView.findViewById(R.id.ok);
        bgView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the last one are dropped, which also limits how fast the
        // picture can be reloaded.
        if (ClickGuard.isFastClick())return;
        if (v==pictureView){
            refreshPicture();
        }else if (v==cancelView){
            // The input is cleared before dismissing so the popup opens empty next time.
            titleEdit.setText("");
            dismiss();
        }
    }

    public void setOkListener2(View.OnClickListener onClickListener){
        okView.setOnClickListener(onClickListener);
    }

    public String getTitleText() {
       // Trimmed, so leading and trailing spaces are not part of the returned answer.
       return titleEdit.getText().toString().trim();
    }

    public void setTitle(String title) {
        titleEdit.setText(title);
    }
}
