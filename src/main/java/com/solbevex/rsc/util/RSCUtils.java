package com.solbevex.rsc.util;

import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.sc.bean.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Static helpers for resource management pages: relative link builders, access checks against
 * AccessKey codes, portlet row paging, and a few database lookups. It holds no instance state.
 */
public class RSCUtils {

  /**
   * These names are public static but not final, so a reassignment changes every link built from
   * them afterwards.
   */
  public static String ORG_UNIT_ID = "ORG_UNIT_ID";
  public static String SKILL_ID = "SKILL_ID";
  public static String STAFFING_PROFILE_ID = "staffingProfileId";
  public static String RESOURCE_POOL_ID = "RSC_POOL_ID";
  public static String VIEW = "VIEW";
  public static String VIEW_ONLY = "VIEW_ONLY";
  
  /**
   * Org unit id 1. canModifyOrgUnit refuses that id by comparing with the literal 1, not with this
   * constant.
   */
  public final static Integer SYSTEM_ORG_UNIT_ID = new Integer(1);
  
  /**
   * creates a link for the create page
   */
  public static String createOrgUnitLink() {
      return "../rsc/OrgUnitCreate.jsp";
  }

  /**
   * creates a link for detail page given the Org Unit ID
   */
  public static String createOrgUnitLink(String ID) {
      return createOrgUnitLink(ID, false);
  }

  /**
   * creates a link for detail page given the Org Unit ID
   */
  public static String createOrgUnitLink(String ID, boolean isViewOnly) {
    // The capacity is only a sizing hint; the buffer grows as needed.
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/OrgUnitDetail.jsp");
    linkSB.append("?");
    linkSB.append(ORG_UNIT_ID);
    linkSB.append("=");
    // The id is appended as given, without URL encoding. A null id appears as the text "null".
    linkSB.append(ID);
    if (isViewOnly) {
      linkSB.append("&");
      linkSB.append(VIEW_ONLY);
      linkSB.append("=Y");
    }
    return linkSB.toString();
  }

  /**
   * creates a link for detail page save given the Org Unit ID
   */
  public static String createOrgUnitSaveLink(String ID) {
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/OrgUnitDetailSave.jsp");
    linkSB.append("?");
    linkSB.append(ORG_UNIT_ID);
    linkSB.append("=");
    linkSB.append(ID);
    return linkSB.toString();
  }

  /**
   * Get link for Resource Pool Exceptions page
   */
  public static String createResourceExceptionLink(String ID) {
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/ResourceException.jsp");
    linkSB.append("?");
    // This page reads the pool id under "RSC_POOL", not under RESOURCE_POOL_ID ("RSC_POOL_ID").
    linkSB.append("RSC_POOL");
    linkSB.append("=");
    linkSB.append(ID);
    return linkSB.toString();
  }
  
  /**
   * Get link for View Contributions page
   */
  public static String createContributionLink(String ID, String skill, String start, String end) {
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/ViewContributions.jsp");
    linkSB.append("?");
    // These parameter names are literals, so they do not follow a change to ORG_UNIT_ID or
    // SKILL_ID. Arguments are appended unencoded.
    linkSB.append("ORG_UNIT_ID");
    linkSB.append("=");
    linkSB.append(ID);
    linkSB.append("&");
    linkSB.append("SKILL_ID");
    linkSB.append("=");
    linkSB.append(skill);
    linkSB.append("&");
    linkSB.append("START_CONSTRAINT");
    linkSB.append("=");
    linkSB.append(start);
    linkSB.append("&");
    linkSB.append("END_CONSTRAINT");
    linkSB.append("=");
    linkSB.append(end);    
    return linkSB.toString();
  }
  
  /**
   * Get link for View Contributions page
   */
  public static String createContributionLink(String ID, String start, String end) {
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/ViewContributions.jsp");
    linkSB.append("?");
    // This is the four-argument form without the SKILL_ID parameter.
    linkSB.append("ORG_UNIT_ID");
    linkSB.append("=");
    linkSB.append(ID);
    linkSB.append("&");
    linkSB.append("START_CONSTRAINT");
    linkSB.append("=");
    linkSB.append(start);
    linkSB.append("&");
    linkSB.append("END_CONSTRAINT");
    linkSB.append("=");
    linkSB.append(end);    
    return linkSB.toString();
  }  
  
  /**
   * Creates a Resource Detail link
   */
  public static String createResourceDetailLink(String userID) {
    return createResourceDetailLink(userID, false);
  }

  /**
   * Creates a Resource Detail link
   */
  public static String createResourceDetailLink(String userID, boolean isViewOnly) {
    return createResourceDetailLink(userID, isViewOnly, false);
  }

