package com.solbevex.dsh.portlet;

import com.solbevex.core.web.util.WebURLBuilder;

import javax.portlet.PortletMode;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

/**
 * This class provides the default URLs for all requests.
 *
 */
public class PortletURLBuilder extends WebURLBuilder {

  protected PortletRequest request;
  protected PortletResponse response;

  /**
   * Creates a new PortletURLBuilder instance.
   *
   * @param request the HTTP request object to be used during the URL building process
   * @param response the HTTP response object to be used during the URL building process
   */
  public PortletURLBuilder(PortletRequest request, PortletResponse response) {
    this.request = request;
    this.response = response;

    // cache this URL Builder for later lookup, if ever needed
    request.setAttribute("com.solbevex.core.web.util.URLBuilder.builderForRequest", this);
  }

  /** {@inheritDoc} */
  public String buildURL(String universalURL) {
    // JavaScript URLs are returned unchanged
    if (universalURL.toLowerCase().startsWith("javascript:")) {
      return universalURL;
    }
    
    // if the URL does not contain this server's name, put the server name
    // between the scheme and the port
    String host = request.getServerName();
    // Only a plain substring test is made. A host name that appears anywhere in the URL, even in
    // the path, skips the rewrite.
    if (universalURL.indexOf(host) == -1) {
      int first = universalURL.indexOf(":");
      if (first > 0) {
        int second = universalURL.indexOf(":", first+1);
        if (second > 0) {
          universalURL = universalURL.substring(0, first + 3) + host + universalURL.substring(second);
        }
      }
    }

    return response.encodeURL(universalURL);
  }

  /** {@inheritDoc} */
  public String buildUniversalURL(String portalURL) {
    // JavaScript URLs are returned unchanged
    if (portalURL.toLowerCase().startsWith("javascript:")) {
      return portalURL;
    }
    return response.encodeURL(portalURL);
  }
  
  /** {@inheritDoc} */
  public boolean needsHeaderItems () {
    // Edit mode always asks for header items, whatever the base class says.
    if (PortletMode.EDIT.equals(request.getPortletMode())) {
      return true;
    }
    return super.needsHeaderItems();
  }
}
