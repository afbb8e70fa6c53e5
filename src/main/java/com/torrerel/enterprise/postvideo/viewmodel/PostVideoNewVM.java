package com.torrerel.enterprise.postvideo.viewmodel;

import com.torrerel.enterprise.postvideo.model.VideoNewRM;

public class PostVideoNewVM {

    public VideoNewRM data;

    public PostVideoNewVM(VideoNewRM data) {
        this.data = data;
    }
}
