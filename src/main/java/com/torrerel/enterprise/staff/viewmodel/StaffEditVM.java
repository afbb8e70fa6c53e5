/*
 * Holds the strings, button labels and types, callback and optional payload for an editable
 * dialog; the constructors funnel into the four-argument one, and onlyOkButton or setButton can
 * later change the buttons.
 */
package com.torrerel.enterprise.staff.viewmodel;

import com.torrerel.commonbase.listener.DialogCallBackListener;

public class StaffEditVM<T> {
    public String btn2;
    public String btn1;
    public  String title, content;
    public DialogCallBackListener listener;
    public  String hint,remark;
    public int btn1Type,btn2Type;
    public T data;

    public StaffEditVM(String hint, DialogCallBackListener listener){
       this(null,hint,null,listener);
    }
    /**
     * Sets the default buttons "取消" (type 1) and "确定" (type 0), then stores the arguments; hint
     * ends up exactly as passed, null included, because the default on the next line is
     * overwritten.
     */
    public StaffEditVM(String title, String hint,String remark, DialogCallBackListener listener) {
        this.hint = "请输入内容...";
        this.btn1 = "取消";
        this.btn1Type = 1;
        this.btn2 = "确定";
        this.btn2Type = 0;
        this.title = title;
        this.hint = hint;
        this.remark = remark;
        this.listener = listener;
    }
    public StaffEditVM(String title, String hint, DialogCallBackListener listener){
       this(title,hint,null,listener);
    }
    public void onlyOkButton(){
        // Only the first label is cleared; btn1Type keeps its value.
        btn1=null;
    }
    public void setButton(String btn1,int btn1Type,String btn2,int btn2Type){
        this.btn1=btn1;
        this.btn1Type=btn1Type;
        this.btn2=btn2;
        this.btn2Type=btn2Type;
    }
}
