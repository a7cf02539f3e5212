/*
 * Runs a paged query for scenario content candidates, keeps only the rows whose request type and
 * phase PFM accepts, and formats row cells for HTML. processRequest sets mode to 1 and searches
 * only when PROCESS_FLAG is PROCESS_SEARCH, after setting paging parameters. search builds a
 * parameter packet from the request, calls the agent with the added and deleted request ids and
 * the inherited startIndex and maxRecords, then filters the returned rows in place. The formatters
 * read cells by the COLUMN_ indexes through getFieldAt, which unwraps CodeString values, and
 * currency output follows isValueScaledDown.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.InteractivePageParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.core.web.ctrl.QuerySearchResultController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.pfm.server.ScenarioContentSearchResultAgent;
import com.solbevex.pfm.util.PFMAgentUtils;
import com.solbevex.pfm.web.util.PFMUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ScenarioContentSearchResultController extends QuerySearchResultController {
	
	/**
	 * These names are given to the parameter packet as hidden parameters before it reads the
	 * request.
	 */
	private static final String[] hiddenParameterNames = new String[] { "SELECTED_SUBMITTED_PROPOSALS",
			"SELECTED_ACTIVE_PROJECTS", "SELECTED_ACTIVE_ASSETS", "REQUEST_TYPE", "STATUS", 
			"BUSINESS_UNIT", "BUSINESS_OBJECTIVE", "PROJECT_CLASS", "ASSET_CLASS" };
	
  // field names
  public static final String NAME = "NAME";
  public static final String PHASE = "PHASE";
  public static final String BUSINESS_UNIT = "BUSINESS_UNIT";
  public static final String TOTAL_COST = "TOTAL_COST";
  public static final String TOTAL_BENEFIT = "TOTAL_BENEFIT";
  public static final String TOTAL_RESOURCE = "TOTAL_RESOURCE";
  public static final String ROI = "ROI";
  public static final String NPV = "NPV";
  public static final String CFV = "CFV";
  public static final String SCORE = "SCORE";
  public static final String ADDED_REQS = "ADDED_REQS";
  public static final String DELETED_REQS = "DELETED_REQS";
  
	//Scenario Comparison columns
	public static final int COLUMN_REQUEST_ID = 0;
	public static final int COLUMN_PHASE = 1;
	public static final int COLUMN_BUSINESS_UNIT_CODE = 2;
	public static final int COLUMN_BUSINESS_UNIT_MEANING = 3;
	public static final int COLUMN_ROI = 4;
	public static final int COLUMN_NPV = 5;
	public static final int COLUMN_CFV = 6;
	public static final int COLUMN_SCORE = 7;
	public static final int COLUMN_REQUEST_TYPE_ID = 8;
	public static final int COLUMN_RISK = 9;
	public static final int COLUMN_VALUE = 10;
	public static final int COLUMN_DEPENDENCY_CODE = 11;
	public static final int COLUMN_DEPENDENCY_MEANING = 12;
	public static final int COLUMN_BUSINESS_OBJ_ID = 13;
	public static final int COLUMN_PROJECT_CLASS_CODE = 14;
	public static final int COLUMN_ASSET_CLASS_CODE = 15;
	public static final int COLUMN_PLAN_START_DATE = 16;
	public static final int COLUMN_PLAN_FINISH_DATE = 17;
	public static final int COLUMN_PHASE_NAME = 18;
	public static final int COLUMN_NAME = 19;
	public static final int COLUMN_TOTAL_COST = 20;
	public static final int COLUMN_TOTAL_BENEFIT = 21;
	public static final int COLUMN_TOTAL_RESOURCE = 22;

	protected static Logger logger = LogManager.getLogger("com.solbevex.rsc");

	private int mode;
  /**
   * Per-instance flag, read only by formatCurrency through isScaledDown.
   */
  protected boolean isValueScaledDown = false; //default to showing full values

 
	public ScenarioContentSearchResultController() { }

	public void processRequest(HttpServletRequest request) throws AppException {
		// Mode is set to 1 on every call, whether or not a search runs.
		this.mode = 1;
		if ("PROCESS_SEARCH".equalsIgnoreCase(request.getParameter("PROCESS_FLAG"))) {
			setPagingParameters(request);
			search(request);
		}
	}

	public void search(HttpServletRequest request) throws AppException {
		HttpSession session = request.getSession(false);
		try {
			RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
      ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection(); 
      
      InteractivePageParameterPacket fieldsParameterPacket = new InteractivePageParameterPacket();
			HashSet set = new HashSet(Arrays.asList(hiddenParameterNames));
			fieldsParameterPacket.setHiddenParameters(set);
			fieldsParameterPacket.populateFromRequest(request);
			
			String[] addedReqs = request.getParameterValues(ADDED_REQS);
			String[] deletedReqs = request.getParameterValues(DELETED_REQS);
			
			// The result goes into the inherited searchResultPacket field, and the rows returned
			// by getResults are then filtered.
			searchResultPacket = ScenarioContentSearchResultAgent.search(serverCon, fieldsParameterPacket,
        addedReqs, deletedReqs, startIndex, maxRecords);
      QueryResultMessage qrm = getResults();
      getValidPFMEntities(serverCon, qrm);
		}
		catch (AppException ae) {
			// AppExceptions, including those from the filtering step, go to the inherited handler.
			// Any other exception is wrapped in an AppException and rethrown.
			handleSearchAppException(ae);
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

  /**
   * Return only the valid PFM entities back to the client.  Some entities
   * may be considered invalid meaning they fall into a category that PFM
   * does not support.
   * @param serverCon
   * @param qrm
   */
  private static void getValidPFMEntities(ServerConnectionImpl serverCon, QueryResultMessage qrm)
    throws AppException
  {
    // Filtering happens only when the valid type list is non-empty and the result has rows. If no
    // valid types load, every row is kept unchanged.
    List validPFMRequestTypeList = PFMAgentUtils.loadValidPFMRequestTypes(serverCon, null, null);
    List validPFMEntityList = new ArrayList();
    if ( (validPFMRequestTypeList != null) && (validPFMRequestTypeList.size() > 0) &&
         (qrm != null) && (qrm.getCount() > 0) )
    {
      for (int i = 0; i < qrm.getCount(); i++)
      {
        Object[] columns = (Object [])qrm.getObjectAt(i);
        // A request type id that is not numeric throws NumberFormatException, which search wraps
        // in an AppException.
        Integer reqTypeID = Integer.valueOf((String)columns[COLUMN_REQUEST_TYPE_ID]);
        String phase = (String) columns[COLUMN_PHASE];
        if ( PFMAgentUtils.isValidPFMRequestType(validPFMRequestTypeList, reqTypeID, phase) )
        {
          validPFMEntityList.add(columns);
        }
      }
      
      // set the valid PFM Entities back to the QRM
      qrm.setMessage(validPFMEntityList);
    }
  }

  	public int getMode() { return mode; }
  	
    /**
     * The cell goes through toString into a new BigDecimal, so numeric Strings work and
     * non-numeric text throws NumberFormatException. For example, "-1500.5" is formatted and
     * wrapped in red.
     */
    public String formatCurrency(HttpServletRequest request, Object[] columns, int index) {
    	Object temp = getFieldAt(columns,index);
    	if(temp!=null && !"".equals(temp)){
    		BigDecimal o = new BigDecimal(temp.toString());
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
     * Parses the cell the same way as formatCurrency, but formats to the given precision without
     * scaling.
     */
    public String formatValue(HttpServletRequest request, Object[] columns, int index, int percision) {
    	Object temp = getFieldAt(columns,index);
    	if(temp!=null && !"".equals(temp)){
    		BigDecimal o = new BigDecimal(temp.toString());
    		if(o.doubleValue()<0){
    			return new StringBuffer("<font color='#ff0000'>").append(PFMUtils.formatDecimalValue(request,o,percision)).append("</font>").toString();
    		}else{
    			return PFMUtils.formatDecimalValue(request,o,percision);
    		}
    	}else{
    		return "&nbsp";
    	}
    }
    
    public boolean isScaledDown(){return isValueScaledDown;}
  
    public void shouldScaleDown(boolean _val){ isValueScaledDown=_val; }
    
    /**
     * An index outside the row throws ArrayIndexOutOfBoundsException. Otherwise the unwrapping
     * rules match the capsule version in ScenarioContentController.
     */
    public Object getFieldAt(Object[] columns, int index) {
    	Object o = columns[index];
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
     * Returns "&nbsp;" for an unset cell and toString for any other value.
     */
    public String getFieldAtForHTML(Object[] columns, int index) {
    	Object o =getFieldAt(columns,index);
    	if(o == null){
    		return "&nbsp;";
    	}else{
    		return o.toString();
    	}
    	
    }
	
}
