package com.solbevex.core.web.tag;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag handler creates or retrieves a locale controller from the page context. Various values
 * can then be retrieved from the current locale controller using its methods.
 */
public class I18NGetBundleTag
extends TagSupport
{
  private String bundleName;

  public void setBundleName(String bundleName)
  {
    this.bundleName = bundleName;
  }

  /**
   * Picks a locale, keeps one LocaleController under "localeCtrl" in page scope, sets the response
   * charset and Accept-Language, and always continues the page.
   */
  public int doEndTag()
  throws JspException
  {
    Locale loc = null;
    Locale installationLocale = null;
    LocaleController localeCtrl;
    HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    HttpServletResponse response = (HttpServletResponse)pageContext.getResponse();
    // getSession(false) never creates a session, so the session here may be null.
    HttpSession session = request.getSession(false);
    if(SessionData.getUserInfoPacket(session) == null)
    {
      // can't get a cached locale from the session
      // get it from our utility class and store it in the locale controller
      Locale logonLocale = LocaleController.getLocale( pageContext, ( (UserRegionalSettingsCapsule)pageContext.getServletContext()
      .getAttribute( "SERVER_REGIONAL_SETTINGS_CAPSULE" ) ) );
      // A controller already on the page is reused, so every getBundle tag on one page shares the
      // same instance.
      localeCtrl = (LocaleController)pageContext.getAttribute("localeCtrl", 
      PageContext.PAGE_SCOPE);
      if ( localeCtrl == null)
      {
        localeCtrl = new LocaleController(); 
      }

      localeCtrl.setLocale(logonLocale);
      localeCtrl.setBundleName(bundleName);
      loc = logonLocale;
      pageContext.setAttribute("localeCtrl", localeCtrl, 
      PageContext.PAGE_SCOPE);
    }
    else
    {
      // a logged-on session is present; derive the locale from the user's regional settings
      installationLocale = SessionData.getLogonPacket(session).getInstallationLocale();
      localeCtrl = (LocaleController)pageContext.getAttribute("localeCtrl",
      PageContext.PAGE_SCOPE);
      if (localeCtrl == null)
      {
        // create one and store it on the page
        localeCtrl = new LocaleController();
        // It is stored at once and stored again below after its locale and bundle are updated.
        pageContext.setAttribute("localeCtrl", localeCtrl,
        PageContext.PAGE_SCOPE);
      }

      // With the default flag set, the browser's request locale drives the regional settings;
      // otherwise only the stored settings are used.
      if (SessionData.getUserRegionalSettingsCapsule(session).isDefaultFlagSet())
      {
        loc = pageContext.getRequest().getLocale();

        // Unless NO_LOCALE_CHECK is set, revalidate the regional settings when the
        // request locale differs from the user's language or region.
        if (!"Y".equals(request.getAttribute("NO_LOCALE_CHECK")) && 
        ((!loc.getLanguage().equals( SessionData.getUserLanguageFormatCode(
          session))) || 
          (!loc.getCountry().equals( SessionData.getUserRegionFormatCode(
            session)))))
            {
          UserRegionalSettingsCapsule ursc = SessionData.getUserRegionalSettingsCapsule(session);
          // Validation may change the capsule, so it is written back into the session for later
          // requests.
          ursc.validateRegionalSettingsCapsule(loc, installationLocale);
          SessionData.setUserRegionalSettingsCapsule(session, ursc);
        }

        // In both branches the final locale is built from capsule fields 22 and 23, passed as
        // language and country.
        loc = new Locale(
            (String)SessionData.getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), 
            (String)SessionData.getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
      }
      else
      {
        loc = new Locale(
            (String)SessionData.getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.LANGUAGE_CODE), 
            (String)SessionData.getUserRegionalSettingsCapsule(session).getFieldAt(UserRegionalSettingsCapsule.REGION_CODE));
      }

      // set or reset the locale
      localeCtrl.setLocale(loc);
      localeCtrl.setBundleName(bundleName);
      pageContext.setAttribute("localeCtrl", localeCtrl,
      PageContext.PAGE_SCOPE);
    }

    // Accept-Language gets Locale.toString(), e.g. "en_US" for language "en" and country "US".
    response.setContentType("text/html; charset=" + SessionData.getI18NEncoding());
    response.setHeader("Accept-Language", loc.toString());
    return EVAL_PAGE;
  }

  /**
   * Release the locale controller tag handler.
   */
  public void release()
  {
    // Clears the bundle name so a pooled handler does not carry it into its next use.
    bundleName = null;
    super.release();
  }
}
