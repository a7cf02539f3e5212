/*
 * Configures a list portlet of package references: the columns, preference keys and per-row
 * accessors for the referenced items. constructAllRenderers builds eight renderers keyed by column
 * name, and getNormalColumnNames shows exactly those eight keys. getNeededDataSourceColumns asks
 * for extra columns that no renderer shows but that the hyperlink, hover and row accessors read.
 * The preference constants are shared by getPreferenceNames, getPreferenceComponentName and
 * getPreferenceTokenValues, so each key string is written only once.
 */
package com.solbevex.dlv.portlet.helper;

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

public class PackageReferencesDisplayHelper extends ListPortletDisplayHelper{
	
	/**
	 * These preference key values match, string for string, the first eleven keys that
	 * PackageListDisplayHelper lists, so both portlets store those filters under the same names.
	 */
	public static final String ASSIGNED_TO = "ASSIGNED_TO_USER_ID";
	public static final String ASSIGNED_TO_GROUP = "ASSIGNED_TO_GROUP_ID";
	public static final String WORKFLOW = "WORKFLOW_ID";
	public static final String WORKFLOW_ACTIVE_STEP = "WORKFLOW_ACTIVE_STEP";	
	public static final String PRIORITY = "PRIORITY_CODE";
	public static final String CREATED_BY = "CREATED_BY";
	public static final String OBJECT_TYPE = "OBJECT_TYPE_ID";
	public static final String PACKAGE_GROUP = "PROJECT_CODE";
	public static final String NOT_MODIFIED_DAYS = "NOT_MODFIED_DAYS";
	public static final String INCLUDE_CLOSED = "INCLUDE_CLOSED";
	public static final String ELIGIBLE_FOR_MY_ACTION = "ELIGIBLE_FOR_MY_ACTION";

	/**
	 * Filter keys specific to references.
	 */
	public static final String REFERENCE_TYPE = "REFERENCE_TYPE";
	public static final String RELATIONSHIP = "RELATIONSHIP";
	public static final String TARGET_TYPE_CODE = "TARGET_TYPE_CODE";	
	public static final String REF_RELATIONSHIP_ID = "REF_RELATIONSHIP_ID";
	
	public static final String ADDED_WITHIN_DAYS = "ADDED_WITHIN_DAYS";
	public static final String BLOCKING_PKGS = "BLOCKING_PKGS";	
	public static final String SORT_BY = "SORT_BY";
	public static final String SORT_BY_ORDER = "SORT_BY_ORDER";
	/**
	 * A second sort key and its order, alongside SORT_BY and SORT_BY_ORDER; ASCENDING_VALUE and
	 * DESCENDING_VALUE are the two order strings.
	 */
	public static final String NEXT_SORT_BY = "NEXT_SORT_BY";
	public static final String NEXT_SORT_BY_ORDER = "NEXT_SORT_BY_ORDER";		
	public static final String ASCENDING_VALUE = "ASC";
	public static final String DESCENDING_VALUE = "DESC";
	
	/**
	 * A static map shared by every instance, from a cell value to an icon path. It holds the three
	 * colour keys plus Y, and it is handed below to the two-column provider together with the
	 * condition column and the exception-flag column.
	 */
	protected static final HashMap conditionIconMap = new HashMap(3);
    static {
    	conditionIconMap.put("RED", "/web/knta/drv/images/Red.gif");
    	conditionIconMap.put("YELLOW", "/web/knta/drv/images/Yellow.gif");
    	conditionIconMap.put("GREEN", "/web/knta/drv/images/Green.gif");
    	conditionIconMap.put("Y", "/web/knta/drv/images/Exception.gif");
    }
	