  /**
   * Creates a Resource Detail link
   */
  public static String createResourceDetailLink(String userID, boolean isViewOnly, boolean fromSearch) {
    StringBuffer linkSB = new StringBuffer(85);

    // Unlike most links here, this path is absolute, so it resolves the same from any page.
    linkSB.append("/itg/resource/OpenResource.do");
    linkSB.append("?");
    linkSB.append("resourceID");
    linkSB.append("=");
    linkSB.append(userID);

    if (isViewOnly) {
      linkSB.append("&");
      linkSB.append(VIEW_ONLY);
      linkSB.append("=Y");
    }
    
    if (fromSearch) {
      linkSB.append("&");
      linkSB.append("FROM_SEARCH");
      linkSB.append("=");
      linkSB.append("Y");      
    }

    return linkSB.toString();
  }

  /**
   * Creates a Save link for the Resource Detail Page
   */
  public static String createResourceSaveLink(String ID) {
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/ResourceDetailSave.jsp");
    linkSB.append("?");
    linkSB.append("USER_ID");
    linkSB.append("=");
    linkSB.append(ID);
    return linkSB.toString();
  }

  /**
   * Creates a link to the Resource Update Batch page for the given user IDs.
   */
  public static String createResourceUpdateBatchLink(List userIDList) {
    StringBuffer linkSB = new StringBuffer(100);
    linkSB.append("../rsc/ResourceUpdateBatch.jsp");
    linkSB.append("?");
    linkSB.append("USER_ID_LIST");
    linkSB.append("=");

    // A null list yields a link ending in "USER_ID_LIST=" with no value. Ids are joined with "|"
    // and no trailing separator: [3, 7] gives "USER_ID_LIST=3|7".
    if (userIDList != null) {
      ListIterator iterator = userIDList.listIterator();
      boolean firstValue = true;
      while (iterator.hasNext()) {
        linkSB.append(iterator.next());
        if (iterator.hasNext())
          linkSB.append("|");
      }
    }
    return linkSB.toString();
  }

  /**
   * creates a link for the create page
   */
  public static String createSkillDetailLink() {
      return "../rsc/SkillCreate.jsp";
  }

  /**
   * creates a link for detail page given the Skill ID
   */
  public static String createSkillDetailLink(String skillID) {
    return createSkillDetailLink(skillID, false);
  }

  /**
   * creates a link for detail page given the Skill ID
   */
  public static String createSkillDetailLink(String skillID, boolean isViewOnly) {
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/SkillDetail.jsp");
    linkSB.append("?");
    linkSB.append(SKILL_ID);
    linkSB.append("=");
    linkSB.append(skillID);
    if (isViewOnly) {
      linkSB.append("&");
      linkSB.append(VIEW_ONLY);
      linkSB.append("=Y");
    }
    return linkSB.toString();
  }

  /**
   * creates a link for detail page save given the Skill ID
   */
  public static String createSkillSaveLink(String skillID) {
    StringBuffer linkSB = new StringBuffer(71);
    linkSB.append("../rsc/SkillDetailSave.jsp");
    linkSB.append("?");
    linkSB.append(SKILL_ID);
    linkSB.append("=");
    linkSB.append(skillID);
    return linkSB.toString();
  }
  
  /**
   * creates a link to create a stand alone staffing profile
   */
  public static String createStaffingProfileLink() {
	  return "/itg/staffing/CreateStandAlonePage.do";
  }
  
  /**
   * creates a link to view a stand alone staffing profile in a windoid
   */
  public static String createStaffingProfileLink(String Id) {  
	    // Unlike the other one-argument overloads, this defaults to the windoid form.
	    return createStaffingProfileLink(Id, true);
	  }
  
  /**
   * creates a link to view a stand alone staffing profile
   */
  public static String createStaffingProfileLink(String ID, boolean openInWindoid) {
	  
	    StringBuffer linkSB = new StringBuffer(71);
	    linkSB.append("/itg/staffing/EditStaffingProfile.do");
	    linkSB.append("?");
	    linkSB.append(STAFFING_PROFILE_ID);
	    linkSB.append("=");
	    linkSB.append(ID);
	    if (openInWindoid) {
	      linkSB.append("&IS_WINDOID=Y");
	    }
	    return linkSB.toString();
	  }
  
  /**
   * creates a link for the Resource Pool create page
   */
  public static String createResourcePoolLink() {
      return "../rsc/ResourcePoolCreate.jsp";
  }

  /**
   * creates a link to the Resource Pool detail page
   */
  public static String createResourcePoolLink(String ID) {
      return createResourcePoolLink(ID, false);
  }

