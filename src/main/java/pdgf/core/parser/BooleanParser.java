package pdgf.core.parser;

import java.text.ParseException;
import java.util.List;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.util.StaticHelper;

public abstract class BooleanParser<Parent extends Element> extends AbstractParser<Parent> {

    protected boolean parsedBooleanValue = false;

    public BooleanParser(boolean required, boolean used, String nodeTag, String desc, Parent parent) throws ConfigurationException {
        super(required, used, nodeTag, parent, desc);
    }

    @Override
    protected void parse(Node node) throws XmlException {

        String nodeText = null;

        if (node == null
                || (nodeText = node.getTextContent()) == null
                || nodeText.isEmpty()) {
            if (isRequired()) {
                error(node, "" + StaticHelper.d("") + "");

            }
        } else if (nodeText.equalsIgnoreCase("" + StaticHelper.d("") + "") || (nodeText.length() == 1 && nodeText.charAt(0) == '0')) {
            parsedBooleanValue = false;
        } else if (nodeText.equalsIgnoreCase("" + StaticHelper.d("") + "") || (nodeText.length() == 1 && nodeText.charAt(0) == '1')) {
            parsedBooleanValue = true;
        } else {
            try {
                parsedBooleanValue = StaticHelper.parsePropertiesTerm(nodeText, getParserParent(),
                        getParserParent().getProject().getXMLProperties()) == 1.0;
            } catch (ParseException e) {
                error("" + StaticHelper.d("")
                        + "" + nodeText + "" + StaticHelper.d("") + "" + e.getMessage());
            }
        }
    }

    public boolean getParsedValue() {
        return this.parsedBooleanValue;
    }

    @Override
    public void retrieveParsedValues() throws XmlException, ConfigurationException {
        retrieveParsedValues(getParsedValue());
    }

    public abstract void retrieveParsedValues(boolean value) throws XmlException, ConfigurationException;

    @Override
    public List<AllowedValue> getAllowedValues() {
        return AllowedValue.createWithoutDescription(Boolean.toString(true),
                Boolean.toString(false),
                "" + StaticHelper.d("") + "", "" + StaticHelper.d("") + "");
    }
}