	protected Map constructAllRenderers()
	{

		
		 HashMap allColumnRenderers = new HashMap(25);
		 PortletColumnRendererFactory rendererFactory = getRendererFactory();

		 // The renderer is held through the general interface and then cast to set the icon
		 // provider and width. The cast relies on createIconRenderer returning an
		 // IconPortletColumnRenderer; any other type would throw ClassCastException.
		 PortletColumnRenderer summaryConditionRenderer = rendererFactory.createIconRenderer();
		 ((IconPortletColumnRenderer)summaryConditionRenderer).setIconURLProvider(new DataSourceTwoColumnMappingProvider("TARGET_SUMMARY_CONDITION", "TARGET_HAS_EXCEPTIONS_FLAG", conditionIconMap));
		 ((IconPortletColumnRenderer)summaryConditionRenderer).setWidth(1);
		 // All eight renderers in this method are marked unsortable.
		 summaryConditionRenderer.setSortable(false);
		 allColumnRenderers.put("SUMMARY_CONDITION", summaryConditionRenderer);
		 
		 	 
		 TextPortletColumnRenderer fullReferenceNameRenderer = rendererFactory.createTextRenderer();
		 fullReferenceNameRenderer.setColumnType(1);
		 fullReferenceNameRenderer.setLabelProvider(new DataSourceColumnProvider("FULL_REFERENCE_NAME"));
		 // This header comes from the KDLX_Resources bundle, while every other header here uses
		 // KEXP_Resources.
		 fullReferenceNameRenderer.setHeaderFormatter(new ResourceLabelFormatter("REFERENCES_DLX.TXT","KDLX_Resources"));
		 fullReferenceNameRenderer.setTooltipProvider(new DataSourceColumnProvider("REF_ID_HOVER"));	
		 // The REF_ID_HOVER tooltip is flagged as HTML so its markup is rendered rather than shown
		 // as text.
		 fullReferenceNameRenderer.setTooltipContainsHTML(true);
		 fullReferenceNameRenderer.setSortable(false);
		 // The link is built from five row columns, and each of them appears in
		 // getNeededDataSourceColumns, so dropping one there would break the link.
		 fullReferenceNameRenderer.setHyperlinkProvider(
				 new EntityUrlColumnProvider("TARGET_TYPE_CODE","ATTACHMENT_LINK","TARGET_ID","FULL_REFERENCE_NAME", "URL_LINK"));

		 fullReferenceNameRenderer.setWidth(40);
		 allColumnRenderers.put("FULL_REFERENCE_NAME", fullReferenceNameRenderer);
		 
         TextPortletColumnRenderer refAssignedUserListRenderer = rendererFactory.createTextRenderer();
         refAssignedUserListRenderer.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_USER_COLUMN_LABEL.TXT","KEXP_Resources"));
         refAssignedUserListRenderer.setColumnType(1);
         refAssignedUserListRenderer.setLabelProvider(new DataSourceColumnProvider("REF_USER_NAME_LIST"));
         refAssignedUserListRenderer.setTooltipProvider(new DataSourceColumnProvider("REF_USER_NAME_LIST_HOVER"));
         refAssignedUserListRenderer.setTooltipContainsHTML(true);
         refAssignedUserListRenderer.setSortable(false);
         refAssignedUserListRenderer.setWidth(40);
         allColumnRenderers.put("REF_USER_NAME_LIST", refAssignedUserListRenderer);             
		 
		 TextPortletColumnRenderer referenceDetailRenderer = rendererFactory.createTextRenderer();
		 referenceDetailRenderer.setHeaderFormatter(new ResourceLabelFormatter("DETAILS_HEADER_LABEL.TXT","KEXP_Resources"));
		 referenceDetailRenderer.setColumnType(1);
		 referenceDetailRenderer.setLabelProvider(new DataSourceColumnProvider("REFERENCE_DETAIL"));
		 referenceDetailRenderer.setTooltipProvider(new DataSourceColumnProvider("REFERENCE_DETAIL"));;
		 // The tooltip repeats the cell's own column as plain text, so the full value can still be
		 // read when the cell is narrow.
		 referenceDetailRenderer.setTooltipContainsHTML(false);		 
		 referenceDetailRenderer.setWidth(40);
		 referenceDetailRenderer.setSortable(false);
		 allColumnRenderers.put("REFERENCE_DETAIL", referenceDetailRenderer);
		 
		 TextPortletColumnRenderer statusRenderer = rendererFactory.createTextRenderer();
		 statusRenderer.setHeaderFormatter(new ResourceLabelFormatter("STATUS.TXT","KEXP_Resources"));
		 statusRenderer.setColumnType(1);
		 statusRenderer.setLabelProvider(new DataSourceColumnProvider("REFERENCE_STATUS"));
		 statusRenderer.setTooltipProvider(new DataSourceColumnProvider("REFERENCE_STATUS"));;
		 statusRenderer.setWidth(1);
		 statusRenderer.setSortable(false);
		 allColumnRenderers.put("REFERENCE_STATUS", statusRenderer);		 
		 
		 TextPortletColumnRenderer percentCompleteRenderer = rendererFactory.createTextRenderer();
		 percentCompleteRenderer.setHeaderFormatter(new ResourceLabelFormatter("%_COMPLETE_COLUMN_LABEL.TXT","KEXP_Resources"));
		 percentCompleteRenderer.setColumnType(1);
		 // The label is a template: the REF_PERCENT_COMPLETE value followed by a percent sign, so
		 // a row value of 40 shows as "40%". No width is set on this renderer.
		 percentCompleteRenderer.setLabelProvider(new TokenizedStringColumnProvider("[REF_PERCENT_COMPLETE]%"));
		 percentCompleteRenderer.setSortable(false);		 
		 allColumnRenderers.put("REF_PERCENT_COMPLETE", percentCompleteRenderer);		 
		 
		 TextPortletColumnRenderer refDescriptionRenderer = rendererFactory.createTextRenderer();
		 refDescriptionRenderer.setHeaderFormatter(new ResourceLabelFormatter("DESCRIPTION.TXT","KEXP_Resources"));
		 refDescriptionRenderer.setColumnType(1);
		 refDescriptionRenderer.setLabelProvider(new DataSourceColumnProvider("REFERENCE_DESCRIPTION"));	
		 refDescriptionRenderer.setTooltipProvider(new DataSourceColumnProvider("REFERENCE_DESCRIPTION"));;
		 refDescriptionRenderer.setTooltipContainsHTML(false);		 
		 refDescriptionRenderer.setWidth(100);
		 refDescriptionRenderer.setSortable(false);
		 // Descriptions are cut at 100 characters in the cell; the tooltip on the same column
		 // still carries the full text.
		 refDescriptionRenderer.setTruncationLength(100);
		 allColumnRenderers.put("REFERENCE_DESCRIPTION", refDescriptionRenderer);
		 
		 TextPortletColumnRenderer relationshipRenderer = rendererFactory.createTextRenderer();
		 relationshipRenderer.setHeaderFormatter(new ResourceLabelFormatter("RELATIONSHIP_LABEL.TXT","KEXP_Resources"));
		 relationshipRenderer.setColumnType(1);
		 relationshipRenderer.setLabelProvider(new DataSourceColumnProvider("RELATIONSHIP_NAME"));
		 relationshipRenderer.setTooltipProvider(new DataSourceColumnProvider("RELATIONSHIP_NAME"));;
		 relationshipRenderer.setTooltipContainsHTML(false);		 
		 relationshipRenderer.setWidth(1);
		 relationshipRenderer.setSortable(false);
		 allColumnRenderers.put("RELATIONSHIP_NAME", relationshipRenderer);
		 
		 return allColumnRenderers;
			
		}

