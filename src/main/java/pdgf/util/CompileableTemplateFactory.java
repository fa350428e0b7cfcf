package pdgf.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.security.CodeSource;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import org.apache.log4j.Logger;

import pdgf.core.exceptions.ConfigurationException;

/**
 * Compiles template source code at run time and creates an instance of it.
 */
public final class CompileableTemplateFactory {

    private static final Logger log = Logger.getLogger(CompileableTemplateFactory.class);
    private static final CompileableTemplateFactory INSTANCE = new CompileableTemplateFactory();

    /** makes every generated class name unique */
    private final AtomicInteger counter = new AtomicInteger();

    private CompileableTemplateFactory() {
    }

    public static CompileableTemplateFactory instance() {
        return INSTANCE;
    }

    /**
     * Compiles a subclass of the template class whose body holds the given sources and returns an instance of it.
     *
     * @param name          base of the generated class name (made a valid Java name)
     * @param sources       members of the class body
     * @param templateClass public abstract class (top level or static nested) with a public no-argument constructor
     * @param imports       classes imported by the generated source
     * @throws ConfigurationException with the compiler's diagnostics if the source doesn't compile
     */
    public <T> T getTemplateClass(String name, String[] sources, Class<T> templateClass, Class<?>[] imports)
            throws Exception {
        // The counter keeps names distinct across calls: name "gen" gives gen_1, then gen_2.
        String className = toClassName(name) + "_" + counter.incrementAndGet();
        StringBuilder src = new StringBuilder();
        for (Class<?> c : imports) {
            // getCanonicalName writes nested classes with dots; it is null for local and anonymous
            // classes, so such an import won't compile.
            src.append("import ").append(c.getCanonicalName()).append(";\n");
        }
        src.append("public class ").append(className).append(" extends ")
                .append(templateClass.getCanonicalName()).append(" {\n");
        for (String s : sources) {
            src.append(s).append('\n');
        }
        src.append("}\n");
        log.debug("compiling template class " + className + ":\n" + src);

        // Null on a runtime that has no compiler, such as a plain JRE.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            throw new ConfigurationException("no Java compiler in this runtime (a JDK is needed): " + className);
        }
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        Map<String, ByteArrayOutputStream> classBytes = new HashMap<String, ByteArrayOutputStream>();
        // Class files stay in memory: each binary name maps to its bytes, nested and anonymous
        // classes of the source included, for findClass to define.
        JavaFileManager fileManager = new ForwardingJavaFileManager<JavaFileManager>(
                compiler.getStandardFileManager(diagnostics, null, null)) {
            @Override
            public JavaFileObject getJavaFileForOutput(Location location, String binaryName, Kind kind,
                    FileObject sibling) {
                return new SimpleJavaFileObject(URI.create("mem:///" + binaryName.replace('.', '/') + kind.extension),
                        kind) {
                    @Override
                    public OutputStream openOutputStream() {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Keyed by binary name, e.g. Foo_1$Inner for a nested class, which is the
                        // name the class loader asks for.
                        classBytes.put(binaryName, out);
                        return out;
                    }
                };
            }
        };
        JavaFileObject unit = new SimpleJavaFileObject(URI.create("string:///" + className + Kind.SOURCE.extension),
                Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return src;
            }
        };
        String classPath = System.getProperty("java.class.path");
        // the template class may come from a plugin jar outside the running class path
        CodeSource codeSource = templateClass.getProtectionDomain().getCodeSource();
        if (codeSource != null && codeSource.getLocation() != null) {
            // toURI decodes escaped characters of the location, e.g. a space given as %20, before
            // it becomes a file path.
            classPath += File.pathSeparator + new File(codeSource.getLocation().toURI()).getPath();
        }
        boolean compiled;
        try {
            // A null writer sends compiler output other than diagnostics to System.err.
            compiled = compiler.getTask(null, fileManager, diagnostics, Arrays.asList("-classpath", classPath), null,
                    Collections.singletonList(unit)).call();
        } finally {
            // Closed even when compiling throws; the class bytes are already held in classBytes.
            fileManager.close();
        }
        if (!compiled) {
            StringBuilder msg = new StringBuilder("template class ").append(className).append(" does not compile:");
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                msg.append('\n').append(d.getKind()).append(" line ").append(d.getLineNumber()).append(": ")
                        .append(d.getMessage(Locale.ROOT));
            }
            throw new ConfigurationException(msg.toString());
        }

        // Parent first: the template's loader resolves the template class and imports as the
        // compiler saw them; only classes it can't find come from classBytes.
        ClassLoader loader = new ClassLoader(templateClass.getClassLoader()) {
            @Override
            protected Class<?> findClass(String binaryName) throws ClassNotFoundException {
                ByteArrayOutputStream out = classBytes.get(binaryName);
                if (out == null) {
                    throw new ClassNotFoundException(binaryName);
                }
                byte[] bytes = out.toByteArray();
                return defineClass(binaryName, bytes, 0, bytes.length);
            }
        };
        // The generated source declares no constructor, so the default one runs and calls the
        // template's public no-argument constructor.
        return templateClass.cast(loader.loadClass(className).getDeclaredConstructor().newInstance());
    }

    /**
     * @return name with every character that can't be part of a Java name replaced by '_', never empty
     */
    private static String toClassName(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
            }
        }
        // Examples: "my-gen" becomes my_gen, "1st" becomes Template_1st, and null becomes
        // Template_.
        if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0))) {
            sb.insert(0, "Template_");
        }
        return sb.toString();
    }
}
