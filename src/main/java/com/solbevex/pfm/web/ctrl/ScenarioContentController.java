/*
 * Turns the parameters posted by a scenario comparison page into save packets of
 * ScenarioContentCapsule cells, and formats entity fields as HTML. The static methods get the
 * session's RemoteBasePlugin to load content or the PFM configuration. createScenarioContent and
 * createScenarioContentForCopy read parameter names built from a prefix, a request id and a column
 * index, and pass each cell through createScenarioContentCapsule. setSuccessors reverses each
 * entity's dependencies into successor arrays. The instance formatters share the isValueScaledDown
 * flag, which is set by shouldScaleDown and read by formatCurrency; getFieldAt unwraps CodeString
 * values before any formatting.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.capsule.PFMConfigCapsule;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.capsule.ScenarioContentPFMEntityCapsule;
import com.solbevex.pfm.packet.ScenarioContentPacket;
import com.solbevex.pfm.packet.ScenarioContentSavePacket;
import com.solbevex.pfm.web.util.PFMUtils;
import com.solbevex.rmi.RemoteException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ScenarioContentController {

	// scenario content parameter prefixes
	public static final String EDITABLE = "EDITABLE";
	public static final String PFM_ENTITY_PHASE = "PHASE";
	public static final String PREFIX_DELETE_REQUEST = "SC_DEL_";
	/**
	 * Per-cell parameter names are built as prefix + request id + SCENARIO_DELIMITER + column. For
	 * example, request 42 in column 1 reads "SC_FLAG_42_1". Per-row names such as SC_REQ_ and
	 * SC_DEL_ take only a row index.
	 */
	public static final String PREFIX_REQUEST = "SC_REQ_";
	public static final String PREFIX_INCLUDE_FLAG = "SC_FLAG_";
	public static final String PREFIX_ORIGINAL_INCLUDE_FLAG = "SC_ORIG_FLAG_";
	/**
	 * These two prefixes have no trailing underscore. Column 0 therefore reads "SCEN_ID0", and
	 * request 42 in column 0 reads "SCON_ID42_0".
	 */
	public static final String PREFIX_SCENARIO_ID = "SCEN_ID";
  public static final String PREFIX_SCENARIO_CONTENT_ID = "SCON_ID";
  public static final String PREFIX_PLAN_PERIOD_OFFSET = "SC_PLAN_PERIOD_OFFSET_";
  public static final String PREFIX_ADD_REQUEST = "SC_ADD_";
  public static final String TOTAL_NUMBER_REQUESTS = "TOTAL_NUMBER_REQUESTS";
  public static final String MAX_TOTAL_ADDED_REQUESTS = "MAX_TOTAL_ADDED_REQUESTS";
  public static final String SCENARIO_DELIMITER = "_";
  public static final String SCEN_COMPARISON_ID = "SCEN_COMPARISON_ID";
  /**
   * The flag is per instance, and only formatCurrency reads it, through isScaledDown.
   */
  protected boolean isValueScaledDown = false; //default to showing full values
  
  public static final String SORT_COLUMN_NAME = "90";
  public static final String SORT_COLUMN_TOTAL_COST = "91";
  public static final String SORT_COLUMN_TOTAL_BENEFIT ="92";
  public static final String SORT_COLUMN_TOTAL_RESOURCES ="93";
  public static final String SORT_COLUMN_ROI ="94";
  public static final String SORT_COLUMN_NPV ="95";
  public static final String SORT_COLUMN_CFV = "96";
  public static final String SORT_COLUMN_SCORE = "97";
	
  /**
   * Extract and send request to server to retrieve the proper
   * scenario content. 
   */ 
  public static ScenarioContentPacket getScenarioContentForView(HttpServletRequest request)
	throws AppException, RemoteException
  {
  	ScenarioContentPacket packet = null;
    // Every exception in this block, including a NumberFormatException from a missing
    // SCEN_COMPARISON_ID, is printed and swallowed. The method then returns null, so callers must
    // check the result.
    try
    {
    	// Either array is null when the page sent no such parameter, and it is passed to the
    	// plugin unchanged.
    	String[] addedReqs = request.getParameterValues("ADDED_REQS");
			String[] deletedReqs = request.getParameterValues("DELETED_REQS");
    	
			String scenCompId = request.getParameter("SCEN_COMPARISON_ID");
    	
			HttpSession session = request.getSession(false);
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      packet = plugin.getScenarioContent(Integer.valueOf(scenCompId), addedReqs, deletedReqs);
    }
    catch(Exception e)  {
    	e.printStackTrace();
    }
    return packet;
  }
  
  /**
   * Create capsules from request parameters and return capsules
   * inside a save packet
   */ 
  public static ScenarioContentSavePacket createScenarioContent(HttpServletRequest request)
  {
  	// Builds the packet in three passes over the request: deletions, then changed include flags,
  	// then new rows. Each capsule gets its column index in SEQ.
  	ScenarioContentSavePacket savePacket = new ScenarioContentSavePacket();
  	
		HttpSession session = request.getSession(false);
		Integer userID = SessionData.getUserID(session);
		// Nothing in this method catches parse errors, so a missing or non-numeric comparison id
		// throws NumberFormatException to the caller.
		Integer scenComparisonID = Integer.valueOf(request.getParameter(SCEN_COMPARISON_ID));
		Integer scenarioID = null;
		Integer scenContentID = null;
		String requestIDToDelete = null;
		String scenarioIDString = null;
		String scenContentIDString = null;
		Integer requestID = null;
		Integer planPeriodOffset = null;
		boolean moreToDelete = true;
		ScenarioContentCapsule cap = null;
		
		// create list of cross-cells to delete and set on save packet
    int currentDeleteIndex = 0;
		// Reads SC_DEL_0, SC_DEL_1 and so on until the first index that is absent. If SC_DEL_0 and
		// SC_DEL_2 are sent without SC_DEL_1, only row 0 is deleted.
		while (moreToDelete)
		{
			// get the current delete request id
			requestIDToDelete = request.getParameter(PREFIX_DELETE_REQUEST + currentDeleteIndex);
			
			// no more requests to delete
			if (requestIDToDelete == null) {
				moreToDelete = false;
				break;
			}
			
			// create request to delete a single content row
			requestID = Integer.valueOf(requestIDToDelete);
			
      // delete all cells for current row and add them to save packet
			for(int i = 0; i < 3; i++) {
				// Each row spans the three scenario columns 0 to 2. A column is skipped when
				// either its scenario id or its content id for this request is absent.
				scenarioIDString = request.getParameter(PREFIX_SCENARIO_ID + i);
				scenContentIDString = request.getParameter(PREFIX_SCENARIO_CONTENT_ID + requestID + SCENARIO_DELIMITER +  i);
				
				if (scenarioIDString != null && scenContentIDString != null) {
					scenarioID = Integer.valueOf(scenarioIDString);
					scenContentID = Integer.valueOf(scenContentIDString);
		      // A deleted cell is built with flag "N" and offset 0, not with the values posted for
		      // it.
		      planPeriodOffset = new Integer(0);
		      
		      // create capsule and add to list
		      cap = createScenarioContentCapsule(scenContentID, scenComparisonID, 
		      	userID, scenarioID, requestID, "N", planPeriodOffset);
		      cap.setDeleted(true);
		      
		      // add the column index to the cap
		      cap.setFieldAt(ScenarioContentCapsule.SEQ, new Integer(i));
		      savePacket.addContentToDelete(cap);
				}
			}
			
			currentDeleteIndex += 1;
		}
		
		
	  // create list of cross-cells to update and set on save packet
	  String requestIDString = null;
	  String origFlag = null;
	  String newFlagString = null;
	  String newFlag = null;
		
		// TOTAL_NUMBER_REQUESTS bounds this pass and must parse as an int. A missing SC_REQ_i is
		// skipped rather than ending the loop, unlike the delete pass.
		int numRequests = Integer.parseInt(request.getParameter(TOTAL_NUMBER_REQUESTS));
		for (int i = 0; i < numRequests; i++)
		{
			requestIDString = request.getParameter(PREFIX_REQUEST+i);
			if (requestIDString != null)
			{
			  requestID = Integer.valueOf(requestIDString);
			  for (int j = 0; j < 3; j++)
		    {
		      origFlag = request.getParameter(PREFIX_ORIGINAL_INCLUDE_FLAG + requestID +
		                                      SCENARIO_DELIMITER + j);
		      newFlagString = request.getParameter(PREFIX_INCLUDE_FLAG + requestID +
		                                            SCENARIO_DELIMITER + j);
		                                            
		      // Only cells that posted a new flag are considered. A null original flag counts as a
		      // change, because equals(null) is false.
		      if (newFlagString != null)
		      {
		        newFlag = newFlagString;
		        
		        // check if anything has changed
		        if (!newFlag.equals(origFlag))
		        {
		          // For a changed cell, its scenario id, content id and plan period offset
		          // parameters must all be numeric; otherwise NumberFormatException ends the whole
		          // method.
		          scenarioID = Integer.valueOf(request.getParameter(PREFIX_SCENARIO_ID + j));
		          scenContentID = Integer.valueOf(request.getParameter(PREFIX_SCENARIO_CONTENT_ID + requestID + SCENARIO_DELIMITER + j));
		          planPeriodOffset = Integer.valueOf(request.getParameter(PREFIX_PLAN_PERIOD_OFFSET + requestID + SCENARIO_DELIMITER + j));
		          
		          // create capsule and add to list
		          cap = createScenarioContentCapsule(scenContentID, scenComparisonID, 
		                                          userID, scenarioID, requestID, newFlag, planPeriodOffset);
		          cap.setUpdate(true);
		          				      
		          // add the column index to the cap
		          cap.setFieldAt(ScenarioContentCapsule.SEQ, new Integer(j));
		          savePacket.addContentToUpdate(cap);
		        }
		      }
                                            
		    }
			}
		}
		
		
		// create list of cross-cells to add and set on save packet
		String includeFlag = null;
		// Scans SC_ADD_0 up to MAX_TOTAL_ADDED_REQUESTS - 1 and skips absent indexes. The count
		// parameter itself must parse as an int.
		int maxRequestsAdded = Integer.parseInt(request.getParameter(MAX_TOTAL_ADDED_REQUESTS));
		
		for (int i = 0; i < maxRequestsAdded; i++)
		{
			// get the current add request id
			requestIDString = request.getParameter(PREFIX_ADD_REQUEST + i);
			
			if (requestIDString != null)
			{
		    // create request to add a single content row
		    requestID = Integer.valueOf(requestIDString);
		    
		    requestID = Integer.valueOf(requestIDString);
		    
		    // add all cells for current row and add them to save packet
		    for(int j = 0; j < 3; j++) {
		    	scenarioIDString = request.getParameter(PREFIX_SCENARIO_ID + j);

		    	// Only the scenario id is needed for an added cell, since no content id exists for
		    	// it yet.
		    	if(scenarioIDString != null) {
			    	scenarioID = Integer.valueOf(scenarioIDString);
			    	
						includeFlag = request.getParameter(PREFIX_INCLUDE_FLAG + requestID + SCENARIO_DELIMITER + j);
						
   		      // If there is no include flag, then default it to no
            if (includeFlag == null)
            {
              includeFlag = "N";
            }
						
						// An added cell gets content id -1 and offset 0 rather than posted values.
						// It also gets CREATED_BY besides the LAST_UPDATED_BY set by the factory.
						planPeriodOffset = new Integer(0);
			      
			      // create capsule and add to list
			      cap = createScenarioContentCapsule(new Integer(-1), scenComparisonID, 
			      	                                 userID, scenarioID, requestID, includeFlag, planPeriodOffset);
			      cap.setFieldAt(ScenarioContentCapsule.CREATED_BY, userID);
			      		      
			      // add the column index to the cap
			      cap.setFieldAt(ScenarioContentCapsule.SEQ, new Integer(j));
			      savePacket.addContentToAdd(cap);
		    	}
		    }
			}
		}
		
    return savePacket;
  }
    
	/**
	 * copy method use to create a new scenario content row
	 * inside a scenario comparison
	 */ 
	public static ScenarioContentSavePacket createScenarioContentForCopy(HttpServletRequest request)
	{
		// Copies every listed row into the add list, using its original flag, existing content id
		// and plan offset. No column is skipped here, so all three SCEN_ID parameters and every
		// per-cell content id and offset must be present and numeric, or NumberFormatException is
		// thrown.
		ScenarioContentSavePacket savePacket = new ScenarioContentSavePacket();
		
		HttpSession session = request.getSession(false);
		Integer userID = SessionData.getUserID(session);
		Integer scenComparisonID = Integer.valueOf(request.getParameter(SCEN_COMPARISON_ID));
		Integer requestID = null;
		Integer scenarioID = null;
		Integer scenContentID = null;
		Integer planPeriodOffset = null;
		ScenarioContentCapsule cap = null;
		
	  String requestIDString = null;
	  String origFlag = null;
		
		int numRequests = Integer.parseInt(request.getParameter(TOTAL_NUMBER_REQUESTS));
		for (int i = 0; i < numRequests; i++)
		{
			requestIDString = request.getParameter(PREFIX_REQUEST+i);
			if (requestIDString != null)
			{
        requestID = Integer.valueOf(requestIDString);
        for (int j = 0; j < 3; j++)
        {
          // get the original flag and add it to list for copy
          origFlag = request.getParameter(PREFIX_ORIGINAL_INCLUDE_FLAG + requestID +
    	  	                                   SCENARIO_DELIMITER + j);
          
          scenarioID = Integer.valueOf(request.getParameter(PREFIX_SCENARIO_ID + j));
	        scenContentID = Integer.valueOf(request.getParameter(PREFIX_SCENARIO_CONTENT_ID + requestID + SCENARIO_DELIMITER + j));
          
          planPeriodOffset = Integer.valueOf(request.getParameter(PREFIX_PLAN_PERIOD_OFFSET + requestID + SCENARIO_DELIMITER + j));
          
          // create capsule and add to list
          cap = createScenarioContentCapsule(scenContentID, scenComparisonID, 
      	                                     userID, scenarioID, requestID, origFlag, planPeriodOffset);
          cap.setFieldAt(ScenarioContentCapsule.CREATED_BY, userID);
          // Copied cells are marked dirty, not update or deleted, and they go into the add list.
          cap.setDirty(true);
          savePacket.addContentToAdd(cap);
        }
			}
		}
    
		return savePacket;
	}
	
  /**
   * Return a ScenarioContentCapsule with all its
   * fields set.
   */
	public static ScenarioContentCapsule createScenarioContentCapsule(Integer scenContentID,
    Integer scenComparisonID, Integer userID, Integer scenarioID, 
    Integer requestID, String includeInScenarioFlag,
	  Integer planPeriodOffset)
	{
		// userID is written only to LAST_UPDATED_BY, and SEQ is left unset. Callers add CREATED_BY
		// and SEQ where they need them.
		ScenarioContentCapsule cap = new ScenarioContentCapsule();
		cap.setFieldAt(ScenarioContentCapsule.SCENARIO_CONTENT_ID, scenContentID);
		cap.setFieldAt(ScenarioContentCapsule.SCEN_COMPARISON_ID, scenComparisonID);
		cap.setFieldAt(ScenarioContentCapsule.SCENARIO_ID, scenarioID);
		cap.setFieldAt(ScenarioContentCapsule.LAST_UPDATED_BY, userID);
		cap.setFieldAt(ScenarioContentCapsule.REQUEST_ID, requestID);
		cap.setFieldAt(ScenarioContentCapsule.INCLUDE_IN_SCENARIO_FLAG, includeInScenarioFlag);
		cap.setFieldAt(ScenarioContentCapsule.PLAN_PERIOD_OFFSET, planPeriodOffset);
		return cap;
	}

  /**
   * Retrieve the scenario content packet.
   */
  public ScenarioContentPacket getScenarioContent(HttpServletRequest request)
      throws RemoteException, AppException
  {
    // Uses the one-argument plugin call with no added or deleted lists, and lets exceptions
    // propagate, unlike getScenarioContentForView.
    HttpSession session = request.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    String scenCompId = request.getParameter(SCEN_COMPARISON_ID);
    return plugin.getScenarioContent(Integer.valueOf(scenCompId));
  }
  
  /**
   * Set the Successors (as Integer array) field for all of
   * the capsules inside the ScenarioContentPacket.
   * @param scp ScenarioContentPacket object
   */
  public static void setSuccessors(ScenarioContentPacket scp)
  {
    // Keys one HashMap per request id from the packet's list. The map's keys serve as a set of
    // successors.
    List requests = scp.getRequestList();
    HashMap successorMaps = new HashMap();
    for (int i = 0; i < requests.size(); i++)
    {
      successorMaps.put(requests.get(i), new HashMap());
    }
    
    // form map of predecessors to successors
    for (int i = 0; i < requests.size(); i++)
    {
      // For each request R and each dependency D, adds R under D only if D is itself in the list.
      // Dependencies outside the list are dropped, and duplicates collapse. Example: with requests
      // [1,2,3], where 2 depends on 1 and 3 depends on 1 and 9, request 1 gets successors {2,3}
      // and 9 is ignored.
      ScenarioContentPFMEntityCapsule cap = scp.getPFMEntityCapsule((Integer)requests.get(i));
      Integer[] deps = cap.getDependencies();
      for (int j = 0; j < deps.length; j++)
      {
        HashMap depMap = (HashMap)successorMaps.get((deps[j]));
        if (depMap != null)
        {
          depMap.put(requests.get(i), requests.get(i));
        }
      }
    }
    
    // add successors to PFM Entity Capsules
    for (int i = 0; i < requests.size(); i++)
    {
      ScenarioContentPFMEntityCapsule cap = scp.getPFMEntityCapsule((Integer)requests.get(i));
      // The lookup uses the capsule's REQUEST_ID field, which must match the list entry used to
      // fetch the capsule; otherwise get returns null and this line throws NullPointerException.
      // The resulting array follows HashMap iteration order, not list order.
      Set successorSet = ((HashMap)successorMaps.get(cap.getFieldAt(ScenarioContentPFMEntityCapsule.REQUEST_ID))).keySet();
      Integer[] successorArray = new Integer[successorSet.size()];
      Iterator iter = successorSet.iterator();
      int j = 0;
      while(iter.hasNext())
      {
        Integer req = (Integer)iter.next();
        successorArray[j++] = req;
      }
      
      cap.setSuccessors(successorArray);
    }
  }
  
	/**
	 * Retrieve the PFM configuration capsule from the server.
	 * @param request HttpServletRequest
	 * @throws RemoteException
	 * @throws AppException
	 */
	public static PFMConfigCapsule getPFMConfigCapsule(HttpServletRequest request)
	throws RemoteException, AppException
	{
		HttpSession session = request.getSession(false);
		RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
		PFMConfigCapsule pfmConfigCap = plugin.loadPFMConfiguration();
		return pfmConfigCap;
	}

  public static int getMaxColumns(PFMConfigCapsule pfmConfigCap)
  {
    // determine column size
    boolean showROI = pfmConfigCap.isROIEnabled();
		boolean showNPV = pfmConfigCap.isNPVEnabled();
		boolean showCFV = pfmConfigCap.isCFVEnabled();
		// The chain works out to 7 plus one for each of ROI, NPV and CFV that is enabled, so the
		// initial 8 is always overwritten. For example, ROI and CFV on with NPV off gives 9.
		int maxColumns = 8;
		
    if (showROI && showNPV && showCFV)
      maxColumns = 10;
    else if (!showROI && showNPV && showCFV)
      maxColumns = 9;
    else if (showROI && !showNPV && showCFV)
      maxColumns = 9;
    else if (showROI && showNPV && !showCFV)
      maxColumns = 9;
    else if (!showROI && !showNPV && showCFV)
      maxColumns = 8;
    else if (!showROI && showNPV && !showCFV)
      maxColumns = 8;
    else if (showROI && !showNPV && !showCFV)
      maxColumns = 8;
    else
      maxColumns = 7;
    
    return maxColumns;
  }
  
  public String formatCurrency(HttpServletRequest request, ScenarioContentPFMEntityCapsule pfmEntityCapsule, int index) {
    // The field is cast to BigDecimal, so a field holding any other type, such as a CodeString
    // meaning, throws ClassCastException. A negative value is wrapped in a red font tag, scaling
    // follows isScaledDown, and a null field yields "&nbsp".
    BigDecimal o =(BigDecimal) getFieldAt(pfmEntityCapsule,index);
    if(o!=null && !"".equals(o)){
      if(o.doubleValue()<0){ 
        return new StringBuffer("<font color='#ff0000'>").append(PFMUtils.formatCurrencyValue(request,o, isScaledDown())).append("</font>").toString();
      }else{
        return PFMUtils.formatCurrencyValue(request,o, isScaledDown());
      }
    }else{
      return "&nbsp";
    }
  }
  
  /**
   * Same red-for-negative rule as formatCurrency, but it formats to the given number of decimal
   * places and never applies scaling.
   */
  public String formatValue(HttpServletRequest request, ScenarioContentPFMEntityCapsule pfmEntityCapsule, int index, int percision) {
    BigDecimal o =(BigDecimal) getFieldAt(pfmEntityCapsule,index);
    if(o!=null && !"".equals(o)){
      if(o.doubleValue()<0){
        return new StringBuffer("<font color='#ff0000'>").append(PFMUtils.formatDecimalValue(request,o,percision)).append("</font>").toString();
      }else{
        return PFMUtils.formatDecimalValue(request,o,percision);
      }
    }else{
      return "&nbsp";
    }
  }
  
  /**
   * Same as the capsule overload, but takes the value directly instead of reading a field.
   */
  public String formatValue(HttpServletRequest request, BigDecimal value, int precision) {
    if(value !=null && !"".equals(value)){
      if(value.doubleValue()<0){
        return new StringBuffer("<font color='#ff0000'>").append(PFMUtils.formatDecimalValue(request,value,precision)).append("</font>").toString();
      }else{
        return PFMUtils.formatDecimalValue(request,value,precision);
      }
    }else{
      return "&nbsp";
    }
  }

  
  public boolean isScaledDown(){return isValueScaledDown;}
  public void shouldScaleDown(boolean _val){ isValueScaledDown=_val; }

  /**
   * Null and empty-string fields return null. A CodeString whose encoding matches that of a newly
   * constructed CodeString is also treated as unset and returns null. Any other CodeString yields
   * its meaning, and all other values are returned as they are.
   */
  public Object getFieldAt(ScenarioContentPFMEntityCapsule pfmEntityCapsule, int index) {
    Object o = pfmEntityCapsule.getFieldAt(index);
    if(o!=null && !"".equals(o)) {
      if(o instanceof CodeString){
        if(new CodeString().encode().equals(((CodeString)o).encode()))return null;
        else return ((CodeString)o).getMeaning(); 
      }else{
        return o;
      }
    }else{
      return null;
    }
  }
 
  /**
   * Stands in "&nbsp;" for an unset field so table cells are not empty. Any other value is
   * rendered with toString.
   */
  public String getFieldAtForHTML(ScenarioContentPFMEntityCapsule pfmEntityCapsule, int index) {
    Object o =getFieldAt(pfmEntityCapsule,index);
    if(o == null){
      return "&nbsp;";
    }else{
      return o.toString();
    }
  }
  
  
}
