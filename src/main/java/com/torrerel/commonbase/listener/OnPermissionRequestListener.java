package com.torrerel.commonbase.listener;

/**
 * @explain： 权限申请回调
 */
public interface OnPermissionRequestListener {

}
