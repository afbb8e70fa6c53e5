// Stand-in for RongCloud's image loader (io.rong.imageloader.core.DisplayImageOptions): load options.
package io.rong.imageloader.core;

import android.graphics.Bitmap;

import io.rong.imageloader.core.assist.ImageScaleType;

public class DisplayImageOptions {
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final ImageScaleType imageScaleType;
    final Bitmap.Config bitmapConfig;
    final boolean considerExifParams;

    private DisplayImageOptions(Builder builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        imageScaleType = builder.imageScaleType;
        bitmapConfig = builder.bitmapConfig;
        considerExifParams = builder.considerExifParams;
    }

    /**
     * This builder takes only five options, while the public builder also takes loading,
     * empty-address and failure images, a load delay, a displayer and more.
     */
    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private boolean considerExifParams;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder considerExifParams(boolean considerExifParams) {
            this.considerExifParams = considerExifParams;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
