/*
 * Holds a staff row's position, its selection flag and the callback for taps.
 */
package com.torrerel.enterprise.crm.viewmodel;

import com.torrerel.commonbase.listener.ViewCallBackListener;

/**
 * 员工数据模型
 */

public class CrmStaffVM {

    public int index;
    public boolean isChoose;

    public ViewCallBackListener<CrmStaffVM> listener;
}
