package com.solbevex.ppo.web.ctrl;

import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ppo.util.OptUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Display the status of optimizations.
 */
public class OptimizationStatusController
{
    /** the report ID */
    protected String reportId = null;

    /** the session */
    protected HttpSession session = null;

    /** the plugin */
	protected RemoteBasePlugin plugin = null;

    public OptimizationStatusController()
    {}

    public void setRequest(HttpServletRequest req)
        throws Exception
    {
        // Unlike the other controllers, getSession() creates a session if none exists.
        session = req.getSession();
		plugin = SessionData.getRemoteBasePlugin(session);
     }


    /**
     * Returns the start time.
     *
     * @return String the start time descriptor
     */
    public String getStartTime()
    {
        // Returns a fixed placeholder string, not a real time.
        return "start time";
    }

    /**
     * Returns the seconds until the next auto refresh.
     * @return String the seconds to the next autorefresh
     */
    public String getSeconds()
    {
    		// Refresh interval in seconds, returned as a string for the page.
    		return OptUtils.getRefreshRate(); 
    }

    public String getScenarioComparisonUrl() {
        return "";
    }

    public String getRequestBy() {
        return "";
    }
    
    /**
     * Returns true if the report succeeded, false otherwise.
     *
     * @return boolean true if the report succeeded, false otherwise
     */
    public boolean isSucceeded()
    {
        // Always false, so isRunning always reports true and the status page keeps refreshing.
        return false;
    }
    /**
     * Returns true if the report has not succeeded.
     *
     * @return boolean true if the report is running, false otherwise
     */
    public boolean isRunning()
    {
        return !isSucceeded();
    }
}
