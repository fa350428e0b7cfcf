package pdgf.common.io.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Finds the resources of the program: on the class path, else in the working folder.
 */
public class ResourceManager {

    private static final Logger log = Logger.getLogger(ResourceManager.class);

    /**
     * @return the resource of the class path, else the file of that name in the working folder; null when
     *         neither exists
     */
    public InputStream getResource(String name) {
        // The class path wins over a file of the same name in the working folder.
        InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(name);
        if (in != null) {
            return in;
        }
        File f = new File(name);
        if (f.isFile()) {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                log.debug(name, e);
            }
        }
        return null;
    }
}
