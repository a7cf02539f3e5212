/*
 * Records one page request for session tracking when tracking is switched on. It reads the start
 * time that StartTimeTag leaves in page scope and measures how long the page took. It then saves a
 * user-session record through the session's remote plugin, holding the user id, load time, servlet
 * path, start moment, error text, server host and browser. It must come after StartTimeTag on the
 * same page, because it needs the startTime attribute.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.capsule.UserSessionCapsule;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SolbevexJspException;
import com.solbevex.core.web.util.SessionData;

import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *
 * A tag to write Sessions data to database
 * prepare server session data and write into database
 *
 */
public class SessionMonitorTag extends TagSupport{

  	protected String startTime;
  	/**
  	 * Outcome text stored with the record; it is SUCCESS unless the page sets another value.
  	 */
  	protected String error="SUCCESS";

 	/**
 	 * A null argument is ignored and the previous value stays.
 	 */
 	public void setError(String error){
    		if(error!=null)
      		this.error = error;
  	}

 	// start tag
 	public int doStartTag() throws JspException
 	{
    		try
    		{
			if( SessionData.getSessionTrack().equalsIgnoreCase( "true" )){
		      long loadTime = -1;

		      HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
	              HttpSession session = request.getSession(false);
		      RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		      LogonPacket logonPacket = SessionData.getLogonPacket(session);
		      ServletContext servletContext = pageContext.getServletContext();
		      // Joins the server name stored in the servlet context with the request's host name,
		      // separated by a spaced colon; a missing context attribute is written as the text
		      // null by string concatenation.
		      String host =  servletContext.getAttribute("SolbevexServerName") + " : " + pageContext.getRequest().getServerName();
	              String browser = request.getHeader("User-Agent");

		      startTime = (String) pageContext.getAttribute( "startTime" );
		      // Load time in milliseconds is now minus the stored start, so a start of 1000 read
		      // at 1450 gives 450; it stays -1 when no start time is present.
		      if (startTime != null)
		      {
		        long currentTime = (new Date()).getTime();
		        loadTime = currentTime - Long.parseLong(startTime);
		      }


			// Parsing runs even when startTime is null. That throws and becomes a
			// SolbevexJspException.
			Timestamp initDate = new Timestamp(Long.parseLong(startTime));
			Integer  elapTime = new Integer((int)loadTime);

			UserSessionCapsule sessionCap = new UserSessionCapsule();

			sessionCap.setCreatedBy(logonPacket.getUser().getUserId());
			sessionCap.setTimeToLoad(elapTime);
			sessionCap.setResourceName(request.getServletPath());
			sessionCap.setAccessDate(initDate);
			sessionCap.setError(error);
			sessionCap.setAppServer(host);
	                sessionCap.setBrowser(browser);

			plugin.saveUserSession(sessionCap);
   		  }
   		  // The body is never evaluated, whether or not tracking is on.
   		  return Tag.SKIP_BODY;
		}
    		catch (Exception e)
    		{
      			// Any failure, including an unparsable start time or a failed save, is rethrown as
      			// SolbevexJspException.
      			throw new SolbevexJspException(e);
    		}
 	}

	public int doEndTag() throws JspException
 	{
      		return Tag.EVAL_PAGE;
  	}

  	public void release()
  	{
    		// Clears the cached start time when the container releases the tag.
    		startTime=null;
    		super.release();
  	}
}
