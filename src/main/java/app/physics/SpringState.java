package app.physics;

/**
 * The value a spring animation starts from.
 */
public class SpringState {
    private final float value;

    /**
     * The field is final, so a state never changes after construction.
     */
    public SpringState(float value) {
        this.value = value;
    }
}
