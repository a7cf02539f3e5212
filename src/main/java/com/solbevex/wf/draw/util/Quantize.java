package com.solbevex.wf.draw.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reduces the colours of an image to a palette of at most a given number of entries (a GIF
 * holds no more than 256), by median cut: the colours are split, box by box, along the widest
 * of their red, green and blue ranges until there are as many boxes as palette entries; each
 * box gives one palette colour, the mean of its pixels, and each pixel takes the nearest one.
 */
public final class Quantize {

    private Quantize() {
    }

    /**
     * Returns an image of the same size whose colour model is an IndexColorModel of at most
     * maxColors entries. An image that has no more colours than that keeps them exactly.
     */
    public static Image quantizeImage(Image image, int maxColors) {
        // The limit is 256 because the colour model below uses 8 bits per pixel and the indexes
        // are stored as bytes.
        if (maxColors < 1 || maxColors > 256)
            throw new IllegalArgumentException("maxColors must be 1..256: " + maxColors);
        // forceRGB true returns the pixels as ARGB ints in the default model, which is why
        // getPixels can be cast to int[]. The width and height of -1 read the whole image.
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        try {
            grabber.grabPixels();
        } catch (InterruptedException e) {
            // The interrupt flag is restored before throwing so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while reading the image");
        }
        int width = grabber.getWidth();
        int height = grabber.getHeight();
        int[] pixels = (int[]) grabber.getPixels();
        Result r = quantize(pixels, maxColors);
        ColorModel cm = new IndexColorModel(8, r.palette.length, r.reds(), r.greens(), r.blues());
        // The offset is 0 and the scan length is width, which matches one index byte per pixel,
        // row by row.
        MemoryImageSource source = new MemoryImageSource(width, height, cm, r.indexes, 0, width);
        return Toolkit.getDefaultToolkit().createImage(source);
    }

    /** A palette (RGB values) and, per pixel, its index in the palette. */
    static final class Result {
        final int[] palette;
        final byte[] indexes;

        Result(int[] palette, byte[] indexes) {
            this.palette = palette;
            this.indexes = indexes;
        }

        byte[] reds() {
            byte[] b = new byte[palette.length];
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) (palette[i] >> 16);
            return b;
        }

