/*
 * Maps legacy request paths to new locations and answers each GET with a tiny HTML page whose
 * zero-delay meta refresh sends the browser to the chosen target, or with a 404. doGet asks getURL
 * for the target, and getURL tries its rules in order: refuse paths already under /itg, rewrite
 * /solbevex prefixes, let two legacy handler paths pick a target from the ACTION parameter, then
 * fall back to the fixed map or an /itg prefix. The map is filled once in the constructor and only
 * read afterwards.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectServlet extends HttpServlet
{
    public static final String HOME_PAGE = "/itg/dashboard/app/portal/PageView.jsp";
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server.servlet.redirect");
    /**
     * Keys are path-info values as returned by getPathInfo; values are target paths to which
     * getURL may still append the query string.
     */
    Hashtable map = null;

    public RedirectServlet()
    {
        map = new Hashtable();
        
        map.put("/createExpress.html", HOME_PAGE);
        map.put("/driveExpress.html", HOME_PAGE);
        map.put("/deliverExpress.html", HOME_PAGE);
        map.put("/solbevex.html", "/itg/web/knta/global/Workbench.jsp");
        map.put("/isint.html", "/itg/web/knta/global/Workbench.jsp");
        // Also reached when the request has no path info, because getURL substitutes "/" for null.
        map.put("/", HOME_PAGE);
        map.put("/local_website.html", "/itg/html/local_website.html");
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        res.setContentType("text/html");
        String newURL = getURL(req);
        if(newURL != null)
        {
            PrintWriter out = res.getWriter();
            out.println("<html>");
            out.println("<head>");
            // Escaping keeps a quote or angle bracket in the target, for example from the query
            // string, from ending the content attribute early.
            out.println("<meta HTTP-EQUIV=\"REFRESH\" content=\"0;URL=" + escapeHtml(newURL) + "\">");
            out.println("</head>");
            out.println("</html>");
            out.close();
        } else
        {
            // getURL returns null only for paths starting with /itg, so only those end here.
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    // Escapes characters that would break out of an HTML attribute value
    private static String escapeHtml(String text)
    {
        StringBuffer escaped = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
            case '&': escaped.append("&amp;"); break;
            case '<': escaped.append("&lt;"); break;
            case '>': escaped.append("&gt;"); break;
            case '"': escaped.append("&quot;"); break;
            case '\'': escaped.append("&#39;"); break;
            default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private String getURL(HttpServletRequest req)
    {
        String path = req.getPathInfo();
        if(path == null)
        {
            path = "/";
        }
        // Without this check "/itg/a" would fall through to the prefix rule and be sent to
        // "/itg/itg/a".
        if(path.startsWith("/itg"))
        {
            return null;
        }
        // The map check keeps "/solbevex.html" on its mapped Workbench page. Other paths lose
        // their first 9 characters, which is exactly "/solbevex": "/solbevex/web/x.jsp?id=4"
        // becomes "/itg/web/x.jsp?id=4".
        if(path.startsWith("/solbevex") && !map.containsKey(path))
        {
            logger.log(LogLevel.INFO, "Forwarding old URL: " + path);
            String newURL = "/itg" + path.substring(9);
            String queryString = req.getQueryString();
            if(queryString != null)
            {
                newURL = newURL + "?" + queryString;
            }
            return newURL;
        }
        String newPath = null;
        if(path.equals("/servlet/Main") || path.equals("/express/www/dlv/html/DEApproval.html"))
        {
            // Targets chosen here keep only the ID they copy in, not the request's query string; a
            // null result falls through to the map lookup below.
            newPath = transformServletHandlerURL(req);
            if(newPath != null)
            {
                return newPath;
            }
        }
        newPath = (String)map.get(path);
        if(newPath == null)
        {
            // Unmapped paths keep their shape under /itg: "/foo.html" with query "x=1" becomes
            // "/itg/foo.html?x=1".
            newPath = "/itg" + path;
        }
        String qs = req.getQueryString();
        if(qs != null)
        {
            newPath = newPath + "?" + qs;
        }
        return newPath;
    }

    private String transformServletHandlerURL(HttpServletRequest req)
    {
        // Returns null when ACTION is missing or matches none of the cases, which lets getURL use
        // its general rules. Any action ending in LogonHandler, whatever its prefix, goes to the
        // home page; a missing ID parameter is concatenated as the text "null".
        String action = req.getParameter("ACTION");
        if(action == null)
        {
            return null;
        }
        if(action.endsWith("LogonHandler"))
        {
            return HOME_PAGE;
        }
        if(action.equals("crt.REIssueDetailHandler"))
        {
            return "/itg/web/knta/crt/RequestDetail.jsp?REQUEST_ID=" + req.getParameter("REQUEST_ID");
        }
        if(action.equals("com.solbevex.dlv.server.DEPackageDetailHandler"))
        {
            return "/itg/web/knta/dlv/PackageDetail.jsp?PACKAGE_ID=" + req.getParameter("PACKAGE_ID");
        } else
        {
            return null;
        }
    }
}
