/*
 * Configures a list portlet that shows the references attached to requests, with one row per
 * reference. constructAllRenderers builds one renderer for each displayed column and keys it by
 * the same name that getNormalColumnNames lists. Every data-set column those renderers read, plus
 * the columns the row accessors read, appears in getNeededDataSourceColumns. The row accessors
 * read the current portlet data set by row index. The preference methods find a validation id, map
 * preference names to component names, and list token values for two filter preferences.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.DataSourceTwoColumnMappingProvider;
import com.solbevex.dsh.portlet.renderer.EntityUrlColumnProvider;
import com.solbevex.dsh.portlet.renderer.IconPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.PortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletException;

/**
 * Each method here overrides or adds to the list portlet base, which supplies the renderer
 * factory, the portlet data set and the preference helpers used below.
 */
public class RequestReferencesDisplayHelper extends ListPortletDisplayHelper {
	
	public static final String DEFAULT_HEADER_ID = "-1";
	/**
	 * Preference and parameter names. REFERENCE_TYPE, RELATIONSHIP, SORT_BY and NEXT_SORT_BY are
	 * matched in getPreferenceComponentName, and TARGET_TYPE_CODE is also used as a data-set
	 * column name.
	 */
	public static final String QUERY_PARAMS = "QUERY_PARAMS";
	public static final String REFERENCE_TYPE = "REFERENCE_TYPE";
	public static final String RELATIONSHIP = "RELATIONSHIP";
	public static final String TARGET_TYPE_CODE = "TARGET_TYPE_CODE";
	public static final String REF_RELATIONSHIP_ID = "REF_RELATIONSHIP_ID";
	public static final String ADDED_WITHIN_DAYS = "ADDED_WITHIN_DAYS";
	public static final String BLOCKING_REQS = "BLOCKING_REQS";
	public static final String SORT_BY = "SORT_BY";
	public static final String SORT_BY_ORDER = "SORT_BY_ORDER";
	public static final String NEXT_SORT_BY = "NEXT_SORT_BY";
	public static final String NEXT_SORT_BY_ORDER = "NEXT_SORT_BY_ORDER";
	public static final String ASCENDING_VALUE = "ASC";
	public static final String DESCENDING_VALUE = "DESC";
   /**
    * A single static map serves every instance and is filled only in the static block below. The
    * color keys and the "Y" key are values of two different columns, and the summary-condition
    * renderer hands both columns to one provider together with this map.
    */
   protected final static HashMap conditionIconMap = new HashMap(4);
   static
   {
      conditionIconMap.put("RED", "/web/knta/drv/images/Red.gif");
      conditionIconMap.put("YELLOW", "/web/knta/drv/images/Yellow.gif");
      conditionIconMap.put("GREEN", "/web/knta/drv/images/Green.gif");
      //Since an 'N' flag in this case means there are no exceptions icon to be returned as blank
      conditionIconMap.put("Y", "/web/knta/drv/images/Exception.gif");
   }

