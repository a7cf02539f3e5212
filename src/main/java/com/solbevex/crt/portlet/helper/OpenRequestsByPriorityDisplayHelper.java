/*
 * Builds the HTML for a horizontal bar chart of request counts grouped by priority for a dashboard
 * portlet. getChartHTML reads four parallel columns from the portlet data set and orders the bars
 * by the ISSUE_PRIORITY lookups held by the session plugin. It then appends a blank-priority bar
 * and a restricted bar when those rows have a count other than "0". Static maps turn preferences,
 * fixed flags and each row's priority code into drill-down link parameters. getChartHTML stores
 * the bar count in numLabels, which getImageHeight reads, so the height is only right once the
 * bars have been collected in the same instance.
 */
package com.solbevex.crt.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.LookupCodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dsh.portlet.Portlet;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.PortletBarChartGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.jsp.PageContext;

public class OpenRequestsByPriorityDisplayHelper extends ChartPortletDisplayHelper {
    // Preference names
    public static final String REQUEST_TYPE_NAME = "REQUEST_TYPE_NAME";
    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String STATUS = "STATUS_ID";
    public static final String ASSIGNED_TO_USER = "ASSIGNED_TO_USER";
    public static final String ASSIGNED_TO_GROUPNAME = "ASSIGNED_TO_GROUPNAME";
    public static final String CREATED_BY = "CREATED_BY";
    public static final String PRIORITY_MEANING = "PRIORITY_MEANING";
    public static final String CREATED_IN_DAYS = "CREATED_IN_DAYS";
    public static final String MODULE_MEANING = "MODULE_MEANING";
    public static final String DEPARTMENT_MEANING = "DEPARTMENT_MEANING";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String PREVENT_REQUESTS = "PREVENT_REQUESTS";
    public static final String PREVENT_TASKS = "PREVENT_TASKS";
    public static final String PREVENT_PACKAGES = "PREVENT_PACKAGES";
    /**
     * Resolved once, when the class loads, from the resource bundle. It is matched against the
     * priority code column, not the meaning column, and is also used directly as the bar label.
     */
    public static final String RESTRICTED_LABEL = ResourceUtil.getValue("KCST_Resources", "CST_RESTRICTED.TXT");
    /**
     * Maps each filter preference to the request-list parameter its value is passed under.
     * REQUEST_TYPE_NAME maps to a two-name array, and the PREVENT_* and CREATED_IN_DAYS entries
     * map to their own names.
     */
    protected static Map drillDownPreferenceMapping = new HashMap(13);
    /**
     * Fixed parameter values added to every drill-down link, whatever the preferences hold.
     */
    protected static Map drillDownConstantMapping = new HashMap(1);
    /**
     * Keyed by a CodeString that pairs the PRIORITY_MEANING preference with the PRIORITY_CODE_FLS
     * column, so each bar's link carries the priority code of its own row.
     */
    protected static Map drillDownColumnMapping = new HashMap(1);
    
    /**
     * Stays -1 until getChartHTML has collected the bars; getImageHeight before that gives 70 +
     * (-1 * 30) = 40.
     */
    protected int numLabels = -1;
    
    static {   	
    	drillDownPreferenceMapping.put(REQUEST_TYPE_NAME, new String[]{"H_REQUEST_TYPE_ID", "REQUEST_TYPE_ID"});
        drillDownPreferenceMapping.put(MODULE_MEANING, "H_APPLICATION");
        drillDownPreferenceMapping.put(STATUS, "H_STATUS_ID");
        drillDownPreferenceMapping.put(DEPARTMENT_MEANING, "H_DEPARTMENT_CODE");
        drillDownPreferenceMapping.put(PROJECT_NAME, "H_REQUEST_GROUP_CODE");
        drillDownPreferenceMapping.put(COMPANY_NAME, "H_COMPANY");
        drillDownPreferenceMapping.put(ASSIGNED_TO_USER, "H_ASSIGNED_TO_USER_ID");
        drillDownPreferenceMapping.put(ASSIGNED_TO_GROUPNAME, "H_ASSIGNED_TO_GROUP_ID");
        drillDownPreferenceMapping.put(CREATED_BY, "H_CREATED_BY");
        drillDownPreferenceMapping.put(PREVENT_REQUESTS, PREVENT_REQUESTS);
        drillDownPreferenceMapping.put(PREVENT_TASKS, PREVENT_TASKS);
        drillDownPreferenceMapping.put(PREVENT_PACKAGES, PREVENT_PACKAGES);
        drillDownPreferenceMapping.put(CREATED_IN_DAYS, CREATED_IN_DAYS);
                
        drillDownConstantMapping.put("ADVANCED_SEARCH", "Y");
        drillDownConstantMapping.put("INCLUDE_CLOSED", "N");
        drillDownConstantMapping.put("showPreferenceSummary", "Y");
        
//       set the parameter name for the PRIORITY_MEANING preference; 
//       from PRIORITY_CODE_FLS column; pass the drillDownColumnMapping to createPortletDrillDownLinks 
        drillDownColumnMapping.put(new CodeString(PRIORITY_MEANING,"PRIORITY_CODE_FLS"),"H_PRIORITY_CODE"); 
    }

