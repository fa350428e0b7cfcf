package pdgf.core.parser;

import java.util.List;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;

/**
 * Parses one attribute or child element of the config node of an element.
 */
public abstract class AbstractParser<Parent extends Element> {

    public AbstractParser(boolean required, boolean used, String name, Parent parent, String description)
            throws ConfigurationException {
        this(required, used, name, parent, description, null);
    }

    public AbstractParser(boolean required, boolean used, String name, Parent parent, String description,
            Class<? extends Element> childType) throws ConfigurationException {
        this(required ? 1 : 0, 1, used, name, parent, description, childType);
    }

    public AbstractParser(int minExecutions, int maxExecutions, boolean used, String name, Parent parent,
            String description, Class<? extends Element> childType) throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    protected abstract void parse(Node node) throws XmlException, ConfigurationException;

    public void retrieveParsedValues() throws XmlException, ConfigurationException {
    }

    public List<AllowedValue> getAllowedValues() {
        return null;
    }

    public String getName() {
        throw new UnsupportedOperationException("not written");
    }

    public String getDescription() {
        throw new UnsupportedOperationException("not written");
    }

    public Parent getParserParent() {
        throw new UnsupportedOperationException("not written");
    }

    public Class<? extends Element> getChildType() {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isRequired() {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser<Parent> setRequired(boolean required) {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isUsed() {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser<Parent> setUsed(boolean used) {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser<Parent> setRequiredExecutions(int min, int max) {
        throw new UnsupportedOperationException("not written");
    }

    public int getMinExecutions() {
        throw new UnsupportedOperationException("not written");
    }

    public int getMaxExecutions() {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isAttrParser() {
        throw new UnsupportedOperationException("not written");
    }

    public void addSubAttrParser(AbstractParser parser) {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isExecuted() {
        throw new UnsupportedOperationException("not written");
    }

    public void resetExectuionCount() {
        throw new UnsupportedOperationException("not written");
    }

    public Node getLastNode() {
        throw new UnsupportedOperationException("not written");
    }

    public String getParserNodeInfo() {
        throw new UnsupportedOperationException("not written");
    }

    public void error(String message) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void error(Throwable cause) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void error(Node node, String message) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void error(Node node, String message, Throwable cause) throws XmlException {
        throw new UnsupportedOperationException("not written");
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

        public static List<AllowedValue> createWithoutDescription(String... values) {
            List<AllowedValue> list = new java.util.ArrayList<AllowedValue>(values.length);
            for (String v : values) {
                list.add(new AllowedValue(v, null));
            }
            return list;
        }
    }
}
