package ilog.views.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * the legend of a chart: one item per data set (or per slice of a pie), laid out in rows.
 */
public class IlvLegend extends JComponent {

    private IlvChart chart;
    private String title;
    private Dimension symbolSize = new Dimension(10, 10);
    private int symbolTextSpacing = 4;

    public IlvLegend() {
        setLayout(new RowLayout());
        setFont(new Font("SansSerif", Font.PLAIN, 10));
        setForeground(Color.black);
        setBackground(Color.white);
    }

    public IlvChart getChart() {
        return chart;
    }

    void setChart(IlvChart chart) {
        this.chart = chart;
    }

    public String getTitle() {
        return title;
    }

    /**
     * In this stub the title is kept but never painted, unlike JViews, whose legend shows its
     * title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public Dimension getSymbolSize() {
        return symbolSize;
    }

    public void setSymbolSize(Dimension d) {
        this.symbolSize = d;
    }

    public int getSymbolTextSpacing() {
        return symbolTextSpacing;
    }

    public void setSymbolTextSpacing(int spacing) {
        this.symbolTextSpacing = spacing;
    }

    /** Makes the items again from the chart's renderers. */
    public void refresh() {
        removeAll();
        if (chart == null) {
            return;
        }
        for (int r = 0; r < chart.getRendererCount(); r++) {
            IlvLegendItem[] items = chart.getRenderer(r).createLegendItems();
            if (items == null) {
                continue;
            }
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    add(items[i]);
                }
            }
        }
    }

    public void addNotify() {
        super.addNotify();
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque() && getBackground() != null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /** Draws the legend into the image (a new one of the legend's size when null). */
    public BufferedImage toImage(BufferedImage image, boolean fillBackground) {
        if (getComponentCount() == 0) {
            refresh();
        }
        Dimension d = getSize();
        if (d.width <= 0 || d.height <= 0) {
            d = getPreferredSize();
            setSize(d);
        }
        if (image == null) {
            image = new BufferedImage(Math.max(1, d.width), Math.max(1, d.height), BufferedImage.TYPE_INT_RGB);
        }
        IlvChart.layoutTree(this);
        Graphics2D g = image.createGraphics();
        if (fillBackground) {
            g.setColor(getBackground() != null ? getBackground() : Color.white);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
        }
        paint(g);
        g.dispose();
        return image;
    }

    /** Lays the items out left to right in rows as wide as the legend (or its chart). */
    static class RowLayout implements LayoutManager {
        private static final int GAP = 8;

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        private int width(Container parent) {
            int w = parent.getWidth();
            if (w <= 0 && parent instanceof IlvLegend && ((IlvLegend) parent).getChart() != null) {
                w = ((IlvLegend) parent).getChart().getWidth();
            }
            return w > 0 ? w : 400;
        }

        private Dimension place(Container parent, boolean apply) {
            Insets in = parent.getInsets();
            int maxW = width(parent) - in.left - in.right;
            int x = 0;
            int y = 0;
            int rowH = 0;
            int usedW = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                Dimension d = c.getPreferredSize();
                if (x > 0 && x + d.width > maxW) {
                    y += rowH + 2;
                    x = 0;
                    rowH = 0;
                }
                if (apply) {
                    c.setBounds(in.left + x, in.top + y, d.width, d.height);
                }
                x += d.width + GAP;
                usedW = Math.max(usedW, x - GAP);
                rowH = Math.max(rowH, d.height);
            }
            return new Dimension(usedW + in.left + in.right, y + rowH + in.top + in.bottom);
        }

        public Dimension preferredLayoutSize(Container parent) {
            return place(parent, false);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return place(parent, false);
        }

        public void layoutContainer(Container parent) {
            place(parent, true);
        }
    }
}
