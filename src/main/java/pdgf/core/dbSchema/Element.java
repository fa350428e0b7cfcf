package pdgf.core.dbSchema;

import java.text.ParseException;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XmlException;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.core.exceptions.InvalidElementException;
import pdgf.core.parser.AbstractParser;
import pdgf.plugin.AbstractPDGFRandom;

/**
 * Base of every element of a config: project, tables, fields and plugins.
 */
public abstract class Element<Parent extends Element> {

    public enum InitState {
        NEW, POSTPONED, POSTPONED_RETRY, INITIALIZED
    }

    protected Long seed = null;

    public Element(String nodeTag, String description) throws ConfigurationException {
        this(nodeTag, description, null);
    }

    public Element(String nodeTag, String description, Parent parent) throws ConfigurationException {
        this(nodeTag, description, parent, "schema");
    }

    public Element(String nodeTag, String description, Parent parent, String configSection)
            throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    protected abstract void initStage0_configParsers_() throws ConfigurationException;

    public void initStage1_parseConfig(Node node) throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public void initStage1_parseConfig(Node node, String nodeTag, String configSection)
            throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public void initStage2_NodeRelations() throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    protected void initStage3_Referenzes() throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    protected void initStage4_RNGNames() throws XmlException, ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public Element[] initStage5_ClonePerThread(int workers) throws ConfigurationException, XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void initStage6_RNGs(int workers) throws ConfigurationException, XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void initStage7_SuperclassInitialize_(int workers) throws ConfigurationException, XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException, XmlException {
    }

    public void initStage8_initialize_(int workers) throws ConfigurationException, XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public abstract void initialize(int workers) throws ConfigurationException, XmlException;

    public boolean isInitialized() {
        throw new UnsupportedOperationException("not written");
    }

    public InitState getInitState() {
        throw new UnsupportedOperationException("not written");
    }

    public void setInitState(InitState state) {
        throw new UnsupportedOperationException("not written");
    }

    public String getNodeTagName() {
        throw new UnsupportedOperationException("not written");
    }

    public String getDescription() {
        throw new UnsupportedOperationException("not written");
    }

    public void setDescription(String description) {
        throw new UnsupportedOperationException("not written");
    }

    public String getName() {
        throw new UnsupportedOperationException("not written");
    }

    public void setName(String name) {
        throw new UnsupportedOperationException("not written");
    }

    public String getNodeInfo() {
        throw new UnsupportedOperationException("not written");
    }

    public Parent getParent() {
        throw new UnsupportedOperationException("not written");
    }

    public void setParent(Parent parent) {
        throw new UnsupportedOperationException("not written");
    }

    public void setRootElement(Project project) {
        throw new UnsupportedOperationException("not written");
    }

    public Project getProject() {
        throw new UnsupportedOperationException("not written");
    }

    public boolean isClone() {
        throw new UnsupportedOperationException("not written");
    }

    public Element getCloneSource() {
        throw new UnsupportedOperationException("not written");
    }

    public Element[] getChildren() {
        throw new UnsupportedOperationException("not written");
    }

    public void addChild(Element child) throws InvalidElementException {
        throw new UnsupportedOperationException("not written");
    }

    public void removeChild(Element child) throws InvalidElementException {
        throw new UnsupportedOperationException("not written");
    }

    public void clearChilds() {
        throw new UnsupportedOperationException("not written");
    }

    public void addNodeParser(AbstractParser parser) throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public void addNodeParser(AbstractParser parser, String configSection) throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public void addAttrParser(AbstractParser parser) throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public void addAttrParser(AbstractParser parser, String configSection) throws ConfigurationException {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser getNodeParser(String name) {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser getNodeParser(String name, String configSection) {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser getAttrParser(String name) {
        throw new UnsupportedOperationException("not written");
    }

    public void removeAttrParser(String name) {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser[] getNodeParserList(String configSection) {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractParser[] getAttrParserList(String configSection) {
        throw new UnsupportedOperationException("not written");
    }

    public void setIgnoreUnkownXMLAttributes(boolean ignore) {
        throw new UnsupportedOperationException("not written");
    }

    public Long getSeed() {
        throw new UnsupportedOperationException("not written");
    }

    public void setRngName(String rngName) {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractPDGFRandom getRNG() {
        throw new UnsupportedOperationException("not written");
    }

    public AbstractPDGFRandom getNewElementRng(Long seed) {
        throw new UnsupportedOperationException("not written");
    }

    public double getXMLProperty(String name) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public double evaluateStringToDouble(String text) throws ParseException {
        throw new UnsupportedOperationException("not written");
    }

    public long evaluateStringToLong(String text) throws ParseException {
        throw new UnsupportedOperationException("not written");
    }

    public long evaluateStringToFloorLong(String text) throws ParseException {
        throw new UnsupportedOperationException("not written");
    }

    public long evaluateStringToCeilLong(String text) throws ParseException {
        throw new UnsupportedOperationException("not written");
    }

    public long evaluateStringToDate(String text, String propName) throws ParseException {
        throw new UnsupportedOperationException("not written");
    }

    public void error(String message) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void error(String message, Throwable cause) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void error(Node node, String message) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }

    public void error(Node node, String message, Throwable cause) throws XmlException {
        throw new UnsupportedOperationException("not written");
    }
}
