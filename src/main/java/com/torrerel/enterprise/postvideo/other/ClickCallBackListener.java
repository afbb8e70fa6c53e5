/*
 * Generic callback that hands back a model together with two int codes, status and type.
 */
package com.torrerel.enterprise.postvideo.other;

public interface ClickCallBackListener<T> {

    void callBack(T model, int status, int type);

}
