/*
 * Holds one character of laid-out text with its paragraph and character indexes, width, colour and
 * pixel bounds. equals and hashCode both use only the paragraph index, character index, character
 * and top.
 */
package unnamed;

public class TextChar {
    public char character;
    public int paragraphIndex;
    public float charWidth = 0;
    public int charIndex;
    /**
     * The default colour is opaque black in ARGB form.
     */
    public int textColor = 0xFF000000;

    public int positionX;
    public int positionY;
    public int left;
    public int right;
    public int bottom;
    public int top;

    public TextChar(char ch) {
        this.character = ch;
    }

    public int getTextColor() {
        return textColor;
    }

    public char getCharacter() {
        return character;
    }

    public String getCharString() {
        return String.valueOf(getCharacter());
    }

    @Override
    public boolean equals(Object o) {
        TextChar that = (TextChar) o;
        if (that == null)
            return false;
        return ((this.paragraphIndex == that.paragraphIndex) && (this.charIndex == that.charIndex) &&
                (this.character == that.character) && (this.top == that.top));
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the multiply-by-31 scheme, so equal chars
        // hash alike. For example, paragraph 0, index 1, 'A' (65) and top 0 give (31·1+65)·31+0 =
        // 2976.
        int result = paragraphIndex;
        result = 31 * result + charIndex;
        result = 31 * result + character;
        result = 31 * result + top;
        return result;
    }

    @Override
    public String toString() {
        return "TxtChar{" +
                "Char=" + character +
                ", ParagraphIndex=" + paragraphIndex +
                ", CharWidth=" + charWidth +
                ", CharIndex=" + charIndex +
                ", TextColor=" + textColor +
                ", PositionX=" + positionX +
                ", PositionY=" + positionY +
                ", Left=" + left +
                ", Right=" + right +
                ", Bottom=" + bottom +
                ", Top=" + top +
                '}';
    }
}
