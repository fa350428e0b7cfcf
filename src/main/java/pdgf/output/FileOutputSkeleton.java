package pdgf.output;

import java.util.Map;
import java.util.TreeMap;

import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Output;

/**
 * The shared part of the outputs that write files.
 */
public abstract class FileOutputSkeleton extends Output implements FileOutputIF {

    /** MD5 digest of each written file by file name */
    public static final Map<String, String> digests = new TreeMap<String, String>();

    /**
     * The digests map is static, so all file outputs of the process share it; being a TreeMap, it
     * lists files sorted by name.
     */
    public FileOutputSkeleton(String description) throws ConfigurationException {
        super(description);
    }
}
