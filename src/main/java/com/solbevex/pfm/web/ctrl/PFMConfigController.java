/*
 * Loads and saves the single PFM configuration record through the remote plugin held in the
 * session. loadPFMConfiguration checks the setup-view permission before loading, then keeps the
 * capsule for getPFMConfigCapsule. updatePFMConfiguration builds a fresh capsule from the Y/N
 * checkbox parameters, stamps it with the current user and the page's last-update date, and sends
 * it to the plugin together with that date string. Any exception other than AppException is
 * wrapped in AppException.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.web.util.PFMUtils;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Controller for loading,updating PFM Configuration
 */

public class PFMConfigController extends WebBaseController {

    // Attributes
    public static String RETURN_ON_INVESTMENT_FLAG = "RETURN_ON_INVESTMENT_FLAG";
    /**
     * These public strings are the request parameter names read when the form is posted.
     */
    public static String NET_PRESENT_VALUE_FLAG = "NET_PRESENT_VALUE_FLAG";
    public static String CUSTOM_FIELD_VALUE_FLAG = "CUSTOM_FIELD_VALUE_FLAG";
    public static String PROJECT_CLASS_FLAG = "PROJECT_CLASS_FLAG";
    public static String ASSET_CLASS_FLAG = "ASSET_CLASS_FLAG";
    public static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static String UPDATE_URL = "UPDATE_URL";
    /**
     * Set only by a successful loadPFMConfiguration; null before that.
     */
    private PFMConfigCapsule pfmConfigCap = null;
    /**
     * Every capsule built here targets configuration ID 1, so only one record is ever loaded or
     * saved.
     */
    private static int CONFIG_ID=1;
    
    /**
     * to load data from DB into pfmconfigcapsule object
     */
    public PFMConfigCapsule loadPFMConfiguration(HttpServletRequest request) throws AppException {
    	
		// The permission check throws before any remote call, so a denied user never reaches the
		// plugin.
		checkAccessGrant(request);
    	try {
    		HttpSession session=request.getSession(false);
    		RemoteBasePlugin plugin= SessionData.getRemoteBasePlugin(session);
    		pfmConfigCap = plugin.loadPFMConfiguration();
        }catch (AppException ae) {
        	throw ae;
		} catch (Exception e) {
			throw new AppException(e);
		}
		return pfmConfigCap;
    }
    
   /**
    * checks users FI access
    */
    public void checkAccessGrant(HttpServletRequest request) throws AppException {
		
    	 try { 
    	 	  HttpSession session=request.getSession(false);
    	 	  AccessKey accessKey=SessionData.getAccessKey(session);
    	 	  // checking user FI - view pfm setup 
    	 	  boolean hasAccess = PFMUtils.hasPFMLicense(accessKey) && accessKey.canUnlock(1294);
    	 	  
    	 	  // Access needs both a PFM license and the unlock check; if either fails, the user
    	 	  // gets the PERMISSION_DENIED_VIEW_PFM_SETUP message.
    	 	  if (!hasAccess){
    	 	  	throw new AppException("KPFM_Messages", "PERMISSION_DENIED_VIEW_PFM_SETUP"); 
    	 	  }
			  
    	 } catch (AppException ae) {
    		// AppException is rethrown unchanged so the permission message reaches the caller
    		// instead of being wrapped.
    		throw ae;
    	 } catch (Exception e) {
    		throw new AppException(e);
    	 }
    	 
    }
    
