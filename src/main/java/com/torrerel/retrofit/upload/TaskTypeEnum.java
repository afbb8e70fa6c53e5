package com.torrerel.retrofit.upload;

/**
 * What a storage task does with the file.
 */
public enum TaskTypeEnum {
    UPLOAD(1);

    private final int type;

    TaskTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
