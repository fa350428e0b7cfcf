package pdgf.common.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;

/**
 * Helpers for files and streams.
 */
public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Reads the stream to its end.
     */
    public static String toString(InputStream in, String charset) throws IOException {
        // Reads everything into memory before decoding; the stream is left open, so closing it
        // stays with the caller.
        return new String(in.readAllBytes(), charset);
    }

    /**
     * @return the file of the path; its missing parent folders are created
     */
    public static File newFile(String path) {
        return withParents(new File(path));
    }

    /**
     * @return the file name in folder; the missing folders are created
     */
    public static File newFile(String folder, String name) {
        return withParents(new File(folder, name));
    }

    private static File withParents(File f) {
        // Made absolute first, so a bare name such as "a.txt" still has a parent, the working
        // folder.
        File parent = f.getAbsoluteFile().getParentFile();
        // Only the parent folders are made; the file itself is not created.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return f;
    }

    public static String toBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
