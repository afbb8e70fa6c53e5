// Stand-in for PhotoPicker (me.iwf.photopicker): the file provider through which the camera writes a photo.
package me.iwf.photopicker.utils;

import androidx.core.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
