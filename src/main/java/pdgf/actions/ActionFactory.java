package pdgf.actions;

import java.util.HashMap;

import pdgf.common.io.resources.ResourceManager;
import pdgf.util.ElementFactory;

public final class ActionFactory {

    private static HashMap<String, Class<Action>> commands = buildActionClassMap(staticMap());

    public static final char CMD_PREFIX = '-';

    public static final String CMD_PREFIX_AsString = "-";

    public void INITIALIZE(ResourceManager resouceManager) {
    }
    

    @SuppressWarnings("unchecked")
    private static Class<Action>[] staticMap() {
        Class<Action>[] a = new Class[]{
                GenerateDocumentation.class, BenchmarkGeneratorAction.class,
                ExitAction.class, GetSampleAction.class,
                ListPluginsAction.class, ListPropertiesAction.class,
                LoadConfigAction.class, LoadPluginsAction.class,
                NoShellAction.class, PauseAction.class,
                PluginDetailAction.class, PrintReferencesAction.class,
                ReLoadConfigAction.class, SetCloseWhenDoneAction.class,
                SetNodeCountAction.class, SetNodeNumberAction.class,
                SetOutputPathAction.class, SetPropertyAction.class,
                SetScaleFactorAction.class, SetWorkersAction.class,
                ShowHelpAction.class, ShowProgressAction.class,
                AutoProgressAction.class, StartAction.class, StopAction.class,
                TestGeneratorAction.class, ThreadDump.class,
                VerboseAction.class, VisualizeAction.class,
                LicenseAction.class, ToSparkDataFramesAction.class 
        };

        return a;
    }

    private static HashMap<String, Class<Action>> buildActionClassMap(
            Class<Action>[] actionClasses) {
        
        // build commands map
        HashMap<String, Class<Action>> temp = new HashMap<String, Class<Action>>();
        for (Class<Action> currentClass : actionClasses) {
            try {
                Action action = ElementFactory.instance()
                        .getElementInstance(currentClass, Action.class);
                Class<Action> overwrite = temp.put(action.getCommandName().toLowerCase(),
                        currentClass);
                if (overwrite != null) {
                    throw new InstantiationError("Duplicate command name '"
                            + action.getCommandName().toLowerCase()
                            + "' . Command: " + overwrite + " and " + currentClass
                            + " use the same command name!");
                }
                if (action.getMnemonic() != null && !action.getMnemonic().isEmpty()) {
                    overwrite = temp.put(action.getMnemonic().toLowerCase(), currentClass);
                    if (overwrite != null) {
                        throw new InstantiationError("Duplicate command Mnemonic key '"
                                + action.getMnemonic().toLowerCase() + "' . Command: "
                                + overwrite + " and " + currentClass + " use the same mnemonic!");
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new InstantiationError(e.getMessage());
            }
        }
        return temp;
    }

    public static Action get(String name) {
        Class<Action> c = commands.get(name.toLowerCase());
        if (c != null) {
            try {
                return c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static String[] getCommandNames() {
        return commands.keySet().toArray(new String[0]);

    }

    public static char getCmdPrefix() {
        return CMD_PREFIX;
    }

}
