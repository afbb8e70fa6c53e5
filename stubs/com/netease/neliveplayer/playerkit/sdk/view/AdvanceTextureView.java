// Stand-in for the NetEase live player kit (neliveplayer playerkit): the view a player renders into.
// Nothing is decoded here, so it is a plain TextureView that a player can be attached to.
package com.netease.neliveplayer.playerkit.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AdvanceTextureView extends TextureView {

    public AdvanceTextureView(Context context) {
        super(context);
    }

    public AdvanceTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void releaseSurface() {
        if (getSurfaceTexture() != null) {
            getSurfaceTexture().release();
        }
    }
}
