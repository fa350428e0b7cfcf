/*
 * Callback that receives MetaSchedulerProgress snapshots as progress updates.
 */
package pdgf.common.events;

public interface ProgressEventListener {

    void progressUpdate(MetaSchedulerProgress progress);
}
