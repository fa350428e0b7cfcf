package pdgf.core.dbSchema;

import pdgf.common.util.xml.XmlException;
import pdgf.core.dataGenerator.scheduler.DefaultPartitioner;
import pdgf.core.dataGenerator.scheduler.Partition;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Scheduler;
import pdgf.util.StaticHelper;

public abstract class Partitioner extends Element<Scheduler> {
    public static final String NODE_PARSER_PARTITIONER = "" + StaticHelper.d("");
    public static final String NODE_PARSER_PARTITONER_DESC = "" + StaticHelper.d("") + ""
            + DefaultPartitioner.class.getName();

    public Partitioner(String description)
            throws ConfigurationException {
        super(NODE_PARSER_PARTITIONER, description, null, "generation");
    }
    public abstract Partition getPrePartition(Project p, Table t);

    public abstract Partition getNodePartition(Project p, Partition partition);

    @Override
    public void initStage7_SuperclassInitialize(int workers) throws ConfigurationException, XmlException {
    };

    @Override
    protected final void initStage0_configParsers_() throws ConfigurationException {
        initStage0_configParsers();
    }

    protected abstract void initStage0_configParsers() throws ConfigurationException;
}