		/**
		 * Combines the shared package filters, the reference filters, the two sort pairs and the
		 * two row limits.
		 */
		public String[] getPreferenceNames()
		{
			return new String[] {
					ASSIGNED_TO, ASSIGNED_TO_GROUP, WORKFLOW, WORKFLOW_ACTIVE_STEP,
					PRIORITY, CREATED_BY, OBJECT_TYPE, PACKAGE_GROUP,
					NOT_MODIFIED_DAYS, INCLUDE_CLOSED, ELIGIBLE_FOR_MY_ACTION,
					REFERENCE_TYPE, RELATIONSHIP, TARGET_TYPE_CODE, REF_RELATIONSHIP_ID,
					ADDED_WITHIN_DAYS,BLOCKING_PKGS, 
					SORT_BY, SORT_BY_ORDER, NEXT_SORT_BY, NEXT_SORT_BY_ORDER, 
					"MAX_ROWS","MAX_PAGE_MAX_ROWS"};
		}
	
		
		
		 /**
		  * Unlike the package list helper, this does not consult the superclass or the portlet
		  * width. It always returns the same eight keys, which are all the renderers built in
		  * constructAllRenderers.
		  */
		 public String[] getNormalColumnNames() {
			  return new String[] {"SUMMARY_CONDITION","FULL_REFERENCE_NAME", "REF_USER_NAME_LIST",
						  			"REFERENCE_DETAIL","REFERENCE_STATUS",  	
						  			"REF_PERCENT_COMPLETE", "REFERENCE_DESCRIPTION", "RELATIONSHIP_NAME"};
		    }
		    	
		/**
		 * Columns the data set must fetch beyond those on display. SOURCE_ID, SOURCE_DESCRIPTION,
		 * IS_USER_PARTICIPANT and FULL_REFERENCE_NAME feed the row accessors below, and the hover
		 * and link columns feed the tooltips and hyperlinks.
		 */
		public String[] getNeededDataSourceColumns()
	    {
	        return new String[] {
	    	    			"FULL_REFERENCE_NAME", "TARGET_TYPE_CODE","REFERENCE_DETAIL","REFERENCE_STATUS","REF_USER_NAME_LIST", "REFERENCE_DESCRIPTION",   
	    	    			"REF_USER_NAME_LIST_HOVER", "REF_PERCENT_COMPLETE","TARGET_HAS_EXCEPTIONS_FLAG","TARGET_SUMMARY_CONDITION",
	    	    	    	    "SOURCE_ID", "TARGET_ID" , "RELATIONSHIP_NAME", "SOURCE_DESCRIPTION", "IS_USER_PARTICIPANT", 
	    	    	    	    "REF_ID_HOVER", "URL_LINK","ATTACHMENT_LINK", "REFERENCE_ID", "CREATION_DATE"	    	    		    	    	    	    
	    	    			};
	    }
		
