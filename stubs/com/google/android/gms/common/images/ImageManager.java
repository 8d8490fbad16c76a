package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for Google Play services' ImageManager. No image server can be reached here, so every
 * request hands its listener the default image.
 */
public class ImageManager {
    private final Context context;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context.getApplicationContext());
    }

    public void loadImage(OnImageLoadedListener listener, Uri uri, int defaultResId) {
        listener.onImageLoaded(uri, context.getDrawable(defaultResId), false);
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }
}
