/*
 * Holds the activity and the caller's callback between a pick request and its result. pickImage
 * checks the camera permission, then either opens the chooser or asks for the permission.
 * handlePermissionResult then opens the chooser with or without the camera option.
 * handleActivityResult writes the returned image to a new cache file and reports its path in a
 * one-element ChosenImage list, or reports the file on failure.
 */
package com.belrolin.mvp.util.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one image from the gallery or the camera. The activity must pass its onActivityResult and
 * onRequestPermissionsResult calls to handleActivityResult and handlePermissionResult. The chosen
 * image is copied into the app's cache folder and handed to the callback as a file path.
 */
public class ImagePicker {

    /**
     * Both handle methods filter on these codes, so the codes must differ from the activity's
     * other request codes.
     */
    private static final int REQUEST_PICK_IMAGE = 4301;
    private static final int REQUEST_CAMERA_PERMISSION = 4302;

    private final Activity activity;
    /**
     * Set by pickImage; the handle methods do nothing while it is null.
     */
    private ImagePickerCallback callback;

    /**
     * Private, so instances are made only through ImagePickerBuilder.
     */
    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the camera permission first when it is not granted. Without it, only the gallery is
     * offered.
     */
    public void pickImage(ImagePickerCallback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            startPicker(true);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * The gallery pick is the main chooser intent; the camera is added as an extra initial choice
     * only when allowed.
     */
    private void startPicker(boolean withCamera) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(galleryIntent, null);
        if (withCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(chooser, REQUEST_PICK_IMAGE);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && callback != null) {
            // A denied or cancelled request, which gives an empty result array, still opens the
            // chooser without the camera.
            startPicker(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Other request codes and a cancelled pick are ignored. A gallery pick brings a content uri,
     * a camera shot without an output file brings a bitmap in the "data" extra.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || callback == null) {
            return;
        }
        // Timestamped name so later picks do not overwrite earlier files.
        File imageFile = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = data.getData();
            if (uri != null) {
                copy(uri, imageFile);
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                try (OutputStream out = new FileOutputStream(imageFile)) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            } else {
                // Sends a result with neither a uri nor a bitmap to the same error path as a
                // failed copy.
                throw new IOException("No image returned");
            }
        } catch (IOException | SecurityException e) {
            // The content resolver may throw SecurityException for an unreadable uri. The callback
            // gets the target file, which may be missing or partly written.
            callback.onError(imageFile);
            return;
        }
        // Only the original path is set on the library's ChosenImage.
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(imageFile.getAbsolutePath());
        List<ChosenImage> images = new ArrayList<>();
        images.add(image);
        callback.onImagesChosen(images);
    }

    /**
     * Streams the content in 8 KB blocks until read returns -1; try-with-resources closes both
     * streams even when copying fails.
     */
    private void copy(Uri uri, File target) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream can return null; turning that into an IOException lets the caller
            // report an error.
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Takes only the activity; build gives a picker with no callback until pickImage is called.
     */
    public static class ImagePickerBuilder {

        private final Activity activity;

        public ImagePickerBuilder(Activity activity) {
            this.activity = activity;
        }

        public ImagePicker build() {
            return new ImagePicker(activity);
        }
    }

    public interface ImagePickerCallback {
        void onImagesChosen(List<ChosenImage> images);

        void onError(File errorFile);
    }
}
