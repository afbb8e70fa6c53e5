/*
 * Holds one upload entry: its type code, a thumbnail, a local path, a remote url, and a removable
 * flag that delete taps set.
 */
package com.torrerel.enterprise.bcapply.uploadimage;

/**
 * 描述: 上传图片model
 */
public class UploadImageItem {
    public boolean removable;
    public int type;
    //1-视频，2-图片
    public String thumbnail;
    public String path;
    public String url;

    public UploadImageItem(int type) {
        this.type = type;
    }

    /**
     * Compares urls when both items have one, otherwise paths when both have one, and returns
     * false in every other case, so even an item with neither set is unequal to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UploadImageItem) {
            UploadImageItem item = (UploadImageItem) obj;
            if (url != null && item.url != null) {
                return url.equals(item.url);
            }
            if (path != null && item.path != null) {
                return path.equals(item.path);
            }
        }
        return false;
    }
}
