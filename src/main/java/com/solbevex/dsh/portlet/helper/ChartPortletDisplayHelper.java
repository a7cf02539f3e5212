package com.solbevex.dsh.portlet.helper;

import com.solbevex.core.server.AppException;

import java.io.IOException;

import javax.servlet.jsp.PageContext;

public abstract class ChartPortletDisplayHelper extends BasePortletDisplayHelper {

    /**
     * Returns the HTML that displays the chart image.
     *
     * @return String the image HTML that should be displayed
     * @throws AppException
     */
    public abstract String getChartHTML(PageContext pageContext) throws AppException, IOException;

    public boolean hasResultsToDisplay() {
        return true;
    }

    /**
     * Override to request a different starting row.
     *
     * @return int the requested starting row
     */
    public int getRequestedStartingRow() {
        return 1;

    }

    /**
     * Override to request a different ending row.
     *
     * @return int the requested ending row
     */
    public int getRequestedEndingRow() {
        return -1;
    }


    /**
     * The width of the image to render.
     *
     * @return The width of the image to render.
     */
    public int getImageWidth()
    {
      // A maximized or wide portlet gets the large 750x480 image; otherwise it gets 370x275. Width
      // and height must stay on the same condition to keep the pairs matched.
      if(isMaximized() || isWidePortlet()) {
        return 750;
      } else {
        return 370;
      }
    }

    /**
     * The height of the image to render.
     *
     * @return The height of the image to render.
     */
    public int getImageHeight()
    {
        // Uses the same condition as getImageWidth, so the height always matches the chosen width.
        if (isMaximized() || isWidePortlet()) {
            return 480;
        } else {
            return 275;
        }
    }
}
