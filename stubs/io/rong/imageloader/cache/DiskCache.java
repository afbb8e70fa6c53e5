// Stand-in for RongCloud's image loader disk cache: one file per image address in a cache folder.
package io.rong.imageloader.cache;

import java.io.File;

public class DiskCache {
    private final File directory;

    public DiskCache(File directory) {
        this.directory = directory;
    }

    /** The cached file for the address, or null when it is not cached. */
    public File get(String imageUri) {
        File file = fileFor(imageUri);
        return file.exists() ? file : null;
    }

    public File fileFor(String imageUri) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, Integer.toHexString(imageUri.hashCode()) + "_" + imageUri.length());
    }
}