	/**
	 * Builds a new map on each call, keyed by display column name. Each key must match a name in
	 * getNormalColumnNames so that the column can find its renderer.
	 */
	protected Map constructAllRenderers() {
		HashMap renderers = new HashMap(25);
		PortletColumnRendererFactory factory = getRendererFactory();
		
		// The cast assumes the factory returns an IconPortletColumnRenderer. Any other type would
		// throw ClassCastException here.
		PortletColumnRenderer summaryCondition = factory.createIconRenderer();
      ((IconPortletColumnRenderer) summaryCondition)
               .setIconURLProvider(new DataSourceTwoColumnMappingProvider("TARGET_SUMMARY_CONDITION",
                                                                          "TARGET_HAS_EXCEPTIONS_FLAG",
                                                                          conditionIconMap));
      ((IconPortletColumnRenderer) summaryCondition).setWidth(1);
      summaryCondition.setSortable(false);
      renderers.put("SUMMARY_CONDITION", summaryCondition);		
		
		TextPortletColumnRenderer referenceName = factory.createTextRenderer();
		referenceName.setColumnType(1);
		referenceName.setLabelProvider(new DataSourceColumnProvider("FULL_REFERENCE_NAME"));
		referenceName.setHeaderFormatter(new ResourceLabelFormatter("REFERENCES_DLX.TXT", "KDLX_Resources"));
		referenceName.setTooltipProvider(new DataSourceColumnProvider("REF_ID_HOVER"));
		referenceName.setTooltipContainsHTML(true);
		referenceName.setSortable(false);
		// The link is built from the target type, attachment link, target id, name and URL
		// columns, so all five must be fetched for each row.
		referenceName.setHyperlinkProvider(new EntityUrlColumnProvider(TARGET_TYPE_CODE, "ATTACHMENT_LINK", "TARGET_ID", "FULL_REFERENCE_NAME", "URL_LINK"));
		referenceName.setWidth(40);
		renderers.put("FULL_REFERENCE_NAME", referenceName);
		
		TextPortletColumnRenderer assignedUser = factory.createTextRenderer();
		assignedUser.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_USER_COLUMN_LABEL.TXT", "KEXP_Resources"));
		assignedUser.setColumnType(1);
		assignedUser.setLabelProvider(new DataSourceColumnProvider("REF_USER_NAME_LIST"));
		assignedUser.setTooltipProvider(new DataSourceColumnProvider("REF_USER_NAME_LIST_HOVER"));
		assignedUser.setTooltipContainsHTML(true);
		assignedUser.setSortable(false);
		assignedUser.setWidth(40);
		renderers.put("REF_USER_NAME_LIST", assignedUser);
		
	   TextPortletColumnRenderer detail = factory.createTextRenderer();
      detail.setHeaderFormatter(new ResourceLabelFormatter("DETAILS_HEADER_LABEL.TXT", "KEXP_Resources"));
      detail.setColumnType(1);
      detail.setLabelProvider(new DataSourceColumnProvider("REFERENCE_DETAIL"));
      detail.setTooltipProvider(new DataSourceColumnProvider("REFERENCE_DETAIL"));
      detail.setTooltipContainsHTML(false);
      detail.setWidth(40);
      detail.setSortable(false);
      renderers.put("REFERENCE_DETAIL", detail);
      
      TextPortletColumnRenderer status = factory.createTextRenderer();
      status.setHeaderFormatter(new ResourceLabelFormatter("STATUS.TXT", "KEXP_Resources"));
      status.setColumnType(1);
      status.setLabelProvider(new DataSourceColumnProvider("REFERENCE_STATUS"));
      status.setTooltipProvider(new DataSourceColumnProvider("REFERENCE_STATUS"));
      status.setWidth(1);
      status.setSortable(false);
      renderers.put("REFERENCE_STATUS", status);
      
      TextPortletColumnRenderer percentComplete = factory.createTextRenderer();
      percentComplete.setHeaderFormatter(new ResourceLabelFormatter("%_COMPLETE_COLUMN_LABEL.TXT", "KEXP_Resources"));
      percentComplete.setColumnType(1);
      // The label is a template rather than a single column: the bracketed column name marks where
      // the row value goes, followed by a literal percent sign.
      percentComplete.setLabelProvider(new TokenizedStringColumnProvider("[REF_PERCENT_COMPLETE]%"));
      percentComplete.setSortable(false);
      renderers.put("REF_PERCENT_COMPLETE", percentComplete);
      
      TextPortletColumnRenderer desc = factory.createTextRenderer();
      desc.setHeaderFormatter(new ResourceLabelFormatter("DESCRIPTION.TXT", "KEXP_Resources"));
      desc.setColumnType(1);
      desc.setLabelProvider(new DataSourceColumnProvider("REFERENCE_DESCRIPTION"));
      desc.setTooltipProvider(new DataSourceColumnProvider("REFERENCE_DESCRIPTION"));
      desc.setTooltipContainsHTML(false);
      desc.setWidth(100);
      desc.setSortable(false);
      // The description is the only column here with a truncation length. Its tooltip reads the
      // same column.
      desc.setTruncationLength(100);
      renderers.put("REFERENCE_DESCRIPTION", desc);
      
      TextPortletColumnRenderer relationship = factory.createTextRenderer();
      relationship.setHeaderFormatter(new ResourceLabelFormatter("RELATIONSHIP_LABEL.TXT", "KEXP_Resources"));
      relationship.setColumnType(1);
      relationship.setLabelProvider(new DataSourceColumnProvider("RELATIONSHIP_NAME"));
      relationship.setTooltipProvider(new DataSourceColumnProvider("RELATIONSHIP_NAME"));
      relationship.setTooltipContainsHTML(false);
      relationship.setWidth(1);
      relationship.setSortable(false);
      renderers.put("RELATIONSHIP_NAME", relationship);
      
		return renderers;
	}

