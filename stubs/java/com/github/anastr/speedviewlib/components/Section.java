// Stand-in for the unserved SpeedView library (com.github.anastr.speedviewlib): a coloured part
// of a gauge's arc, from startOffset to endOffset, both fractions of the arc (0 to 1).
package com.github.anastr.speedviewlib.components;

public class Section {

    private final float startOffset;
    private final float endOffset;
    private final int color;

    public Section(float startOffset, float endOffset, int color) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.color = color;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public float getEndOffset() {
        return endOffset;
    }

    public int getColor() {
        return color;
    }
}
