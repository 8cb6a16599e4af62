/*
 * Decodes a downloaded image stream into a Bitmap for DownloadTask; an undecodable stream yields
 * null.
 */
package es.zaltaren.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Reads a downloaded image.
 */
public class IconDownloadListener implements StreamReader<Bitmap> {
    @Override
    public Bitmap readStream(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
