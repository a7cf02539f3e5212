/*
 * Prepares the HTTP session for report pages. It resolves a user ID, loads that user's regional
 * settings over a database connection, and builds a locale controller for the resource bundle. It
 * stores both in the session, where the format tags read them. A DBSession already in request
 * scope under RPT_DATA_SRC is used as is; otherwise one is borrowed and released when the tag
 * ends.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ISIntegrityServerImpl;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.UserRegionalSettingsAgent;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;

import java.sql.Connection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

public class InitReportTag extends TagSupport implements ReportBaseTag
{
  private String userId;
  private String bundleName = "KEXP_Resources";

  // Logger
  protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.tag");

  /**************************
   * Tag attribute setters  *
   **************************/
  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  /**
   * This tag does not use report IDs, so the setter ignores its argument and the getter returns
   * null.
   */
  public void setReportID(String rptId)
  {}

  public String getReportID()
  {
    return null;
  }

  public void setBundleName(String bundleName)
  {
    this.bundleName = bundleName;
  }

  public int doEndTag() throws JspException
  {
    // An empty bundle name is kept as is rather than evaluated.
    if ((bundleName != null) && !bundleName.equals(""))
      bundleName = (String) ExpressionEvaluatorManager.evaluate("bundleName", bundleName, String.class, this, pageContext);
    ISIntegrityServerImpl serverImpl = Server.getServerImpl();
    DBSession dbSession = (DBSession) pageContext.getAttribute("RPT_DATA_SRC", PageContext.REQUEST_SCOPE);
    // Marks ownership: only a DBSession created here is released in finally.
    boolean sessionFromRegistry = true;
    try
    {
      if (dbSession == null)
      {
        sessionFromRegistry = false;
        dbSession = serverImpl.getNewDBSession();
      }
      Connection conn = dbSession.getConnection();

      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
      HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
      // getSession(true) creates the session if needed, since the settings below must be stored in
      // it.
      HttpSession session = request.getSession(true);

      // The user ID comes from the evaluated attribute, or else the USER_ID request parameter,
      // falling back to 50 when both are empty.
      if ((userId == null) || userId.equals(""))
        userId = request.getParameter("USER_ID");
      else
        userId = (String) ExpressionEvaluatorManager.evaluate("userId", userId, String.class, this, pageContext);
      // Fall back to the default user
      if ((userId == null) || userId.equals(""))
        userId = String.valueOf(50);
      logger.log(LogLevel.DEBUG, "InitReportTag: USER_ID = " + userId);
      session.setAttribute("USER_ID", userId);
      // A non-numeric user ID makes the Integer constructor throw, and that is rethrown as a
      // JspException.
      UserRegionalSettingsCapsule ursc =
        UserRegionalSettingsAgent.getUserRegionalSettings(conn, new Integer(userId));
      SessionData.setUserRegionalSettingsCapsule(session, ursc);

      Locale loc = LocaleController.getLocale(pageContext, ursc);

      ursc.fillInRegionalSettingsCapsule(loc, serverImpl.getInstallationLocale());
      ursc.logSettings("User regional settings");
      LocaleController localeCtrl = new LocaleController();
      localeCtrl.setLocale(loc);
      localeCtrl.setBundleName(bundleName);
      // Stored under localeCtrl, the key that FormatDateTag and FormatNumberTag read.
      session.setAttribute("localeCtrl", localeCtrl);
      response.setContentType("text/html; charset=" + SessionData.getI18NEncoding());
      response.setHeader("Accept-Language", loc.toString());

    }
    catch (Throwable t)
    {
      throw new JspException(t);
    }
    finally
    {
      if (!sessionFromRegistry)
      {
        try
        {
          // An AppException from releasing is ignored, so it cannot replace an exception from the
          // try block.
          dbSession.release();
          serverImpl.releaseDBSession(dbSession);
        }
        catch (AppException ae2)
        {}
      }
      // Clearing userId makes a reused tag instance resolve the ID again instead of keeping the
      // last one.
      setUserId(null);
    }

    return EVAL_PAGE;
  }

}
