package pdgf.core.dataGenerator.scheduler;

import org.w3c.dom.Node;

import pdgf.common.util.xml.XMLUtil;
import pdgf.common.util.xml.XmlException;
import pdgf.core.dbSchema.Project;
import pdgf.core.exceptions.ConfigurationException;
import pdgf.plugin.Scheduler;
import pdgf.util.StaticHelper;

/**
 * Create a new instance of a Scheduler by its name
 */
@Deprecated
public final class SchedulerFactory {

    private static final SchedulerFactory INSTANCE = new SchedulerFactory();

    private static final String superClass = Scheduler.class.getName();

    /**
     * Singleton class
     */
    private SchedulerFactory()
    {
        //nothing to do
    }
    
    public Scheduler getScheduler(Node node, Project p)
            throws XmlException, ConfigurationException
    {
        Scheduler sched = null;
        
        try{
            sched = getScheduler(XMLUtil.getXmlNodeNameAttr(node)); 
        }catch(ClassNotFoundException e){
            throw new XmlException(
                    p.getNodeInfo() + e.getMessage());
        }
        sched.setParent(p);
        sched.initStage1_parseConfig(node);
        return sched;
    }

    public Scheduler getScheduler(String className) throws ClassNotFoundException
    {

        if(className == null || className.isEmpty()){
            throw new ClassNotFoundException(
                    ""
                        + StaticHelper
                    .d("")
                       + "");
        }
        
        // try this classloader for the class with name className
        ClassLoader classLoader = SchedulerFactory.class
                .getClassLoader();
         
        // load class
        Class<?> aclass = null;

        try
        {
            aclass = classLoader.loadClass(className);
        }
        catch (ClassNotFoundException e)
        { 
            if( !className.contains("" + StaticHelper.d("") + "")) {
                return getScheduler(getClass().getPackage()
                        .getName()
                        + '.' + className);
            }else{
                throw new ClassNotFoundException(
                        "" + StaticHelper.d("") + ""
                                + className + "" + StaticHelper
                                        .d("") + "");
            }
        }
        
        //determine whether aclass extends Scheduler
        boolean isSubClass = false;
        Class superclass;
        for(Class subclass = aclass;
                    (superclass = subclass.getSuperclass()) != null; 
                        subclass = superclass){
            if(superclass.getName().equals(superClass)){
                isSubClass = true;
                break;
            }
        }
        
        if(! isSubClass )
            throw new ClassNotFoundException(
                    "" + StaticHelper.d("") + "" + aclass + ""
                        + StaticHelper.d("") + "" + superClass);
        
        try{
            return  (Scheduler) aclass.newInstance();
        }catch (InstantiationException e){
            throw new ClassNotFoundException(
                    "" + StaticHelper.d("") + "" + aclass + ""
                        + StaticHelper.d("") + "" + e.getMessage());
        }catch (IllegalAccessException e){
            throw new ClassNotFoundException(
                    "" + StaticHelper.d("") + "" + aclass + ""
                        + StaticHelper.d("") + ""
                            + e.getMessage());
        }
    }

    public static SchedulerFactory instance(){
        return INSTANCE;
    }
}
