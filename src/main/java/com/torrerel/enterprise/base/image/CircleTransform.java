/*
 * Glide runs this transform to cut the centred square out of a bitmap and draw it as an
 * antialiased circle. The circle is drawn on a square bitmap taken from Glide's BitmapPool. The
 * size Glide asks for is ignored: the result side is always the shorter side of the source.
 */
package com.torrerel.enterprise.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * glide 圆形变换: cuts the centred square of the image to a circle.
 */
public class CircleTransform extends BitmapTransformation {
    /**
     * Sole input to the disk cache key, so every instance yields the same key and Glide caches
     * their output as one transform.
     */
    private static final String ID = "com.torrerel.enterprise.base.image.CircleTransform";

    /**
     * The context is not stored or used.
     */
    public CircleTransform(Context context) {
        super();
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Example: a 300×200 source gives size 200, x 50 and y 0, so the middle 200×200 square is
        // kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // The pool returns a size×size ARGB_8888 bitmap, so the area outside the circle can stay
        // transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP only matters at the edges, because the circle never reaches past the square that
        // the shader samples.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET is the UTF-8 charset that Glide's Key interface provides, so the key bytes come
        // out the same on every device.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
