/*
 * Adds plugin classes from jars or class folders to the Controller's plugin list. Every path is
 * checked to exist before any of them is used. Each location is then added to the ElementFactory's
 * class path, and every class name in it is loaded through that factory's class loader without
 * initializing the class. Non-abstract PDGFPlugin subclasses that aren't known yet are added and
 * counted; classes that fail to load are logged and skipped.
 */
package pdgf.actions;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;
import pdgf.plugin.PDGFPlugin;
import pdgf.util.ElementFactory;

public final class LoadPluginsAction extends Action {

    private static final Logger log = Logger.getLogger(LoadPluginsAction.class);

    public LoadPluginsAction() {
        super("loadplugins", "lp", "jar-or-folder...", "adds the plugin classes of jars or class folders", 1, Integer.MAX_VALUE, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        for (int i = 1; i < tokens.length; i++) {
            if (!new File(tokens[i]).exists()) {
                throw new ActionRunPreconditionException("No such jar or folder: " + tokens[i]);
            }
        }
        int added = 0;
        for (int i = 1; i < tokens.length; i++) {
            File f = new File(tokens[i]);
            ElementFactory.instance().addPluginLocation(f.toURI().toURL());
            for (String name : classNames(f)) {
                try {
                    // Passing false means the class is not initialized, so no static code of a
                    // candidate runs just for this check.
                    Class c = Class.forName(name, false, ElementFactory.instance().getClassLoader());
                    if (PDGFPlugin.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())
                            && Controller.getInstance().addPlugin(c)) {
                        added++;
                        log.debug("plugin added: " + name);
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    log.debug("not loaded: " + name, e);
                }
            }
        }
        System.out.println("Added " + added + " plugin classes");
    }

    /** @return the names of the classes in a jar or a class folder */
    private static List<String> classNames(File f) throws Exception {
        List<String> names = new ArrayList<String>();
        if (f.isDirectory()) {
            Path root = f.toPath();
            try (Stream<Path> paths = Files.walk(root)) {
                paths.forEach(p -> {
                    // Turns a folder entry into a slash path relative to the root, such as
                    // a/b/C.class, which is the same form as jar entry names.
                    String n = root.relativize(p).toString().replace(File.separatorChar, '/');
                    addClassName(n, names);
                });
            }
        } else {
            try (JarFile jar = new JarFile(f)) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                    addClassName(e.nextElement().getName(), names);
                }
            }
        }
        return names;
    }

    private static void addClassName(String path, List<String> names) {
        // Skips module-info and package-info. For example, a/b/C.class becomes a.b.C by dropping
        // the 6 characters of ".class" and turning slashes into dots.
        if (path.endsWith(".class") && !path.endsWith("-info.class")) {
            names.add(path.substring(0, path.length() - 6).replace('/', '.'));
        }
    }
}
