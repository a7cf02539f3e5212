/*
 * Checks how category labels are fitted to a pixel width: kept when they fit, otherwise broken
 * onto a second line at a space, or cut and ended with "..." so that the text plus LABEL_PADDING
 * stays within the width; the pie legend's truncate cuts to the width itself.
 */
package com.solbevex.core.web.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class CategoryLabelFormatTest {

    /**
     * Metrics come from an off-screen image, so no display is needed; widths depend on the
     * installed SansSerif font, which is why the tests compare measured widths and not fixed cut
     * points.
     */
    private final FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()
        .getFontMetrics(new Font("SansSerif", Font.PLAIN, 10));

    @Test
    public void aLabelThatFitsIsKept() {
        assertEquals("Open", CategoryLabelFormat.truncateAndWrap(fm, 200, "Open"));
        assertEquals("Open", CategoryLabelFormat.truncate(fm, 200, "Open"));
    }

    @Test
    public void aLongLabelBreaksAtItsLastSpaceThatFitsAndTheRestIsCut() {
        String label = "Application Development Requests Pending Approval";
        // Ten pixels over the width of the first two words, so the first line ends after
        // "Development".
        int width = fm.stringWidth("Application Development") + 10;
        String wrapped = CategoryLabelFormat.truncateAndWrap(fm, width, label);
        int nl = wrapped.indexOf('\n');
        assertTrue(wrapped, nl > 0);
        assertEquals("Application Development", wrapped.substring(0, nl));
        String second = wrapped.substring(nl + 1);
        assertTrue(second, second.endsWith("..."));
        // The second line, ending in dots, must also fit with the padding.
        assertTrue(second, fm.stringWidth(second) + CategoryLabelFormat.LABEL_PADDING <= width);
    }

    @Test
    public void aLongWordIsCutWithDots() {
        String cut = CategoryLabelFormat.truncateAndWrap(fm, 40, "Supercalifragilistic");
        assertTrue(cut, cut.endsWith("...") && cut.indexOf('\n') < 0);
        assertTrue(cut, fm.stringWidth(cut) + CategoryLabelFormat.LABEL_PADDING < 40);
        assertTrue("Supercalifragilistic".startsWith(cut.substring(0, cut.length() - 3)));
    }

    @Test
    public void theLegendOfAPieCutsItsLabelsToTheirWidth() {
        assertEquals("Low", PieLegendItem.truncate(fm, 100, "Low"));
        String cut = PieLegendItem.truncate(fm, 30, "Extremely important");
        assertTrue(cut, cut.endsWith("...") && fm.stringWidth(cut) <= 30);
    }
}
