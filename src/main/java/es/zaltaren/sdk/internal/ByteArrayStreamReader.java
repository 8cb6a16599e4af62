/*
 * Reads an input stream to its end into one byte array, for wherever a StreamReader of bytes is
 * expected.
 */
package es.zaltaren.sdk.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayStreamReader implements StreamReader<byte[]> {

    @Override
    public byte[] readStream(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Copies up to 8 KB per read until read returns -1, and the stream is left open for
            // the caller.
            while ((bytesRead = is.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }
            baos.flush();
        } catch (IOException e) {
            // A stream that fails partway gives no bytes rather than a truncated payload.
            return null;
        }
        return baos.toByteArray();
    }
}
