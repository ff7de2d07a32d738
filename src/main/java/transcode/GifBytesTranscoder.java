/*
 * Produces a byte-array resource from the ByteBuffer behind a GifDrawable, by way of Glide's
 * ByteBufferUtil.toBytes.
 */
package transcode;

import app.data.ByteArrayResource;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;

public class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    public GifBytesTranscoder() {
    }

    @Override
    public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();

        // The input resource is left as it is; unlike BitmapBytesEncoder, this method recycles
        // nothing.
        return new ByteArrayResource(ByteBufferUtil.toBytes(byteBuffer));
    }

}