        byte[] greens() {
            byte[] b = new byte[palette.length];
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) (palette[i] >> 8);
            return b;
        }

        byte[] blues() {
            byte[] b = new byte[palette.length];
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) palette[i];
            return b;
        }
    }

    /**
     * Quantizes the given ARGB pixels (alpha is dropped) to at most maxColors colours.
     */
    static Result quantize(int[] pixels, int maxColors) {
        // count the distinct colours
        Map counts = new HashMap();
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off, so colours that differ only in alpha share one palette entry.
            Integer rgb = new Integer(pixels[i] & 0xffffff);
            int[] c = (int[]) counts.get(rgb);
            if (c == null)
                counts.put(rgb, new int[] { 1 });
            else
                c[0]++;
        }
        int n = counts.size();
        int[] colors = new int[n];
        int[] weights = new int[n];
        int k = 0;
        for (java.util.Iterator it = counts.entrySet().iterator(); it.hasNext(); k++) {
            Map.Entry e = (Map.Entry) it.next();
            colors[k] = ((Integer) e.getKey()).intValue();
            weights[k] = ((int[]) e.getValue())[0];
        }

        int[] palette;
        Map index = new HashMap();
        if (n <= maxColors) {
            // An image with no pixels gets a one-entry palette, so the colour model always has at
            // least one entry.
            palette = colors.length == 0 ? new int[] { 0 } : colors;
            for (int i = 0; i < colors.length; i++)
                index.put(new Integer(colors[i]), new Integer(i));
        } else {
            List boxes = new ArrayList();
            boxes.add(new Box(colors, weights, 0, n));
            // Boxes are split until there are maxColors of them. The break is taken only when
            // every box holds a single colour.
            while (boxes.size() < maxColors) {
                Box widest = null;
                for (int i = 0; i < boxes.size(); i++) {
                    Box b = (Box) boxes.get(i);
                    // A box with only one colour cannot be split. On equal ranges the earlier box
                    // wins.
                    if (b.end - b.start > 1 && (widest == null || b.range() > widest.range()))
                        widest = b;
                }
                if (widest == null)
                    break;
                // split shrinks the chosen box in place and appends the upper part. All boxes
                // share the colour arrays and together cover colors[0..n) without overlap.
                boxes.add(widest.split());
            }
            palette = new int[boxes.size()];
            for (int i = 0; i < palette.length; i++) {
                Box b = (Box) boxes.get(i);
                palette[i] = b.mean();
            }
            // Each distinct colour takes the nearest box mean. This need not be the mean of its
            // own box.
            for (int i = 0; i < colors.length; i++)
                index.put(new Integer(colors[i]), new Integer(nearest(palette, colors[i])));
        }
        byte[] indexes = new byte[pixels.length];
        // Indexes from 128 to 255 become negative bytes. The index colour model reads them as
        // unsigned values.
        for (int i = 0; i < pixels.length; i++)
            indexes[i] = (byte) ((Integer) index.get(new Integer(pixels[i] & 0xffffff))).intValue();
        return new Result(palette, indexes);
    }

    private static int nearest(int[] palette, int rgb) {
        int best = 0;
        // Starting at Long.MAX_VALUE lets the first entry always win. Because of the strict
        // less-than, a tie keeps the lower index.
        long bestDist = Long.MAX_VALUE;
        for (int i = 0; i < palette.length; i++) {
            long dr = ((palette[i] >> 16) & 0xff) - ((rgb >> 16) & 0xff);
            long dg = ((palette[i] >> 8) & 0xff) - ((rgb >> 8) & 0xff);
            long db = (palette[i] & 0xff) - (rgb & 0xff);
            // The squared distance in RGB: (10, 0, 0) against (13, 4, 0) gives 9 + 16 + 0 = 25.
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    /** The colours colors[start..end) of one median-cut box, with their pixel counts. */
    private static final class Box {
        final int[] colors;
        final int[] weights;
        final int start;
        /**
         * end can change because split trims this box down to its lower part.
         */
        int end;

        Box(int[] colors, int[] weights, int start, int end) {
            this.colors = colors;
            this.weights = weights;
            this.start = start;
            this.end = end;
        }

        private int channelRange(int shift) {
            int min = 255, max = 0;
            for (int i = start; i < end; i++) {
                int v = (colors[i] >> shift) & 0xff;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            return max - min;
        }

        int range() {
            return Math.max(channelRange(16), Math.max(channelRange(8), channelRange(0)));
        }

        /** Splits off the upper half (by pixel count) along the widest channel. */
        Box split() {
            int r = channelRange(16), g = channelRange(8), b = channelRange(0);
            // When channels have equal ranges, red is preferred, then green.
            final int shift = r >= g && r >= b ? 16 : (g >= b ? 8 : 0);
            // sort the colours of the box (and their weights) on that channel
            long[] keyed = new long[end - start];
            for (int i = start; i < end; i++)
                keyed[i - start] = ((long) ((colors[i] >> shift) & 0xff) << 55) | ((long) weights[i] << 24) | colors[i];
            Arrays.sort(keyed);
            long total = 0;
            for (int i = start; i < end; i++) {
                colors[i] = (int) (keyed[i - start] & 0xffffff);
                // This unpacks the 31-bit weight from bits 24 to 54. The colours and weights are
                // rewritten in the new order.
                weights[i] = (int) ((keyed[i - start] >>> 24) & 0x7fffffffL);
                total += weights[i];
            }
            // cut where half the pixels lie below, keeping at least one colour on each side
            long sum = 0;
            // The loop stops before the last colour, so cut lies between start + 1 and end - 1.
            // With weights 5, 1, 1, 1 (a total of 8), the first step gives 10 >= 8 and cut = start
            // + 1. The lower box then keeps one colour and the upper box three.
            int cut = start + 1;
            for (int i = start; i < end - 1; i++) {
                sum += weights[i];
                cut = i + 1;
                if (sum * 2 >= total)
                    break;
            }
            Box upper = new Box(colors, weights, cut, end);
            end = cut;
            return upper;
        }

        int mean() {
            long r = 0, g = 0, b = 0, w = 0;
            for (int i = start; i < end; i++) {
                r += (long) ((colors[i] >> 16) & 0xff) * weights[i];
                g += (long) ((colors[i] >> 8) & 0xff) * weights[i];
                b += (long) (colors[i] & 0xff) * weights[i];
                w += weights[i];
            }
            // w is never zero, because every box holds at least one colour with a count of at
            // least 1. The integer division rounds each mean down.
            return (int) ((r / w) << 16 | (g / w) << 8 | (b / w));
        }
    }
}
