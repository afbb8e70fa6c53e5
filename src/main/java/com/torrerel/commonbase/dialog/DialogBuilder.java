/*
 * Collects the settings of a two-button dialog through chained setters that each return the same
 * builder. The fields are public, so the code that shows the dialog reads them directly. A tap is
 * reported to callBackListener with data and the pressed button's value.
 */
package com.torrerel.commonbase.dialog;

import android.view.Gravity;

import com.torrerel.commonbase.listener.DialogCallBackListener;

public class DialogBuilder<T> {
    public String title;
    public String content;
    public String subtitle;
    public int gravity = Gravity.CENTER;
    public String cancelText = "取消", confirmText = "确定";
    /**
     * These are the values passed to the listener. By default cancel reports 1 and confirm reports
     * 0.
     */
    public int cancelValue = 1,confirmValue = 0;
    public T data;

    public DialogCallBackListener<T> callBackListener;


    private DialogBuilder(){
    }

    public static DialogBuilder create(){
        return new DialogBuilder();
    }

    public DialogBuilder setTitle(String title){
        this.title = title;
        return this;
    }
    public DialogBuilder setContent(String content){
        this.content = content;
        return this;
    }

    public DialogBuilder setSubtitle(String subtitle){
        this.subtitle = subtitle;
        return this;
    }

    public DialogBuilder setGravity(int gravity){
        this.gravity = gravity;
        return this;
    }

    public DialogBuilder hideCancel(){
        // Only the label is cleared; cancelValue keeps its value.
        cancelText = "";
        return this;
    }

    public DialogBuilder setCancelButton(String title, int value){
        cancelText = title;
        cancelValue = value;
        return this;
    }

    public DialogBuilder setConfirmButton(String title, int value){
        confirmText = title;
        confirmValue = value;
        return this;
    }
    
    public DialogBuilder setCallBackListener(DialogCallBackListener<T> listener) {
        callBackListener = listener;
        return this;
    }
}
