/*
 * Loads SDK images from the app's assets as drawables, through one shared instance kept per
 * application context.
 */
package com.privilin.loginplugin.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.privilin.lib.Utils.Logger;

import java.io.InputStream;

/**
 * Loads the SDK's images from the assets, by file name.
 */
public final class ResourceLoader {

    private static ResourceLoader instance;

    private final Context context;

    private ResourceLoader(Context context) {
        this.context = context;
    }

    public static synchronized ResourceLoader getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is rebuilt whenever a different application context is passed, so it reads
        // that context's assets.
        if (instance == null || instance.context != app)
            instance = new ResourceLoader(app);
        return instance;
    }

    /**
     * Returns null when the asset cannot be read.
     */
    public Drawable getDrawable(String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            Logger.error("读取图片失败:" + assetName + " " + e);
            return null;
        }
    }
}
