package pdgf.core.parser;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.output.DummyOutput;
import pdgf.plugin.Output;
import pdgf.util.Constants;
import pdgf.util.ElementFactory;
import pdgf.util.StaticHelper;

public class OutputNodeParser<Parent extends Element> extends AbstractParser<Parent> {

    private static final Logger log = Logger.getLogger(OutputNodeParser.class);
    private static final HashMap<Node, Output> outputCache = new HashMap<Node, Output>();
    private Output lastParsedOutput = null;
    
    public OutputNodeParser(boolean required, boolean used, String name, String desc, Parent parent) throws ConfigurationException {

        super(required, used, name, parent, desc, Output.class);
    }

    @Override
    public void parse(Node node) throws XmlException, ConfigurationException {
        if (getParserParent().getProject().isClone()) {
        } else if ((lastParsedOutput = outputCache.get(node)) == null) {
            lastParsedOutput = OutputNodeParser.getNewOutput(node, getParserParent());
            outputCache.put(node, lastParsedOutput);
        }
    }

    public Output getOutput() {
        if (lastParsedOutput == null || !lastParsedOutput.isActive()) {
            return null;
        }

        if (Constants.BENCHMARK_OUTPUT_DUMMY) {
            try {
                return new DummyOutput();
            } catch (ConfigurationException e) {
                log.fatal("" + StaticHelper.d("") + "", e);
            }
        }

        return lastParsedOutput;
    }

    public static Output getNewOutput(Node node, Element parent) throws XmlException, ConfigurationException {
        return ElementFactory.instance().getElementInstance(node, Output.class, parent, "generation");
    }

    public void setOutput(Object outputProducedByTable) {
        lastParsedOutput = (Output) outputProducedByTable;
    }
}
