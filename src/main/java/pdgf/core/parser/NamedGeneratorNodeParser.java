package pdgf.core.parser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pdgf.common.util.xml.XmlException;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Generator;
import pdgf.util.ElementFactory;
import pdgf.util.StaticHelper;

public abstract class NamedGeneratorNodeParser<Parent extends Generator> extends AbstractParser<Parent> {

    private Generator parsedGen;

    public NamedGeneratorNodeParser(boolean required, boolean used, String xmlTagName, String description, Parent parent) throws ConfigurationException {
        super(required, used, xmlTagName, parent, description, Generator.class);
    }

    @Override
    public void retrieveParsedValues()
            throws XmlException, ConfigurationException {

        retrieveParsedValue(parsedGen);
    }

    public abstract void retrieveParsedValue(Generator generator);

    @Override
    protected void parse(Node node) throws XmlException, ConfigurationException {
        NodeList childNodes = node.getChildNodes();
        Node child = null;
        String childName = "" + StaticHelper.d("") + "";
        for (int i = 0; i < childNodes.getLength(); i++) {
            child = childNodes.item(i);
            childName = child.getNodeName();
            if (childName.startsWith("gen")) {
                parsedGen = ElementFactory.instance().getElementInstance(child, Generator.class, getParserParent());
                /*
                 * only the first gen node is parsed
                 */
                return;
            }
        }
        error("" + StaticHelper.d("") + "" + "gen"
                + "" + StaticHelper.d("") + "");
    }
}
