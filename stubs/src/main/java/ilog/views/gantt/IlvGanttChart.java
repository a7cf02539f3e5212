/*
 * Stand-in for the ILOG JViews Gantt class of this name (no package registry serves it):
 * a hierarchy chart of activities (see IlvHierarchyChart); the locale its dates are shown in. Written from its callers.
 */
package ilog.views.gantt;

import java.util.Locale;

public class IlvGanttChart extends IlvHierarchyChart {
    private static Locale defaultLocale = Locale.getDefault();

    public static void setDefaultLocale(Locale locale) {
        defaultLocale = locale == null ? Locale.getDefault() : locale;
    }

    public static Locale getDefaultLocale() {
        return defaultLocale;
    }

    public IlvGanttChart() {
    }
}
