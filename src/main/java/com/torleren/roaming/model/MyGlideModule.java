/*
 * Configures Glide for the app: the memory cache and bitmap pool are sized by Glide's own
 * calculator. It also sets RGB_565 decoding and an on-disk cache under the external files
 * directory.
 */
package com.torleren.roaming.model;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class MyGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator.Builder calculatorBuilder = new MemorySizeCalculator.Builder(context);
        MemorySizeCalculator calculator = calculatorBuilder.build();
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

        // With no external files directory the method stops here, so the decode options and disk
        // cache below keep Glide's defaults.
        File file = context.getExternalFilesDir(null);
        if (file == null)
            return;

        String imageDir = file.getPath() + File.separator + "glide";
        // PREFER_RGB_565 lets Glide use 2 bytes per pixel instead of 4 where the image allows it;
        // hardware bitmaps are turned off.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig());
        // The cap is 100 * 1024 * 1024 = 104,857,600 bytes, kept in a glide subfolder.
        builder.setDiskCache(new DiskLruCacheFactory(imageDir, 100 * 1024 * 1024));  //固定100M
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
    }
}