	/**
	 * Returns null rather than an empty array, so any caller must handle null.
	 */
	public String[] getPreferenceNames() {
		return null;
	}

	/**
	 * The order here sets the order in which the names reach the base class. Each name needs a
	 * matching key in constructAllRenderers.
	 */
	public String[] getNormalColumnNames() {
		String[] columnNames = {"SUMMARY_CONDITION", "FULL_REFERENCE_NAME", "REF_USER_NAME_LIST", "REFERENCE_DETAIL", "REFERENCE_STATUS",
								"REF_PERCENT_COMPLETE", "REFERENCE_DESCRIPTION", "RELATIONSHIP_NAME"};
		return columnNames;
	}

	/**
	 * Any column that a renderer, a link provider or a row accessor reads must be listed here.
	 * REFERENCE_ID and CREATION_DATE are fetched even though nothing in this class reads them.
	 */
	public String[] getNeededDataSourceColumns() {
		return new String[] { "FULL_REFERENCE_NAME", TARGET_TYPE_CODE, "REFERENCE_DETAIL", "REFERENCE_STATUS",
								"REF_USER_NAME_LIST", "REFERENCE_DESCRIPTION", "REF_USER_NAME_LIST_HOVER", "REF_PERCENT_COMPLETE",
								"TARGET_HAS_EXCEPTIONS_FLAG", "TARGET_SUMMARY_CONDITION", "SOURCE_ID", "TARGET_ID", "RELATIONSHIP_NAME",
								"SOURCE_DESCRIPTION", "IS_USER_PARTICIPANT", "REF_ID_HOVER", "URL_LINK", "ATTACHMENT_LINK", "REFERENCE_ID", "CREATION_DATE"};
	}

	public String[] getRequiredColumnNames() {
		return new String[] { "FULL_REFERENCE_NAME" };
	}

	protected boolean requiresEditBeforeFirstView() {
		return true;
	}
	
	/**
	 * rowNum is a zero-based index into the fetched column, and an index outside the data set
	 * throws ArrayIndexOutOfBoundsException. Each call fetches the whole column again.
	 */
	public String getRequestNumber(int rowNum) {
		String[] reqNumbers = getPortletDataSet().getStringDataSetColumn("SOURCE_ID");
		String reqNumber = reqNumbers[rowNum];
		return reqNumber;
	}
	
	public String getDescription(int rowNum) {
		String[] descs = getPortletDataSet().getStringDataSetColumn("SOURCE_DESCRIPTION");
		String desc = descs[rowNum];
		return desc;
	}
	
	/**
	 * This returns true only when the column holds exactly "Y". Null or any other value gives
	 * false.
	 */
	public boolean isUserParticipant(int rowNum) {
		// Only the exact uppercase string "Y" counts, so "y" or "YES" also give false.
		String[] userPartipants = getPortletDataSet().getStringDataSetColumn("IS_USER_PARTICIPANT");
		String userParticipant = userPartipants[rowNum];
		return "Y".equals(userParticipant);
	}
	