		/**
		 * FULL_REFERENCE_NAME is the one column that cannot be removed, and it is the one that
		 * carries the entity link.
		 */
		public String[] getRequiredColumnNames() {
			return new String[] {"FULL_REFERENCE_NAME"};
	   }
		
		//user can override this if desired
		protected boolean requiresEditBeforeFirstView() {
	        return true;
	    }
		
		 /**
		  * Each accessor fetches the whole column from the portlet data set and indexes it. rowNum
		  * must lie between 0 and the row count minus 1, or ArrayIndexOutOfBoundsException is
		  * thrown.
		  */
		 public String getPackageNumber(int rowNum)
	     {
	         String[] pkgNumbers = getPortletDataSet().getStringDataSetColumn("SOURCE_ID");
	         String packageNumber = pkgNumbers[rowNum];
	         return packageNumber;
	     }

		 public String getDescription(int rowNum)
	     {
	         // Reads SOURCE_DESCRIPTION, which is fetched only through getNeededDataSourceColumns
	         // and is never rendered.
	         String[] descs = getPortletDataSet().getStringDataSetColumn("SOURCE_DESCRIPTION");
	         String desc = descs[rowNum];
	         return desc;
	     }
		 /**
		  * Returns true only when the flag is exactly "Y"; null or any other value gives false.
		  */
		 public boolean isUserParticipant(int rowNum)
	     {
	         String[] userPartipants = getPortletDataSet().getStringDataSetColumn("IS_USER_PARTICIPANT");
	         String userParticipant = userPartipants[rowNum];
	         return "Y".equals(userParticipant);
	     }
		 public String getReferenceName(int rowNum)
	     {
	         // Unlike the other accessors, this reads a displayed column, FULL_REFERENCE_NAME.
	         String[] referenceNames = getPortletDataSet().getStringDataSetColumn("FULL_REFERENCE_NAME");
	         String referenceName = referenceNames[rowNum];
	         return referenceName;
	     }

		 /**
		  * Maps a preference key to the component used to edit it. ASSIGNED_TO and CREATED_BY both
		  * use the user-name component, and SORT_BY and NEXT_SORT_BY share one sort component. A
		  * null key throws NullPointerException at the first equals call.
		  */
		 public String getPreferenceComponentName(String preferenceName)
		 {
			if (preferenceName.equals(ASSIGNED_TO))
				return "DbPtUserName"; 		 
			else if (preferenceName.equals(ASSIGNED_TO_GROUP))
				return "CrWbQyAssignedToGroupId"; 	
			else if (preferenceName.equals(WORKFLOW))
				return "CrWbQyWorkflowId"; 	
			else if (preferenceName.equals(WORKFLOW_ACTIVE_STEP))
				return "DbEdWorkflowStep"; 	
			else if (preferenceName.equals(CREATED_BY))
					return "DbPtUserName"; 		
			else if (preferenceName.equals(PRIORITY))
					return "CrPtPriorityAC"; 		
			else if (preferenceName.equals(OBJECT_TYPE))
					return "CrWbQyObjectTypeId"; 		
			else if (preferenceName.equals(PACKAGE_GROUP))
					return "CrWbQyProjectCode"; 		
			else if (preferenceName.equals(REFERENCE_TYPE))
				return "DrvDbProjRefRefeneceType"; 	
			else if (preferenceName.equals(RELATIONSHIP))
				return "PkgDbRelationship"; 	
			else if (preferenceName.equals(SORT_BY))
				return "PkgDbRefSortBy"; 	
			else if (preferenceName.equals(NEXT_SORT_BY))
				return "PkgDbRefSortBy"; //can re-use the sort field from first drop down here
			else
				{ 
				// Keys without their own component, such as INCLUDE_CLOSED, NOT_MODIFIED_DAYS,
				// ADDED_WITHIN_DAYS or MAX_ROWS, fall through to null.
				return null;
				} 		
		 }
		 
		 public HashMap getPreferenceTokenValues() throws PortletException
		 {
		 
			// Only the WORKFLOW preference gets a token value here, built from its id column and
			// its name column; the other preferences add nothing to the map.
			HashMap tokenValues = new HashMap();
			addPreferenceTokenValue(tokenValues, WORKFLOW, "WORKFLOW_ID", "WORKFLOW_NAME");			
			return tokenValues;
		 
		}
		
}
