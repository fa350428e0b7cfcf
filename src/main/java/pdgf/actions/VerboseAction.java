/*
 * Sets the log4j root logger to the level named by the optional parameter, or to DEBUG when there
 * is none, and prints the level now in force.
 */
package pdgf.actions;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class VerboseAction extends Action {

    public VerboseAction() {
        super("verbose", "v", "[level]", "sets the log level (DEBUG when none is given)", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        Level level = Level.DEBUG;
        if (tokens.length > 1) {
            // With null as the default, toLevel returns null for an unknown name instead of a
            // fallback level, so a typo raises an error rather than silently setting a level.
            level = Level.toLevel(tokens[1], null);
            if (level == null) {
                throw new ActionRunPreconditionException("Unknown log level: " + tokens[1]
                        + " (known: ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF)");
            }
        }
        Logger.getRootLogger().setLevel(level);
        System.out.println("Log level: " + level);
    }
}
