package pdgf.core.parser;

import java.text.ParseException;
import java.util.Map;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.util.StaticHelper;

public abstract class LongParser<Parent extends Element> extends AbstractParser<Parent> {

    private static final long serialVersionUID = -55864408339955439L;
    protected long paredLongValue = Integer.MIN_VALUE;
    private long parserMin;
    private long parserMax;

    /**
     * @return the parserMin
     */
    public long getParserMin() {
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
    public long getParserMax() {
        return parserMax;
    }

    /**
     * @param parserMax the parserMax to set
     */
    public void setParserMax(long parserMax) {
        this.parserMax = parserMax;
    }

    public LongParser(
            long min, long max,
            boolean isRequired, boolean isUsed, String xmlTagName, String description, Parent parent) throws ConfigurationException {
        super(isRequired, isUsed, xmlTagName, parent, description);

        this.parserMax = max;
        this.parserMin = min;
    }

    @Override
    protected void parse(Node node) throws XmlException {
        long l = Integer.MIN_VALUE;
        String text = node.getTextContent();
        boolean valid = false;
        if (text == null || text.isEmpty()) {
            if (isRequired()) {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append("" + StaticHelper.d("") + "").append(parserMin).append("" + StaticHelper.d("") + "");
                errMsg.append(parserMax).append("" + StaticHelper.d("") + "");
                errMsg.append(node.getNodeName()).append("" + StaticHelper.d("") + "");
                errMsg.append(node.getNodeName()).append("" + StaticHelper.d("") + "").append(l);
                error(node, errMsg.toString());
            }
        } else {
            try {
                l = parseStringToLong(text, getParserParent());
                valid = true;
            } catch (Exception e) {
                error(node, "" + StaticHelper.d("") + "" + text + "" + StaticHelper.d("") + "" + e.getClass().getName() + "" + StaticHelper.d("") + "" + e.getMessage(), e);
            }

            if (!StaticHelper.validateRange(parserMin, parserMax, l)) {
                StringBuilder errMsg = new StringBuilder();
                errMsg.append(XMLUtil.getXmlNodePath(node));
                errMsg.append("" + StaticHelper.d("") + "");
                errMsg.append(parserMin);
                errMsg.append("" + StaticHelper.d("") + "");
                errMsg.append(parserMax);
                errMsg.append("" + StaticHelper.d("") + "");
                errMsg.append(l);
                throw new XmlException(errMsg.toString());
            }
        }

        setParsedValue(l);
    }

    public static long parseStringToLong(String text, Element parent) throws ParseException {
        Project p = parent.getProject();
        Map<String, Double> xmlProps = p.getXMLProperties();
        double d = StaticHelper.parsePropertiesTerm(text, parent, xmlProps);

        return (long) Math.floor(d);
    }

    public void setParsedValue(long value) {
        this.paredLongValue = value;
    }

    public long getParsedValue() {
        return this.paredLongValue;
    }

    @Override
    public void retrieveParsedValues() throws XmlException, ConfigurationException {
        retrieveParsedValues(getParsedValue());
    }

    public abstract void retrieveParsedValues(long value) throws XmlException, ConfigurationException;
}
