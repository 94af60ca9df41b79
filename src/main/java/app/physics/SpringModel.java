package app.physics;

/**
 * A spring moving from a start position to a target; times are in seconds from its start.
 */
public abstract class SpringModel {
    protected float startPosition;
    protected float target;
    protected long startTime;
    // Distance from the target and speed under which the spring counts as settled.
    protected float tolerance;

    /**
     * Replaces the one tolerance that bounds both distance and speed.
     */
    public void setThreshold(float threshold) {
        tolerance = threshold;
    }

    public long getTimeOffset() {
        // A long, unlike the float seconds that the other methods take.
        return startTime;
    }

    public float getStartValue() {
        return startPosition;
    }

    public float getEndValue() {
        return target;
    }

    public abstract float offsetAt(float time);

    public abstract float getDuration();

    public abstract float positionAt(float time);

    public abstract float velocityAt(float time);

    public abstract boolean isAtRest(float time);
}
