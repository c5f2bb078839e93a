package app.font;

/**
 * Defines a Icon with the symbol and its Typeface.
 */
public interface FontSpec {
  
  /**
   * The character to draw in the typeface from getLoader.
   */
  char getSymbol();
  
  TypefaceLoader getLoader();
  
}
