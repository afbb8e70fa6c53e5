// Stand-in for RongCloud's image loader (io.rong.imageloader.core.assist.ImageScaleType): how a decoded image is scaled.
package io.rong.imageloader.core.assist;

public enum ImageScaleType {
    NONE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY
}
