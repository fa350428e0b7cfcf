package pdgf.core.parser;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;

import pdgf.Controller;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Element;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Generator;
import pdgf.util.ElementFactory;
import pdgf.util.StaticHelper;

public abstract class GeneratorNodeParser<Parent extends Element> extends AbstractParser<Parent> {

    private LinkedList<Generator> generators;
    private Generator currentGenerator;

    public GeneratorNodeParser(int minRequiredExecutions, int maxRequiredExecutions, boolean used, Parent parent)
            throws ConfigurationException {
        super(minRequiredExecutions, maxRequiredExecutions, used, "gen", parent, "" + StaticHelper.d("") + "",
                Generator.class);
    }

    @Override
    protected void parse(Node node) throws XmlException, ConfigurationException {
        if (generators == null) {
            generators = new LinkedList<>();
        }

        Generator generator = ElementFactory.instance().getElementInstance(node, Generator.class, getParserParent());
        currentGenerator = generator;
        generators.add(generator);
    }

    public Generator getLatestParsedGenerator() {
        return currentGenerator;
    }

    private Generator[] toArray() {
        if (generators == null || generators.size() < 1) {
            return null;
        }
        return generators.toArray(new Generator[1]);
    }

    @Override
    public List<AllowedValue> getAllowedValues() {

        List<Class> list = Controller.getInstance().getPlugins(getChildType());
        String[] values = new String[list.size()];
        int i = 0;
        for (Class<?> clazz : list) {
            values[i++] = clazz.getName();
        }

        return AllowedValue.createWithoutDescription(values);
    }

    @Override
    public void retrieveParsedValues()
            throws XmlException, ConfigurationException {

        retrieveGenerators(toArray());
    }

    public abstract void retrieveGenerators(Generator[] generators) throws XmlException;
}
