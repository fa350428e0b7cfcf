package pdgf.util;

/**
 * Compiles template source code at run time and creates an instance of it.
 */
public final class CompileableTemplateFactory {

    private static final CompileableTemplateFactory INSTANCE = new CompileableTemplateFactory();

    private CompileableTemplateFactory() {
    }

    public static CompileableTemplateFactory instance() {
        return INSTANCE;
    }

    /**
     * Compiles a subclass of the template class whose body holds the given sources and returns an instance of it.
     */
    public <T> T getTemplateClass(String name, String[] sources, Class<T> templateClass, Class<?>[] imports)
            throws Exception {
        throw new UnsupportedOperationException("not written");
    }
}
