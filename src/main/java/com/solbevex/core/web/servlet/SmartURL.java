/*
 * Servlet that turns a smart URL (screen name, entity IDs and names, optional encoded resource)
 * into an action. doGet packs the parameters into a SmartURLPacket and checks it with
 * SmartURLUtils. It then redirects REQ screens to the request detail page, or asks
 * Server.openEntityOnClient to open the entity and renders a confirmation. If that fails, it
 * either shows a failure page, redirects to the Workbench, or returns an applet page, depending on
 * whether a client_ip parameter came in. Every HTML page except the applet page is produced by
 * filling HTML_TEMPLATE through MessageFormatter.
 */
package com.solbevex.core.web.servlet;

import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.server.Server;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ReferenceSmartURLSupporter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SmartURLUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.util.ExpressConstants;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

public class SmartURL extends HttpServlet
    implements ExpressConstants
{
    /**
     * doGet and redirectRequestToSolbevex read these parameter names as string literals rather
     * than through the constants, so renaming one means changing both places.
     */
    public static final String SCREEN_QUERY_PARAMETER = "screen";
    public static final String ID_QUERY_PARAMETER = "pkid";
    public static final String NAME_QUERY_PARAMETER = "pkname";
    public static final String RESOURCES_CS = "resources_cs";
    public static final String CLIENT_IP_QUERY_PARAMETER = "client_ip";
    /**
     * Built once when the class loads, including the script path read from KNTA_Resources.
     * Placeholders: {0} window title, {1} page header, {2} CSS class of the message cell, {3}
     * message body, {4} footer text; callers pass exactly five values in that order.
     */
    public static final String HTML_TEMPLATE = new StringBuffer()
            .append("<html> \n<head> \n \n<title>{0}</title> \n<link rel=stylesheet href='../web/knta/global/css/GlobalStyleSheet.css' type='text/css'>\n<script language='JavaScript' src='")
            .append(ResourceUtil.getValue("KNTA_Resources", "MESSAGES.JS")).append("'></script> \n")
            .append("</head> \n").append(" \n")
            .append("<body class='bkcolor3' leftmargin='0' topmargin='0' marginheight='0' marginwidth='0' > \n")
            .append("<table width='100%' border='0' cellspacing='0' cellpadding='0'> \n").append("<tr> \n")
            .append("  <td colspan='3' bgColor='#AFAFAF' height='6' width='144'><img src='../web/knta/global/s.gif'></td> \n")
            .append("</tr> \n").append("<tr> \n")
            .append("  <td height='15' width='144'><img src='../web/knta/global/images/NavLogoTp.gif'></td> \n")
            .append("  <td class='bannerbkcolor' height='15' width='26'><img src='../web/knta/global/s.gif' height='15' width='26'></td> \n")
            .append("  <td class='bannerbkcolor' height='15'><img src='../web/knta/global/s.gif' height='15'></td> \n")
            .append("</tr> \n").append("<tr> \n")
            .append("  <td height='34' width='144'><img src='../web/knta/global/images/NavLogoBt.gif' height='34' width='144'></td> \n")
            .append("  <td class='bannerbkcolor' height='34' width='26'><img src='../web/knta/global/s.gif' height='34' width='26'></td> \n")
            .append("  <td class='bannerbkcolor' height='34' width='2000'><img src='../web/knta/global/s.gif'></td> \n")
            .append("</tr> \n").append("<tr> \n")
            .append("  <td class='bkcolor3' height='6' width='144'><img src='../web/knta/global/s.gif'></td> \n")
            .append("  <td class='bkcolor3' height='6' width='26'><img src='../web/knta/global/s.gif' height='6' width='26'></td> \n")
            .append("  <td class='bkcolor4' height='6'><img src='../web/knta/global/s.gif'></td> \n").append("</tr> \n")
            .append("</table> \n").append(" \n")
            .append("<table width='100%' border='0' cellspacing='0' cellpadding='0' leftmargin='0' topmargin='0' marginheight='0' marginwidth='0'> \n")
            .append("<tr> \n").append("  <td colspan='2' height='20' ><img src='../web/knta/global/s.gif'></td> \n")
            .append("  <td width='120' height='20' ><img src='../web/knta/global/s.gif' width='120' height='20'></td> \n")
            .append("  <td colspan='2' height='20' ><img src='../web/knta/global/s.gif'></td> \n").append("</tr> \n")
            .append("<tr> \n")
            .append("  <td width='12' height='4' class='bkcolor1'><img src='../web/knta/global/s.gif' width='12' height='4'></td> \n")
            .append("  <td width='13' height='4' class='bkcolor1'><img src='../web/knta/global/s.gif' width='13' height='4'></td> \n")
            .append("  <td rowspan='3' width='400' height='20' class='pageheader' nowrap>{1}</td> \n")
            .append("  <td width='2000'><img src='../web/knta/global/s.gif'></td> \n")
            .append("  <td width='20' height='4'><img src='../web/knta/global/s.gif' width='20' height='4'></td> \n")
            .append("</tr> \n").append("<tr> \n")
            .append("  <td width='12' height='12' class='bkcolor4'><img src='../web/knta/global/s.gif' width='12' height='12'></td> \n")
            .append("  <td width='13' height='12' class='bkcolor1'><img src='../web/knta/global/s.gif' width='13' height='12'></td> \n")
            .append("  <td colspan='2' height='12'><img src='../web/knta/global/s.gif'></td> \n").append("</tr> \n")
            .append("<tr> \n")
            .append("  <td width='12' height='4' class='bkcolor1'><img src='../web/knta/global/s.gif' width='12' height='4'></td> \n")
            .append("  <td width='13' height='4' class='bkcolor1'><img src='../web/knta/global/s.gif' width='13' height='4'></td> \n")
            .append("  <td colspan='2' height='4'><img src='../web/knta/global/s.gif'></td> \n").append("</tr> \n")
            .append("<tr><td colspan='5' height='10' class='bkcolor2'><img src='../web/knta/global/s.gif'></td></tr> \n")
            .append("<tr> \n").append("  <td colspan='2' class='bkcolor2'><img src='../web/knta/global/s.gif'></td> \n")
            .append("  <td colspan='2' class='{2}'>{3}</td> \n")
            .append("  <td width='20' class='bkcolor2'><img src='../web/knta/global/s.gif' width='20' height='1'></td> \n")
            .append("</tr> \n")
            .append("<tr><td colspan='5' height='30' class='bkcolor2'><img src='../web/knta/global/s.gif'></td></tr> \n")
            .append("</table> \n").append(" \n")
            .append("<table width='100%' class='bkcolor3' border=0 cellspacing=0 cellpadding=0> \n").append("<tr> \n")
            .append("  <td class='bkcolor3' height=30 colspan=6><img src='../web/knta/global/s.gif' height=30></td> \n")
            .append("</tr> \n").append("<tr> \n")
            .append("  <td height=10 width=10><img src='../web/knta/global/s.gif' height=10 width=10></td> \n")
            .append("  <td nowrap height=10><span class='footercopy'>{4}</span></td> \n")
            .append("  <td width='2000'><img src='../web/knta/global/s.gif'></td> \n")
            .append("  <td height=10 width=12><img src='../web/knta/global/s.gif' height=10 width=12></td> \n")
            .append("  <td nowrap height=10 width=133><img src='../web/knta/global/s.gif' height=10 width=133></td> \n")
            .append("  <td height=10 width=35><img src='../web/knta/global/s.gif' height=10 width=35></td> \n")
            .append("</tr> \n").append("<tr> \n")
            .append("  <td width='2000' height=5 colspan=3><img src='../web/knta/global/s.gif' height=5></td> \n")
            .append("  <td height=5 colspan=2><img src='../web/knta/global/s.gif' height=5></td> \n")
            .append("  <td height=5 width=35><img src='../web/knta/global/s.gif' height=5 width=35></td> \n")
            .append("</tr> \n").append("<tr> \n")
            .append("  <td height=13 colspan=3 class='bkcolor1'><img src='../web/knta/global/s.gif' height=13></td> \n")
            .append("  <td height=13 class='bkcolor1' colspan=2><img src='../web/knta/global/s.gif' height=13></td> \n")
            .append("  <td height=13 width=35 class='bkcolor1'><img src='../web/knta/global/s.gif' height=13 width=35></td> \n")
            .append("</tr> \n").append("</table> \n").append("</body> \n").append("</html> \n").toString();

    public SmartURL()
    {
    }

    /**
     * POST is handled exactly like GET, so parameters may arrive either way.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        doGet(req, res);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        // Used only by the REF_OP failure branch; the other branches redirect or fetch the writer
        // themselves.
        PrintWriter out = res.getWriter();
        SmartURLPacket sup = new SmartURLPacket();
        String clientIPAddress = req.getParameter("client_ip");
        // An empty client_ip counts as absent, so the packet then carries the address the
        // container reports for the connection.
        if(clientIPAddress != null && !"".equals(clientIPAddress))
        {
            sup.setIP(clientIPAddress);
        } else
        {
            sup.setIP(req.getRemoteAddr());
        }
        sup.setScreen(req.getParameter("screen"));
        sup.setIDs(req.getParameterValues("pkid"));
        sup.setNames(req.getParameterValues("pkname"));
        // The encoded value is decoded into one CodeString, whose meaning becomes the single
        // resource name and whose code the single resource ID, each as a one-element array.
        String parameterValues = req.getParameter("resources_cs");
        if(parameterValues != null && parameterValues.length() > 0)
        {
            CodeString codeString = CodeString.decode(parameterValues);
            sup.setResourceNames(new String[] {
                codeString.getMeaning()
            });
            sup.setResourceIDs(new String[] {
                codeString.getCode().toString()
            });
        }
        // Invalid packets never reach the branches below and get the malformed-URL page from
        // handleError.
        if(SmartURLUtils.isValidSmartURL(sup))
        {
            // Branches are tried in order. REQ is matched case-insensitively on the raw parameter,
            // so "req" also redirects, and skips openEntityOnClient entirely. Next, a true result
            // from openEntityOnClient yields the confirmation page. The remaining cases are split
            // on whether client_ip was supplied.
            if("REQ".equalsIgnoreCase(req.getParameter("screen")))
            {
                redirectRequestToSolbevex(req, res);
            } else
            if(Server.openEntityOnClient(sup))
                sendSmartURL(req, res, sup);
            else
            if((req.getParameter("client_ip") != null && !"".equals(req.getParameter("client_ip"))))
            {
                // Reached when client_ip was supplied but the entity could not be opened. REF_OP
                // is compared exactly, against the packet's screen, unlike the REQ test above.
                if("REF_OP".equals(sup.getScreen()))
                {
                    res.setContentType("text/html");
                    // The title fills both {0} and {1}. The target ID is derived from the first
                    // pkname value, or from "" when no name was sent.
                    out.write(MessageFormatter.formatMessage(HTML_TEMPLATE, new String[] {
                        ResourceUtil.getMessage("KNTA_Messages", "REFERENCE_SMART_URL_FAILED_TITLE").getMessage(), ResourceUtil.getMessage("KNTA_Messages", "REFERENCE_SMART_URL_FAILED_TITLE").getMessage(), "bkcolor2", ResourceUtil.getMessage("KNTA_Messages", "CREATE_REQUEST_REF_FAILED_ON_CLOSED_WORKBENCH").getMessage(ReferenceSmartURLSupporter.getTargetID(sup.getNames() != null && sup.getNames().length >= 1 ? sup.getNames()[0] : "")), ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_COPYRIGHT.TXT")
                    }));
                } else
                {
                    // Every other screen goes to the Workbench page with the original query string
                    // passed on as is.
                    StringBuffer redirectURL = new StringBuffer(200);
                    redirectURL.append(SessionData.getURLHelper(req.getSession()).getAbsoluteURLForPage("knta", "/global/Workbench.jsp"));
                    redirectURL.append("?");
                    redirectURL.append(req.getQueryString());
                    res.sendRedirect(redirectURL.toString());
                }
            } else
            {
                // Reached only without a usable client_ip. getRequestURL rebuilds scheme, host,
                // port and path but drops the query, so the query is appended here to hand the
                // applet the complete URL.
                StringBuffer smartURLBuffer = HttpUtils.getRequestURL(req);
                smartURLBuffer.append('?');
                smartURLBuffer.append(req.getQueryString());
                res.setContentType("text/html");
                // The base href points relative paths such as client/web_utils.jar at the HTML
                // directory. The URL is escaped because its query string is user supplied and sits
                // inside a quoted value attribute.
                res.getWriter().write(
                    new StringBuffer()
                    .append("<html>\n<head>\n<title>Smart URL redirect</title>\n<base href='")
                    .append(SessionData.getURLHelper(req.getSession()).getHTMLDirAbsoluteURL()).append("'>\n")
                    .append("</head>\n<body>\n")
                    .append("<applet code='com.solbevex.core.web.util.IPAddressAppender' archive='client/web_utils.jar' width='1' height='1'>\n")
                    .append("    <param name=cabbase value='client/web_utils.cab'>\n")
                    .append("    <param name='url' value='").append(escapeHtml(smartURLBuffer.toString())).append("'>\n")
                    .append("</applet>\n").append("</body>\n</html>").toString());
            }
        } else
        {
            // Any packet that SmartURLUtils rejects ends here, whatever its screen.
            handleError(req, res);
        }
    }

    // Escapes characters that would break out of an HTML attribute value
    private static String escapeHtml(String text)
    {
        // Each of the five characters becomes an entity and the rest are copied unchanged: a"b
        // becomes a&quot;b. The initial capacity is only a size hint and the buffer grows as
        // entities are added.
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

    private void redirectRequestToSolbevex(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        StringBuffer redirectURL = new StringBuffer(200);
        // getParameter returns only the first pkid, so a smart URL with several IDs opens just the
        // first request.
        redirectURL.append(SessionData.getURLHelper(req.getSession()).getAbsoluteURLForPage("knta", "web/knta/crt/RequestDetail.jsp?REQUEST_ID="));
        redirectURL.append(req.getParameter("pkid"));
        res.sendRedirect(redirectURL.toString());
    }

    private void sendSmartURL(HttpServletRequest req, HttpServletResponse res, SmartURLPacket packet)
        throws IOException
    {
        PrintWriter out = res.getWriter();
        // The entity name is looked up from the screen through SmartURLUtils and EntityInfo even
        // when the branch below does not use it.
        String entityName = EntityInfo.getEntityName(SmartURLUtils.getEntityIDFromReference(packet.getScreen()));
        res.setContentType("text/html");
        String message = "";
        // REF_OP and SCREEN_RESOURCE_FINDER get the sent-message text followed by a script that
        // sets top.opener to top and then calls top.close(). Every other screen gets
        // SMART_URL_SUCCESS formatted with the entity name.
        if("REF_OP".equals(packet.getScreen()) || "SCREEN_RESOURCE_FINDER".equals(packet.getScreen()))
        {
            message = (new StringBuffer()).append(ResourceUtil.getValue("KNTA_Resources", "CREATE_REFERENCE_SMART_URL_SENT.TXT")).append("\n<script language=\"JavaScript\">\n").append("<!--\n").append("win = top; \n").append("win.opener = top; \n").append("win.close(); \n").append("-->\n").append("</script>\n").toString();
        } else
        {
            message = ResourceUtil.getMessage("KNTA_Messages", "SMART_URL_SUCCESS").getMessage(new String[] {
                entityName
            });
        }
        // Same five-value order as HTML_TEMPLATE expects, with the title repeated for window title
        // and page header.
        out.write(MessageFormatter.formatMessage(HTML_TEMPLATE, new String[] {
            ResourceUtil.getMessage("KNTA_Messages", "SMART_URL_TITLE").getMessage(), ResourceUtil.getMessage("KNTA_Messages", "SMART_URL_TITLE").getMessage(), "bkcolor2", message, ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_COPYRIGHT.TXT")
        }));
    }

    private void handleError(HttpServletRequest req, HttpServletResponse res)
        throws IOException
    {
        PrintWriter out = res.getWriter();
        res.setContentType("text/html");
        // Uses the errortext class for the message cell, where the other pages pass bkcolor2.
        out.write(MessageFormatter.formatMessage(HTML_TEMPLATE, new String[] {
            ResourceUtil.getMessage("KNTA_Messages", "MALFORMED_SMART_URL_TITLE").getMessage(), ResourceUtil.getMessage("KNTA_Messages", "MALFORMED_SMART_URL_TITLE").getMessage(), "errortext", ResourceUtil.getMessage("KNTA_Messages", "MALFORMED_SMART_URL_DETAILS").getMessage(), ResourceUtil.getValue("KNTA_Resources", "SOLBEVEX_COPYRIGHT.TXT")
        }));
    }
}
