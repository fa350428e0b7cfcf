/*
 * Prints the name, state and daemon flag of every live thread followed by its stack frames. These
 * come from one Thread.getAllStackTraces snapshot and are built in a buffer, so the whole dump is
 * printed in a single call.
 */
package pdgf.actions;

import java.util.Map;

import pdgf.core.exceptions.ActionRunPreconditionException;

public final class ThreadDump extends Action {

    public ThreadDump() {
        super("threaddump", "td", "", "prints the stack of every live thread", 0, 0, 0);
    }

    @Override
    public void execute(String[] tokens) throws ActionRunPreconditionException, Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            sb.append('"').append(t.getName()).append("\" ").append(t.getState())
                    .append(t.isDaemon() ? " daemon" : "").append('\n');
            for (StackTraceElement s : e.getValue()) {
                sb.append("    at ").append(s).append('\n');
            }
        }
        System.out.print(sb);
    }
}
