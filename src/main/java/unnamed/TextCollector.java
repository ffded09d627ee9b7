/*
 * Builds the three anti-aliased paints once for a given text size and hands out the same Paints
 * object to every caller, so a change made through getPaints affects all drawing that shares this
 * collector.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * The text reader's shared drawing state: the paints for the text, the selection and the
 * selection sliders.
 */
public class TextCollector {
    public Paints paints = new Paints();

    public TextCollector(float textSize) {
        paints.textPaint.setTextSize(textSize);
        paints.textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        // The color int is ARGB; alpha 0x55 draws the selection partly transparent over the text,
        // while the slider uses the same color at full alpha 0xff.
        paints.selectedTextPaint.setColor(0x5533b5e5);
        paints.sliderPaint.setColor(0xff33b5e5);
    }

    public Paints getPaints() {
        return paints;
    }

    public static class Paints {
        public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        public Paint selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
