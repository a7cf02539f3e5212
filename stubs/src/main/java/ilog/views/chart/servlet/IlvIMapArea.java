package ilog.views.chart.servlet;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * one area of an HTML image map: a shape of the image and its attributes.
 */
public class IlvIMapArea {

    private final Shape shape;
    private final IlvIMapAttributes attributes;

    public IlvIMapArea(Shape shape, IlvIMapAttributes attributes) {
        this.shape = shape;
        this.attributes = attributes;
    }

    public Shape getShape() {
        return shape;
    }

    public IlvIMapAttributes getAttributes() {
        return attributes;
    }

    /** The &lt;area&gt; tag: rect, circle or poly, with the attributes that are set. */
    public String toHTML() {
        StringBuffer sb = new StringBuffer("<area shape=\"");
        if (shape instanceof Rectangle || shape instanceof java.awt.geom.Rectangle2D) {
            Rectangle r = shape.getBounds();
            sb.append("rect\" coords=\"").append(r.x).append(',').append(r.y).append(',')
                .append(r.x + r.width).append(',').append(r.y + r.height);
        } else if (shape instanceof Ellipse2D) {
            Rectangle r = shape.getBounds();
            sb.append("circle\" coords=\"").append((int) r.getCenterX()).append(',')
                .append((int) r.getCenterY()).append(',').append(Math.max(1, r.width / 2));
        } else {
            sb.append("poly\" coords=\"");
            PathIterator it = shape.getPathIterator(null, 1.0);
            double[] c = new double[6];
            boolean first = true;
            while (!it.isDone()) {
                int type = it.currentSegment(c);
                if (type != PathIterator.SEG_CLOSE) {
                    if (!first) {
                        sb.append(',');
                    }
                    sb.append((int) Math.round(c[0])).append(',').append((int) Math.round(c[1]));
                    first = false;
                }
                it.next();
            }
        }
        sb.append('"');
        if (attributes != null) {
            if (attributes.getHREF() != null) {
                sb.append(" href=\"").append(attributes.getHREF()).append('"');
            }
            if (attributes.getTarget() != null) {
                sb.append(" target=\"").append(attributes.getTarget()).append('"');
            }
            if (attributes.getTitle() != null) {
                sb.append(" title=\"").append(attributes.getTitle()).append('"');
            }
            if (attributes.getALT() != null) {
                sb.append(" alt=\"").append(attributes.getALT()).append('"');
            }
            String extra = attributes.getExtraAttributes();
            if (extra != null && extra.length() > 0) {
                sb.append(' ').append(extra);
            }
        }
        sb.append(">");
        return sb.toString();
    }
}
