package com.solbevex.dsh.portlet.renderer;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class ColorPaletteTest {

    /** A label entry without a color of its own takes the default color, not the entry before it. */
    @Test
    public void aLabelWithoutAColorGetsTheDefaultColor() {
        ColorPalette.initializeParams();
        // The label entry follows one that sets red, and it must not inherit that color.
        ColorPalette.parseStyleSheet(".bar { color: 'red' }; .open { label: 'Open' };");
        assertEquals(ColorPalette.defaultColor, ColorPalette.colorMap.get("Open"));
    }
}
