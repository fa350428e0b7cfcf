package pdgf;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

import pdgf.common.io.resources.ResourceManager;
import pdgf.core.dataGenerator.DataGenerator;
import pdgf.core.dbSchema.Project;

/**
 * The start of the program: runs the start arguments as commands, then the shell.
 */
public final class Controller {

    /** start time of the program in ms */
    public final long startTime = System.currentTimeMillis();

    public static void main(String[] args) {
        throw new UnsupportedOperationException("not written");
    }

    public static Controller getInstance() {
        throw new UnsupportedOperationException("not written");
    }

    public ResourceManager getResourceManager() {
        throw new UnsupportedOperationException("not written");
    }

    public Project getProject() {
        throw new UnsupportedOperationException("not written");
    }

    public void createNewProject(Object marker) {
        throw new UnsupportedOperationException("not written");
    }

    public DataGenerator getDataGenerator() {
        throw new UnsupportedOperationException("not written");
    }

    public void doQuitCMD(boolean error) {
        throw new UnsupportedOperationException("not written");
    }

    public String[] getStartArguments() {
        throw new UnsupportedOperationException("not written");
    }

    public List<String[]> getCommandHistory() {
        throw new UnsupportedOperationException("not written");
    }

    public BufferedReader getConsoleInputStream() {
        throw new UnsupportedOperationException("not written");
    }

    public List<Class> getPlugins(Class type) {
        throw new UnsupportedOperationException("not written");
    }

    public Map<String, Double> getSystemProperties() {
        throw new UnsupportedOperationException("not written");
    }

    public Double getSystemProperty(String name) {
        throw new UnsupportedOperationException("not written");
    }
}
