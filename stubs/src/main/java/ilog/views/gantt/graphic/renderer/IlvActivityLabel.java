/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a text beside (javax.swing.SwingConstants LEFT, RIGHT) or on (CENTER) what another renderer draws: the displayed property of the activity, or the label when there is none. Written from its callers.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.property.IlvStringProperty;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.swing.SwingConstants;

public class IlvActivityLabel implements IlvActivityRenderer {
    private static final Graphics MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

    protected IlvActivityRenderer activityRenderer;
    protected String label = "";
    protected IlvStringProperty displayedProperty;
    protected float offset = 0;
    protected int horizontalAlignment = SwingConstants.CENTER;
    protected Font font = new Font("Dialog", Font.PLAIN, 10);
    protected Color foreground = Color.black;

    public IlvActivityLabel(IlvActivityRenderer activityRenderer) {
        this.activityRenderer = activityRenderer;
    }

    public IlvActivityRenderer getActivityRenderer() { return activityRenderer; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public IlvStringProperty getDisplayedProperty() { return displayedProperty; }
    public void setDisplayedProperty(IlvStringProperty displayedProperty) { this.displayedProperty = displayedProperty; }
    public float getOffset() { return offset; }
    public void setOffset(float offset) { this.offset = offset; }
    public int getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(int horizontalAlignment) { this.horizontalAlignment = horizontalAlignment; }
    public Font getFont() { return font; }
    public void setFont(Font font) { this.font = font; }
    public Color getForeground() { return foreground; }
    public void setForeground(Color foreground) { this.foreground = foreground; }

    /** The text shown for the activity. */
    protected String getText(IlvActivityGraphic activityGraphic) {
        IlvStringProperty property = getDisplayedProperty();
        String text = property == null ? label : property.getValue(activityGraphic.getActivity());
        return text == null ? "" : text;
    }

    public IlvRect getBounds(IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
        IlvRect base = activityRenderer.getBounds(activityGraphic, transformer);
        FontMetrics fm = MEASURE.getFontMetrics(font);
        int w = fm.stringWidth(getText(activityGraphic));
        int h = fm.getHeight();
        float x;
        if (horizontalAlignment == SwingConstants.LEFT)
            x = base.x - offset - w;
        else if (horizontalAlignment == SwingConstants.RIGHT)
            x = base.x + base.width + offset;
        else
            x = base.x + (base.width - w) / 2;
        return new IlvRect(x, base.y + (base.height - h) / 2, w, h);
    }

    public void draw(Graphics g, IlvActivityGraphic activityGraphic, IlvTransformer transformer) {
        String text = getText(activityGraphic);
        if (text.length() == 0)
            return;
        IlvRect r = getBounds(activityGraphic, transformer);
        g.setFont(font);
        g.setColor(foreground);
        g.drawString(text, Math.round(r.x), Math.round(r.y) + g.getFontMetrics().getAscent());
    }

    public String getToolTipText(IlvActivityGraphic activityGraphic, IlvPoint point, IlvTransformer transformer) {
        return null;
    }

    public boolean isRedrawNeeded(ActivityEvent event) {
        return event != null;
    }
}
