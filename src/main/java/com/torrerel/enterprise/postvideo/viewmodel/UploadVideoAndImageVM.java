package com.torrerel.enterprise.postvideo.viewmodel;

public class UploadVideoAndImageVM {
    public String localUrl; //本地图片
    public String uploadUrl; //七牛返回的图片
    public String imageUrl; //视频封面url
    public boolean isDelete; //是否可以删除

    public int type; //1视频 2图片
    public static final int VIDEO = 1;
    public static final int IMAGE = 2;

    public UploadVideoAndImageVM(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UploadVideoAndImageVM)) {
            return false;
        }

        if (uploadUrl != null && ((UploadVideoAndImageVM) obj).uploadUrl != null) {
            return uploadUrl.equals(((UploadVideoAndImageVM) obj).uploadUrl);
        }

        if (localUrl != null && ((UploadVideoAndImageVM) obj).localUrl != null) {
            return localUrl.equals(((UploadVideoAndImageVM) obj).localUrl);
        }

        return false;
    }
}
