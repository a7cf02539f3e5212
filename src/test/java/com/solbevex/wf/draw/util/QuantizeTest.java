/*
 * Checks the colour reduction used before images are written as GIFs. The tests cover how closely
 * a large picture is matched by at most 256 entries, how a picture with few colours keeps them
 * unchanged, and how a palette size a GIF cannot hold is refused.
 */
package com.solbevex.wf.draw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class QuantizeTest {

    /** A picture of 4096 colours becomes one of 256 palette entries, each pixel near its own colour. */
    @Test
    public void reducesManyColoursToThePalette() {
        int[] pixels = new int[64 * 64];
        for (int i = 0; i < pixels.length; i++) {
            // Bits 0-3 of i give red, bits 4-7 green and bits 8-11 blue. Each 0..15 level is
            // multiplied by 17 to span 0..255, giving 16 x 16 x 16 = 4096 distinct colours over
            // the 64 x 64 pixels.
            int r = (i & 0xf) * 17, g = ((i >> 4) & 0xf) * 17, b = ((i >> 8) & 0xf) * 17;
            pixels[i] = 0xff000000 | r << 16 | g << 8 | b;
        }
        Quantize.Result q = Quantize.quantize(pixels, 256);
        assertTrue(q.palette.length <= 256);
        Set used = new HashSet();
        for (int i = 0; i < pixels.length; i++) {
            // Indexes are bytes, so the mask turns the signed values back into 0..255.
            int p = q.palette[q.indexes[i] & 0xff];
            used.add(new Integer(p));
            // Shifts 0, 8 and 16 pick blue, green and red, so alpha is not compared.
            for (int shift = 0; shift <= 16; shift += 8) {
                int d = Math.abs(((p >> shift) & 0xff) - ((pixels[i] >> shift) & 0xff));
                assertTrue("channel off by " + d, d <= 48);
            }
        }
        // More than 100 distinct entries must be used, so most of the palette carries colours.
        assertTrue(used.size() > 100);
    }

    @Test
    public void aFewColoursAreKeptExactly() {
        // There are only three distinct colours, so the palette needs exactly three entries.
        int[] pixels = { 0xffff0000, 0xff00ff00, 0xffff0000, 0xff0000ff };
        Quantize.Result q = Quantize.quantize(pixels, 256);
        assertEquals(3, q.palette.length);
        for (int i = 0; i < pixels.length; i++)
            assertEquals(pixels[i] & 0xffffff, q.palette[q.indexes[i] & 0xff]);
    }

    @Test
    public void refusesAPaletteAGifCannotHold() {
        try {
            // A GIF palette holds at most 256 entries, so 257 is one too many.
            Quantize.quantizeImage(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB), 257);
            fail("257 colours were taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
