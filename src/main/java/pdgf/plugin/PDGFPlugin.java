package pdgf.plugin;

/**
 * Marks a class as a plugin of the generator: it can be named in a config and is listed by the plugin commands.
 */
public interface PDGFPlugin {
}
