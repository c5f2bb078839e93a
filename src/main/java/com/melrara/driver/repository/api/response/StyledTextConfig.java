package com.melrara.driver.repository.api.response;

import android.graphics.Typeface;

/**
 * Immutable after construction: there are no setters, and every value comes from the constructor.
 */
public class StyledTextConfig {
    private String label; // Label of the text
    private String text; // Store the text to be displayed
    private float textSize; // Store the text size
    private Typeface typeface; // Store the font
    private float lineSpacing; // Store the line spacing multiplier
    private int maxLines ;
    private boolean isBold ;

    /**
     * Arguments are stored without validation. lineSpacing is a multiplier, so 1.0f means normal
     * spacing. typeface is kept exactly as passed.
     */
    public StyledTextConfig(String label, String text, float textSize, Typeface typeface, float lineSpacing,int maxLines ,boolean isBold) {
        this.label = label;
        this.text = text;
        this.textSize = textSize;
        this.typeface = typeface;
        this.lineSpacing = lineSpacing;
        this.maxLines = maxLines ;
        this.isBold = isBold ;
    }

    public String getText() {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getLabel() {
        return label;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public boolean isBold(){
        return isBold ;
    }
}