    public boolean hasResultsToDisplay() {
        // An empty data set yields false, meaning there is no row to chart.
        return getPortletDataSet().getData().length > 0; 
    }

    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
        PortletBarChartGenerator chartGenerator = new PortletBarChartGenerator(pageContext);
		// These arrays are used as parallel by row index: an index found in priorityCodesArray is
		// used to read values, labels, sequences and drill-down links.
		String[] priorityCodesArray = getPortletDataSet().getStringDataSetColumn("PRIORITY_CODE_FLS");
        String[] valuesArray = getPortletDataSet().getStringDataSetColumn("NUM_REQUESTS");
        String[] labelsArray = getPortletDataSet().getStringDataSetColumn("PRIORITY_MEANING");
        String[] sequencesArray = getPortletDataSet().getStringDataSetColumn("PRIORITY_MEANING_SEQ");
        // Read with the same row indexes as the column arrays above.
        String[] drillDownArray = Portlet.createPortletDrillDownLinks((RenderRequest) getPortletRequest(),
                (RenderResponse) getPortletResponse(),
                ResourceUtil.getValue("KNTA_Resources", "REQUEST_LIST.TXT"),
                getPortletTitle(),
                drillDownPreferenceMapping,
                drillDownConstantMapping,
                drillDownColumnMapping,
                getPreferenceValues(),
                getPortletDataSet());
      
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(getPortletRequest().getPortletSession());
        // Bars follow the order of this lookup array, not the data-set row order or
        // PRIORITY_MEANING_SEQ.
        LookupCodeString[] lookups = (LookupCodeString[]) plugin.getLookups("ISSUE_PRIORITY");
        // Starts as the lookup count and gains one each for the blank and restricted bars. It only
        // sizes the lists, since lookups with no matching row are skipped.
        int numOfDisplayedPriorities = lookups.length;
        boolean needToAddBlankPriority = needToAddBlankOption(priorityCodesArray,valuesArray);
        boolean needToAddRestrictedPriority = needToAddRestrictedOption(priorityCodesArray,valuesArray);
        if(needToAddBlankPriority)
        {
        	numOfDisplayedPriorities++;
        }
        if(needToAddRestrictedPriority)
        {
        	numOfDisplayedPriorities++;
        }    
        ArrayList values = new ArrayList(numOfDisplayedPriorities);
        ArrayList labels = new ArrayList(numOfDisplayedPriorities);
        ArrayList sequences = new ArrayList(numOfDisplayedPriorities);
        ArrayList drillDownLinks = new ArrayList(numOfDisplayedPriorities);
         
        // Example: lookups HIGH, MED, LOW with rows only for LOW and HIGH give the bars HIGH then
        // LOW, and MED is skipped.
        for (int j=0; j<lookups.length; j++){
        	//find index of the current priority lables of lookups in the priorityCodesArray  
        	int priorityIndex = findIndexForPriorityLabel(lookups[j].getCodeAsString(),priorityCodesArray);
        	if(priorityIndex == -1 ) {
              continue;
            }
        	values.add(valuesArray[priorityIndex]);
        	labels.add(labelsArray[priorityIndex]);
        	drillDownLinks.add(drillDownArray[priorityIndex]);
        	sequences.add(sequencesArray[priorityIndex]);
        }
         //add blank label to the end of the chart if needed
        if(needToAddBlankPriority)
        {
        	// The blank row is added after every lookup-ordered bar, with the fixed sequence
        	// 999999 in place of its row sequence.
        	int blankPriorityIndex = findIndexForBlankPriorityLabel(priorityCodesArray);
        	if(blankPriorityIndex != -1 ){
	      		values.add(valuesArray[blankPriorityIndex]);
	            labels.add(labelsArray[blankPriorityIndex]);
	            drillDownLinks.add(drillDownArray[blankPriorityIndex]);
	            sequences.add("999999");
        	}
        }
        //add restricted label to the end of the chart if needed
        if(needToAddRestrictedPriority)
        {
        	// Found by comparing the localized restricted text with the code column; the bar is
        	// labelled with that text rather than the row's meaning.
        	int restrictedPriorityIndex = findIndexForPriorityLabel(RESTRICTED_LABEL, priorityCodesArray);
        	if(restrictedPriorityIndex != -1 ){
	      		values.add(valuesArray[restrictedPriorityIndex]);
	            labels.add(RESTRICTED_LABEL);
	            drillDownLinks.add(drillDownArray[restrictedPriorityIndex]);
	            sequences.add(sequencesArray[restrictedPriorityIndex]);
        	}
        }
        // Gets the number of labels that will be displayed on the chart for the screen size
        // required. Needed to get the size of each image being generated
        numLabels = labels.size();
       
