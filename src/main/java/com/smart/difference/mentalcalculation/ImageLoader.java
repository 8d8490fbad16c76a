/*
 * Runnable that asks a Play services ImageManager to load the image at a Uri and shows it in a
 * circular image view. Each run issues one load request with the star button drawable as
 * placeholder. The listener fires later with whatever drawable the manager hands back.
 */
package com.smart.difference.mentalcalculation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.common.images.ImageManager;

import de.hdodenhof.circleimageview.CircleImageView;

class ImageLoader implements Runnable {

    /**
     * All three fields are set once by the constructor and read only when run executes.
     */
    ImageManager m_Manager;
    Uri m_Uri;
    CircleImageView m_CircleImg;

    ImageLoader(ImageManager m_Manager, Uri m_Uri, CircleImageView m_CircleImg) {
        this.m_Uri = m_Uri;
        this.m_CircleImg =m_CircleImg;
        this.m_Manager = m_Manager;
    }

    @Override
    public void run() {
        try {
            m_Manager.loadImage(new ImageManager.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                    // A failed load hands on the placeholder, which is not a BitmapDrawable.
                    if (drawable instanceof BitmapDrawable) {
                        // Unwrapping the bitmap passes the raw image to the circular view rather
                        // than the drawable wrapper.
                        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                        m_CircleImg.setImageBitmap(bitmap);
                    } else {
                        m_CircleImg.setImageDrawable(drawable);
                    }
                }
            }, m_Uri, android.R.drawable.btn_star);
        } catch (Throwable throwable) {
            // Any Throwable raised while issuing the request is printed here, so run itself never
            // throws.
            throwable.printStackTrace();
        }
    }
}
