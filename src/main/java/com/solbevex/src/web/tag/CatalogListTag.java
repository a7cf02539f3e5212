/*
 * Custom JSP tag that, when its start tag runs, lists the service catalogs for the person the
 * request is made for and publishes them to the page as a request attribute. That person is the
 * requested-for id held in the session, or the logged-in user's id when that is empty. SRCWebUtil
 * builds credentials for them, and the service for this session returns all catalogs under those
 * credentials. Each catalog becomes an { id, name } string pair in iteration order. The array is
 * stored only when it has at least one row, and any exception leaves the attribute unset.
 */
package com.solbevex.src.web.tag;

import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.src.cadm.ServiceCatalog;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.service.impl.SRCServiceFactory;
import com.solbevex.src.service.model.SRCService;
import com.solbevex.src.web.util.SRCSessionData;
import com.solbevex.src.web.util.SRCWebUtil;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class CatalogListTag extends TagSupport
{
  public int doStartTag() throws JspException
  {
    HttpServletRequest request = (HttpServletRequest) 
                                 pageContext.getRequest();
    HttpSession session = request.getSession(false);

    try
    {
      String[][]      userPages    = null;
      String          requestedFor = SRCSessionData.getRequestedForId(session);

      // An empty requested-for id means the users are acting for themselves, so the session's own
      // user id is turned into the string that the credentials builder expects.
      if (WebUtils.isEmpty(requestedFor))
        requestedFor = SessionData.getUserID(session).toString();

      UserCredentials uc           = 
                      SRCWebUtil.buildUserCredentials(request, requestedFor);
      SRCService      service      = SRCServiceFactory.getInstance(session);

      List            lst          = service.getAllServiceCatalogs(uc);
      Iterator        iter         = lst.iterator();

      if ( lst != null || lst.size() > 0 )
        userPages = new String[lst.size()][];

      // Turn each catalog into an { id, name } pair
      int             i            = 0;

      while ( iter.hasNext() )
      {
        Object          o  = iter.next();
        ServiceCatalog  sc = (ServiceCatalog) o;

        userPages[i] = new String[] { sc.getId(), sc.getName() };
        i++;
      }

      if ( userPages != null && userPages.length > 0 )
        request.setAttribute( "com.melsaro.catalog.AllCatalogs", 
                              userPages
                            );
    }
    catch ( Exception e )
    {
    }

    return super.doStartTag();
  }
}
