package pdgf.core.parser;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Scheduler;

/**
 * Parses a scheduler node into a {@link Scheduler} plugin.
 */
public class SchedulerNodeParser<Parent extends Element> extends AbstractParser<Parent> {

    public SchedulerNodeParser(boolean required, boolean used, String name, String description, Parent parent)
            throws ConfigurationException {
        super(required, used, name, parent, description, Scheduler.class);
    }

    @Override
    protected void parse(Node node) throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public Scheduler getScheduler() {
        throw new UnsupportedOperationException("not written");
    }

    public void setScheduler(Scheduler scheduler) {
        throw new UnsupportedOperationException("not written");
    }

    public static Scheduler getNewScheduler(Node node) throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }
}
