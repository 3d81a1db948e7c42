/*
 * Loads images into ImageView targets through Glide, using the application context held in
 * Global.sContext rather than the view's own context. The simple showImage overloads lead into the
 * five-argument showImage. The rounded-corner helpers go through showTransformImage2 into the
 * Transformation overload of showTransformImage, which loads bitmaps, skips the memory cache and
 * disables animation. Each loader catches any exception and logs it, so a failed request leaves
 * the view as it was instead of throwing to the caller.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.R;

/**
 * Helpers for showing images with {@link Glide}
 */

public class ImageUtils {

    private static final String LOG_TAG = "ImageUtils";

    /**
     * Corner radius in pixels, cached by getRadius; -1 means it has not been read yet.
     */
    private static int sRadius = -1;

    public static final int WIDTH_LOCATION_DETAIL = 1080;
    public static final int HEIGHT_LOCATION_DETAIL = 594;
    public static final int WIDTH_HOT = 450;
    public static final int HEIGHT_HOT = 300;

    /**
     * Simple image with glide
     */
    public static void showImage(String url, ImageView view) {
        // Uses the bg_defualt_r0 drawable as placeholder and keeps the original image size.
        showImage(url, R.drawable.bg_defualt_r0, view);
    }

    /**
     * Show image with glide base on option.
     *
     * @param width  the request width
     * @param height the requset height
     */
    @SuppressLint("CheckResult")
    public static void showTransformImage(String url, int res, ImageView view, int width, int height, Transformation<Bitmap> transform) {
        // Stays -1 unless the whole url parses as an integer. A positive value is then loaded as a
        // drawable resource id, so "0" or a negative number falls through to the string branch.
        int id = -1;
        try {
            /**
             * if the url only a number, we think it is the res id.
             */
            id = Integer.parseInt(url);
        } catch (NumberFormatException e) {
        }
        try {
            Context context = Global.sContext;
            BaseRequestOptions builder;
            if (id > 0) {
                builder = Glide.with(context)
                               .asBitmap()
                               .load(Integer.valueOf(id));
            } else {
                builder = Glide.with(context)
                               .asBitmap()
                               .load(url == null ? null : url.trim());
            }
            // A res of 0 means no placeholder is shown while loading.
            Drawable getDrawable = res == 0 ? null : ContextCompat.getDrawable(context, res);
            // A width or height of zero or less becomes Target.SIZE_ORIGINAL, so the bitmap is
            // decoded at its source size in that dimension.
            builder = ((RequestBuilder) builder.override(width <= 0 ? Target.SIZE_ORIGINAL : width, height <= 0 ? Target.SIZE_ORIGINAL : height)).placeholder(res == 0 ? null : getDrawable);
            if (transform != null) {
                builder.transform(transform);
            }
            ((RequestBuilder) ((RequestBuilder) builder.skipMemoryCache(true)).dontAnimate()).into(view);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "showTransformImage: ", e);
        }
    }

    public static void showImage(String url, int res, ImageView view) {
        // Zero width and height become Target.SIZE_ORIGINAL in the five-argument overload.
        showImage(url, res, 0, 0, view);
    }


    /**
     * Show an image with glide
     *
     * @param url    the url of the image
     * @param res    provide a placeholder
     * @param view   the ImageView
     * @param width  the size of width, which want to show
     * @param height the size of height, which want to show
     */
    public static void showImage(String url, int res, int width, int height, ImageView view) {
        try {
            // Only exactly zero maps to SIZE_ORIGINAL here, while showTransformImage also maps
            // negatives. With res 0 the view's current drawable stays visible as the placeholder
            // while the new image loads.
            Context context = Global.sContext;
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                                                                  .load(url == null ? null : url.trim())
                                                                  .override(width == 0 ? Target.SIZE_ORIGINAL : width, height == 0 ? Target.SIZE_ORIGINAL : height))
                                                                  .placeholder(res == 0 ? view.getDrawable() : ContextCompat.getDrawable(context, res)))).into(view);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "showImage: ", e);
        }
    }

    /**
     * Does nothing.
     */
    public static void showTransformImage(String url, int res, ImageView view, int width, int height, BitmapTransformation transform) {
    }

    public static void showImageDontAnimate(String url, int res, ImageView view) {
        try {
            // Both dimensions keep the source size, and dontAnimate swaps the image in without a
            // cross-fade.
            final int size = Target.SIZE_ORIGINAL;
            Context context = Global.sContext;
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                                                                  .load(url == null ? null : url.trim())
                                                                  .override(size, size)).placeholder(res == 0 ? null : context.getDrawable(res))).dontAnimate()).into(view);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "showImageDontAnimate: ", e);
        }
    }

    public static void showRoundCornersIcon(String url, int res, ImageView view) {
        // The radius comes from the common_radius dimension and is cached after the first read.
        showRoundCornersImage(url, res, getRadius(view.getContext()
                                                      .getResources()), view);
    }

    private static int getRadius(Resources res) {
        if (sRadius < 0) {
            // Adding 0.5 before the cast rounds to the nearest pixel, so 11.6 becomes 12. The
            // first Resources passed decides the value for the rest of the process.
            sRadius = (int) (res.getDimension(R.dimen.common_radius) + 0.5F);
        }
        return sRadius;
    }

    public static void showRoundCornersImage(String url, int res, int radius, ImageView view) {
        // RoundedCorners clips the loaded bitmap with the given radius in pixels.
        showTransformImage2(url, res, view, new RoundedCorners(radius));
    }

    private static void showTransformImage2(String url, int res, ImageView view, Transformation<Bitmap> transform) {
        // The argument is typed as Transformation<Bitmap>, so this call resolves to the
        // Transformation overload of showTransformImage. A RoundedCorners argument passed directly
        // would select the more specific BitmapTransformation overload instead. Width and height 0
        // keep the original size.
        showTransformImage(url, res, view, 0, 0, transform);
    }
}
