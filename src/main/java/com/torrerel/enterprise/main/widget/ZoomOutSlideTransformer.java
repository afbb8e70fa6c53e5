/*
 * Shrinks each banner page by its distance from the centre and slides it inward, so side pages sit
 * closer to the current one.
 */
package com.torrerel.enterprise.main.widget;

import android.util.Log;
import android.view.View;

import com.youth.banner.transformer.ABaseTransformer;

public class ZoomOutSlideTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {


        if (position >= -1 || position <= 1) {
            final float height = view.getHeight();
            final float width = view.getWidth();
            // Pages away from the center shrink down to 75%
            final float scale = Math.max(0.75f, 1 - Math.abs(position));

            // Example: position 0.1 gives scale 0.9. For a 600×300 view, yOffset = 0.1·300/6 = 5
            // and xOffset = 0.1·600/6 = 10.
            float yOffset = (1 - scale) * height / 6;

            float xOffset = (1 - scale) * width / 6;

            Log.e("ZoomOutSlideTransformer2", scale + "====================" + position);

            view.setPivotY(0.5f * height);
            view.setPivotX(0.5f * width);
            if (position < 0) {

                view.setTranslationX(xOffset - yOffset / 2);
            } else {
                // Continuing the example, a page on the right gets 5/2 − 10 = −7.5, pulling it
                // left toward centre; pages on the left get the mirrored +7.5.
                view.setTranslationX(yOffset / 2 - xOffset);
            }
            view.setScaleX(scale);
            view.setScaleY(scale);

        }
    }
}
