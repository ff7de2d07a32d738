package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.util.Preconditions;

import engine.Resource;

import load.Options;

/**
 * Turns a Bitmap resource into a BitmapDrawable resource through LazyBitmapDrawableResource.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources res) {
        // A null Resources fails here at construction, not later in transcode.
        resources = Preconditions.checkNotNull(res);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
