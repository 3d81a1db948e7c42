/*
 * Loads an image from a URL with Glide. As placeholder it picks the app drawable whose name
 * matches the URL's file name, or the caller's default when there is no match. The
 * URL-to-resource-id lookups are cached in a static map shared by every call.
 */
package com.torleren.masterbase.lite.util;

import android.content.res.Resources;
import android.net.Uri;
import androidx.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torleren.roaming.utils.Global;

import java.util.HashMap;
import java.util.Locale;

public class ImageUtil {
    private static final String LOG_TAG = "ImageUtil";
    /**
     * Keys are trimmed URLs. A stored 0 means no drawable matched, so failed lookups are cached
     * too and not repeated.
     */
    private static HashMap<String, Integer> cacheImageMap = new HashMap<>();

    public static void displayImage(@NonNull String imageUrl, int defaultImage, @NonNull ImageView imageById) {
        if (imageById == null) {
            return;
        }
        if (!ValidationUtil.isValidUrl(imageUrl)) {
            return;
        }
        imageUrl = imageUrl.trim();
        Integer drawableInteger = cacheImageMap.get(imageUrl);
        if (drawableInteger == null) {
            try {
                Uri uri = Uri.parse(imageUrl);
                String fileName = uri.getLastPathSegment();
                // The name is cut at its first dot and lowercased to form a resource name. For
                // example, .../Flag_US.png looks up flag_us. A name that starts with a dot is kept
                // whole.
                int pos = fileName.indexOf('.');
                if (pos > 0) {
                    fileName = fileName.substring(0, pos);
                }
                fileName = fileName.toLowerCase(Locale.US);
                Resources res = imageById.getContext().getResources();
                drawableInteger = res.getIdentifier(fileName, "drawable", imageById.getContext().getPackageName());
                cacheImageMap.put(imageUrl, drawableInteger);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Unexpected Exception", e);
            }
        }
        if (drawableInteger != null && drawableInteger > 0) {
            loadImage(imageUrl, drawableInteger, imageById);
        } else {
            loadImage(imageUrl, defaultImage, imageById);
        }
    }

    private static void loadImage(String url, int defaultImage, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (!ValidationUtil.isValidUrl(url)) {
            return;
        }
        // A default of zero or less means Glide loads with no placeholder and no error image.
        if (defaultImage <= 0) {
            Glide.with(Global.sContext).load(url).into(imageView);
        } else {
            Glide.with(Global.sContext).load(url).placeholder(defaultImage).error(defaultImage).into
                    (imageView);
        }
    }
}
