/*
 * Prints the usage and description of one named command, or of every command sorted by name,
 * looking each Action up in ActionFactory. Both paths format each command through line and print
 * the collected text in one call at the end; an unknown name raises an
 * ActionRunPreconditionException instead.
 */
package pdgf.actions;

import java.util.Arrays;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ShowHelpAction extends Action {

    public ShowHelpAction() {
        super("help", "h", "[command]", "lists every command with its parameters and description, or one command", 0, 1, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        StringBuilder sb = new StringBuilder();
        if (tokens.length > 1) {
            // The lookup needs the bare name: a token that starts with the command prefix loses
            // its first character, so the prefix is taken to be one character long.
            String name = tokens[1].startsWith(ActionFactory.CMD_PREFIX_AsString) ? tokens[1].substring(1) : tokens[1];
            Action a = ActionFactory.get(name);
            if (a == null) {
                throw new ActionRunPreconditionException("Unknown command: " + tokens[1]);
            }
            line(sb, a);
        } else {
            sb.append("Commands (name (mnemonic) parameters; as start arguments with a leading ")
                    .append(ActionFactory.CMD_PREFIX).append("):\n");
            String[] names = ActionFactory.getCommandNames();
            Arrays.sort(names);
            for (String name : names) {
                Action a = ActionFactory.get(name);
                // the map holds names and mnemonics: list each command once, under its name
                if (a.getCommandName().equalsIgnoreCase(name)) {
                    line(sb, a);
                }
            }
        }
        System.out.print(sb);
    }

    private static void line(StringBuilder sb, Action a) {
        // %-36s pads the usage to 36 characters so the descriptions line up in one column; a
        // longer usage pushes its description further right.
        sb.append(String.format("  %-36s %s%n", a.getUsage(), a.getDescription()));
    }
}
