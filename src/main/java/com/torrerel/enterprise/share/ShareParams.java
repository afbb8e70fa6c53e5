package com.torrerel.enterprise.share;

import com.torrerel.enterprise.main.model.PostInfoModel;
import com.torrerel.enterprise.postvideo.model.PostVideoRM;

/**
 * 分享参数（职位或视频）
 */
public class ShareParams {
    public ShareParams() {
        contentId = "";
        desc = "";
        cover = "";
        mode = 0;
    }

    /**
     * setPostInfo sets mode to 0, setPostVideo to 2 and markDone to 4. setPostInfo leaves cover
     * and postVideo from an earlier video in place.
     */
    public int mode;//0：职位分享；2：视频分享；4：markDone 之后
    public String contentId;
    public String desc;
    public String cover;
    public PostVideoRM postVideo;//分享视频
    public PostInfoModel postInfo;
    /** Sent with the share record: the shared content's id, the kind of share (mode), the
     * video's note type and its cover. */
    public String id;
    public int type;
    public String noteType;
    public String src;

    public void setPostInfo(String id, PostInfoModel post) {
        contentId = id;
        mode = 0;
        postInfo = post;
        this.id = id;
        type = mode;
    }

    public void setPostVideo(String id, PostVideoRM post, String coverImg) {
        contentId = id;
        cover = coverImg;
        mode = 2;
        postVideo = post;
        this.id = id;
        type = mode;
        noteType = coverImg;
        src = post != null ? post.cover : null;
    }

    public void markDone() {
        mode = 4;
        type = mode;
    }

}
