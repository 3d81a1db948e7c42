/*
 * A resource transformation that returns its input resource unchanged, ignoring the context, width
 * and height, and adds nothing to the disk cache key. One shared instance serves all callers.
 */
package imageresource;

import android.content.Context;

import java.security.MessageDigest;

import transform.ResourceTransformation;

import resource.LoadedResource;

public final class IdentityTransformation implements ResourceTransformation {
    public static final ResourceTransformation INSTANCE = new IdentityTransformation();

    public static IdentityTransformation get() {
        // INSTANCE is final and is created as an IdentityTransformation, so this cast always
        // succeeds.
        return (IdentityTransformation) INSTANCE;
    }

    @Override
    public LoadedResource transform(Context context, LoadedResource resource, int width, int height) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
    }
}
