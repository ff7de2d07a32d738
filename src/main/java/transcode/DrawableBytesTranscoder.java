package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * A {@link ResourceTranscoder}
 * that transcodes {@link android.graphics.drawable.Drawable}s to byte arrays by using
 * {@link android.graphics.Bitmap}s or {@link GifDrawable}s.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  /**
   * Constructor for DrawableBytesTranscoder.
   *
   * @param bitmapPool the bitmap pool used to obtain Bitmaps from {@link android.graphics.drawable.BitmapDrawable}s
   * @param bitmapBytesTranscoder The
   * {@link ResourceTranscoder} to use to transcode {@link Bitmap}s to bytes
   * @param gifDrawableBytesTranscoder The
   * {@link ResourceTranscoder} to use to transcode {@link GifDrawable}s to bytes
   */
  public DrawableBytesTranscoder(BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
      ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapBytesTranscoder;
    this.gifTranscoder = gifDrawableBytesTranscoder;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
    Drawable drawable = toTranscode.get();
    // Only BitmapDrawable and GifDrawable give bytes. Any other Drawable gives null, so callers
    // must check for null.
    if (drawable instanceof BitmapDrawable) {
      // A new resource wraps the drawable's bitmap with bitmapPool. The incoming Drawable resource
      // is not passed on or recycled on this path.
      Resource<Bitmap> bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      // The same resource object goes on to the gif transcoder, only retyped.
      return gifTranscoder.transcode(asGifResource(toTranscode), options);
    } else {
      // Only Bitmap and GifDrawable Drawables are handled.
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> asGifResource(Resource<Drawable> toConvert) {
    // The resource already holds a GifDrawable, so it is only re-typed
    return (Resource<GifDrawable>) (Resource<?>) toConvert;
  }
}
