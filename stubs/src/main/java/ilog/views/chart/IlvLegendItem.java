package ilog.views.chart;

import ilog.views.chart.servlet.IlvIMapArea;
import ilog.views.chart.servlet.IlvIMapAttributes;
import ilog.views.chart.servlet.IlvIMapDefinition;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import javax.swing.JComponent;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * one entry of a legend: the symbol of its renderer and a label.
 */
public class IlvLegendItem extends JComponent {

    private String label;
    private IlvChartRenderer renderer;

    public IlvLegendItem(String label) {
        this.label = label;
    }

    public IlvLegendItem(String label, IlvChartRenderer renderer) {
        this.label = label;
        this.renderer = renderer;
    }

    public IlvLegend getLegend() {
        Container p = getParent();
        return p instanceof IlvLegend ? (IlvLegend) p : null;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public IlvChartRenderer getRenderer() {
        return renderer;
    }

    private Dimension symbolSize() {
        IlvLegend legend = getLegend();
        return legend != null ? legend.getSymbolSize() : new Dimension(10, 10);
    }

    private int spacing() {
        IlvLegend legend = getLegend();
        return legend != null ? legend.getSymbolTextSpacing() : 4;
    }

    public Dimension getPreferredSize() {
        IlvLegend legend = getLegend();
        FontMetrics fm = getFontMetrics(legend != null ? legend.getFont() : getFont());
        String text = getLabel() == null ? "" : getLabel();
        Dimension s = symbolSize();
        return new Dimension(s.width + spacing() + fm.stringWidth(text) + 2, Math.max(s.height, fm.getHeight()) + 2);
    }

    protected void paintComponent(Graphics g) {
        IlvLegend legend = getLegend();
        Dimension s = symbolSize();
        int y = (getHeight() - s.height) / 2;
        if (renderer != null) {
            renderer.drawLegendSymbol(this, g, 0, y, s.width, s.height);
        } else {
            g.setColor(Color.gray);
            g.fillRect(0, y, s.width, s.height);
        }
        g.setFont(legend != null ? legend.getFont() : getFont());
        g.setColor(legend != null && legend.getForeground() != null ? legend.getForeground() : Color.black);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(getLabel() == null ? "" : getLabel(), s.width + spacing(),
            (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
    }

    /** The area of the item in the chart's image, for an image map. */
    public IlvIMapArea getMapArea(IlvIMapDefinition mapDefinition, IlvIMapAttributes mapAttributes) {
        Rectangle r = getBounds();
        IlvLegend legend = getLegend();
        if (legend != null) {
            r.translate(legend.getX(), legend.getY());
        }
        return new IlvIMapArea(r, mapAttributes);
    }
}
