package ilog.views.chart;

import java.awt.Component;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * follows the fonts of a chart's components; dispose() lets it go.
 */
public class IlvScalableFontManager {

    private Component component;

    public IlvScalableFontManager(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    public void dispose() {
        component = null;
    }
}
