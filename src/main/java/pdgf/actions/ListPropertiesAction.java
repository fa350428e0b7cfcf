/*
 * Prints the project's XML properties sorted by name, one "name = value" per line. Each name that
 * also appears in the Controller's system property map is marked with "(override)".
 */
package pdgf.actions;

import java.util.Map;
import java.util.TreeMap;

import pdgf.Controller;
import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ListPropertiesAction extends Action {

    public ListPropertiesAction() {
        super("properties", "lsprop", "", "lists the properties of the project with their overrides", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Controller controller = Controller.getInstance();
        Map<String, Double> overrides = controller.getSystemProperties();
        // The TreeMap copy gives the sorted order by name.
        Map<String, Double> properties = new TreeMap<String, Double>(controller.getProject().getXMLProperties());
        // An empty map prints only this line, since the loop below then does nothing.
        if (properties.isEmpty()) {
            System.out.println("No properties");
        }
        for (Map.Entry<String, Double> e : properties.entrySet()) {
            System.out.println(e.getKey() + " = " + e.getValue()
                    + (overrides.containsKey(e.getKey()) ? " (override)" : ""));
        }
    }
}
