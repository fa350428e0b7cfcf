/*
 * Defines one parse rule for an attribute or child element of an element's config node, with a
 * minimum and maximum number of runs. The owning element calls execute for each matching node.
 * execute counts the run, runs any sub attribute parsers on that node's attributes, then calls the
 * subclass's parse. After the whole node is parsed, the element calls checkExecutionCount and, for
 * used parsers that ran, retrieveParsedValues. A parser not marked used is skipped by the
 * element's stage 1 lookup and passes the count check whatever its count.
 */
package pdgf.core.parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Parses one attribute or child element of the config node of an element. The element counts how often a
 * parser runs and checks the count against its minimum and maximum.
 */
public abstract class AbstractParser<Parent extends Element> {

    private final String name;
    private final String description;
    private final Parent parent;
    private final Class<? extends Element> childType;
    private int minExecutions;
    /**
     * In error messages Integer.MAX_VALUE is shown as "any", meaning no upper limit.
     */
    private int maxExecutions;
    private boolean used;
    private boolean attrParser = false;
    /**
     * Counts runs since construction or since the last resetExectuionCount; execute itself never
     * resets it.
     */
    private int executions = 0;
    private Node lastNode;
    private final List<AbstractParser> subAttrParsers = new ArrayList<AbstractParser>();

    public AbstractParser(boolean required, boolean used, String name, Parent parent, String description)
            throws ConfigurationException {
        this(required, used, name, parent, description, null);
    }

    public AbstractParser(boolean required, boolean used, String name, Parent parent, String description,
            Class<? extends Element> childType) throws ConfigurationException {
        // Required means at least one run; either way, at most one run is allowed.
        this(required ? 1 : 0, 1, used, name, parent, description, childType);
    }

    public AbstractParser(int minExecutions, int maxExecutions, boolean used, String name, Parent parent,
            String description, Class<? extends Element> childType) throws ConfigurationException {
        this.minExecutions = minExecutions;
        this.maxExecutions = maxExecutions;
        this.used = used;
        this.name = name;
        this.parent = parent;
        this.description = description;
        this.childType = childType;
    }

    protected abstract void parse(Node node) throws XmlException, ConfigurationException;

    /**
     * Hands the parsed values on to the element; runs after all parsers of the element ran.
     */
    public void retrieveParsedValues() throws XmlException, ConfigurationException {
    }

    /**
     * Null unless a subclass lists the values it accepts.
     */
    public List<AllowedValue> getAllowedValues() {
        return null;
    }

    /**
     * Counts the execution, runs the sub attribute parsers on the node's attributes, then parses the node.
     */
    public final void execute(Node node) throws XmlException, ConfigurationException {
        // Counted before parsing, so a run whose parse throws still counts.
        executions++;
        lastNode = node;
        NamedNodeMap attributes = node.getAttributes();
        for (AbstractParser sub : subAttrParsers) {
            // A sub parser with a null or empty name never matches an attribute.
            Node attr = attributes != null && sub.name != null && !sub.name.isEmpty()
                    ? attributes.getNamedItem(sub.name) : null;
            if (attr != null) {
                sub.execute(attr);
            } else if (sub.isUsed() && sub.isRequired()) {
                error(node, "missing attribute " + sub.name);
            }
        }
        // The node's own parse runs after its sub attribute parsers have parsed their attributes.
        parse(node);
    }

    /**
     * Checks the execution count of a used parser against its minimum and maximum.
     */
    public void checkExecutionCount() throws XmlException {
        // For example, min 1 and max 1 with no run give "element <seed> found 0 times, allowed 1
        // to 1". The error goes through the parent element, so the message is prefixed with that
        // element's node info.
        if (used && (executions < minExecutions || executions > maxExecutions)) {
            String what = attrParser ? "attribute " + name : "element <" + name + ">";
            parent.error(what + " found " + executions + " times, allowed " + minExecutions + " to "
                    + (maxExecutions == Integer.MAX_VALUE ? "any" : String.valueOf(maxExecutions)));
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Parent getParserParent() {
        return parent;
    }

    public Class<? extends Element> getChildType() {
        return childType;
    }

    public boolean isRequired() {
        // Derived from the minimum, so setRequiredExecutions(2, 5) also makes the parser required.
        return minExecutions > 0;
    }

    public AbstractParser<Parent> setRequired(boolean required) {
        // Keeps a higher minimum: a minimum of 3 stays 3 and a minimum of 0 becomes 1, while false
        // always sets 0. The maximum is left unchanged.
        minExecutions = required ? Math.max(1, minExecutions) : 0;
        return this;
    }

    public boolean isUsed() {
        return used;
    }

    public AbstractParser<Parent> setUsed(boolean used) {
        this.used = used;
        return this;
    }

    public AbstractParser<Parent> setRequiredExecutions(int min, int max) {
        this.minExecutions = min;
        this.maxExecutions = max;
        return this;
    }

    public int getMinExecutions() {
        return minExecutions;
    }

    public int getMaxExecutions() {
        return maxExecutions;
    }

    public boolean isAttrParser() {
        return attrParser;
    }

    public void setAttrParser(boolean attrParser) {
        this.attrParser = attrParser;
    }

    public void addSubAttrParser(AbstractParser parser) {
        // execute looks up sub parsers by name among the attributes of the node it parses.
        parser.setAttrParser(true);
        subAttrParsers.add(parser);
    }

    public boolean isExecuted() {
        return executions > 0;
    }

    public void resetExectuionCount() {
        executions = 0;
    }

    public Node getLastNode() {
        return lastNode;
    }

    public String getParserNodeInfo() {
        // For example, a parser named seed on an element shown as <table name="t"> gives <table
        // name="t"> <seed>, and an attribute parser named name gives " @name" after the element
        // info.
        return (parent != null ? parent.getNodeInfo() : "") + (attrParser ? " @" + name : " <" + name + ">");
    }

    public void error(String message) throws XmlException {
        throw new XmlException(getParserNodeInfo() + ": " + message);
    }

    public void error(Throwable cause) throws XmlException {
        throw new XmlException(getParserNodeInfo() + ": " + cause.getMessage(), cause);
    }

    public void error(Node node, String message) throws XmlException {
        // Uses the given node's path over the parser's own info, so the message points at the node
        // that failed.
        throw new XmlException((node != null ? XMLUtil.getXmlNodePath(node) : getParserNodeInfo()) + ": " + message);
    }

    public void error(Node node, String message, Throwable cause) throws XmlException {
        throw new XmlException((node != null ? XMLUtil.getXmlNodePath(node) : getParserNodeInfo()) + ": " + message,
                cause);
    }

    /**
     * A value a parser accepts, with its description.
     */
    public static class AllowedValue {
        private final String value;
        private final String description;

        public AllowedValue(String value, String description) {
            this.value = value;
            this.description = description;
        }

        public String getValue() {
            return value;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Builds one value per argument with a null description; no arguments give an empty list.
         */
        public static List<AllowedValue> createWithoutDescription(String... values) {
            List<AllowedValue> list = new ArrayList<AllowedValue>(values.length);
            for (String v : values) {
                list.add(new AllowedValue(v, null));
            }
            return list;
        }
    }
}
