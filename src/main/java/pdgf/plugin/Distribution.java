package pdgf.plugin;

import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Base of the distributions a generator draws its values from ({@link Generator#getRandomSample}).
 */
public abstract class Distribution extends Element<Element> implements PDGFPlugin {

    /**
     * Registers under the node name that Generator parses its distribution child with, so both use
     * the same constant.
     */
    public Distribution(String description) throws ConfigurationException {
        super(Generator.NODE_PARSER_distribution, description);
    }

    /** @return a value in [min, max] drawn from this distribution */
    public abstract long nextLong(AbstractPDGFRandom rng, long min, long max);
}
