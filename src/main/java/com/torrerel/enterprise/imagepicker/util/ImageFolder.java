package com.torrerel.enterprise.imagepicker.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo album of the device: its bucket, name, and the paths of its pictures, newest first.
 */
public class ImageFolder {
    public String bucketId;
    public String folderName;
    public List<String> imagePaths = new ArrayList<>();

    public int getCount() {
        return imagePaths.size();
    }

    public String getCoverPath() {
        return imagePaths.isEmpty() ? null : imagePaths.get(0);
    }
}
