package com.solbevex.core.gui.beans;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * Turns the int codes of CLGuiConstant (fonts, colours, bevel styles) into the AWT and Swing
 * objects that the beans apply. Code 0 (USE_DEFAULT) and unknown codes give null, so the caller
 * keeps the component's default.
 */
public class CLGuiUtils implements CLGuiConstant {

    /**
     * This class has only static lookups, so no instances are made.
     */
    private CLGuiUtils() {
    }

    /**
     * @param fontType one of the font codes DIALOG_12_NORM ... MONO_12_ITALIC
     * @return the font of the code, or null for USE_DEFAULT and unknown codes
     */
    public static Font getFont(int fontType) {
        switch (fontType) {
        case DIALOG_12_NORM:
            return F_DIALOG_12_NORM;
        case DIALOG_12_BOLD:
            return F_DIALOG_12_BOLD;
        case DIALOG_12_ITALIC:
            return F_DIALOG_12_ITALIC;
        case MONO_12_NORM:
            return F_MONO_12_NORM;
        case MONO_12_BOLD:
            return F_MONO_12_BOLD;
        case MONO_12_ITALIC:
            return F_MONO_12_ITALIC;
        default:
            // CLLabel and CLList skip code 0 but pass other unknown codes on, so an unknown code
            // sets a null font there.
            return null;
        }
    }

    /**
     * @param color one of the colour codes WHITE ... LOGO_BACKGROUND
     * @return the colour of the code, or null for USE_DEFAULT and unknown codes
     */
    public static Color getColor(int color) {
        switch (color) {
        case WHITE:
            return Color.white;
        case LIGHTGRAY:
            return COLOR_LIGHTGRAY;
        case GRAY:
            return Color.gray;
        case DARKGRAY:
            return Color.darkGray;
        case BLACK:
            return Color.black;
        case RED:
            return Color.red;
        case PINK:
            return Color.pink;
        case ORANGE:
            return Color.orange;
        case YELLOW:
            return Color.yellow;
        case GREEN:
            return Color.green;
        case MAGENTA:
            return Color.magenta;
        case CYAN:
            return Color.cyan;
        case BLUE:
            return COLOR_BLUE;
        case LIGHTBLUE:
            // Unlike the other codes, LIGHTBLUE builds a new Color on each call. Results are equal
            // to earlier ones but are not the same object.
            return new Color(0x99CCFF);
        case BROWN:
            return COLOR_BROWN;
        case APPLET_GRAY:
            return COLOR_APPLET_GRAY;
        case SIDEBAR_GRAY:
            return COLOR_SIDEBAR_GRAY;
        case LOGO_BACKGROUND:
            return COLOR_LOGO_BACKGROUND;
        default:
            return null;
        }
    }

    /**
     * @param bevelStyle one of the bevel codes CLBEVEL_NONE ... CLDOUBLE_BEVEL_LOWERED
     * @return the border of the code; CLBEVEL_NONE and unknown codes give the empty border
     */
    public static Border getBorder(int bevelStyle) {
        switch (bevelStyle) {
        case CLBEVEL_LINE:
            return LINE_BORDER;
        case CLBEVEL_RAISED:
            return BEVEL_BORDER_R;
        case CLBEVEL_LOWERED:
            return BEVEL_BORDER_L;
        case CLBEVEL_ETCHED_R:
            return ETCHED_BORDER_R;
        case CLBEVEL_ETCHED_L:
            return ETCHED_BORDER_L;
        case CLBEVEL_SOFTBEVEL_R:
            return SOFTBEVEL_BORDER_R;
        case CLBEVEL_SOFTBEVEL_L:
            return SOFTBEVEL_BORDER_L;
        case CLDOUBLE_BEVEL_RAISED:
            return DOUBLE_BEVEL_BORDER_R;
        case CLDOUBLE_BEVEL_LOWERED:
            return DOUBLE_BEVEL_BORDER_L;
        default:
            // Unlike getFont and getColor, this never returns null, so callers need no null check.
            return EMPTY_BORDER;
        }
    }
}
