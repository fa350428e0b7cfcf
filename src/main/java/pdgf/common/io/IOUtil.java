package pdgf.common.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for files and streams.
 */
public final class IOUtil {

    private IOUtil() {
    }

    public static String toString(InputStream in, String charset) throws IOException {
        throw new UnsupportedOperationException("not written");
    }

    public static File newFile(String path) {
        throw new UnsupportedOperationException("not written");
    }

    public static File newFile(String folder, String name) {
        throw new UnsupportedOperationException("not written");
    }

    public static String toBase64(byte[] bytes) {
        throw new UnsupportedOperationException("not written");
    }
}
