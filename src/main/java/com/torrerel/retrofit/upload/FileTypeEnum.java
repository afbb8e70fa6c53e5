package com.torrerel.retrofit.upload;

/**
 * Kind of file sent for upload; the server keeps each kind apart.
 */
public enum FileTypeEnum {
    IMAGE(1),
    SMALL_VIDEO(2);

    private final int type;

    FileTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