  /**
   * creates a link to the Resource Pool detail page
   */
  public static String createResourcePoolLink(String ID, boolean isViewOnly) {
	  StringBuffer linkRP = new StringBuffer(71);
	    linkRP.append("../rsc/ResourcePool.jsp");
	    linkRP.append("?");
	    linkRP.append(RESOURCE_POOL_ID);
	    linkRP.append("=");
	    linkRP.append(ID);
	    
	    // The flag is inverted here: the editable link carries VIEW=N, and the view-only link
	    // carries no flag.
	    if (!isViewOnly) {
	      linkRP.append("&");
	      linkRP.append(VIEW);
	      linkRP.append("=N");
	    }
	    
	    return linkRP.toString();
  }
  
    /**
     * utility method to check for at least one license.
     * 
     * @param accessKey the Access Key instance to user to
     *                  perform the check.
     * 
     * @return true if at least one of the licenses needed for
     *              using RSC resides in the access key, false
     *              otherwise, i.e. none of the RSC licenses
     *              are found.
     */
    public static boolean hasLicense(AccessKey accessKey) {
        // Any one of these license codes is enough. Every check below that calls hasLicense fails
        // without one.
        if (accessKey.canUnlock(2) || accessKey.canUnlock(3) ||
            accessKey.canUnlock(4) || accessKey.canUnlock(6) ||
            accessKey.canUnlock(8)) {
            return true;
        } else {
            return false;
        }
    }
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canModifyOrgUnit (Integer currentUserID,
                                            AccessKey currentUserAccessKey,
                                            OrgUnit orgUnit) {
    	
      // User cannot modify the system org unit
      if(orgUnit != null && orgUnit.getOrgUnitId().intValue() == 1){
    	  return false;
      }
   	
      // if no RSC License, cannot view and modify
      if (!hasLicense(currentUserAccessKey)) {
          // The system org unit is refused before the license is checked. The id test is skipped
          // when orgUnit is null.
          return false;
      }
      // modify access for all
      if (currentUserAccessKey.canUnlock(1125)) {
          // Code 1125 grants modify access to every org unit other than the system one, without
          // looking at the manager.
          return true;
      }
      else if (currentUserAccessKey.canUnlock(1124)) { // only managed
      	// check if the manager of this org unit
      	CodeString managerCS = orgUnit.getManager();
      	// With 1124 alone, only the org unit's manager may modify it. The manager code must be
      	// non-empty and equal currentUserID as an Integer.
      	if (managerCS != null && !managerCS.getCodeAsString().equals("") &&
      			currentUserID.equals(managerCS.getCodeAsInteger())) {
            return true;
      	}
      }
      return false;
    }
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canViewOrgUnit (AccessKey currentUserAccessKey) {
 	   
        // if no RSC License, cannot view
        if (!hasLicense(currentUserAccessKey)) {
            return false;
        }
        // view access for all
        if (currentUserAccessKey.canUnlock(1123)) {
	        // Each of the three codes grants view, so holding either modify code also grants view.
	        return true;
	    } else if (currentUserAccessKey.canUnlock(1124)) { // modify managed
	        return true;
	    } else if (currentUserAccessKey.canUnlock(1125)) { // modify all
	        return true;
	    } else { // expose no access
	        return false;
	    }
    }
    
    /*
     * check to see if the user can modify org units
     */
    public static boolean canModifyOrgUnits (AccessKey accessKey) {

     
        // if no RSC License, cannot modify
        if (!hasLicense(accessKey)) {
            return false;
        }
        
        return (accessKey.canUnlock(1124) || accessKey.canUnlock(1125));
    }
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canViewSecurityGroups (AccessKey accessKey) {
    	// Unlike most checks here, this one does not require an RSC license.
    	return (accessKey.canUnlock(1072) || accessKey.canUnlock(1002));
    } 
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canViewAssignments (AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
          
        if (accessKey.canUnlock(1116) ||    // personal access
	        accessKey.canUnlock(1117) ||    // view all
	        accessKey.canUnlock(1118) ||    // manage managed
	        accessKey.canUnlock(1119)) {    // manage all
	    	return true;
	    }
    	return false;
    } 
    
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canViewBudgets (AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }

