/*
 * Renders a portlet's filter text as a hover component on a JSP page. init must run first. It
 * binds the request, the writer, the session plugin and the server connection, then fetches the
 * filter text through PortletFilterAgent for the name in the FILTER_VALIDATION_NAME request
 * parameter. The setters tune the display. outputFilterText then configures a HoverUtil with the
 * truncate length, row count, CSS class and protected prompt tags, and writes it to the JspWriter.
 * hasFilters reports whether init found any text.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.HoverUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.server.PortletFilterAgent;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * formats special filter lists for display 
 * 
 */
public class PortletFilterController extends WebBaseController
{
    /**
     * Request parameter whose value getFilterText passes to PortletFilterAgent to choose which
     * filter text to load.
     */
    public static String FILTER_VALIDATION_NAME = "FILTER_VALIDATION_NAME";

    protected HttpSession session;
    protected HttpServletRequest request;
    protected ServerConnectionImpl serverCon;
    protected RemoteBasePlugin plugin;

    protected PortletController portletController;
    protected JspWriter out;

    private int truncateLength = 0;
    private int displayRows = 1;
    private String filterTextClass = "";

    /**
     * Set once by init; it stays null when the agent returns no text, and hasFilters reports that
     * case.
     */
    private String filterText = null;

    public void init(HttpServletRequest request, JspWriter out, PortletController controller) throws Exception
    {
        this.request = request;
        this.out = out;

        // getSession(false) returns null rather than creating a session when the request has none.
        session = request.getSession(false);
        plugin = SessionData.getRemoteBasePlugin(session);
        serverCon = (ServerConnectionImpl) plugin.getServerConnection();

        portletController = controller;
        // Must come after the assignments above, because getFilterText reads request, serverCon
        // and portletController.
        filterText = getFilterText();
    }

    public void setTruncateLength(int _truncateLength)
    {
        truncateLength = _truncateLength;
    }

    public void setDisplayRows(int _displayRows)
    {
        displayRows = _displayRows;
    }

    public void setFilterTextClass(String _filterTextClass)
    {
        filterTextClass = _filterTextClass;
    }

    public boolean hasFilters()
    {
        return filterText != null;
    }

    protected String getFilterText() throws SQLException, AppException
    {
        String name = request.getParameter(FILTER_VALIDATION_NAME);

        return PortletFilterAgent.getFilterText(serverCon, portletController, name);
    }

    public void outputFilterText() throws IOException, AppException, SQLException
    {
        HoverUtil hoverUtil = new HoverUtil();
        hoverUtil.setBreakMarker(PortletFilterAgent.FILTER_END_MARKER);
        hoverUtil.setDisplayTextClass(filterTextClass);

        // Each occurrence of a prompt begin or end tag raises the limit by one. For example, a
        // limit of 40 with two begin tags and two end tags in the text becomes 44.
        truncateLength += StringUtils.countNumberOfStrings(filterText, PortletFilterAgent.PROMPT_BEGIN_TAG);
        truncateLength += StringUtils.countNumberOfStrings(filterText, PortletFilterAgent.PROMPT_END_TAG);
        hoverUtil.setTruncateLength(truncateLength);

        hoverUtil.setProtectedTags(new String[] { PortletFilterAgent.PROMPT_END_TAG, PortletFilterAgent.PROMPT_BEGIN_TAG });
        hoverUtil.setDisplayRows(displayRows);

        // The displayed string is fetched again through getFilterText, while the tag counts above
        // were taken from the copy that init stored.
        hoverUtil.setDisplayString(getFilterText());
        hoverUtil.buildComponent(out);
    }
}
