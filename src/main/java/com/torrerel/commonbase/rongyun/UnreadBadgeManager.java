package com.torrerel.commonbase.rongyun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import com.torrerel.commonbase.AppHelper;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Chat portraits for users who have none: a coloured square with the first letter of the name, drawn
 * once per user and name into the app's cache.
 */
public class UnreadBadgeManager {
    private static final int SIZE = 120;
    private static final int[] COLORS = {0xFFE97FFB, 0xFF00B8D4, 0xFF82B2FF, 0xFFF3DB73, 0xFFF0906D};

    /**
     * A file URL of the drawn portrait, or null when the user has no name or the file cannot be
     * written.
     */
    public static String generatePortraitUrl(UserInfo userInfo) {
        String name = userInfo.getName();
        if (name == null || name.isEmpty() || AppHelper.app == null) {
            return null;
        }
        String key = userInfo.getUserId() + "|" + name;
        File dir = new File(AppHelper.app.getCacheDir(), "portraits");
        File file = new File(dir, Integer.toHexString(key.hashCode()) + ".png");
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(COLORS[Math.abs(key.hashCode() % COLORS.length)]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        String letter = name.substring(0, name.offsetByCodePoints(0, 1));
        float baseline = SIZE / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(letter, SIZE / 2f, baseline, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file).toString();
    }
}
