/*
 * Models every config element as a tree node that parses its XML node and is then set up by a
 * fixed sequence of init stages. Parsers are kept per config section in two maps, one for
 * attributes and one for child elements. Stage 1 routes each attribute and child element to the
 * parser of that name, checks execution counts and then lets the parsers that ran hand on their
 * values. Stages 2 to 8 each walk the children list, so only elements added with addChild take
 * part. Seeds, rng names and the ignore-unknown-attributes flag fall back to the parent when
 * unset. Stage 4 must run before stage 6, or every element with no rng of its own gets the default
 * rng instead of its parent's.
 */
package pdgf.core.dbSchema;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.seeding.SeedingStrategy;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.InvalidElementException;
import pdgf.core.parser.AbstractParser;
import pdgf.core.parser.LongParser;
import pdgf.plugin.AbstractPDGFRandom;
import pdgf.util.ElementFactory;
import pdgf.util.StaticHelper;
import pdgf.util.random.PdgfDefaultRandom;

/**
 * Base of every element of a config: project, tables, fields and plugins. An element parses its config node
 * through parsers registered per config section ("schema" or "generation") and then goes through the init
 * stages, which walk its children.
 */
public abstract class Element<Parent extends Element> {

    /**
     * This class itself only assigns INITIALIZED; the other states come in through setInitState.
     */
    public enum InitState {
        NEW, POSTPONED, POSTPONED_RETRY, INITIALIZED
    }

    /**
     * An rng name equal to this, in any letter case, makes newRng build a PdgfDefaultRandom; stage
     * 4 also gives this name to a root element that has no rng of its own.
     */
    public static final String DEFAULT_RNG = "default";

    /**
     * Set from the config's seed element; null makes getSeed derive a seed from the parent.
     * Protected, so subclasses may set it directly.
     */
    protected Long seed = null;

    private final String nodeTagName;
    private String description;
    private String name;
    private String id;
    private Parent parent;
    private Project root;
    /**
     * Only elements in this list are walked by the init stages, and getSeed and getCloneSource
     * find an element's index here; setting a child's parent field alone does not put the child in
     * this list.
     */
    private final List<Element> children = new ArrayList<Element>();
    private final String defaultSection;
    /**
     * Maps a config section name to its parsers. Each list is created on first lookup by
     * parsers(), so even a lookup leaves an empty list stored under that section.
     */
    private final HashMap<String, List<AbstractParser>> nodeParsers = new HashMap<String, List<AbstractParser>>();
    private final HashMap<String, List<AbstractParser>> attrParsers = new HashMap<String, List<AbstractParser>>();
    private boolean ignoreUnknownAttributes = false;
    private InitState initState = InitState.NEW;
    private String rngName;
    private AbstractPDGFRandom rng;
    /**
     * Holds the node last handed to stage 1; getNodeInfo reports its path in error messages.
     */
    private Node lastNode;

    public Element(String nodeTag, String description) throws ConfigurationException {
        this(nodeTag, description, null);
    }

    public Element(String nodeTag, String description, Parent parent) throws ConfigurationException {
        this(nodeTag, description, parent, "schema");
    }

    /**
     * Registers the name, id, seed and rng parsers in the default section, then calls
     * initStage0_configParsers_. That call runs inside this constructor, before the subclass
     * constructor body, so the subclass's field initializers have not yet taken effect when it
     * runs.
     */
    public Element(String nodeTag, String description, Parent parent, String configSection)
            throws ConfigurationException {
        this.nodeTagName = nodeTag;
        this.description = description;
        this.parent = parent;
        this.defaultSection = configSection;
        addAttrParser(new AbstractParser<Element>(false, true, "name", this, "name of the element") {
            @Override
            protected void parse(Node node) {
                setName(node.getTextContent());
            }
        });
        // Registered as not used, so the stage 1 lookup skips it, and an id attribute counts as
        // unknown unless this parser is marked used.
        addAttrParser(new AbstractParser<Element>(false, false, "id", this, "id of the element") {
            @Override
            protected void parse(Node node) {
                id = node.getTextContent();
            }
        });
        addNodeParser(new AbstractParser<Element>(false, true, "seed", this, "seed of the element") {
            @Override
            protected void parse(Node node) throws XmlException {
                try {
                    seed = LongParser.parseStringToLong(node.getTextContent(), getParserParent());
                } catch (ParseException e) {
                    error(node, e.getMessage(), e);
                }
            }
        });
        // Here newRng only checks that the named class builds an AbstractPDGFRandom, so a bad name
        // fails at this node. The instance is dropped, and the rng field stays null after
        // setRngName.
        addNodeParser(new AbstractParser<Element>(false, true, "rng", this, "random number generator class") {
            @Override
            protected void parse(Node node) throws XmlException {
                setRngName(StaticHelper.getPluginClassName(node));
                try {
                    newRng();
                } catch (ClassNotFoundException e) {
                    error(node, e.getMessage(), e);
                }
            }
        });
        initStage0_configParsers_();
    }