        // Pass in the data
        chartGenerator.setData((String[]) labels.toArray(new String[labels.size()]),
                new String[][] {(String[]) values.toArray(new String[values.size()])},
                null,
                null,
                new String[][] {(String[]) drillDownLinks.toArray(new String[drillDownLinks.size()])}); 

        // Set the stylesheets to use for the chart
        chartGenerator.setStyleSheets(new String[]{"/web/knta/dsh/portlet/css/Chart.css",
                "/web/knta/dsh/portlet/css/BarChart.css",
                "/web/knta/dsh/portlet/css/HorizontalBarChart.css"});


        chartGenerator.setSize(getImageWidth(),getImageHeight());

        chartGenerator.setYTitle(LocaleController.getValue(pageContext, "PRIORITY.TXT","KEXP_Resources")); 
        chartGenerator.setXTitle(LocaleController.getValue(pageContext, "NUMBER_OF_REQUESTS.TXT","KCRX_Resources")); 

        // The namespace names the chart and is reused as the usemap target below, which ties the
        // image to its map.
        chartGenerator.setName(((RenderResponse) getPortletResponse()).getNamespace());

        StringBuffer chartImageName = new StringBuffer();
        StringBuffer chartImageMap = new StringBuffer();

        // This generates the images and map
        chartGenerator.generateImageAndMap(chartImageName,chartImageMap);

