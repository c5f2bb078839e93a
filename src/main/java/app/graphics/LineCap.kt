package app.graphics

/**
 * Enumeration of all possible line cap styles.
 */
enum class LineCap {
    /**
     * Draw a half circle past the endpoint.
     */
    ROUND,

    /**
     * No line cap, lines have square, flat ends at starting and ending points.
     */
    BUTT,

    /**
     * Draw a square past endpoints.
     */
    SQUARE
}
