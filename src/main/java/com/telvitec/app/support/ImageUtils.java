/*
 * Bitmap helpers: one writes a bitmap as a JPEG into app-private files, and the other picks a
 * power-of-two downsampling factor for BitmapFactory decoding.
 */
package com.telvitec.app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {
    /**
     * Writes to filesDir/name.jpg at quality 100, replacing any file of that name; an error is
     * only logged, and the File is returned even when writing failed.
     */
    public static File bitmapToFile(Context context, Bitmap bitmap, String name) {
        File outputDir = context.getFilesDir();
        File imageFile = new File(outputDir, name+".jpg");

        try (OutputStream fos = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        }
        catch (Exception e) {
            Log.e("bitmapToFile", "Error writing bitmap", e);
        }
        return imageFile;
    }

    /**
     * Expects options already filled with outHeight and outWidth. Returns 1 when the image fits;
     * otherwise it doubles from 2 until the constrained sides fit, and a required size of zero
     * ignores that side. Example: height 4000 and width 3000 into 1000x1000 tries 2, where the
     * height of 2000 is too large, then 4, which gives 1000 and 750, so the result is 4.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            inSampleSize = 2;
            if(reqWidth == 0) {
                while ( (height / inSampleSize) > reqHeight) {
                    inSampleSize *= 2;
                }
            } else if(reqHeight == 0) {
                while ( (width / inSampleSize) > reqWidth ) {
                    inSampleSize *= 2;
                }
            } else {
                while ( (height / inSampleSize) > reqHeight || (width / inSampleSize) > reqWidth ) {
                    inSampleSize *= 2;
                }
            }
        }

        return inSampleSize;
    }

}
