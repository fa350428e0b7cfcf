/*
 * Holds the fixed description of one shell command: its name, short alias, parameter text, help
 * text and the allowed range of parameter counts, all set once in the constructor.
 * Controller.runCommand reads the counts to reject a wrong number of parameters before it calls
 * execute. In that case it prints getUsage instead.
 */
package pdgf.actions;

import pdgf.core.exceptions.ActionRunPreconditionException;

/**
 * Base of the commands of the shell.
 */
public abstract class Action {

    private final String commandName;
    private final String mnemonic;
    private final String parameterDescription;
    private final String description;
    /**
     * Counts parameters without tokens[0]. runCommand compares tokens.length - 1 against this
     * range, and both ends are inclusive.
     */
    private final int minParameterCount;
    private final int maxParameterCount;

    public Action(String commandName, String mnemonic, String parameterDescription, String description,
            int minParameterCount, int maxParameterCount, int flags) {
        this.commandName = commandName;
        this.mnemonic = mnemonic;
        this.parameterDescription = parameterDescription;
        this.description = description;
        this.minParameterCount = minParameterCount;
        this.maxParameterCount = maxParameterCount;
    }

    /**
     * Runs the command; tokens[0] is the command itself, the parameters follow.
     */
    public abstract void execute(String[] tokens) throws ActionRunPreconditionException, Exception;

    public String getCommandName() {
        return commandName;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public String getDescription() {
        return description;
    }

    public int getMinParameterCount() {
        return minParameterCount;
    }

    public int getMaxParameterCount() {
        return maxParameterCount;
    }

    /** @return command, mnemonic and parameters in one line */
    public String getUsage() {
        // For example, name load, mnemonic l and parameters file... give "load (l) file...". A
        // null or empty mnemonic or parameter text is left out together with its space.
        return commandName + (mnemonic == null || mnemonic.isEmpty() ? "" : " (" + mnemonic + ")")
                + (parameterDescription == null || parameterDescription.isEmpty() ? "" : " " + parameterDescription);
    }
}
