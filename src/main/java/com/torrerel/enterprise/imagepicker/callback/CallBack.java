package com.torrerel.enterprise.imagepicker.callback;

import java.util.List;

/**
 * Callbacks of the picture picker.
 */
public class CallBack {

    /** Told of the pictures picked, or that the picker was closed without a pick. */
    public interface ImagePickerListener {
        void onSelected(List<String> paths);

        void onCancel();
    }
}
