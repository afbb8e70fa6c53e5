package com.torrerel.enterprise.postvideo.viewmodel;

import com.torrerel.enterprise.postvideo.model.VideoLikeRM;

public class PostVideoLikeVM {
    public PostVideoLikeVM(VideoLikeRM data) {
        this.data = data;
    }

    public VideoLikeRM data;
}
