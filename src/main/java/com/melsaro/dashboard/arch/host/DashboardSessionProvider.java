package com.melsaro.dashboard.arch.host;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gives the dashboard host the application's HTTP session of a request, so that the host and the
 * application's portlets share one session.
 */
public interface DashboardSessionProvider {

    /**
     * The host and the portlets must get the same session object for one request.
     */
    HttpSession getSession(HttpServletRequest request);
}