    /**
     * update PFM Config data by invoking the respective API
     */
    public void updatePFMConfiguration(HttpServletRequest request) throws AppException { 
  
    	ServerConnectionImpl serverCon=null;
        PFMConfigCapsule cap=null;
    	try {
    		HttpSession session=request.getSession(false);
    		RemoteBasePlugin plugin= SessionData.getRemoteBasePlugin(session);
    		SessionData.getUserInfoPacket(session).getAccessKey();

    		cap =new PFMConfigCapsule(); 
    		// The capsule is marked as an update and as dirty before it is filled, so the plugin
    		// treats it as changed data.
    		cap.setUpdate(true);
    		cap.setDirty(true);
            cap = constructPFMConfigCapsule(request, cap);
    		
            Integer userID = SessionData.getUserID(session);
            // field 4: last updated by
            cap.setFieldAt(PFMConfigCapsule.LAST_UPDATED_BY, userID);
            // LAST_UPDATE_DATE is the date the page was rendered with. Timestamp.valueOf needs the
            // yyyy-mm-dd hh:mm:ss[.f] form and throws IllegalArgumentException on null or other
            // text, which the catch below wraps in AppException.
            String pageUpdateDate = request.getParameter(LAST_UPDATE_DATE);
            // field 3: last update date
            cap.setFieldAt(PFMConfigCapsule.LAST_UPDATE_DATE, Timestamp.valueOf(pageUpdateDate));
    		
            // The raw date string is passed alongside the capsule, which also holds the parsed
            // Timestamp.
            plugin.updatePFMConfiguration(pageUpdateDate, cap);
    	
    	}catch (AppException ae) {
    		throw ae;
    	} catch (Exception e) {
    		throw new AppException(e);
    	}
    	
    }
    
    /**
     * Fills the same capsule passed in. Each flag becomes "Y" only when its parameter is exactly
     * "Y". A missing parameter, which is what an unchecked checkbox posts, or any other value such
     * as "y", stores "N".
     */
    protected PFMConfigCapsule constructPFMConfigCapsule(HttpServletRequest request, PFMConfigCapsule cap) {
    	cap.setFieldAt(PFMConfigCapsule.CONFIGURATION_ID,new Integer(CONFIG_ID));
        if((request.getParameter(RETURN_ON_INVESTMENT_FLAG)!=null) && (request.getParameter(RETURN_ON_INVESTMENT_FLAG).equals("Y"))){
        	cap.setFieldAt(PFMConfigCapsule.RETURN_ON_INVESTMENT_FLAG, "Y");
        }else{
            cap.setFieldAt(PFMConfigCapsule.RETURN_ON_INVESTMENT_FLAG, "N");	
        }
        
        if((request.getParameter(NET_PRESENT_VALUE_FLAG)!=null)&&(request.getParameter(NET_PRESENT_VALUE_FLAG).equals("Y"))) {
        	 cap.setFieldAt(PFMConfigCapsule.NET_PRESENT_VALUE_FLAG, "Y");
        }else{
           cap.setFieldAt(PFMConfigCapsule.NET_PRESENT_VALUE_FLAG, "N");
        }
           
        if((request.getParameter(CUSTOM_FIELD_VALUE_FLAG)!=null)&&(request.getParameter(CUSTOM_FIELD_VALUE_FLAG).equals("Y"))) {
        	cap.setFieldAt(PFMConfigCapsule.CUSTOM_FIELD_VALUE_FLAG, "Y");
        }else{
        	cap.setFieldAt(PFMConfigCapsule.CUSTOM_FIELD_VALUE_FLAG, "N");
        }
        
        if((request.getParameter(PROJECT_CLASS_FLAG)!=null)&&(request.getParameter(PROJECT_CLASS_FLAG).equals("Y"))) {
        	 cap.setFieldAt(PFMConfigCapsule.PROJECT_CLASS_FLAG, "Y");
        }else{
        	cap.setFieldAt(PFMConfigCapsule.PROJECT_CLASS_FLAG, "N");
        }
        
        if((request.getParameter(ASSET_CLASS_FLAG)!=null)&&(request.getParameter(ASSET_CLASS_FLAG).equals("Y"))) {
           cap.setFieldAt(PFMConfigCapsule.ASSET_CLASS_FLAG, "Y");
        }else{
        	cap.setFieldAt(PFMConfigCapsule.ASSET_CLASS_FLAG, "N");
        }
        return cap;
    }
    
    /**
     * Returns null until loadPFMConfiguration has succeeded on this controller.
     */
    public PFMConfigCapsule getPFMConfigCapsule() {
    	return pfmConfigCap;
    }
  
}