        if (accessKey.canUnlock(1110) ||  // personal access
	        accessKey.canUnlock(1111) ||  // view all
	        accessKey.canUnlock(1112) ||  // manage managed
	        accessKey.canUnlock(1113)) {  // manage all
	    	return true;
	    }
    	return false;
    } 
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canModifyResource (Integer currentUserID,
                                             AccessKey currentUserAccessKey,
                                             User resource) {
        if (!hasLicense(currentUserAccessKey)) {
            return false;
        }

	    // The bound is inclusive: user id 10000 is refused along with every lower id, whatever
	    // codes the caller holds.
	    Integer resourceUserID = resource.getUserId();
        //Users cannot modify Admin or Default User
        if(resourceUserID.intValue() <= 10000){
        	return false;
        }
        // modify all
        if (currentUserAccessKey.canUnlock(1119)) {
	        // 1119 is checked first, so a holder of both 1119 and 1118 never reaches the manager
	        // test.
	        return true;
        }
	    else if (currentUserAccessKey.canUnlock(1118)) { // modify managed
	    	// check if the manager of this resource
	    	CodeString managerCS = resource.getManagerUser();
	    	if (managerCS != null && !managerCS.getCodeAsString().equals("") &&
	    			currentUserID.equals(managerCS.getCodeAsInteger())) {
	    		return true;
	    	}
        }
        return false;
    }
 
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canViewResource (Integer currentUserID,
                                           AccessKey currentUserAccessKey,
                                           User resource) {

        // The license is checked only once one of the three codes has matched. The 1116 branch
        // below grants access to the caller's own record without consulting hasLicense.
        if ((currentUserAccessKey.canUnlock(1117) ||    // view all
        		currentUserAccessKey.canUnlock(1118) ||    // view managed
        		currentUserAccessKey.canUnlock(1119))      // modify all
        		&& hasLicense(currentUserAccessKey)) {
        	// view all OR manage managed OR modify all
	        return true; 
	    }
	    else if (currentUserAccessKey.canUnlock(1116)) { // view personal
	    	// check if this is the current user's own resource
	    	Integer userID = resource.getUserId();
	    	// Compares by value with Integer.equals, not by reference.
	    	if (currentUserID.equals(userID)) {
	    		return true;
	    	}
	    } 
	    return false;
    }
    

    /*
     * check to see if the user has at least on of the view access codes
     */
    public static boolean canViewResources (AccessKey currentUserAccessKey) {
 	   
        // if no RSC License, cannot view
        if (!hasLicense(currentUserAccessKey)) {
            return false;
        }
        // for view users must have at least one of these codes
		if (currentUserAccessKey.canUnlock(1117) ||    // view all
				currentUserAccessKey.canUnlock(1118) ||    // view managed
				currentUserAccessKey.canUnlock(1119)) {    // modify all
	        return true;
	    } else {
	        return false;
	    }
    } 
    
    /*
     * check to see if the user has at least on of the update access codes
     */
    public static boolean canModifyResources (AccessKey currentUserAccessKey) {
 	   
        // if no RSC License, cannot view
        if (!hasLicense(currentUserAccessKey)) {
            return false;
        }
        // for update users must have at least one of these codes
		if (currentUserAccessKey.canUnlock(1124) ||    // modify org units
				currentUserAccessKey.canUnlock(1125) ||    // modify all org units
				currentUserAccessKey.canUnlock(1119)) {    // modify all resources
	        return true;
	    } else {
	        return false;
	    }
    }    
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canModifyResourceCalendar (Integer userId,
                                                     AccessKey accessKey, 
                                                     Integer resourceId,
                                                     Integer resourceManagerId) {
        // After the license check, resource ids up to and including 10000 are refused before any
        // access code, as in canModifyResource.
        if (!hasLicense(accessKey)) {
            return false;
        }
        
        //Users cannot modify Admin or Default User
        if(resourceId.intValue() <= 10000){
        	return false;
        }
      
        // If a user has "Resources". "Modify All" AC, they can edit all resouce calendars
        // If a user has "Resources", "Modify Managed" AC and a manager, they can edit 
        //    any calendar of resource they manage
        // If a user has "Resources", "Personal Access" AC, they can can edit their own calendar
        
        if (accessKey.canUnlock(1119)) {  // Resources, Modify All AC
        	return true;
        }
        	
        // A manager match needs code 1118 and a non-null resourceManagerId equal to userId.
        if (accessKey.canUnlock(1118)) {  // calendar of resource they manage gets edit
        	if (resourceManagerId != null && !resourceManagerId.equals("")) {
		    	if (userId.equals(resourceManagerId)) {
		    		return true;
		    	}
        	}
        }
        
        // Own-calendar edit is keyed on code 1297, not on 1116 as in canViewResource, and needs
        // resourceId equal to userId.
        if (accessKey.canUnlock(1297)) {  // pesonal access can edit own calendar
        	if (resourceId.equals(userId)) {
        		return true;
        	}
        } 
        
        return false;
    }
    
    public static boolean canModifyUserInWB (AccessKey accessKey) {
        return hasLicense(accessKey) && accessKey.canUnlock(1001);
    }
    
    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canModiyTimeMgmtResourceSettings (AccessKey accessKey) {
        // All three must hold: a license, code 5 and code 1261.
        return hasLicense(accessKey) && accessKey.canUnlock(5) && accessKey.canUnlock(1261);
    }

    /*
     * check to see if the user has the specified access key code
     */
    public static boolean canViewSkill (AccessKey currentUserAccessKey) {

        // if no RSC License, cannot view
        if (!hasLicense(currentUserAccessKey)) {
            return false;
        }
        
        // view or update skill access key code
        return (currentUserAccessKey.canUnlock(1126) ||
                currentUserAccessKey.canUnlock(1127));    
    } 
    
    /*
     * check to see if the user has the update skill access key code 
     */
    public static boolean canModifySkill (AccessKey currentUserAccessKey) {

        // if no RSC License, cannot modify
        if (!hasLicense(currentUserAccessKey)) {
            return false;
        }

        // update skill access key code
        return (currentUserAccessKey.canUnlock(1127));    
    } 
    
    /*
     * check to see if the user has the appropriate access key codes
     */
    public static boolean canViewCostData (AccessKey accessKey) {
    	// Neither cost-data check requires an RSC license. Holding the edit code 1122 also grants
    	// view.
    	if (accessKey.canUnlock(1121) ||  // view cost data
	        accessKey.canUnlock(1122)) {  // edit cost data
    		return true;
    	}
    	return false;
    } 
    
    /*
     * check to see if the user has the appropriate access key codes
     */
    public static boolean canEditCostData (AccessKey accessKey) {
  	  	return (accessKey.canUnlock(1122));  // edit cost data
    }    
    
    /*
     * check to see if the user has the create staffing profile access key codes and an
     * edit or update all staffing profile AC 
     */   
    public static boolean canCreateStaffingProfiles(AccessKey accessKey) {
       
        if (!hasLicense(accessKey)) {
            return false;
        }
        // Create needs 1279 together with either 1282 or 1283; 1279 alone is not enough.
        return ((accessKey.canUnlock(1279)) &&                                      // create staffing profiles AC
                (accessKey.canUnlock(1282) || accessKey.canUnlock(1283)));          // edit or update all staffing profiles AC
    }     
    
    /*
     * check to see if the user has the update status staffing profile access key code together
     * with the edit staffing profiles AC, or the update all staffing profiles AC 
     */
    public static boolean canUpdateStatusOnStaffingProfiles(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        // By Java precedence this reads (1277 and 1282) or 1283, so 1283 alone is enough.
        return ((accessKey.canUnlock(1277) &&                                       // update status staffing profiles AC 
                 accessKey.canUnlock(1282)) || 											 // edit staffing profiles AC
                         accessKey.canUnlock(1283));   							 // update all staffing profiles AC                                        	
    } 
    
    /*
     * check to see if the user has the approve staffing profile access key codes
     */
    public static boolean canApproveStaffingProfiles(AccessKey accessKey) {
       
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1278));                                         // aprove staffing profiles AC 
    }    
    
    /*
     * check to see if the user has one of the view staffing profile access key codes
     */
    public static boolean canViewStaffingProfiles(AccessKey accessKey) {
    	
      if (!hasLicense(accessKey)) {
          return false;
      }
      return (accessKey.canUnlock(1280) ||                                          // view own staffing profiles AC 
              accessKey.canUnlock(1281) ||                                          // view all staffing profiles AC  
              accessKey.canUnlock(1282) ||                                          // edit staffing profiles AC    
              accessKey.canUnlock(1283));                                           // update all staffing profiles AC 
    }    

    /*
     * check to see if the user has the appropriate view all staffing profiles access key code
     */
    public static boolean canViewAllStaffingProfiles(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1281) ||              							// view all staffing profiles AC 
                accessKey.canUnlock(1283));             							// update all staffing profiles AC
    }    
    
    /*
     * check to see if the user has the appropriate edit staffing profiles access key code
     */
    public static boolean canEditStaffingProfiles(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1282) ||                   						// edit staffing profiles AC 
                accessKey.canUnlock(1283));             							// update all staffing profiles AC
    }  
    
    /*
     * check to see if the user has the appropriate edit all staffing profiles access key code
     */
    public static boolean canEditAllStaffingProfiles(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1283));             							// update all staffing profiles AC
    }  
    
    /*
     * check to see if the user has the create resource pool access key codes and an
     * edit or update all resource pool AC 
     */   
    public static boolean canCreateResourcePools(AccessKey accessKey) {
       
        if (!hasLicense(accessKey)) {
            return false;
        }
        // This has the same shape as canCreateStaffingProfiles: 1235 plus either 1238 or 1239.
        return ((accessKey.canUnlock(1235)) &&                                      // create resource pools AC
                (accessKey.canUnlock(1238) || accessKey.canUnlock(1239)));          // edit or update all resource pools AC
    }     
    
    /*
     * check to see if the user has the update status resource pool access key code together
     * with the edit resource pools AC, or the update all resource pools AC 
     */
    public static boolean canUpdateStatusOnResourcePools(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        // This reads (1240 and 1238) or 1239, so 1239 alone is enough.
        return ((accessKey.canUnlock(1240) &&                                       // update status resource pools AC 
                 accessKey.canUnlock(1238)) || 											 // edit resource pools AC
                         accessKey.canUnlock(1239));   							 // update all resource pools AC                                        	
    } 
    
    /*
     * check to see if the user has the approve resource pool access key codes
     */
    public static boolean canApproveResourcePools(AccessKey accessKey) {
       
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1241));                                         // aprove resource pools AC 
    }    
    
    /*
     * check to see if the user has one of the view resource pool access key codes
     */
    public static boolean canViewResourcePools(AccessKey accessKey) {
    	
      if (!hasLicense(accessKey)) {
          return false;
      }
      return (accessKey.canUnlock(1236) ||                                          // view own resource pools AC 
              accessKey.canUnlock(1237) ||                                          // view all resource pools AC  
              accessKey.canUnlock(1238) ||                                          // edit resource pools AC    
              accessKey.canUnlock(1239));                                           // update all resource pools AC 
    }    

    /*
     * check to see if the user has the appropriate view all resource pools access key code
     */
    public static boolean canViewAllResourcePools(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1237) ||              							// view all resource pools AC 
                accessKey.canUnlock(1239));             							// update all resource pools AC
    }    
    
    /*
     * check to see if the user has the appropriate edit resource pools access key code
     */
    public static boolean canEditResourcePools(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1238) ||                   						// edit resource pools AC 
                accessKey.canUnlock(1239));             							// update all resource pools AC
    }  
    
    /*
     * check to see if the user has the appropriate edit all resource pools access key code
     */
    public static boolean canEditAllResourcePools(AccessKey accessKey) {
    	
        if (!hasLicense(accessKey)) {
            return false;
        }
        return (accessKey.canUnlock(1239));             							// update all resource pools AC
    }      
     
    /**
     * Builds a next URL for generating the next set of rows in the portlet
     */
    public static String getNextURL(HttpServletRequest request, int deltaRows) {
    	 StringBuffer nextURL = new StringBuffer(500);
    	 
    	 String portletId = request.getParameter("PORTLET_ID");
    	 String startingRowNum = request.getParameter("STARTING_ROW_NUM");
    	 String endingRowNum = request.getParameter("ENDING_ROW_NUM");
    	 
    	 nextURL.append("../global/PortletMaxPage.jsp?");
    	 nextURL.append("PORTLET_ID");
    	 nextURL.append("=");
    	 // Only the portlet id is URL-encoded. A missing PORTLET_ID appears as "PORTLET_ID=null".
    	 nextURL.append(encodeURLParam(portletId));

    	 // Without both row parameters, the next page is the one after the default first page:
    	 // deltaRows 50 gives rows 51 to 100. If only one parameter is present, the default is
    	 // still used.
    	 int newStartingRow = deltaRows + 1;
    	 
    	 if (null != startingRowNum && null != endingRowNum) {
    		 // With a current range, the next page starts just after its end: ENDING_ROW_NUM 100
    		 // and deltaRows 50 give 101 to 150. A non-numeric value makes parseInt throw
    		 // NumberFormatException.
    		 newStartingRow = Integer.parseInt(endingRowNum) + 1;
    	 }  
    	 
    	 int newEndingRow = newStartingRow + deltaRows - 1;
    	 nextURL.append("&");
         nextURL.append("STARTING_ROW_NUM");
         nextURL.append("=");
         nextURL.append(newStartingRow);
         nextURL.append("&");
         nextURL.append("ENDING_ROW_NUM");
         nextURL.append("=");
         nextURL.append(newEndingRow);
   	 
    	 return nextURL.toString();

    }  
    
    /**
     * Builds a prev URL for generating the prev set of rows in the portlet
     */
    public static String getPrevURL(HttpServletRequest request, int deltaRows) {
    	StringBuffer prevURL = new StringBuffer(500);

    	String portletId = request.getParameter("PORTLET_ID");
    	String startingRowNum = request.getParameter("STARTING_ROW_NUM");
    	String endingRowNum = request.getParameter("ENDING_ROW_NUM");

    	prevURL.append("../global/PortletMaxPage.jsp?");
    	prevURL.append("PORTLET_ID");
    	prevURL.append("=");
    	prevURL.append(encodeURLParam(portletId));

    	int newStartingRow = -1;
    	int newEndingRow = -1;

    	// Unlike getNextURL, a missing row parameter gives an empty string rather than a URL.
    	if (null != startingRowNum && null != endingRowNum) {
    		// No lower bound is applied: STARTING_ROW_NUM 51 with deltaRows 50 gives 1 to 50,
    		// while 21 gives -29 to 20.
    		newStartingRow = Integer.parseInt(startingRowNum) - deltaRows;
    	}
    	else {
    		return "";
    	}  

    	// The end is derived from the current start; ENDING_ROW_NUM is only tested for presence.
    	newEndingRow = Integer.parseInt(startingRowNum) - 1;
        prevURL.append("&");
        prevURL.append("STARTING_ROW_NUM");
        prevURL.append("=");
        prevURL.append(newStartingRow);
        prevURL.append("&");
        prevURL.append("ENDING_ROW_NUM");
        prevURL.append("=");
        prevURL.append(newEndingRow);    	 
    	return prevURL.toString();
    }   
    
    private static String encodeURLParam(String value) {
    	if (value == null) {
    		return null;
    	}
    	try {
    		// UTF-8 is a charset every Java platform must support, so the catch is not expected to
    		// run. It rethrows unchecked to keep the signature free of checked exceptions.
    		// URLEncoder turns spaces into "+".
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new RuntimeException(e);
    	}
    }

    /**
     * Returns the current starting row or 1 if null
     */
    public static int getStartingRowNum(HttpServletRequest request) {
    	String startingRowNum = request.getParameter("STARTING_ROW_NUM");
   	 
    	// Defaults to the first row when the parameter is absent. A non-numeric value throws
    	// NumberFormatException.
    	if (null == startingRowNum) {
        	return 1;		
    	}
	  else {
		  return Integer.parseInt(startingRowNum);
	  }
    }     
    
    /**
     * Returns the current ending row or delta rows if null
     */
    public static int getEndingRowNum(HttpServletRequest request) {
	   String endingRowNum = request.getParameter("ENDING_ROW_NUM");
	   
	   if (null == endingRowNum) {
		   // Defaults to deltaRows, so the default range 1 to deltaRows is the same first page
		   // getNextURL assumes.
		   return getDeltaRows(request);		
	   }
	   else {
		   return Integer.parseInt(endingRowNum);
	   }
    }    
    
    /**
     * Returns the max number of rows to diplay simultaneously in the portlet
     */
    public static int getDeltaRows(HttpServletRequest request) {
    	
    	// get the maximum number of rows to display for this portlet;
    	HttpSession session = request.getSession(false);
    	
    	// getSession(false) does not create a session; the logon packet is read from the existing
    	// one.
    	LogonPacket logonPacket = SessionData.getLogonPacket(session);      
		UserProfilesCapsule userProfilesCapsule = logonPacket.getUserProfilesCapsule();
		 
		// Falls back to 50 rows when field 22 is unset. A set value must be an Integer, or the
		// cast throws ClassCastException.
		Object maxRowsPortlets = userProfilesCapsule.getFieldAt(22);
		if (null == maxRowsPortlets) 
			return 50;
		else
	      return  ((Integer) maxRowsPortlets).intValue();
    } 
    
    /**
     * This is an Oracle hierarchical query: START WITH picks the given unit, and CONNECT BY PRIOR
     * walks down to every descendant. The column order matches the reads by index in
     * loadAffectedDescendantOrgUnits.
     */
    private final static String QUERY_DESCENDANT_ORG_UNITS_FOR_USER = "select ou.org_unit_id, ou.parent_org_unit_id, ou.region_id, ou.primary_flag, ou.org_unit_name " + "\n" +
    "     from krsc_org_units ou"+ "\n" +
    "     start with ou.org_unit_id = ? connect by prior ou.org_unit_id = ou.parent_org_unit_id";
       
    /**
     * Returns the ids of the given org unit and of those descendants that qualify under
     * OrgUnitNode.getOrgUnitIdsForCalendarUpdate. An id with no matching row gives an empty set.
     */
    public static Set loadAffectedDescendantOrgUnits(ServerConnectionImpl serverCon, Integer orgUnitId) throws AppException {
        // find the org unit and all of its descendants, and build a tree
        QueryRequest reqWithTree = new QueryRequest();
        reqWithTree.setMaxRows(-1);
        String orgUnitIdStr = orgUnitId.toString();
    	reqWithTree.addSQL(QUERY_DESCENDANT_ORG_UNITS_FOR_USER);
    	reqWithTree.setParameter(1, orgUnitId);
    	
        QueryResult queryTreeResult = QueryAgent.executeQuery(serverCon, reqWithTree);
        
        Map directAccessOrgUnitTree  = new HashMap();
        OrgUnitNode root = null;
        
        // A repeated org unit id replaces the earlier node in the map.
        for (int i = 0; i < queryTreeResult.getRowCount(); i++) {
        	OrgUnitNode node = new OrgUnitNode(queryTreeResult.getInteger(0, i), queryTreeResult.getInteger(1, i),
                    queryTreeResult.getInteger(2, i), queryTreeResult.getString(3, i), queryTreeResult.getString(4, i));
            
            directAccessOrgUnitTree.put(node.getOrgUnitId(), node);

            if (node.getOrgUnitId().equals(orgUnitId)) {
            	root = node;
            }
        }
        
        
        // Children are linked only after every row has a node, so the result does not depend on
        // row order. Nodes whose parent is not among the rows, such as the start unit, are left
        // unlinked. setParent is never called, so the nodes' parent links stay null.
        Iterator valuesIt = directAccessOrgUnitTree.values().iterator();
        while (valuesIt.hasNext()) {
        	OrgUnitNode node = (OrgUnitNode) valuesIt.next();

        	OrgUnitNode parentNode = (OrgUnitNode) directAccessOrgUnitTree.get(node.getOrgUnitParentId());
            
            if (parentNode == null) {
                continue;
            }
            parentNode.addChild(node);
        }
        
        Set orgUnitIdsSet = new HashSet();
        if (root != null) {
            // With isRoot true, the start unit's region is ignored; descendants are held to the
            // primary flag and region rule.
            root.getOrgUnitIdsForCalendarUpdate(orgUnitIdsSet, true);   
        } 

        return orgUnitIdsSet;
    }
    
    /**
     * This is filled on first use by classForName and reused afterwards.
     */
    static Class userClass;
    
    public static OrgUnit getPrimaryOrgUnit (ServerConnectionImpl serverCon, Integer userID) throws AppException {
    	User user = (User)Home.load(userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass,
				userID, serverCon);
    	
	   	List ouList = user.getOrgUnits(serverCon);
	   	// The first org unit in list order whose primary flag is "Y" wins. Returns null when none
	   	// is flagged.
	   	for (int i = 0; i < ouList.size(); i++) {
	   		OrgUnit ou = (OrgUnit)ouList.get(i);
		    if (ou.getPrimaryFlag().equals("Y")) {
			    return ou;
		    }
	   	}
		return null;
    }
    
    public static String getUserName (ServerConnectionImpl serverCon, Integer userID) throws AppException {
    	User user = (User)Home.load(userClass == null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass,
				userID, serverCon);
		return user.getFullName();
    }
    
    public static String createResourceCalendarLink (Integer userID) {
	    StringBuffer link = new StringBuffer(85);
	    link.append("../global/CalendarDetail.jsp");
	    link.append("?");
	    link.append("USER_ID");
	    link.append("=");
	    link.append(userID);
	    return link.toString();
    }

    
  /**
   * Opens a new DB session per call and returns the O_WORKDAYS out value of the stored procedure.
   */
  public static int calcWorkingDays (Timestamp startDate,
  								     Timestamp endDate,
									 Integer calendarID,
									 ServerConnectionImpl serverCon)
  	throws SQLException, AppException {
  	  DBSession dbs = null;
  	  CallableStatement cs = null;
  	  CallableStatementResults csr = new CallableStatementResults();
  	  Connection dbCon = null;
    	
  	  try {
  	  	dbs = serverCon.getNewDBSession();
  	  	dbCon = dbs.getConnection();
  	  	CallableStatementInfo csi = serverCon.getCallableStatementInfo("KRSC_ASSIGNMENT_UTILS.CALC_WORKING_DAYS");
  	  	cs = dbCon.prepareCall(csi.call);
  	  	csi.registerOutParameters(cs);
  	  	csi.setTimestamp(cs, 1, startDate);
  	  	csi.setTimestamp(cs, 2, endDate);
	  	// start assignment to 0 for new calc-days
  	  	csi.setInt(cs, 3, 0);
  	  	csi.setInt(cs, 4, calendarID);
	  	// default force hours
  	  	csi.setInt(cs, 5, 0);
  	  	cs.execute();
  	  	csr = csi.getCallableStatementResults(cs);
  	  	return csr.getInt("O_WORKDAYS");
        
	  } finally {
	  	// Resources are closed as statement, then connection, then session, in reverse order of
	  	// acquisition.
	  	DBUtils.hardClose(cs);
	  	DBUtils.hardClose(dbCon);
	  	// Any failure releasing the session is swallowed, so it cannot replace the return value or
	  	// an exception thrown inside the try.
	  	try { serverCon.releaseDBSession(dbs); } catch (Exception e) {}
  	  }
  }        
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an error, so callers need no throws
			// clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
