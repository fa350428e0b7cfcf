package pdgf.output;

/**
 * An output that writes files.
 */
public interface FileOutputIF {

    /** @return the bytes written so far */
    long getWritenBytes();
}
