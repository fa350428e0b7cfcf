package pdgf.core.parser;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.util.StaticHelper;

public abstract class StringParser<Parent extends Element> extends AbstractParser<Parent> {

    private static final long serialVersionUID = 4672931748924731828L;
    private String text = null;

    /**
     * @return the parsed text
     */
    public String getText() {
        return text;
    }

    public StringParser(boolean isRequired, boolean isUsed,
            String xmlTagName, String description, Parent parent) throws ConfigurationException {
        super(isRequired, isUsed, xmlTagName, parent, description);
    }

    @Override
    public void parse(Node node) throws XmlException {
        text = node.getTextContent();

        if (text == null || text.isEmpty()) {
            text = "" + StaticHelper.d("") + "";
            if (isRequired()) {
                error(node, (isAttrParser() ? "" + StaticHelper.d("") + "" : "" + StaticHelper.d("") + "")
                        + "" + StaticHelper.d("") + "" + getName()
                        + "" + StaticHelper.d("") + "");
            }
        }
    }

    @Override
    public void retrieveParsedValues() throws XmlException, ConfigurationException {
        retrieveParsedValues(this.text);
    }

    public abstract void retrieveParsedValues(String value) throws XmlException, ConfigurationException;
}
