package com.torrerel.enterprise.postvideo.viewmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torrerel.enterprise.postvideo.model.CommentRM;

public class PostVideoCommentVM implements MultiItemEntity {
    public CommentRM data;

    public boolean isFirst; //是否是第一条
    public boolean isDetail;

    private int itemType;

    public static final int FIRSTLEVEL = 0;
    public static final int SECONDLEVEL = 1;

    public PostVideoCommentVM(int itemType, CommentRM data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PostVideoCommentVM)) {
            return false;
        }
        if (data != null && ((PostVideoCommentVM) obj).data != null) {
            return data.equals(((PostVideoCommentVM) obj).data);
        }
        return false;
    }

}
