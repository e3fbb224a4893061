/*
 * Text font settings: size, name, light and dark colours, line height, bold and italic.
 */
package com.synerel.lightart.protocol;

public class LAFont {
    public String size;
    public String name;
    public String textColor;
    public String textDarkColor;
    public int lineHeight = 0;
    public boolean bold;
    public boolean italic;

    /**
     * Copies every field from the given font, which must be non-null. String fields end up
     * referring to the same objects.
     */
    public void copyValues(LAFont font) {
        this.size = font.size;
        this.name = font.name;
        this.textColor = font.textColor;
        this.textDarkColor = font.textDarkColor;
        this.lineHeight = font.lineHeight;
        this.bold = font.bold;
        this.italic = font.italic;
    }
}
