package ilog.views.chart.util;

import java.awt.font.FontRenderContext;

/**
 * Stand-in for the ILOG JViews Charts class of this name (no package registry serves it):
 * graphic helpers.
 */
public class IlvGraphicUtil {

    public static FontRenderContext getFRC(boolean antiAliased, boolean fractionalMetrics) {
        return new FontRenderContext(null, antiAliased, fractionalMetrics);
    }
}