        // After the images and maps have been generated, append an image tag that uses the map
        // This returns the generated chart
        String url = URLBuilder.get(pageContext).buildURL(SessionData.getURLHelper(getPortletRequest().getPortletSession()).getGeneratedContentAbsolutePath(chartImageName.toString()));
        String html = chartImageMap.toString();      
        // The result is the map markup followed by an img tag that points at that map and at the
        // image's absolute URL.
        html += "<img border='0' usemap='#" + ((RenderResponse) getPortletResponse()).getNamespace() +
                "' src='" + url + "'>";
        return html;
    }

    public int getImageHeight() {
        // Each bar adds 30 pixels to a 70-pixel base, for example 3 bars give 70 + 3 * 30 = 160.
        return 70+numLabels*30;
    }

    protected boolean valueExistsInArray(String value, List array) {
        // Linear scan with equals on the given value, so a null value throws NullPointerException.
        // Returns true on the first match.
        for(int i=0; i<array.size(); i++) {
            if (value.equals(array.get(i))) return true;
        }
        return false;
    }

    protected int findInsertLocation(int value, List sortedList) {
        // Skips entries equal to 0 or greater than value and returns the index of the first entry
        // that is nonzero and not above value, or the list size. Example: ["0","5","3","1"] with
        // value 3 skips "0" and "5" and returns 2. A non-numeric entry throws
        // NumberFormatException.
        int insertLocation = 0;
        while (
                (
                        sortedList.size() > insertLocation &&
                                (
                                        Integer.parseInt(sortedList.get(insertLocation).toString()) == 0
                                )
                )
                        ||
                        (
                                sortedList.size() > insertLocation &&
                                        (
                                                Integer.parseInt(sortedList.get(insertLocation).toString()) >  value
                                        )
                        )
            ) {
            insertLocation++;
        }

        return insertLocation;
    }

    public String[] getPreferenceNames() {
        // Fourteen names. PRIORITY_MEANING is not in drillDownPreferenceMapping and reaches links
        // only through drillDownColumnMapping.
        return new String[] {
            REQUEST_TYPE_NAME,
            MODULE_MEANING,
            STATUS,
            DEPARTMENT_MEANING,
            PROJECT_NAME,
            COMPANY_NAME,
            ASSIGNED_TO_USER,
            ASSIGNED_TO_GROUPNAME,
            CREATED_BY,
            PRIORITY_MEANING,
            CREATED_IN_DAYS,
            PREVENT_REQUESTS,
            PREVENT_TASKS,
            PREVENT_PACKAGES
        };
    }

    public String[] getNeededDataSourceColumns() {
        // The four columns getChartHTML reads by name.
        return new String[]{"PRIORITY_MEANING_SEQ", "PRIORITY_MEANING", "PRIORITY_CODE_FLS", "NUM_REQUESTS"};
    }

    protected boolean requiresEditBeforeFirstView() { return true; }

    public String getPreferenceComponentName(String preferenceName) {
        // ASSIGNED_TO_USER and CREATED_BY share one component. CREATED_IN_DAYS, the PREVENT_*
        // names and any unknown name get null.
        if (preferenceName.equals(REQUEST_TYPE_NAME))
            return "IsRePortQyIssuetype";

        if (preferenceName.equals(MODULE_MEANING))
            return "IsWbQyModule";

        if (preferenceName.equals(STATUS))
            return "IsPtRlWideStatus";

        if (preferenceName.equals(DEPARTMENT_MEANING))
            return "IsWbQyDepartment";

        if (preferenceName.equals(PROJECT_NAME))
            return "IsWbQyProject";

        if (preferenceName.equals(COMPANY_NAME))
            return "IsHpCompany";

        if (preferenceName.equals(ASSIGNED_TO_USER))
            return "DbPtUserName";

        if (preferenceName.equals(ASSIGNED_TO_GROUPNAME))
            return "IsWbQyAssignedtogroup";

        if (preferenceName.equals(CREATED_BY))
            return "DbPtUserName";

        if (preferenceName.equals(PRIORITY_MEANING))
            return "IsPtPriorityACWithBlank";

        return null;
    }

    public HashMap getPreferenceTokenValues() throws PortletException {
        HashMap tokenValues = new HashMap();
        // Only REQUEST_TYPE_NAME adds a token value; every other preference contributes none.
        addPreferenceTokenValue(tokenValues, REQUEST_TYPE_NAME, "P.REQUEST_TYPE_ID", "REQUEST_TYPE_NAME");
        return tokenValues;
    }
    
    //***********************************************************************************
    // need to add BLANK label at the end of chart and its NumRequest value is not 0 
    //***********************************************************************************
    private boolean needToAddBlankOption(String[] priorityCodesArray, String[] values) {
    	// True only when some code equals "<BLANK>" and the count at its first match is not
    	// exactly "0". Null or empty arrays give false, and values is read at the code's index.
    	boolean bBlankLabelExist = false;
    	int blankLabelIndex = -1;
    	if(priorityCodesArray == null || priorityCodesArray.length == 0 ||
    	   values== null || values.length == 0 ) {
    		return false;
    	}
    	for(int j=0; j<priorityCodesArray.length; j++) {
    		if("<BLANK>".equals(priorityCodesArray[j]))
    		{
    			bBlankLabelExist = true;
    			blankLabelIndex = j;
    			break;
    		}
    	}
    	if(!bBlankLabelExist){
    		return false;
    	} else{
    		// if the count is 0, hide the blank label
    		if("0".equals(values[blankLabelIndex])) {
    			return false;
    		}
    		return true;
    	}
    }
    private boolean needToAddRestrictedOption(String[] priorityCodesArray, String[] values) {
    	// Same test as the blank check, but against the localized restricted text: false for null
    	// or empty input, a missing label or a count of exactly "0".
    	boolean bRestrictedLabelExist = false;
    	int restrictedLabelIndex = -1;
    	if(priorityCodesArray == null || priorityCodesArray.length == 0 ||
    	   values== null || values.length == 0 ) {
    		return false;
    	}
    	for(int j=0; j<priorityCodesArray.length; j++) {
    		if(RESTRICTED_LABEL.equals(priorityCodesArray[j]))  
    		{
    			bRestrictedLabelExist = true;
    			restrictedLabelIndex = j;
    			break;
    		}
    	}
    	if(!bRestrictedLabelExist) {
    		return false;
    	} else {
    		// if the count is 0, hide the restricted label
    		if("0".equals(values[restrictedLabelIndex])) {
    			return false;
    		}
    		return true;
    	}
    }
    private int findIndexForPriorityLabel(String priority, String[] priorityCodesArray) {
    	// Returns the first index whose code equals priority, or -1 when there is no match or an
    	// input is null or empty. Duplicate codes resolve to the earliest row.
    	if(priority == null || priorityCodesArray == null || priorityCodesArray.length == 0) {
    		return  -1;
    	}
    	int index = -1;
  		for (int j=0; j<priorityCodesArray.length; j++){
        	if(priority.equals(priorityCodesArray[j])) {
        		index = j;
        		break;
        	}
    	}
  		return index;
    }
    private int findIndexForBlankPriorityLabel(String[] priorityCodesArray) {
        // Same first-match search as findIndexForPriorityLabel with the fixed "<BLANK>" code, and
        // -1 when it is absent.
        if(priorityCodesArray == null || priorityCodesArray.length == 0) {
            return  -1;
        }
        int index = -1;
        for (int j=0; j<priorityCodesArray.length; j++){
            if("<BLANK>".equals(priorityCodesArray[j])) {
                index = j;
                break;
            }
        }
        return index;
    }
}
