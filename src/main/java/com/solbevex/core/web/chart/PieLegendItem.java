/*
 * Lays out one pie legend entry as the slice symbol, then the slice's percentage text, then its
 * label cut to 100 pixels. Painting, preferred size and the image-map area each compute this same
 * row from getSymbolRectangle, the legend's symbol size and spacing, the percent width and
 * PERCENT_LABEL_SPACING, so a layout change must be made in all three. The label and the
 * percentage use separate IlvLabelRenderer instances. Until setFont is called, the legend's font
 * is copied into them on the first paint or size request.
 */
package com.solbevex.core.web.chart;

import com.solbevex.core.util.ResourceUtil;

import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvLabelRenderer;
import ilog.views.chart.IlvPieRendererLegendItem;
import ilog.views.chart.renderer.IlvSinglePieRenderer;
import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.border.Border;

public class PieLegendItem extends IlvPieRendererLegendItem {
    // spacing between label and percentage
    protected static final int PERCENT_LABEL_SPACING = 5;

    // attributes
    private IlvLabelRenderer labelRenderer;
    private IlvLabelRenderer percentRenderer;
    /**
     * Becomes true once setFont runs, so the legend's font no longer overrides a font set
     * explicitly.
     */
    private boolean fontIsSet = false;

    public PieLegendItem(int index, IlvSinglePieRenderer renderer) {
        super(index, renderer);
        labelRenderer = new IlvLabelRenderer();
        percentRenderer = new IlvLabelRenderer();
    }

    /**
     * Returns the percentage string of the legend item.
     */
    public String getPercent() {
        // Looks up the display point for this item's index in data set 0 of the chart's data
        // source and lets the pie renderer format it, so the text matches the slice's own label.
        IlvDisplayPoint displayPoint = getRenderer().getDisplayPoint(
                getLegend().getChart().getDataSource().getDataSet(0),
                getDataIndex());
        return getRenderer().computeDataLabel(displayPoint);
    }

