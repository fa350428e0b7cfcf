package pdgf.core.parser;

import java.text.ParseException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.util.StaticHelper;

public abstract class DoubleParser<Parent extends Element> extends AbstractParser<Parent> {

    private double value = Double.NaN;
    private double parserMin;
    private double parserMax;

    /**
     * @return the parserMin
     */
    public double getParserMin() {
        return parserMin;
    }

    /**
     * @param parserMin the parserMin to set
     */
    public void setParserMin(long parserMin) {
        this.parserMin = parserMin;
    }

    /**
     * @return the parserMax
     */
    public double getParserMax() {
        return parserMax;
    }

    /**
     * @param parserMax the parserMax to set
     */
    public void setParserMax(long parserMax) {
        this.parserMax = parserMax;
    }

    public DoubleParser(
            double min, double max,
            boolean isRequired, boolean isUsed, String xmlTagName, String description, Parent parent) throws ConfigurationException {
        super(isRequired, isUsed, xmlTagName, parent, description);

        this.parserMax = max;
        this.parserMin = min;
    }

    @Override
    protected void parse(Node node) throws XmlException {
        String text = node.getTextContent();
        boolean valid = false;
        double d = Double.NaN;
        if (text == null || text.isEmpty()) {
            if (isRequired()) {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append("" + StaticHelper.d("") + "").append(node.getNodeName()).append("" + StaticHelper.d("") + "");
                errMsg.append(node.getNodeName()).append('>');
                error(node, errMsg.toString());
            }
        } else {
            try {
                d = StaticHelper.parsePropertiesTerm(node.getTextContent(), getParserParent(),
                        getParserParent().getProject().getXMLProperties());
                valid = true;

            } catch (DOMException e) {
                error(node, e.getMessage(), e);
            } catch (ParseException e) {
                error(node, e.getMessage(), e);
            }

            if (!valid
                    || !StaticHelper.validateRange(parserMin, parserMax, d)) {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(XMLUtil.getXmlNodePath(node));
                errMsg.append("" + StaticHelper.d("") + "");
                errMsg.append(parserMin);
                errMsg.append("" + StaticHelper.d("") + "");
                errMsg.append(parserMax);
                errMsg.append("" + StaticHelper.d("") + "");
                errMsg.append(d);
                errMsg.append("" + StaticHelper.d("") + "").append(text);
                throw new XmlException(errMsg.toString());
            }
        }

        setParsedValue(d);
    }

    private void setParsedValue(double value) {
        this.value = value;
    }

    public double getParsedValue() {
        return this.value;
    }

    @Override
    public void retrieveParsedValues() throws XmlException, ConfigurationException {
        retrieveParsedValues(getParsedValue());
    }

    public abstract void retrieveParsedValues(double value) throws XmlException, ConfigurationException;
}
