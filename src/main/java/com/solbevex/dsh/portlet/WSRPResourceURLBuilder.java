package com.solbevex.dsh.portlet;

import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebURLBuilder;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

/**
 * This class provides the default URLs for all requests.
 *
 */
public class WSRPResourceURLBuilder extends WebURLBuilder {

  private HttpServletRequest request;
  private String urlTemplate;

  /**
   * Creates a new WSRPResourceURLBuilder instance.
   *
   * @param request the HTTP request object to be used during the URL building process
   * @param urlTemplate the URL template containing the @URL@ token
   */
  public WSRPResourceURLBuilder(HttpServletRequest request, String urlTemplate) {
    this.request = request;
    this.urlTemplate = urlTemplate;
    request.setAttribute("com.solbevex.core.web.util.URLBuilder.builderForRequest", this);
  }

  /** {@inheritDoc} */
  public String buildURL(String universalURL) {
    if (universalURL == null) {
      return null;
    }
    String baseURL = "" + HttpUtils.getRequestURL(request);
    String baseURI = request.getRequestURI();
    int uriPos = baseURL.indexOf(baseURI);
    if (uriPos != -1) {
      baseURL = baseURL.substring(0, uriPos);
    }

    // URLs not starting with "/" are put into the template as they are
    if (!universalURL.startsWith("/")) {
      // Non-relative URLs skip the resource fixer and the session id.
      return makeURLFromTemplate(universalURL);
    }

    if (universalURL.startsWith("/itg"))
      universalURL = universalURL.substring(4);

    // server-relative URLs are routed through the resource fixer, with the session id added
    String urlWithSessionId;
    int qPos = universalURL.indexOf("?");
    if (qPos == -1) {
      urlWithSessionId = universalURL + ";jsessionid=" + request.getSession().getId();
    } else {
      // The session id goes before the query string, because a jsessionid path parameter must come
      // before "?".
      urlWithSessionId = universalURL.substring(0, qPos) + ";jsessionid=" + request.getSession().getId() + universalURL.substring(qPos);
    }

    return makeURLFromTemplate(baseURL + "/dashboard/wsrp4jresources/itg/WSRPResourceFixer" + urlWithSessionId);
  }

  /** {@inheritDoc} */
  public String buildUniversalURL(String portalURL) {
    if (portalURL == null)
      return null;

    if (portalURL.startsWith("/itg"))
      return SessionData.getURLHelper(request.getSession()).getAbsoluteURL(portalURL.substring(4));
    else
      return portalURL;
  }

  /**
   * Construct a URL based on this URLBuilder's template, supplying the proper proxy URL
   * 
   * @param url the URL to change into the template's URL format
   * @return the URL geneated
   */
  private String makeURLFromTemplate(String url) {
    String TOKEN = "@URL@";

    // Only the first "@URL@" is replaced.
    int tokenPos = urlTemplate.indexOf(TOKEN);

    if (tokenPos == -1)
      throw new IllegalArgumentException("Token not found: " + urlTemplate);

    // This uses the platform default encoding of the deprecated one-argument URLEncoder.encode.
    return urlTemplate.substring(0, tokenPos)
      + URLEncoder.encode(url)
      + urlTemplate.substring(tokenPos + TOKEN.length());
  }

  /**
   * {@inheritDoc}
   */
  public boolean willBeForwarded() {
    return true;
  }
}
