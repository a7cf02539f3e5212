/*
 * Gives the dashboard host the request's servlet session, which getSession() creates if none
 * exists yet.
 */
package com.solbevex.dsh.server;

import com.melsaro.dashboard.arch.host.DashboardSessionProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ITGDashboardSessionProvider implements DashboardSessionProvider {
    public HttpSession getSession(HttpServletRequest request) {
        return request.getSession();
    }
}
