/*
 * Builds the QC Dashboard subjects-management SOAP endpoint URL that the subject create and delete
 * commands call.
 */
package com.solbevex.core.btointeg.qcd;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.crt.openapi.RequestWrapper;
import com.solbevex.crt.openapi.webservices.IQCService;
import com.solbevex.crt.openapi.webservices.WebServiceLocator;
import com.solbevex.crt.server.QCRequirementSyncUtil;

import java.net.URL;

public class QCDUtils {
   private static final String QC_DASHBOARD_URL_SUFFIX = "/qcc/services/QccSubjectsManagementService";
    
   /**
    * Looks up the QC web service for the connection's logged-on user, asks it for the dashboard
    * base URL of the request's QC endpoint and appends the fixed service path, so a base B yields
    * B followed by /qcc/services/QccSubjectsManagementService.
    */
   public static URL getQcDashboardUrl( RequestWrapper req, RemoteServerConnection serverCon) throws Exception
   {
      int userId = serverCon.getLogonPacket().getUser().getUserId();
      IQCService qcService = WebServiceLocator.getQCService( userId );
		String baseUrl = qcService.getDashboardURL( QCRequirementSyncUtil
		                                         .getQCEndPoint( req ) );
      LogManager.getLogger( "com.solbevex.services.executions" ).debug(
                  "Got QC Dashboard base URL :" + baseUrl );	  
           
      // A null base would otherwise be concatenated as the text null, so it is rejected with an
      // exception that the calling command wraps.
      if ( baseUrl == null ) {
         throw new Exception(
                  "Failed to retrieve QC Dashboard URL from QC web service." );
      }
		// new URL throws MalformedURLException if the combined text is not a valid URL, for
		// example when the base lacks a protocol.
		return new URL( baseUrl + QC_DASHBOARD_URL_SUFFIX );
   }
}
