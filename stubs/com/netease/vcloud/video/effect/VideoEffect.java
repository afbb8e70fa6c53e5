// Stand-in for the NetEase vcloud video effects: the filter types and watermark positions.
package com.netease.vcloud.video.effect;

public class VideoEffect {
    public enum FilterType {
        none,
        brooklyn,
        clean,
        nature,
        healthy,
        pixar,
        tender,
        whiten
    }

    public enum Rect {
        leftTop,
        rightTop,
        leftBottom,
        rightBottom,
        center
    }
}
