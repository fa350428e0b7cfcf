/*
 * Callback that receives GenerationEvent notices of generation state changes.
 */
package pdgf.common.events;

public interface GenerationEventListener {

    void newGenerationEvent(GenerationEvent event);
}
