// Stand-in for PhotoPicker (me.iwf.photopicker): asks the camera for a photo into a new file and adds it to the gallery.
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageCaptureManager {

    private final Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!storageDir.isDirectory() && !storageDir.mkdirs()) {
            throw new IOException("cannot make " + storageDir);
        }
        File image = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /** The camera intent, writing into a new file whose path getCurrentPhotoPath then gives. */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = createImageFile();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".photopicker.provider", photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return takePictureIntent;
    }

    /** Tells the media scanner about the photo taken. */
    public void galleryAddPic() {
        if (currentPhotoPath == null) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(currentPhotoPath)));
        context.sendBroadcast(mediaScanIntent);
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
