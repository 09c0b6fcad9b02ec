/*
 * Session and photo helpers. Every logout clears the in-memory AuthModel and the AEC_AUTH
 * preferences; the variants differ in whether AEC_LOCATION is cleared and whether the login screen
 * is opened. Photos are kept as PNG files in a private directory named myPhotos, written by
 * savePhoto and read back by loadPhoto under the same file name.
 */
package com.telvitec.app.support;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.telvitec.app.TelviTecApplication;
import com.telvitec.app.activities.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * Uses commit, so the file is empty on disk before the caller's next step runs.
     */
    public static void clearSharedPreferences(Context context, String prefsName){
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Clears state but opens no screen, so the caller decides where to go next; location data
     * survives unless removeUserLocation is true.
     */
    public static void logout(Context context, boolean removeUserLocation){
        TelviTecApplication.getInstance().setAuthModel(null);
        clearSharedPreferences(context, "AEC_AUTH");
        if (removeUserLocation) {
            clearSharedPreferences(context, "AEC_LOCATION");
        }
    }

    public static void logout(Context context){
        TelviTecApplication.getInstance().setAuthModel(null);
        clearSharedPreferences(context, "AEC_AUTH");
        clearSharedPreferences(context, "AEC_LOCATION");
        Intent intent = new Intent(context, LoginActivity.class);

        // With CLEAR_TOP, activities above an existing LoginActivity in the task are closed
        // instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the single-argument logout, but it also puts toastTitle and toastBody as extras on
     * the login intent.
     */
    public static void logout(Context context, String toastTitle, String toastBody){
        TelviTecApplication.getInstance().setAuthModel(null);
        clearSharedPreferences(context, "AEC_AUTH");
        clearSharedPreferences(context, "AEC_LOCATION");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("toastTitle", toastTitle);
        intent.putExtra("toastBody", toastBody);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns the directory path, not the file path, or null if opening or compressing failed; PNG
     * is lossless, so the quality value of 100 has no effect.
     */
    public static String savePhoto(Context context, Bitmap userImage, String imageFileName){
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("myPhotos", Context.MODE_PRIVATE);
        File mypath=new File(directory,imageFileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            userImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();;
            }

        }

        Log.v("savePhoto", directory.getAbsolutePath());
        return directory.getAbsolutePath();
    }

    /**
     * Returns null when the file cannot be opened or decoded, because the IOException is only
     * printed and decodeStream yields null for unreadable data.
     */
    public static Bitmap loadPhoto(Context context, String imageFileName){
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("myPhotos", Context.MODE_PRIVATE);
        File mypath=new File(directory,imageFileName);

        Bitmap bpm = null;
        try (FileInputStream in = new FileInputStream(mypath)) {
            Log.v("loadPhoto", directory.getAbsolutePath());
            bpm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bpm;
    }
}
