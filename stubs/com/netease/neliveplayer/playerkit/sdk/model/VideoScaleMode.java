// Stand-in for the NetEase live player kit (neliveplayer playerkit): how the picture fills the render view.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoScaleMode {
    NONE,
    FIT,
    FILL,
    FULL
}