    protected abstract void initStage0_configParsers_() throws ConfigurationException;

    public void initStage1_parseConfig(Node node) throws XmlException, ConfigurationException {
        // Parses with this element's own tag and its default section.
        initStage1_parseConfig(node, nodeTagName, defaultSection);
    }

    /**
     * Hands each attribute and child element of the node to the parser of that name in the section, then checks
     * the execution counts of the parsers and lets the executed ones hand on their values.
     */
    public void initStage1_parseConfig(Node node, String nodeTag, String configSection)
            throws XmlException, ConfigurationException {
        // Stored first, so errors raised by the parsers below can name this node through
        // getNodeInfo.
        lastNode = node;
        List<AbstractParser> attrs = parsers(attrParsers, configSection);
        List<AbstractParser> nodes = parsers(nodeParsers, configSection);
        NamedNodeMap attributes = node.getAttributes();
        // getAttributes gives null for nodes that are not elements; the loop condition treats that
        // as having no attributes.
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            // Only parsers marked used match here. A name with no matching parser is an error
            // unless this element or an ancestor ignores unknown attributes.
            AbstractParser p = find(attrs, attr.getNodeName(), true);
            if (p != null) {
                p.execute(attr);
            } else if (!isIgnoringUnknownAttributes()) {
                error(node, "unknown attribute " + attr.getNodeName());
            }
        }
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            // Text, comment and other non-element children are skipped, so whitespace between tags
            // needs no parser.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                AbstractParser p = find(nodes, child.getNodeName(), true);
                // error always throws, so execute below is never reached with a null parser.
                // Unknown child elements are never ignored, unlike unknown attributes.
                if (p == null) {
                    error(child, "unknown element <" + child.getNodeName() + ">");
                }
                p.execute(child);
            }
        }
        List<AbstractParser> all = new ArrayList<AbstractParser>(attrs);
        all.addAll(nodes);
        // Counts are checked only after the whole node was parsed, so an element given twice is
        // fully counted before its maximum is compared. Unused parsers pass inside
        // checkExecutionCount.
        for (AbstractParser p : all) {
            p.checkExecutionCount();
        }
        // Values are handed on only once every count has passed. Attribute parsers hand on before
        // node parsers because of the list order.
        for (AbstractParser p : all) {
            if (p.isUsed() && p.isExecuted()) {
                p.retrieveParsedValues();
            }
        }
    }

    public void initStage2_NodeRelations() throws XmlException, ConfigurationException {
        // Does no work for this element itself; it only walks the children.
        for (Element child : getChildren()) {
            child.initStage2_NodeRelations();
        }
    }

    protected void initStage3_Referenzes() throws XmlException, ConfigurationException {
        for (Element child : getChildren()) {
            child.initStage3_Referenzes();
        }
    }

    /**
     * Elements without an rng of their own use the one of their parent.
     */
    protected void initStage4_RNGNames() throws XmlException, ConfigurationException {
        // Runs top-down, so the parent's rngName is already filled in when a child reads it. For
        // example, a root with no rng gets "default", and a child with none of its own then copies
        // "default".
        if (rngName == null) {
            rngName = parent != null ? ((Element) parent).rngName : DEFAULT_RNG;
        }
        for (Element child : getChildren()) {
            child.initStage4_RNGNames();
        }
    }

    /**
     * Walks the children and returns null; any arrays the children return are dropped here.
     */
    public Element[] initStage5_ClonePerThread(int workers) throws ConfigurationException, XmlException {
        for (Element child : getChildren()) {
            child.initStage5_ClonePerThread(workers);
        }
        return null;
    }

    /**
     * Seeds the random number generator of this element and its children.
     */
    public void initStage6_RNGs(int workers) throws ConfigurationException, XmlException {
        // Builds a fresh rng from getSeed even if getRNG built one earlier. A root without a seed
        // gets an unseeded rng, while its children still get seeds derived from 0.
        rng = getNewElementRng(getSeed());
        for (Element child : getChildren()) {
            child.initStage6_RNGs(workers);
        }
    }

    public void initStage7_SuperclassInitialize_(int workers) throws ConfigurationException, XmlException {
        // The element's own hook runs before its children's, so parents are set up first.
        initStage7_SuperclassInitialize(workers);
        for (Element child : getChildren()) {
            child.initStage7_SuperclassInitialize_(workers);
        }
    }

    public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException, XmlException {
    }

    /**
     * Initializes this element, then its children. An element may postpone itself with
     * {@link Project#initializeMeLater(Element, String)}; its retry initializes it alone.
     */
    public void initStage8_initialize_(int workers) throws ConfigurationException, XmlException {
        // Read before initialize, which may change the state. On a retry the children are not
        // walked again.
        boolean retry = initState == InitState.POSTPONED_RETRY;
        initialize(workers);
        // A POSTPONED state left by initialize is kept; any other state, including
        // POSTPONED_RETRY, becomes INITIALIZED.
        if (initState != InitState.POSTPONED) {
            initState = InitState.INITIALIZED;
        }
        if (!retry) {
            for (Element child : getChildren()) {
                child.initStage8_initialize_(workers);
            }
        }
    }

    public abstract void initialize(int workers) throws ConfigurationException, XmlException;

    public boolean isInitialized() {
        return initState == InitState.INITIALIZED;
    }

    public InitState getInitState() {
        return initState;
    }

    public void setInitState(InitState state) {
        this.initState = state;
    }

    public String getNodeTagName() {
        return nodeTagName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the path of the config node of this element, or its tag and name when none was parsed
     */
    public String getNodeInfo() {
        // Without a parsed node, tag field and name a give <field name="a">; with no name the
        // result is just <field>.
        if (lastNode != null) {
            return XMLUtil.getXmlNodePath(lastNode);
        }
        return "<" + nodeTagName + (name != null ? " name=\"" + name + "\"" : "") + ">";
    }

    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
    }

    public void setRootElement(Project project) {
        this.root = project;
    }

    public Project getProject() {
        // Takes the root set by setRootElement first, then this element if it is the Project, then
        // asks the parent chain. A detached element that is not a project gets null.
        if (root != null) {
            return root;
        }
        if (this instanceof Project) {
            return (Project) this;
        }
        return parent != null ? parent.getProject() : null;
    }

    /**
     * @return the element at the same place in the project this element's project was cloned from
     */
    public Element getCloneSource() {
        // Recurses up the parent chain, and with no parent the result is null. Otherwise it takes
        // the child at this element's index in the parent's clone source. It returns null when
        // this element is not among its parent's children or that index is out of range.
        Element parentSource = parent != null ? parent.getCloneSource() : null;
        int i = indexInParent();
        if (parentSource == null || i < 0 || i >= parentSource.children.size()) {
            return null;
        }
        return (Element) parentSource.children.get(i);
    }

    private int indexInParent() {
        // indexOf compares with equals. The result is -1 when there is no parent or this element
        // is not in the parent's children list.
        return parent != null ? ((Element) parent).children.indexOf(this) : -1;
    }

    public Element[] getChildren() {
        // Returns a copy, so adding or removing children during a stage walk does not disturb the
        // loop.
        return children.toArray(new Element[children.size()]);
    }

    /**
     * Adds a child that the init stages walk; a child without parent gets this element as parent.
     */
    public void addChild(Element child) throws InvalidElementException {
        // A child equal to this element would make every stage walk recurse without end.
        if (child == null || child == this) {
            throw new InvalidElementException(getNodeInfo() + ": invalid child " + child);
        }
        // A child already present is not added again, so no stage walks it twice.
        if (!children.contains(child)) {
            children.add(child);
        }
        // A child that already has a parent keeps it, so its seed and index are still taken from
        // that other parent.
        if (child.getParent() == null) {
            child.setParent(this);
        }
    }

    public void removeChild(Element child) {
        children.remove(child);
    }

    public void clearChilds() {
        children.clear();
    }

    public void addNodeParser(AbstractParser parser) throws ConfigurationException {
        addNodeParser(parser, defaultSection);
    }

    public void addNodeParser(AbstractParser parser, String configSection) throws ConfigurationException {
        // parsers() creates the section's list on first use, so any section name is accepted.
        parsers(nodeParsers, configSection).add(parser);
    }

    public void addAttrParser(AbstractParser parser) throws ConfigurationException {
        addAttrParser(parser, defaultSection);
    }

    public void addAttrParser(AbstractParser parser, String configSection) throws ConfigurationException {
        // Marked as an attribute parser, so count errors name it as an attribute rather than an
        // element.
        parser.setAttrParser(true);
        parsers(attrParsers, configSection).add(parser);
    }

    /**
     * @return the first node parser of that name, or an unregistered parser when there is none
     */
    public AbstractParser getNodeParser(String name) {
        return getNodeParser(name, defaultSection);
    }

    public AbstractParser getNodeParser(String name, String configSection) {
        // Searches used and unused parsers alike.
        AbstractParser p = find(parsers(nodeParsers, configSection), name, false);
        if (p != null) {
            return p;
        }
        try {
            // The fallback is neither registered nor used, so callers can call its methods without
            // a null check and it never takes part in parsing.
            return new AbstractParser<Element>(false, false, name, this, null) {
                @Override
                protected void parse(Node node) {
                }
            };
        } catch (ConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the first attribute parser of that name, or null
     */
    public AbstractParser getAttrParser(String name) {
        return find(parsers(attrParsers, defaultSection), name, false);
    }

    public void removeAttrParser(String name) {
        // When no parser has that name, remove(null) leaves the list unchanged unless a null was
        // added to it.
        parsers(attrParsers, defaultSection).remove(getAttrParser(name));
    }

    public AbstractParser[] getNodeParserList(String configSection) {
        return parsers(nodeParsers, configSection).toArray(new AbstractParser[0]);
    }

    public AbstractParser[] getAttrParserList(String configSection) {
        return parsers(attrParsers, configSection).toArray(new AbstractParser[0]);
    }

    private static List<AbstractParser> parsers(HashMap<String, List<AbstractParser>> map, String section) {
        // Returns the live list stored in the map, so changing it changes the element's parsers.
        List<AbstractParser> list = map.get(section);
        if (list == null) {
            list = new ArrayList<AbstractParser>();
            map.put(section, list);
        }
        return list;
    }

    /**
     * @return the parser registered under that very name object, else the first of that name by text (only used
     *         ones when asked); an empty name matches no text
     */
    private static AbstractParser find(List<AbstractParser> list, String name, boolean usedOnly) {
        if (name == null) {
            return null;
        }
        for (AbstractParser p : list) {
            // The first pass compares by reference, so a parser holding the very same name object
            // wins over an earlier one whose name only matches by text.
            if ((p.isUsed() || !usedOnly) && name == p.getName()) {
                return p;
            }
        }
        if (name.isEmpty()) {
            return null;
        }
        for (AbstractParser p : list) {
            // The text match ignores letter case, so an attribute written SEED finds the parser
            // named seed.
            if ((p.isUsed() || !usedOnly) && name.equalsIgnoreCase(p.getName())) {
                return p;
            }
        }
        return null;
    }

    /**
     * Unknown attributes are ignored for this element and its children.
     */
    public void setIgnoreUnkownXMLAttributes(boolean ignore) {
        this.ignoreUnknownAttributes = ignore;
    }

    private boolean isIgnoringUnknownAttributes() {
        // Checks the whole parent chain, so one flag set on an ancestor covers every element below
        // it.
        return ignoreUnknownAttributes || (parent != null && ((Element) parent).isIgnoringUnknownAttributes());
    }

    /**
     * @return the seed of the config, else one derived from the parent's seed and the place among its children
     */
    public Long getSeed() {
        // A root without a seed returns null, and the elements below it then derive their seeds
        // from 0.
        if (seed != null || parent == null) {
            return seed;
        }
        Long parentSeed = parent.getSeed();
        // For example, a child with no seed of its own at index 2 under a parent whose seed is 5
        // gets getGenericSeed(5, 2). The lookup recurses up until it reaches an element with a
        // seed or the root.
        return SeedingStrategy.getGenericSeed(parentSeed == null ? 0L : parentSeed, indexInParent());
    }

    public void setRngName(String rngName) {
        this.rngName = rngName;
        // Clears the built rng, so getRNG builds one of the new kind on its next call.
        this.rng = null;
    }

    public AbstractPDGFRandom getRNG() {
        if (rng == null) {
            // Built lazily from the current seed; stage 6 replaces it.
            rng = getNewElementRng(getSeed());
        }
        return rng;
    }

    /**
     * @return a new random number generator of this element's kind, seeded with the seed when given
     */
    public AbstractPDGFRandom getNewElementRng(Long seed) {
        AbstractPDGFRandom r;
        try {
            r = newRng();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(getNodeInfo() + ": " + e.getMessage(), e);
        }
        // A null seed skips setSeed, leaving the rng as its class builds it.
        if (seed != null) {
            r.setSeed(seed);
        }
        return r;
    }

    private AbstractPDGFRandom newRng() throws ClassNotFoundException {
        // Null and "default" in any case both give the default random. Any other name goes through
        // the element factory and must yield an AbstractPDGFRandom.
        if (rngName == null || rngName.equalsIgnoreCase(DEFAULT_RNG)) {
            return new PdgfDefaultRandom();
        }
        Object o = ElementFactory.instance().getElementInstance(rngName);
        if (!(o instanceof AbstractPDGFRandom)) {
            throw new ClassNotFoundException(rngName + " is no " + AbstractPDGFRandom.class.getName());
        }
        return (AbstractPDGFRandom) o;
    }

    public double getXMLProperty(String name) throws XmlException {
        return getProject().getXMLProperty(name);
    }

    public double evaluateStringToDouble(String text) throws ParseException {
        return StaticHelper.parsePropertiesTerm(text, this, getProject().getXMLProperties());
    }

    public long evaluateStringToLong(String text) throws ParseException {
        // Rounds half up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(evaluateStringToDouble(text));
    }

    public long evaluateStringToFloorLong(String text) throws ParseException {
        // Rounds down: 2.7 gives 2 and -2.7 gives -3.
        return (long) Math.floor(evaluateStringToDouble(text));
    }

    public long evaluateStringToCeilLong(String text) throws ParseException {
        // Rounds up: 2.1 gives 3 and -2.1 gives -2.
        return (long) Math.ceil(evaluateStringToDouble(text));
    }

    /**
     * @return the date (yyyy-MM-dd) as milliseconds since 1970-01-01 UTC
     */
    public long evaluateStringToDate(String text, String propName) throws ParseException {
        try {
            // The text is trimmed and read as an ISO local date at midnight UTC, so consecutive
            // days differ by 86,400,000.
            return LocalDate.parse(text.trim()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            // The index reported by the date parser becomes the ParseException offset.
            throw new ParseException(propName + ": no date (yyyy-MM-dd): " + text, e.getErrorIndex());
        }
    }

    public void error(String message) throws XmlException {
        // Each error method throws an XmlException prefixed with node info, so none of them
        // returns normally.
        throw new XmlException(getNodeInfo() + ": " + message);
    }

    public void error(String message, Throwable cause) throws XmlException {
        throw new XmlException(getNodeInfo() + ": " + message, cause);
    }

    public void error(Node node, String message) throws XmlException {
        // Uses the given node's path over this element's, so the message points at the attribute
        // or child that failed.
        throw new XmlException((node != null ? XMLUtil.getXmlNodePath(node) : getNodeInfo()) + ": " + message);
    }
}