    public String getTruncatedLabel() {
        FontMetrics fontMetrics = getFontMetrics(getLegend().getFont());

        // A null label is replaced by the BLANK_FIELD.TXT resource text before truncation.
        if (getLabel() == null) {
            return truncate(fontMetrics, 100,
                    ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT"));
        }

        return truncate(fontMetrics, 100, getLabel());
    }

    /**
     * When the label is wider than maxLabelWidth, the prefix grows until it plus "..." reaches the
     * limit, then one character is dropped. With 10-pixel characters, a 15-pixel ellipsis and a
     * 100-pixel limit, a 12-character label stops at i = 9 and keeps 8 characters, 95 pixels wide.
     * The loop ends by the last character, because the full label plus "..." is already too wide.
     */
    protected static String truncate(FontMetrics fontMetrics,
            int maxLabelWidth, String label) {
        if (fontMetrics.stringWidth(label) > maxLabelWidth) {
            int i = 1;

            while (fontMetrics.stringWidth(label.substring(0, i) + "...") < maxLabelWidth) {
                ++i;
            }

            label = label.substring(0, i - 1) + "...";
        }

        return label;
    }

    /**
     * Gets the renderer that displays the label of the legend item.
     */
    public IlvLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    /**
     * Gets the renderer that displays the percentage value of the legend item.
     */
    public IlvLabelRenderer getPercentRenderer() {
        return percentRenderer;
    }

    /**
     * Sets the text border.
     * 
     * @param border
     */
    public void setTextBorder(Border border) {
        // The border and opacity apply only to the label text, not to the percentage.
        getLabelRenderer().setBorder(border);
    }

    /**
     * Gets the text border.
     */
    public Border getTextBorder() {
        return getLabelRenderer().getBorder();
    }

    /**
     * Sets the text as opaque or transparent.
     * 
     * @param flag
     */
    public void setOpaqueText(boolean flag) {
        getLabelRenderer().setOpaque(flag);
    }

    /**
     * Returns true if the text is opaque.
     */
    public boolean isOpaqueText() {
        return getLabelRenderer().isOpaque();
    }

    /**
     * Sets the foreground color.
     */
    public void setForeground(Color color) {
        // The colour goes to both text renderers as well as to the component.
        super.setForeground(color);
        getLabelRenderer().setColor(color);
        getPercentRenderer().setColor(color);
    }

    /**
     * Sets the font used to draw text.
     */
    public void setFont(Font font) {
        fontIsSet = true;
        getLabelRenderer().setFont(font);
        getPercentRenderer().setFont(font);
    }

    /**
     * Return the rectangle that contains the symbol.
     */
    protected Rectangle getSymbolRectangle() {
        if (getLegend() == null) {
            return new Rectangle();
        }

        Insets insets = getInsets();
        Rectangle rectangle = new Rectangle();

        // Centres the symbol in the inner height: a height of 20, insets of 2 and 2 and a symbol
        // of 10 give y = (16 - 10) / 2 + 2 = 5.
        int height = getHeight() - insets.top - insets.bottom;
        int symbolWidth = getLegend().getSymbolSize().width;
        int symbolHeight = getLegend().getSymbolSize().height;
        rectangle.x = insets.left;
        rectangle.y = (height - symbolHeight) / 2 + insets.top;
        rectangle.width = symbolWidth;
        rectangle.height = symbolHeight;

        return rectangle;
    }

    /**
     * Overrides paintComponent to draw the legend item
     */
    protected void paintComponent(Graphics g) {
        if (getLegend() == null) {
            return;
        }

        if (!fontIsSet) {
            setFont(getLegend().getFont());
        }

        // Painted left to right: symbol, percentage, label.
        paintSymbol(g);
        paintPercent(g);
        paintLabel(g);
    }

    void paintSymbol(Graphics g) {
        if (getRenderer() != null) {
            Rectangle rectangle = getSymbolRectangle();
            Shape shape = g.getClip();

            // Clips to the symbol box while drawing, then restores the previous clip so that the
            // text painted next is not limited to that box.
            g.clipRect(rectangle.x, rectangle.y, rectangle.width,
                    rectangle.height);
            getRenderer()
                    .drawLegendSymbol(this, g, rectangle.x, rectangle.y,
                            rectangle.width - 1, rectangle.height - 1);
            g.setClip(shape);
        }
    }

    void paintPercent(Graphics g) {
        Rectangle rectangle = getSymbolRectangle();
        Dimension dimension = getPercentRenderer().getSize(getLegend(),
                getPercent().toString(), true, true);

        // The position passed to paintLabel is the centre of the text, hence half the text width
        // and half the symbol height are added.
        rectangle.x += getLegend().getSymbolSize().width
                + getLegend().getSymbolTextSpacing() + dimension.width / 2;
        rectangle.y += getLegend().getSymbolSize().height / 2;
        getPercentRenderer().paintLabel(getLegend(), g, getPercent(),
                rectangle.x, rectangle.y);
    }

    void paintLabel(Graphics g) {
        String truncatedLabel = getTruncatedLabel();
        Rectangle rectangle = getSymbolRectangle();
        Dimension percentDimension = getPercentRenderer().getSize(getLegend(),
                getPercent(), true, true);
        Dimension dimension = getLabelRenderer().getSize(getLegend(),
                truncatedLabel, true, true);

        // The label starts after the symbol, the symbol-text spacing, the full percent width and
        // PERCENT_LABEL_SPACING; half its own width then gives its centre.
        rectangle.x += getLegend().getSymbolSize().width
                + getLegend().getSymbolTextSpacing() + percentDimension.width
                + PERCENT_LABEL_SPACING + dimension.width / 2;
        rectangle.y += getLegend().getSymbolSize().height / 2;
        getLabelRenderer().paintLabel(getLegend(), g, truncatedLabel,
                rectangle.x, rectangle.y);
    }

    /**
     * Overrides getPreferredSize to return the preferred dimensions of the legend item
     */
    public Dimension getPreferredSize() {
        if (getLegend() == null) {
            return new Dimension();
        } else if (!fontIsSet) {
            setFont(getLegend().getFont());
        }

        Dimension dimension = getLabelRenderer().getSize(getLegend(),
                getTruncatedLabel(), true, true);
        Dimension percentDimension = getPercentRenderer().getSize(getLegend(),
                getPercent(), true, true);
        Insets insets = getInsets();

        // The width adds the label, the percentage, the symbol, both spacings and the horizontal
        // insets; the height is the tallest of symbol, label and percentage plus the vertical
        // insets.
        dimension.width += percentDimension.width
                + getLegend().getSymbolSize().width
                + getLegend().getSymbolTextSpacing() + PERCENT_LABEL_SPACING
                + insets.left + insets.right;
        dimension.height = Math.max(Math.max(getLegend().getSymbolSize().height,
                dimension.height), percentDimension.height)
                + insets.top + insets.bottom;

        return dimension;
    }

    /**
     * Image-map rectangle for this entry: the symbol box, moved by the item's position and widened
     * by the percent and label widths with the same spacings used in painting.
     */
    public IlvIMapArea getMapArea(IlvIMapDefinition mapDefinition,
            IlvIMapAttributes mapAttributes) {
        Rectangle rectangle = getSymbolRectangle();

        rectangle.x += getX();

        rectangle.y += getY();

        if (getPercent() != null) {
            Dimension dimension = getPercentRenderer().getSize(getLegend(),
                    getPercent(), true, true);
            rectangle.width += PERCENT_LABEL_SPACING + dimension.width;
            rectangle.height = Math.max(rectangle.height, dimension.height);
        }

        Dimension dimension = getLabelRenderer().getSize(getLegend(),
                getTruncatedLabel(), true, true);
        rectangle.width += getLegend().getSymbolTextSpacing() + dimension.width;
        rectangle.height = Math.max(rectangle.height, dimension.height);

        // When the map is measured from the chart origin, the legend's own offset is added as
        // well.
        if (mapDefinition.isChartOrigin()
                && (getLegend().getX() != 0 || getLegend().getY() != 0)) {
            rectangle.translate(getLegend().getX(), getLegend().getY());
        }

        return new IlvIMapArea(rectangle, mapAttributes);
    }
}