	public String getReferenceName(int rowNum) {
		String[] referenceNames = getPortletDataSet().getStringDataSetColumn("FULL_REFERENCE_NAME");
		String referenceName = referenceNames[rowNum];
		return referenceName;
	}
	
   
   /**
    * Asks the superclass first, and uses its answer whenever it is not null. Only a null answer
    * triggers loading the global user data fields, and an AppException from that load is rethrown
    * wrapped in a PortletException.
    */
   public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preferenceName)
      throws PortletException
   {
      Integer validationId = super.getPreferenceValidationId(serverCon, preferenceName);
      if (validationId != null)
      {
         return validationId;
      }
      
      try
      {
         // fall back to the fields of global user data set 208
         DefaultContainer fields = UserDataController.getGlobalUserData(serverCon, 208, false, true, true, null, null);
         
         return getContainerFieldValidationId(fields, preferenceName);
      }
      catch (AppException e)
      {
         throw new PortletException(e);
      }
	}

   /**
    * Matching is exact and case-sensitive. A null preferenceName throws NullPointerException at
    * the first equals call, and any name not listed returns null. For example, "H_WORKFLOW_ID"
    * gives "IsWbQyWorkflow", while SORT_BY and NEXT_SORT_BY share one component.
    */
   public String getPreferenceComponentName(String preferenceName)
   {
      if (preferenceName.equals("H_REQUEST_TYPE_ID"))
      {
         return "IsRePortQyIssuetype";
      }
      if (preferenceName.equals("H_ASSIGNED_TO_USER_ID"))
      {
         return "IsWbQyAssignedto";
      }
      if (preferenceName.equals("H_ASSIGNED_TO_GROUP_ID"))
      {
         return "IsWbQyAssignedtogroup";
      }
      if (preferenceName.equals("H_CREATED_BY"))
      {
         return "IsWbQyCreatedBy";
      }
      if (preferenceName.equals("H_REQUEST_SUB_TYPE_ID"))
      {
         return "IsWbQyIssuesubtype";
      }
      if (preferenceName.equals("H_DEPARTMENT_CODE"))
      {
         return "DshCrSrchDepartmentAc";
      }
      if (preferenceName.equals("H_APPLICATION"))
      {
         return "IsWbQyModule";
      }
      if (preferenceName.equals("H_WORKFLOW_ID"))
      {
         return "IsWbQyWorkflow";
      }
      if (preferenceName.equals("WORKFLOW_ACTIVE_STEP"))
      {
         return "DbEdWorkflowStep";
      }
      if (preferenceName.equals("H_REQUEST_GROUP_CODE"))
      {
         return "IsWbQyProject";
      }
      if (preferenceName.equals("LINK_PROJECT"))
      {
         return "IsWbQyLinkedProjectTask";
      }
      if (preferenceName.equals("H_CONTACT_NAME_ID"))
      {
         return "IsWbQyContact";
      }
      if (preferenceName.equals("H_COMPANY"))
      {
         return "IsWbQyCompany";
      }
      if (preferenceName.equals(REFERENCE_TYPE))
      {
         return "DrvDbProjRefRefeneceType";
      }
      if (preferenceName.equals(RELATIONSHIP))
      {
         return "ReqDbRelationship";
      }		
      if (preferenceName.equals(SORT_BY))
      {
         return "ReqDbReqRefSortBy";
      }
      if (preferenceName.equals(NEXT_SORT_BY))
      {
         return "ReqDbReqRefSortBy";
      }
      return null;
   }
  
   /**
    * Builds a new map on each call. Only the request type and workflow preferences get entries,
    * each given two column names from the query.
    */
   public HashMap getPreferenceTokenValues() throws PortletException
   {
      HashMap tokenValues = new HashMap();
      addPreferenceTokenValue(tokenValues, 
                              "H_REQUEST_TYPE_ID",
                              "REQWB.REQUEST_TYPE_ID",
                              "REQWB.REQUEST_TYPE_NAME");
      addPreferenceTokenValue(tokenValues, 
      			     "H_WORKFLOW_ID",
      			     "WORKFLOW_ID",
      			     "WORKFLOW_NAME");
      return tokenValues;
   }  
   
   	
}
