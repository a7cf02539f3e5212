/*
 * Defines the column renderers, default column sets and preference wiring for a list portlet of
 * packages. constructAllRenderers builds one renderer per displayable column, keyed by the
 * data-source column name. getNormalColumnNames and getRequiredColumnNames pick from those keys.
 * Preference names are listed here, while finding the editing component and the token values is
 * delegated to PackageHelper. The only exception is SORT_BY, which gets a wide sort-by component.
 */
package com.solbevex.dlv.portlet.helper;

import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.FullNameColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.SingleUserTooltipColumnProvider;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletException;

public class PackageListDisplayHelper extends ListPortletDisplayHelper
	implements PackageDisplayHelper 
    {
    public static final String DRILL_TYPE = "DRILL_TYPE";
    public static final String PENDING_DEPLOYMENT = "PENDING_DEPLOYMENT";
    public static final String PACKAGE_ACTIVITY = "PACKAGE_ACTIVITY"; 
    
    //summary row column names
    public static final String DEST_ENV_NAME = "ENVIRONMENT_NAME";    
    /**
     * The summary-row constants hold column names that differ from the constant names, e.g.
     * DEST_ENV_NAME holds "ENVIRONMENT_NAME", so callers must use the constants rather than guess
     * the strings.
     */
    public static final String DEST_ENV_GROUP_NAME = "ENV_GROUP_NAME";    
    public static final String DEPLOYED_IN_WEEK = "DEPLOYED_IN_WEEK";
    
	/**
	 * Builds a fresh map from column key to a configured renderer. Each name in the fallback lists
	 * of getNormalColumnNames, and the required PACKAGE_NUMBER, has an entry here, so a new column
	 * must be added both here and to those lists.
	 */
	protected Map constructAllRenderers()
		{

		 // The capacity of 25 is only a sizing hint; seven renderers are stored.
		 HashMap allColumnRenderers = new HashMap(25);
		 PortletColumnRendererFactory rendererFactory = getRendererFactory();

		 TextPortletColumnRenderer packageNumberRenderer = rendererFactory.createTextRenderer();
		 // Header text is looked up by resource key in the KEXP_Resources bundle rather than
		 // hard-coded, so headers follow the bundle's locale handling.
		 packageNumberRenderer.setHeaderFormatter(new ResourceLabelFormatter("PKG_NO.TXT","KEXP_Resources"));
		 // Every column here uses column type 1 except ENTITY_LAST_UPDATE_DATE, which uses 2.
		 packageNumberRenderer.setColumnType(1);
		 packageNumberRenderer.setLabelProvider(new DataSourceColumnProvider("PACKAGE_NUMBER"));
		 // The link template is made absolute once here through the URL helper; the bracketed
		 // PACKAGE_ID token is left in the string for the tokenized provider to fill per row.
		 packageNumberRenderer.setHyperlinkProvider(
			 new TokenizedStringColumnProvider(getURLHelper().getAbsoluteURL("web/knta/dlv/PackageDetail.jsp?PACKAGE_ID=[PACKAGE_ID]")));
		 packageNumberRenderer.setWidth(1);
		 allColumnRenderers.put("PACKAGE_NUMBER", packageNumberRenderer);
		 
		 TextPortletColumnRenderer workflowRenderer = rendererFactory.createTextRenderer();
		 workflowRenderer.setHeaderFormatter(new ResourceLabelFormatter("WORKFLOW.TXT","KEXP_Resources"));
		 workflowRenderer.setColumnType(1);
		 workflowRenderer.setLabelProvider(new DataSourceColumnProvider("WORKFLOW_NAME"));
		 workflowRenderer.setWidth(40);
		 allColumnRenderers.put("WORKFLOW_NAME", workflowRenderer);
		 
		 TextPortletColumnRenderer priorityRenderer = rendererFactory.createTextRenderer();
		 priorityRenderer.setHeaderFormatter(new ResourceLabelFormatter("PRIORITY.TXT","KEXP_Resources"));
		 priorityRenderer.setColumnType(1);
		 priorityRenderer.setLabelProvider(new DataSourceColumnProvider("PRIORITY_MEANING"));			
		 // The priority cell shows PRIORITY_MEANING, but sorting uses PRIORITY_MEANING_SEQ, so the
		 // order follows that sequence column rather than the alphabetical order of the shown
		 // text.
		 priorityRenderer.setSortDataColumn("PRIORITY_MEANING_SEQ");
		 priorityRenderer.setWidth(1);
		 allColumnRenderers.put("PRIORITY_MEANING", priorityRenderer);

		 TextPortletColumnRenderer descriptionRenderer = rendererFactory.createTextRenderer();
		 descriptionRenderer.setHeaderFormatter(new ResourceLabelFormatter("DESCRIPTION.TXT","KEXP_Resources"));
		 descriptionRenderer.setColumnType(1);
		 descriptionRenderer.setLabelProvider(new DataSourceColumnProvider("DESCRIPTION"));
		 descriptionRenderer.setWidth(100);
		 allColumnRenderers.put("DESCRIPTION", descriptionRenderer);

		 TextPortletColumnRenderer assignedToRenderer = rendererFactory.createTextRenderer();
		 assignedToRenderer.setHeaderFormatter(new ResourceLabelFormatter("ASSIGNED_TO.TXT","KEXP_Resources"));
		 assignedToRenderer.setColumnType(1);
		 // The label joins two name columns into one cell, and the tooltip on the next line draws
		 // on four columns, including e-mail and phone.
		 assignedToRenderer.setLabelProvider(new FullNameColumnProvider("ASSIGNED_TO_FIRST_NAME", "ASSIGNED_TO_LAST_NAME"));
		 assignedToRenderer.setTooltipProvider(new SingleUserTooltipColumnProvider("ASSIGNED_TO_FIRST_NAME", "ASSIGNED_TO_LAST_NAME", "ASSIGNED_TO_EMAIL_ADDRESS", "ASSIGNED_TO_PHONE_NUMBER"));
		 assignedToRenderer.setWidth(40);
		 allColumnRenderers.put("ASSIGNED_TO", assignedToRenderer);
		 
		 TextPortletColumnRenderer lastUpdatedRenderer = rendererFactory.createTextRenderer();
		 lastUpdatedRenderer.setHeaderFormatter(new ResourceLabelFormatter("LAST_UPDATED.TXT","KEXP_Resources"));
		 lastUpdatedRenderer.setColumnType(2);
		 lastUpdatedRenderer.setLabelProvider(new DataSourceColumnProvider("ENTITY_LAST_UPDATE_DATE"));
		 lastUpdatedRenderer.setWidth(1);
		 allColumnRenderers.put("ENTITY_LAST_UPDATE_DATE", lastUpdatedRenderer);
		 
		 TextPortletColumnRenderer createdByRenderer = rendererFactory.createTextRenderer();
		 createdByRenderer.setHeaderFormatter(new ResourceLabelFormatter("CREATED_BY.TXT","KEXP_Resources"));
		 createdByRenderer.setColumnType(1);
		 createdByRenderer.setLabelProvider(new FullNameColumnProvider("CREATED_BY_FIRST_NAME", "CREATED_BY_LAST_NAME"));
		 createdByRenderer.setTooltipProvider(new SingleUserTooltipColumnProvider("CREATED_BY_FIRST_NAME", "CREATED_BY_LAST_NAME", "CREATED_BY_EMAIL_ADDRESS", "CREATED_BY_PHONE_NUMBER"));
		 createdByRenderer.setWidth(40);
		 allColumnRenderers.put("CREATED_BY", createdByRenderer);		 		 
		 		 		 		 
		 return allColumnRenderers;
		 
		 }

		/**
		 * Lists every preference key this portlet stores, including the row limits for the normal
		 * and maximized page and the two column-selection keys.
		 */
		public String[] getPreferenceNames()
			{
				return new String[] {"ASSIGNED_TO_USER_ID", "ASSIGNED_TO_GROUP_ID", "WORKFLOW_ID", "WORKFLOW_ACTIVE_STEP",
						"PRIORITY_CODE", "CREATED_BY", "OBJECT_TYPE_ID", "PROJECT_CODE", "NOT_MODFIED_DAYS", "INCLUDE_CLOSED",
						"ELIGIBLE_FOR_MY_ACTION", "SORT_BY", "SORT_BY_ORDER",
						"MAX_ROWS","MAX_PAGE_MAX_ROWS", 
						"selectedDisplayColumns", "selectedMaximizedColumns" };
			}

		/**
		 * Chooses the columns shown in the main view. A list returned by the superclass wins
		 * outright. Without one, a narrow, non-maximized portlet gets three columns, and a wide or
		 * maximized one gets all seven renderer keys.
		 */
		public String[] getNormalColumnNames() 
		{
	        // only show certain columns for the main view
	        String[] specifiedlist = super.getNormalColumnNames();
	        // Any non-null array is returned as is, even an empty one, so the fallback defaults
	        // apply only when the superclass gives null.
	        if(specifiedlist != null) 
	        	{
	            return specifiedlist;
	        	}
	        if (!isWidePortlet() && !isMaximized())        	
	        	{
		        return new String[] {"PACKAGE_NUMBER", "WORKFLOW_NAME", "PRIORITY_MEANING"};	        	
	        	}
	        else        	
	        	{
		        return new String[] {"PACKAGE_NUMBER", "WORKFLOW_NAME", "PRIORITY_MEANING", "DESCRIPTION", 			        							
		        						"ASSIGNED_TO", "ENTITY_LAST_UPDATE_DATE", "CREATED_BY"
		        					};
	        	}			
		}
		  
		/**
		 * PACKAGE_NUMBER is the column that cannot be removed, and it is also the column that
		 * carries the detail-page link.
		 */
		public String[] getRequiredColumnNames() {
		       return new String[] {"PACKAGE_NUMBER"};
		   }
		//user can override this if desired
		protected boolean requiresEditBeforeFirstView() {
	        return true;
	    }

		/**
		 * A null preferenceName throws NullPointerException here, because equals is called on it.
		 */
		public String getPreferenceComponentName(String preferenceName)
		{
			if (preferenceName.equals("SORT_BY"))
				{
				return "CrPtPlWideSortBy";
				}
			return PackageHelper.getPreferenceComponentName(preferenceName);
		}

		/**
		 * Passes this helper itself so PackageHelper can build the token values from this
		 * portlet's state.
		 */
		public HashMap getPreferenceTokenValues() throws PortletException
		{
			return PackageHelper.getPreferenceTokenValues(this);
		}
	}
