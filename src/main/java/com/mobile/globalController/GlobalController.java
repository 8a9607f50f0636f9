/*
 * Holds static values shared across the app and reads ids from one private SharedPreferences file.
 * getBankId returns an empty string when no bank id is stored, while getGenId creates and saves a
 * random UUID the first time it is asked. ImageLoader fetches a picture on its own thread and
 * posts the bitmap to the main thread, because views may only be changed there.
 */
package com.mobile.globalController;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * Programme-wide settings and values kept in the app's preferences.
 */
public class GlobalController {

    /** Where JSONHandler posts its requests. */
    public static String apiUrl = "https://www.rewards.example/api/index.php";
    /**
     * The SavingsXpress get-started dialog shows this as its title.
     */
    public static String programNameRegistered = "BNPerks";
    public static boolean southstarelitecheck = false;
    /** SharedPreferences file holding "username" and "password", and the bank and generated ids. */
    public static String credentialsFile = "bnperks_credentials";

    public static String getBankId(Context context) {
        return preferences(context).getString("bankId", "");
    }

    /** The app's generated id: made on first use and kept. */
    public static String getGenId(Context context) {
        SharedPreferences preferences = preferences(context);
        String genId = preferences.getString("genId", null);
        if (genId == null) {
            genId = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so later calls in this process get the same id.
            preferences.edit().putString("genId", genId).apply();
        }
        return genId;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(credentialsFile, Context.MODE_PRIVATE);
    }

    public static ImageLoader getImageLoader(Context context) {
        // Each call returns a new loader, and a loader holds no state.
        return new ImageLoader();
    }

    public static class ImageLoader {
        /** Downloads the image off the main thread and shows it in imageView. */
        public void DisplayImage(final String url, final ImageView imageView) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        // decodeStream returns null for data it cannot decode, and that null is
                        // still posted to the view.
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        Log.d("ImageLoader", "could not load " + url + ": " + e);
                    }
                }
            }).start();
        }
    }
}
