/*
 * Gives font measurements for a scaled drawing by measuring the font resized by the scale, then
 * dividing each measure by the effective scale so results come back in unscaled drawing units.
 */
package com.solbevex.wf.draw;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

public class DrawingFontMetrics extends FontMetrics {
    private FontMetrics fm;
    private float scale;

    // ==========================================================
    DrawingFontMetrics(Font font, float scale) {
        super(font);
        // The point size truncates to an integer, so the effective scale can differ from the one
        // requested: size 12 at scale 1.3 gives 15.6, truncated to 15, so the effective scale is
        // 15 / 12 = 1.25.
        int newSize = (int) (font.getSize() * scale);
        this.scale = (float) newSize / font.getSize();
        fm = Toolkit.getDefaultToolkit().getFontMetrics(new Font(font.getName(), font.getStyle(), newSize));
    }

    public int getAscent() {
        // The division's result is truncated toward zero when cast to int.
        return (int) (fm.getAscent() / scale);
    }

    // ==========================================================
    public int getDescent() {
        return (int) (fm.getDescent() / scale);
    }

    // ==========================================================
    public int getLeading() {
        return (int) (fm.getLeading() / scale);
    }

    // ==========================================================
    public int getMaxAdvance() {
        return (int) (fm.getMaxAdvance() / scale);
    }

    // ==========================================================
    public int charWidth(char c) {
        return (int) (fm.charWidth(c) / scale);
    }

    // ==========================================================
    public int charsWidth(char[] c, int off, int len) {
        return (int) (fm.charsWidth(c, off, len) / scale);
    }

}
