/*
 * Renders a package summary chart portlet as a generated image plus an HTML image map, with
 * subclasses supplying the chart generator and its style sheets. getChartHTML reads label and
 * value columns from the portlet data set and builds drill-down links from the static preference
 * maps, which it widens for each render with user data fields. It also adds hover text with
 * percentages to each entry and a total caption. The other public methods serve the portlet
 * framework: preference names, needed columns, group-by choices, validation ids and token values,
 * some of them passed on to the superclass or PackageHelper.
 */
package com.solbevex.dlv.portlet.helper;

import com.solbevex.core.arch.Home;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.chart.ChartGenerator;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.ctrl.UserDataController;
import com.solbevex.core.web.util.SearchUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.dlv.portlet.loader.PackageQueryBuilder;
import com.solbevex.dsh.portlet.Portlet;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.TotalingChartGenerator;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.rmi.RemoteException;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public abstract class PackageSummaryChartDisplayHelper extends ChartPortletDisplayHelper implements PackageDisplayHelper
{
    
    // Maps each preference name to the name it is passed under on a drill down
    protected static Map drillDownPreferenceMapping = new HashMap(16);
    /**
     * Each name maps to itself, so drill-down links carry these preferences unchanged; the
     * GROUP_BY_* companions and the twenty USER_DATA slots are mapped here even though
     * getPreferenceNames does not list them.
     */
    static
    {
        drillDownPreferenceMapping.put(
            "ASSIGNED_TO_USER_ID",
            "ASSIGNED_TO_USER_ID");
        drillDownPreferenceMapping.put(
            "ASSIGNED_TO_GROUP_ID",
            "ASSIGNED_TO_GROUP_ID");
        drillDownPreferenceMapping.put(
            "WORKFLOW_ID",
            "WORKFLOW_ID");
        drillDownPreferenceMapping.put(
            "WORKFLOW_ACTIVE_STEP",
            "WORKFLOW_ACTIVE_STEP");       
        drillDownPreferenceMapping.put(
            "PRIORITY_CODE",
            "PRIORITY_CODE");
        drillDownPreferenceMapping.put(
            "CREATED_BY",
            "CREATED_BY");
        drillDownPreferenceMapping.put(
            "OBJECT_TYPE_ID",
            "OBJECT_TYPE_ID");         
        drillDownPreferenceMapping.put(
            "PROJECT_CODE",
            "PROJECT_CODE");    
        drillDownPreferenceMapping.put(
            "NOT_MODFIED_DAYS",
            "NOT_MODFIED_DAYS");   
        drillDownPreferenceMapping.put(
            "INCLUDE_CLOSED",
            "INCLUDE_CLOSED");          
        drillDownPreferenceMapping.put(
            "ELIGIBLE_FOR_MY_ACTION",
            "ELIGIBLE_FOR_MY_ACTION");
        drillDownPreferenceMapping.put(
            "GROUP_BY",
            "GROUP_BY");  
        drillDownPreferenceMapping.put(
            "GROUP_BY_COLUMNS",
            "GROUP_BY_COLUMNS");
        drillDownPreferenceMapping.put(
            "GROUP_BY_FIELDTYPE",
            "GROUP_BY_FIELDTYPE");
        drillDownPreferenceMapping.put(
            "GROUP_BY_PARAMETERCOLUMNNUMBER",
            "GROUP_BY_PARAMETERCOLUMNNUMBER");
        drillDownPreferenceMapping.put(
            "GROUP_BY_IS_VISIBLE_TO_ALL",
            "GROUP_BY_IS_VISIBLE_TO_ALL");

        // User data preferences
        drillDownPreferenceMapping.put(
            "USER_DATA1",
            "USER_DATA1");
        drillDownPreferenceMapping.put(
            "USER_DATA2",
            "USER_DATA2");
        drillDownPreferenceMapping.put(
            "USER_DATA3",
            "USER_DATA3");
        drillDownPreferenceMapping.put(
            "USER_DATA4",
            "USER_DATA4");
        drillDownPreferenceMapping.put(
            "USER_DATA5",
            "USER_DATA5");
        drillDownPreferenceMapping.put(
            "USER_DATA6",
            "USER_DATA6");
        drillDownPreferenceMapping.put(
            "USER_DATA7",
            "USER_DATA7");
        drillDownPreferenceMapping.put(
            "USER_DATA8",
            "USER_DATA8");
        drillDownPreferenceMapping.put(
            "USER_DATA9",
            "USER_DATA9");
        drillDownPreferenceMapping.put(
            "USER_DATA10",
            "USER_DATA10");
        drillDownPreferenceMapping.put(
            "USER_DATA11",
            "USER_DATA11");
        drillDownPreferenceMapping.put(
            "USER_DATA12",
            "USER_DATA12");
        drillDownPreferenceMapping.put(
            "USER_DATA13",
            "USER_DATA13");
        drillDownPreferenceMapping.put(
            "USER_DATA14",
            "USER_DATA14");
        drillDownPreferenceMapping.put(
            "USER_DATA15",
            "USER_DATA15");
        drillDownPreferenceMapping.put(
            "USER_DATA16",
            "USER_DATA16");
        drillDownPreferenceMapping.put(
            "USER_DATA17",
            "USER_DATA17");
        drillDownPreferenceMapping.put(
            "USER_DATA18",
            "USER_DATA18");
        drillDownPreferenceMapping.put(
            "USER_DATA19",
            "USER_DATA19");
        drillDownPreferenceMapping.put(
            "USER_DATA20",
            "USER_DATA20");
            
    }
    
    /**
     * Passed as the column mapping to the drill-down link builder: COLUMN_HIDDEN is mapped to
     * DRILL_DOWN_VALUE, the same name getChartHTML passes as the drill-down value argument.
     */
    protected static Map drillDownColumnMapping = new HashMap(1);
    static
    {
        drillDownColumnMapping.put(
        "COLUMN_HIDDEN",
        "DRILL_DOWN_VALUE");
    }
    
    /**
     * Renames five preferences for the drill-down links, for example ASSIGNED_TO_USER_ID to
     * ASSIGNED_TO; the initial capacity of 1 only sizes the table, which grows as the five entries
     * go in.
     */
    protected static Map drillDownMappings = new HashMap(1);
    static
    {
        drillDownMappings.put(
        "ASSIGNED_TO_USER_ID",
        "ASSIGNED_TO");
        drillDownMappings.put(
        "ASSIGNED_TO_GROUP_ID",
        "ASSIGNED_GROUP");
        drillDownMappings.put(
        "WORKFLOW_ID",
        "WORKFLOW_ID");
        drillDownMappings.put(
        "PRIORITY_CODE",
        "PRIORITY");
        drillDownMappings.put(
        "CREATED_BY",
        "CREATED_BY");
    }    
    
    
    /**
     * Every generator setting is applied before generateImageAndMap, which fills the two buffers
     * passed to it; their contents then become the returned map markup and the img tag's image
     * URL.
     */
    public String getChartHTML(PageContext pageContext) throws AppException, IOException
    {
        // Create the chart generator
        ChartGenerator chartGenerator = getChartGenerator(pageContext);    
        
        
        // Add user preference fields for dropdowns.
        ServerConnectionImpl serverCon = SessionData.getServerConnection(pageContext.getSession());
        // processTokenHash fills searchFields with SearchFieldPacket entries built from the
        // current preference values and this user data token hash.
        Map userDataTokenHash = PackageQueryBuilder.getUserDataTokenHash(serverCon);
        
        List searchFields = new Vector();
        SearchUtils.processTokenHash(getPreferenceValues(), userDataTokenHash, searchFields, serverCon);
        // Copy the static map so the additions below never alter the class-level mapping shared by
        // all instances.
        Map preferenceMapping = new HashMap(drillDownPreferenceMapping);
        for (int i = 0; i < searchFields.size(); i++)
        {
            SearchFieldPacket field = (SearchFieldPacket) searchFields.get(i);
            
            // The preference name is the token prefix followed by the token, e.g. prefix P_ and
            // token X give P_X.
            String prefName = field.getTokenPrefix() + field.getToken();
            // This writes into a copy local to this render, so names added here do not reach
            // other renders; the same name simply overwrites itself.
            preferenceMapping.put(prefName, prefName);
        }    
        
        // Come up with drill down links
       String[] drillDownLinks = 
         Portlet.createPortletDrillDownLinksWithGroupBy(
            (RenderRequest) getPortletRequest(), 
            (RenderResponse) getPortletResponse(),
            ResourceUtil.getValue("KNTA_Resources", "PACKAGE_LIST.TXT"),
            getPortletTitle(),
            preferenceMapping,
            null,
            PackageSummaryChartDisplayHelper.drillDownColumnMapping,
            getPreferenceValues(),
            getPortletDataSet(),
            "GROUP_BY",
            "DRILL_DOWN_VALUE",
            PackageSummaryChartDisplayHelper.drillDownMappings);
        // Extract data out of the datasource columns
        String[] labels = getPortletDataSet().getStringDataSetColumn(
            "COLUMN_VISIBLE");
        // labels and values are read as parallel arrays; index i of each describes the same chart
        // entry.
        String[] values = getPortletDataSet().getStringDataSetColumn(
            "VALUE");
        
        // Stores the number of chart entries of this render in the protected field.
        numLabels = labels.length;
        //Tell chart generator about data
        chartGenerator.setData(labels, new String[][] {values},
            null, null, new String[][] {drillDownLinks});
        
        chartGenerator.setStyleSheets(getStyleSheets());
        chartGenerator.setSize(getImageWidth(), getImageHeight());
        // The response namespace set here is reused below as the usemap target of the img tag.
        chartGenerator.setName(((RenderResponse) getPortletResponse()).getNamespace());
        chartGenerator.setLegendLinks(drillDownLinks);
        // Sum up the values for the percentages and the total
        long[] numbers = new long[values.length];
        // total is the long sum of every parsed value; Long.parseLong throws NumberFormatException
        // if a VALUE cell is not an integer.
        long total = 0;
        for (int i = 0; i < values.length; i++)
        {
            numbers[i] = Long.parseLong(values[i]);
            total += numbers[i];
        }   
        String[] hovers = new String[values.length];
        for (int i = 0; i < values.length; i++)
        {
         // Arguments are label, raw value and percentage; the share is rounded half up by adding
         // 0.5 before the int cast: values 3 and 5 give total 8, so 37.5 becomes 38 and 62.5
         // becomes 63. When every value is 0, 0.0/0 is NaN and the cast gives 0.
         hovers[i] = 
             MessageFormatter.formatMessage(
               LocaleController.getValue(
                   pageContext,
                   "CHART_TOOLTIP.TXT", 
                   "KEXP_Resources"),
                 new String[] 
                 { 
                     labels[i], values[i], 
                     Integer.toString((int) ((numbers[i] * 100.0 / total) + 0.5))
                 });    
        } 
        // The same hover array serves both the chart entries and the legend entries.
        chartGenerator.setHovers(new String[][] {hovers});        
        chartGenerator.setLegendHovers(hovers);
        // Caption is the total prompt, a space, the total formatted for the user's locale, a space
        // and the packages label; the cast below needs getChartGenerator to return a
        // TotalingChartGenerator, otherwise a ClassCastException is thrown.
        StringBuffer totalString = new StringBuffer(50);
        totalString.append(
         LocaleController.getValue(
         pageContext, 
         "TOTAL_PROMPT.TXT", 
         "KEXP_Resources"));
        totalString.append(" ");
        totalString.append(NumberFormatter.formatNumber(
         getUserLocale(), total));
        totalString.append(" ");
        totalString.append(
         LocaleController.getValue(pageContext, 
         "PACKAGES.TXT", 
         "KEXP_Resources"));
        
        ((TotalingChartGenerator) chartGenerator).setTotalText(
            totalString.toString());
            
        StringBuffer imageMap = new StringBuffer();
        StringBuffer imageName = new StringBuffer();
        chartGenerator.generateImageAndMap(imageName, imageMap);

        //Construct HTML        
        String imgPath = URLBuilder.get(pageContext).buildURL(
            SessionData.getURLHelper(getPortletRequest().getPortletSession())
            .getGeneratedContentAbsoluteURL(imageName.toString()));            
     
        // The map markup comes first, followed by an img whose usemap points at the namespace used
        // as the chart name.
        String ret = imageMap.toString();
        ret += "<img border='0' usemap='#" +
            ((RenderResponse) getPortletResponse()).getNamespace() +
            "' src='" + imgPath + "'>";
         
        return ret;
    }  
    
    protected abstract String[] getStyleSheets();

    /**
     * A new generator is requested on every getChartHTML call, and that method later casts it to
     * TotalingChartGenerator.
     */
    protected abstract ChartGenerator getChartGenerator(PageContext pageContext);
    
    /**
     * getChartHTML reads COLUMN_VISIBLE and VALUE directly, and COLUMN_HIDDEN reaches the
     * drill-down links through drillDownColumnMapping; COLUMN_CODESTRING is not read in this
     * class.
     */
    public String[] getNeededDataSourceColumns()
    {
        //These columns are needed by the chart generation.
        return new String[]
           { 
           "COLUMN_VISIBLE",
           "VALUE",
           "COLUMN_HIDDEN",
           "COLUMN_CODESTRING"
           }; 
    }
    
    /**
     * Lists twelve preference names, all keys of drillDownPreferenceMapping; the GROUP_BY_* and
     * USER_DATA keys of that map are not among them.
     */
    public String[] getPreferenceNames()
    {
        return new String[] {
            "ASSIGNED_TO_USER_ID",
            "ASSIGNED_TO_GROUP_ID",
            "WORKFLOW_ID",
            "WORKFLOW_ACTIVE_STEP",
            "PRIORITY_CODE",
            "CREATED_BY",
            "OBJECT_TYPE_ID",
            "PROJECT_CODE",
            "NOT_MODFIED_DAYS",
            "INCLUDE_CLOSED",
            "ELIGIBLE_FOR_MY_ACTION",
            "GROUP_BY",};
        }    
        
    protected boolean requiresEditBeforeFirstView()
    {
        return true;
    }    
    
    /**
     * Builds the group-by choices from every field of the global package user data context plus
     * five fixed fields, sorted by display text.
     */
    public List getGroupByOptions(HttpServletRequest req) throws AppException
    {
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        
        try
        {
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
            // The Class object is looked up by name on the first call and cached in
            // parameterSetContextClass for later calls.
            ParameterSetContext globalContext = 
                (ParameterSetContext)Home.load(parameterSetContextClass != null ? parameterSetContextClass : (parameterSetContextClass = PackageSummaryChartDisplayHelper.classForName("com.solbevex.core.field.bean.ParameterSetContext")),  DBConstants.PACKAGE_GLOBAL_USER_DATA_CONTEXT_ID, serverCon);
            Map userDataTokenHash =  globalContext.getTokenParameterMap(serverCon);
    
            List options = SearchUtils.getAllFieldsOptionList(userDataTokenHash, false);
            // The fixed options use preference names as keys, with localized labels from
            // KEXP_Resources.
            options.add(new EXOptionInfo(
                "CREATED_BY",
                ResourceUtil.getValue("KEXP_Resources", "CREATED_BY.TXT"), false));    
            options.add(new EXOptionInfo(
                "ASSIGNED_TO_USER_ID",
                ResourceUtil.getValue("KEXP_Resources", "ASSIGNED_TO.TXT"), false));  
            options.add(new EXOptionInfo(
                "ASSIGNED_TO_GROUP_ID",
                ResourceUtil.getValue("KEXP_Resources", "ASSIGNED_TO_GROUP.TXT"), false));                
            options.add(new EXOptionInfo(
                "WORKFLOW_ID",
                ResourceUtil.getValue("KEXP_Resources", "WORKFLOW.TXT"), false));                    
            options.add(new EXOptionInfo(
                "PRIORITY_CODE",
                ResourceUtil.getValue("KEXP_Resources", "PRIORITY.TXT"), false));
    
            // Sorting uses meaning() with String.compareTo, so it is case-sensitive by character
            // code, e.g. 'Zeta' sorts before 'alpha'.
            CLSortMethods.sort(options, new Comparator()
                {
                     public int compare(Object o1, Object o2)
                     {
                         return
                             ((EXOptionInfo)o1).meaning().compareTo(
                             ((EXOptionInfo)o2).meaning());
                     }
                });
    
            return options;
        }    
         catch(RemoteException re)
         {
             // Remote failures are wrapped so callers only handle AppException.
             throw new AppException(re);
         }
    }    
    
    /**
     * The superclass is asked first; only when it returns null is the preference looked up as a
     * field of the global user data container.
     */
    public Integer getPreferenceValidationId(ServerConnectionImpl serverCon, String preference) throws PortletException
    {
        Integer validationId = super.getPreferenceValidationId(serverCon, preference);
        if(validationId != null)
            return validationId;
        try
        {
            DefaultContainer container = 
                UserDataController.getGlobalUserData(
                    serverCon,
                    202, 
                    false,
                    true,
                    true,
                    null,
                    null);
        
        
            return getContainerFieldValidationId(container, preference);
        }
        catch(AppException e)
        {
            // An AppException from the container lookup is rethrown as PortletException to fit the
            // method's throws clause.
            throw new PortletException(e);
        }
    } 
    
    /**
     * This and getPreferenceTokenValues pass straight through to PackageHelper.
     */
    public String getPreferenceComponentName(String prefName)
    {
        return PackageHelper.getPreferenceComponentName(prefName);
    }
    
    public HashMap getPreferenceTokenValues() throws PortletException
    {
        return PackageHelper.getPreferenceTokenValues(this);    
    }    
    
    /**
     * True when the data set holds at least one row; a null array from getData() would throw
     * NullPointerException.
     */
    public boolean hasResultsToDisplay()
    {
        return getPortletDataSet().getData().length > 0;
    }   
    
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lookup in
     * getGroupByOptions needs no checked handling.
     */
    static Class classForName(String s)
    {
      try
      {
        return Class.forName(s);
      }
      catch(ClassNotFoundException ex)
      {
        throw new NoClassDefFoundError(ex.getMessage());
      }
    }    
    /**
     * Null until getGroupByOptions first needs it; the check-then-assign is not synchronized, so
     * concurrent first calls may each perform the lookup.
     */
    static Class parameterSetContextClass; 
    
    /**
     * -1 until getChartHTML has run.
     */
    protected int numLabels = -1;
}
