package com.torrerel.enterprise.postvideo.viewmodel;

import com.torrerel.commonbase.listener.CallBackListener;
import com.torrerel.enterprise.postvideo.model.PostVideoJobRM;

public class PostVideoMyPostVM {
    public int index;//编号（display）
    public PostVideoJobRM data;
    public CallBackListener<PostVideoMyPostVM> listener; //点击选中监听
    public boolean isChoose; //是否选中
}
