package pdgf.common.io.resources;

import java.io.InputStream;

/**
 * Finds the resources of the program: on the class path, else in the working folder.
 */
public class ResourceManager {

    public InputStream getResource(String name) {
        throw new UnsupportedOperationException("not written");
    }
}
