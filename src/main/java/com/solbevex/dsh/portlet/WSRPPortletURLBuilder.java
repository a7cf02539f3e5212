package com.solbevex.dsh.portlet;

import com.solbevex.core.web.util.SessionData;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

/**
 * This class provides the default URLs for all requests.
 *
 */
public class WSRPPortletURLBuilder extends PortletURLBuilder {

  /**
   * Creates a new WSRPPortletURLBuilder instance.
   *
   * @param request the HTTP request object to be used during the URL building process
   * @param response the HTTP response object to be used during the URL building process
   */
  public WSRPPortletURLBuilder(PortletRequest request, PortletResponse response) {
    super(request,response);
  }

  /** {@inheritDoc} */
  public String buildURL(String universalURL) {
    if (universalURL == null) {
      return null;
    }

    // URLs not starting with "/" are only encoded
    if (!universalURL.startsWith("/")) {
      return response.encodeURL(universalURL);
    }
    
    // A leading "/itg" is removed, for example "/itg/a.gif" becomes "/a.gif". This also matches
    // "/itgx", which becomes "x".
    if (universalURL.startsWith("/itg"))
      universalURL = universalURL.substring(4);
    
    // server-relative URLs are routed through the resource fixer
    return response.encodeURL("/dashboard/wsrp4jresources/itg/WSRPResourceFixer" + universalURL);
  }

  /** {@inheritDoc} */
  public String buildUniversalURL(String portalURL) {
    if (portalURL == null)
      return null;
    
    // The same prefix stripping as buildURL. Other URLs are returned without encoding.
    if (portalURL.startsWith("/itg"))
      return SessionData.getURLHelper(request.getPortletSession()).getAbsoluteURL(portalURL.substring(4));
    else
      return portalURL;
  }
  
  /** {@inheritDoc}
   *
   * Always needs header items
   */
  public boolean needsHeaderItems () {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public boolean willBeForwarded() {
    return true;
  }
}
