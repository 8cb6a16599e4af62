package es.zaltaren.sdk.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Specific implementation of StreamReader that returns a String representation of the payload. */
public class StringStreamReader implements StreamReader<String> {

    @Override
    public String readStream(InputStream stream) {
        InputStreamReader inputStreamReader = null;
        char[] buffer = new char[4096];
        StringBuilder out = new StringBuilder();
        if (stream != null) {
            try {
                inputStreamReader = new InputStreamReader(stream);
                int charCount;
                // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
                while ((charCount = inputStreamReader.read(buffer)) > 0) {
                    out.append(buffer, 0, charCount);
                }
            } catch (IOException e) {
                // A stream that fails partway gives no payload rather than a truncated one.
                return null;
            } finally {
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (IOException e) {
                        // Ignore intentionally.
                    }
                }
            }
        }
        return out.toString();
    }
}
