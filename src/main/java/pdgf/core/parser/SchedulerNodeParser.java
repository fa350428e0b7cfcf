package pdgf.core.parser;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Scheduler;
import pdgf.util.ElementFactory;

/**
 * Parses a scheduler node into a {@link Scheduler} plugin. The scheduler gets no parent here: the table that
 * takes it adds it as its child.
 */
public class SchedulerNodeParser<Parent extends Element> extends AbstractParser<Parent> {

    private Scheduler scheduler;

    public SchedulerNodeParser(boolean required, boolean used, String name, String description, Parent parent)
            throws ConfigurationException {
        super(required, used, name, parent, description, Scheduler.class);
    }

    @Override
    protected void parse(Node node) throws XmlException, ConfigurationException {
        // Each execution replaces the scheduler from an earlier node.
        scheduler = getNewScheduler(node);
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static Scheduler getNewScheduler(Node node) throws XmlException, ConfigurationException {
        // Built from the generation section with a null parent, so the table that adds it as child
        // becomes its parent.
        return ElementFactory.instance().getElementInstance(node, Scheduler.class, null, "generation");
    }
}
