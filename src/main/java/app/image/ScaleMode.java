package app.image;

/**
 * Scaling methods that can be applied to a loaded image.
 */
public enum ScaleMode {
    /**
     * Declaration order fixes each constant's ordinal(), so inserting or reordering changes those
     * values.
     */
    NONE,
    NONE_SAFE,
    IN_SAMPLE_POWER_OF_2,
    IN_SAMPLE_INT,
    EXACTLY,
    EXACTLY_STRETCHED;
}
