package ilog.views.chart.servlet;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * an area's link and target, with no title or other attribute.
 */
public class IlvDefaultIMapAttributes implements IlvIMapAttributes {

    private final String href;
    private final String target;

    public IlvDefaultIMapAttributes(String href, String target) {
        this.href = href;
        this.target = target;
    }

    public String getHREF() {
        return href;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return null;
    }

    public String getALT() {
        return null;
    }

    public String getExtraAttributes() {
        return null;
    }
}
