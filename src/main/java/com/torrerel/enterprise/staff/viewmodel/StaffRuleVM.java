/*
 * Wraps a selectable list and its callback, and builds showList from only the String items so they
 * can be shown as text.
 */
package com.torrerel.enterprise.staff.viewmodel;

import com.torrerel.commonbase.listener.DialogCallBackListener;

import java.util.ArrayList;

public class StaffRuleVM<T> {
    public ArrayList<T> datas = new ArrayList<>();
    public DialogCallBackListener<T> listener;
    public ArrayList<String> showList;

    public StaffRuleVM(ArrayList<T> selects, DialogCallBackListener<T> listener) {
        this.datas = selects;
        this.listener = listener;
        showList = new ArrayList<>();
        // A null selects throws here; with mixed types showList is shorter than datas and their
        // indexes stop lining up.
        for (T data:selects){
            if (data instanceof String){
                   showList.add((String) data);
            }
        }
    }
}
