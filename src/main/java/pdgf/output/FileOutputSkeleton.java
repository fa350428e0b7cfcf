package pdgf.output;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Output;
import pdgf.util.Constants;
import pdgf.util.StaticHelper;

/**
 * The shared part of the outputs that write files: a file output writes each file through
 * {@link #countingStream(String, OutputStream)}, which counts the written bytes and, when
 * {@link Constants#OUTPUT_FILE_CALCMD5} is on, puts the MD5 digest of the file into {@link #digests} on close.
 */
public abstract class FileOutputSkeleton extends Output implements FileOutputIF {

    /** MD5 digest of each written file by file name, filled when MD5 is on */
    public static final Map<String, String> digests = new TreeMap<String, String>();

    private final AtomicLong writtenBytes = new AtomicLong();

    public FileOutputSkeleton(String description) throws ConfigurationException {
        super(description);
    }

    @Override
    public long getWritenBytes() {
        return writtenBytes.get();
    }

    /**
     * @return a stream that writes to out, counting the bytes and digesting them for the named file
     */
    protected OutputStream countingStream(final String fileName, OutputStream out) throws IOException {
        final MessageDigest md;
        try {
            md = Constants.OUTPUT_FILE_CALCMD5 ? MessageDigest.getInstance("MD5") : null;
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return new FilterOutputStream(out) {
            private boolean digested = false;

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                writtenBytes.incrementAndGet();
                if (md != null) {
                    md.update((byte) b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                writtenBytes.addAndGet(len);
                if (md != null) {
                    md.update(b, off, len);
                }
            }

            @Override
            public void close() throws IOException {
                super.close();
                if (md != null && !digested) {
                    digested = true;
                    synchronized (digests) {
                        digests.put(fileName, StaticHelper.toHexString(md.digest()));
                    }
                }
            }
        };
    }
}
