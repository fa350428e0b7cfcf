package pdgf.common.events;

/**
 * A change of the generation state, sent to the {@link GenerationEventListener}s.
 */
public class GenerationEvent {

    /**
     * The states a generation passes through, as reported to listeners.
     */
    public enum GenEvent {
        NO_CONFIG_LOADED, SCHEMA_CONFIG_LOADED, GENERATION_CONFIGLOADED, INITIALIZATION_FINISHED,
        PARALLEL_INITIALIZATION_FINISHED, GENERATION_STARTED, GENERATION_PAUSED, GENERATION_FINISHED,
        GENERATION_ABORTED
    }

    private final GenEvent event;

    public GenerationEvent(GenEvent event) {
        this.event = event;
    }

    @Override
    public String toString() {
        // Only the constant's name, e.g. GENERATION_STARTED; the event holds no other state.
        return event.name();
    }
}
