/*
 * Turns demand filter input from three sources into DemandFilterPacket objects and hands them to
 * DemandAgent for field lookups, filtered demand lists and graph data. The sources are HTTP
 * request parameters (wrapped in a HashMapParameterPacket), a PortletPreferenceMap, and a list of
 * PortletPersonalizationValue entries. The request and preference-map builders first resolve a
 * demand set id, either given or the server default, and load that set's DemandFieldPacket. They
 * then write per-category values into it, joining date ranges into one "from#@#to" string, and
 * copy scalar options such as period type, sort order and period counts onto the filter packet.
 * getFilterDescription reads a finished packet back into a one-line summary, and several entry
 * points run the same license check before reaching the agent.
 */
package com.solbevex.dem.web.ctrl;

import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.packet.HashMapParameterPacket;
import com.solbevex.core.packet.ParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.LicenseManager;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.ctrl.WebBaseController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dem.packet.DemandFieldPacket;
import com.solbevex.dem.packet.DemandFilterPacket;
import com.solbevex.dem.packet.DemandPacket;
import com.solbevex.dem.server.DemandAgent;
import com.solbevex.dem.util.DemandConstants;
import com.solbevex.dsh.bean.PortletPersonalizationValue;
import com.solbevex.dsh.bean.PortletPersonalizationValueSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.rmi.RemoteException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

/**
 * All members are static and the class keeps no fields, so calls share no state;
 * getCSPackageParameter, used unqualified below and not declared here, comes from
 * WebBaseController.
 */
public class DemandFilterController extends WebBaseController {

    /**
     * Get a list of Demand Category fields.
     * 
     * @param plugin The remote plugin
     * @param demandSetID The demand set id.
     * @return A Demand Field Packet
     * @throws RemoteException if unable to communicate with the node.
     * @throws AppException if unable to retrieve the demand fields
     */
    public static DemandFieldPacket getDemandFields (RemoteBasePlugin plugin,
                                                     Integer demandSetID) 
           throws RemoteException, AppException {

        // The plugin's connection is cast to ServerConnectionImpl, so a plugin returning any other
        // connection type fails here with ClassCastException before the agent is reached.
        return 
            DemandAgent.getDemandFields (
                (ServerConnectionImpl)plugin.getServerConnection(), demandSetID);
    }  

    /**
     * Get a list of Demand Category fields.
     * 
     * @param serverCon the server connection
     * @param demandSetID the demand set id
     * @return A Demand Field Packet
     * @throws AppException if unable to retrieve the demand fields
     */
    public static DemandFieldPacket getDemandFields (ServerConnectionImpl serverCon, 
                                                     Integer demandSetID) 
           throws AppException {

        // Overload for callers that already hold a ServerConnectionImpl, such as the
        // preference-map builders; with no plugin call it declares no RemoteException.
        return 
            DemandAgent.getDemandFields (serverCon, demandSetID);
    }  
    
    /**
     * Get the demand categories and values from the request
     * 
     * @param request The HttpServletRequest object that holds the user entered parameter info
     * @return DemandFieldPacket
     * 
     * @exception RemoteException, AppException
     */  
    public static DemandFieldPacket getDemandCategoriesWithValues (HttpServletRequest request) 
           throws RemoteException, AppException {

        // getSession(false) only looks up an existing session and never creates one, so the plugin
        // is taken from whatever session the request already carries.
        return 
            getDemandCategoriesWithValues(request, 
                                          SessionData.getRemoteBasePlugin (request.getSession (false)));
    }

    /**
     * Get the demand categories and values from the request
     * 
     * @param request The HttpServletRequest object that holds the user entered parameter info
     * @param plugin The remote plugin
     * @return DemandFieldPacket
     * 
     * @exception RemoteException, AppException
     */  
    public static DemandFieldPacket getDemandCategoriesWithValues (HttpServletRequest request, 
                                                                   RemoteBasePlugin plugin) 
           throws RemoteException, AppException {

        // Wrapping the request in a HashMapParameterPacket lets request callers and other
        // ParameterPacket sources share one parsing routine below.
        return getDemandCategoriesWithValues(new HashMapParameterPacket(request),plugin);
    }
    
    /**
     * Get the demand categories and values from the request
     * 
     * @param paramPacket The request
     * @param plugin The remote plugin
     * @return DemandFieldPacket
     * 
     * @exception RemoteException, AppException
     */  
    public static DemandFieldPacket getDemandCategoriesWithValues (ParameterPacket paramPacket, 
                                                                   RemoteBasePlugin plugin) 
    throws RemoteException, AppException {

        // Resolved in this order: a non-empty DEMAND_SET_PARAMETER is parsed as the id, otherwise
        // the server's default demand set id is fetched; a non-numeric parameter such as "abc"
        // makes new Integer throw NumberFormatException.
        Integer demSetID;
        
        if ( paramPacket.getParameter("DEMAND_SET_PARAMETER") != null &&
             paramPacket.getParameter("DEMAND_SET_PARAMETER").length() > 0) {

            demSetID = new Integer(paramPacket.getParameter("DEMAND_SET_PARAMETER"));
        }
        else {

            demSetID = 
                DemandAgent.getDefaultDemandSetID (
                    (ServerConnectionImpl)plugin.getServerConnection());
        }
                
        // The field definitions for the resolved set are loaded first; every category value found
        // below is written into this same packet by its category code.
        DemandFieldPacket demFieldPacket = 
            getDemandFields(plugin, demSetID);

        // Set all of the appropriate query filter 'question' fields for display
        String[] demandCategoryCodes = paramPacket.getParameterValues("demandCategoryCodes");

        // When demandCategoryCodes is absent the packet is returned with the loaded field
        // definitions and no values taken from the request.
        if( demandCategoryCodes != null ) {

            // A single parameter value may carry several codes packed together, so it is split
            // with MultiUtils.parse; a multi-valued parameter is used element by element as it
            // stands.
            if( demandCategoryCodes.length == 1) {
                demandCategoryCodes = MultiUtils.parse( demandCategoryCodes[0] );
            }
            
            // Each code is looked up in three steps: first "<code>HV", then the date pair
            // "<code>_FROMHV" and "<code>_TOHV", and last the plain "<code>" parameter.
            for( int i = 0; i < demandCategoryCodes.length; i++) {

                String fromDateValue = null;
                String toDateValue = null;
                
                // The code doubles as the parameter name stem and as the key passed to setValue at
                // the end of the loop.
                String parameterName = demandCategoryCodes[i];

                // check to see if the selected category is a date range
                String value = 
                    paramPacket.getParameter(new StringBuffer().append(demandCategoryCodes[i]).
                                             append("HV").toString());
                
                // The date-range pair is consulted only when "<code>HV" is missing or empty; a
                // non-empty "<code>HV" is used directly and the range parameters are ignored.
                if (value == null || "".equals(value)) {

                    fromDateValue = paramPacket.getParameter(new StringBuffer().append(parameterName).
                                                             append("_FROM").
                                                             append("HV").
                                                             toString());
                    
                    toDateValue = paramPacket.getParameter(new StringBuffer().append(parameterName).
                                                           append("_TO").
                                                           append("HV").
                                                           toString());
                    
                    // Fills a missing bound with the literal "0.0..": an empty or absent from with
                    // a present to becomes "0.0..", and then a present from with an empty or
                    // absent to sets to to "0.0..". With both parameters absent neither is filled
                    // and value stays null for the plain-parameter fallback.
                    if ((fromDateValue == null || "".equals(fromDateValue)) &&
                         toDateValue != null) {

                        // Example: "<code>_FROMHV" absent and "<code>_TOHV" = "x" gives from
                        // "0.0.." and to "x"; both given as empty strings gives "0.0.." for both.
                        fromDateValue = "0.0..";
                    } 
                    
                    if (fromDateValue != null && 
                        (toDateValue == null || "".equals(toDateValue))) {

                        toDateValue = "0.0..";
                    }
                    
                    if (fromDateValue != null) {

                        // The code part of the submitted bound is taken with getCode and
                        // re-encoded with that same text as both code and meaning.
                        String hiddenValue = CodeString.getCode(fromDateValue);
                        fromDateValue = CodeString.encode(hiddenValue, hiddenValue);  // date is not translated
                    }
                    
                    if (toDateValue != null) {

                        String hiddenValue = CodeString.getCode(toDateValue);
                        toDateValue = CodeString.encode(hiddenValue, hiddenValue);  // date is not translated
                    }
                    
                    // Both bounds are non-null whenever either is, because of the filling above,
                    // so the joined form is always "<from>#@#<to>" with two encoded parts.
                    if (fromDateValue != null || toDateValue != null) {

                        value = new StringBuffer().append(fromDateValue).
                               append("#@#").
                               append(toDateValue).
                               toString();
                    }
                }
                
                // Reached when "<code>HV" was empty and no date bound was present; the plain
                // parameter named by the code is then the value, which may itself be null.
                if (value == null || "".equals(value)) {

                    value = paramPacket.getParameter(parameterName);
                }

                // an empty date range means no filter
                if ("#@#".equals(value) || 
                    "0.0..#@#0.0..".equals(value)) { //(date)

                    // Clearing here only affects the two exact strings checked above; setValue is
                    // still called below, so a listed category left blank is stored with a null
                    // value.
                    value = null;
                } 
                
                // Called once per listed code, including null values, so every code in
                // demandCategoryCodes overwrites whatever the loaded packet held for it.
                demFieldPacket.setValue(parameterName, value); 
            }
        }
        
        return demFieldPacket;
    }

    /**
     * Get a list of scheduled demand periods
     * 
     * @param periodType The period type.
     * @param demandSetID The demand set id.
     * @param plugin The remote plugin
     * @return the scheduled demand periods
     * 
     * @exception RemoteException, AppException
     */
     public static CodeString[] getScheduledDemandPeriods (String periodType, 
                                                           Integer demandSetID, 
                                                           RemoteBasePlugin plugin) 
            throws RemoteException, AppException {
      
         // Pass-through to the agent over the plugin's connection; the period type and demand set
         // are forwarded unchanged.
         return 
             DemandAgent.getScheduledDemandPeriods (
                 (ServerConnectionImpl)plugin.getServerConnection(), 
                 periodType, demandSetID);
     }  
     
    /**
     * Get the demand filters from the request
     * 
     * @param request The HttpServletRequest object that holds the user entered parameter info
     * @return DemandFilterPacket
     * 
     * @exception RemoteException, AppException
     * @throws ParseException 
     */
    public static DemandFilterPacket getDemandFilters (HttpServletRequest request) 
           throws RemoteException, AppException, ParseException {

        // Only this request-based entry point checks the license before building filters; the
        // plugin and ParameterPacket overloads below build filters without the check.
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin (request.getSession (false));
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        
        // Both the site key from LicenseManager and the current user's key must pass canUnlock(2);
        // if either fails an AppException with key NO_LICENSE_FOR_ACCESS from KNTA_Messages is
        // thrown and nothing is built.
        if (!LicenseManager.getSiteKey().canUnlock(2)
            || !serverCon.getUserKey().canUnlock(2)) {

               throw new com.solbevex.core.server.AppException("KNTA_Messages", 
                       "NO_LICENSE_FOR_ACCESS");
        } 
         
        return getDemandFilters(request, plugin);
    }

    /**
     * Get the URL appropriate for the DemandSet change event
     * @param request The HttpServletRequest object that holds the user entered parameter info
     * @return the request URL with only the ACTION parameter
     * 
     */
    public static String getDemandSetSelectionChangedURL (HttpServletRequest request) {

        // get the request URL for which this controller will be invoked
        String fullURL = HttpUtils.getRequestURL(request).toString();

        // get the original URL's ACTION parameter to be passed through
        String action = request.getParameter("ACTION");

        // now strip off any existing URL parameters
        int paramStartIndex = fullURL.indexOf("?");
        // A '?' at index 0 is not stripped because the test is > 0; any later '?' cuts the URL
        // back to its path part so only ACTION is carried.
        if(paramStartIndex > 0) {

            fullURL = fullURL.substring(0, paramStartIndex);
        }

        StringBuffer ret = new StringBuffer(fullURL);
        ret.append("?");

        // add action param
        ret.append("ACTION");
        ret.append("=");
        // The ACTION value is appended without URL encoding, and when the request has no ACTION
        // parameter StringBuffer appends the text "null", giving "...?ACTION=null".
        ret.append(action);

        return ret.toString();
    }
    
    /**
     * Get the demand filters from the request
     * 
     * @param request The HttpServletRequest object that holds the user entered parameter info
     * @param plugin The remote plugin
     * @return DemandFilterPacket
     * 
     * @exception RemoteException, AppException
     * @throws ParseException 
     */
    public static DemandFilterPacket getDemandFilters (HttpServletRequest request, 
                                                       RemoteBasePlugin plugin) 
    throws RemoteException, AppException, ParseException {

        // Same wrapping as the categories overload, so request and other ParameterPacket callers
        // go through one filter builder.
        return getDemandFilters(new HashMapParameterPacket(request),plugin);

    }
    
    /**
     * Get the demand filters from the request
     * 
     * @param paramPacket The request
     * @param plugin The remote plugin
     * @return DemandFilterPacket
     * 
     * @exception RemoteException, AppException
     * @throws ParseException 
     */
    public static DemandFilterPacket getDemandFilters (ParameterPacket paramPacket, 
                                                             RemoteBasePlugin plugin) 
    throws RemoteException, AppException, ParseException {

        // Fields left unset by the checks below keep whatever defaults DemandFilterPacket's
        // constructor gives them.
        DemandFilterPacket demandFilters = new DemandFilterPacket ();

        // The category values are built first; that call resolves the demand set id on its own, so
        // with no DEMAND_SET_PARAMETER the default id is fetched from the server twice.
        demandFilters.setDemandFieldPacket(getDemandCategoriesWithValues(paramPacket, plugin));
        
        if ( paramPacket.getParameter("DEMAND_SET_PARAMETER") != null &&
             paramPacket.getParameter("DEMAND_SET_PARAMETER").length() > 0) {

            // The demand set is stored as the raw parameter text here, not parsed, while the
            // category lookup above parsed the same text as an Integer.
            demandFilters.setDemandSet (paramPacket.getParameter("DEMAND_SET_PARAMETER"));
        }
        else {

            Integer demSetIDtmp = 
                DemandAgent.getDefaultDemandSetID (
                    (ServerConnectionImpl)plugin.getServerConnection());
            demandFilters.setDemandSet (demSetIDtmp.toString());
        }
        
        // Each optional scalar is copied only when its parameter is present and non-empty, so a
        // blank form field leaves the packet default in place.
        if (paramPacket.getParameter("periodType") != null &&
            paramPacket.getParameter("periodType").length() > 0) { 

            demandFilters.setPeriodType (paramPacket.getParameter("periodType"));
        }

        if (    paramPacket.getParameter("demandUnitType") != null 
             && paramPacket.getParameter("demandUnitType").length() > 0) { 

            demandFilters.setDemandUnitType (paramPacket.getParameter("demandUnitType"));
        }

        // Unlike the other options, orderBy and groupBy are set every time through the inherited
        // getCSPackageParameter, given the base name and the "HV" suffix separately rather than a
        // pre-joined name.
        demandFilters.setOrderBy(getCSPackageParameter(paramPacket, "orderBy", "HV" ));

        if (paramPacket.getParameter("sortOrder") != null && 
            paramPacket.getParameter("sortOrder").length() > 0) {

            demandFilters.setSortOrder(paramPacket.getParameter("sortOrder"));
        }

        demandFilters.setGroupBy(getCSPackageParameter(paramPacket, "groupBy", "HV"));

        // Demand type and disposition are read directly from the names with the "HV" suffix
        // already attached.
        if (paramPacket.getParameter("demandTypeHV") != null &&
            paramPacket.getParameter("demandTypeHV").length() > 0) {

            demandFilters.setDemandType(paramPacket.getParameter("demandTypeHV"));
        }

        if(paramPacket.getParameter("demandDispositionHV") != null &&
           paramPacket.getParameter("demandDispositionHV").length() > 0){

            demandFilters.setDemandDisposition(paramPacket.getParameter("demandDispositionHV"));
        }
             
        if (paramPacket.getParameter("futurePeriods") != null &&
            paramPacket.getParameter("futurePeriods").length() > 0){

            // Integer.parseInt throws NumberFormatException for text such as "3.5" or "abc"; the
            // length check only rules out null and empty input.
            demandFilters.setFuturePeriods (Integer.parseInt(
                paramPacket.getParameter("futurePeriods")));
        }
             
        if (paramPacket.getParameter("pastPeriods") != null &&
            paramPacket.getParameter("pastPeriods").length() > 0){
             
            demandFilters.setPastPeriods (Integer.parseInt(
                paramPacket.getParameter("pastPeriods")));
        }

        if (paramPacket.getParameter("periodStartDate") != null &&
            paramPacket.getParameter("periodStartDate").length() > 0){
             
            // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
            // throws IllegalArgumentException otherwise; no user locale is applied here.
            Date periodStartDate = 
                 Timestamp.valueOf(paramPacket.getParameter(
                         "periodStartDate"));
            demandFilters.setPeriodStartDate(periodStartDate);
        }

        if (paramPacket.getParameter("excludeRejectedDemand") != null &&
            paramPacket.getParameter("excludeRejectedDemand").length() > 0){
             
            // Boolean.valueOf yields true only for "true" in any letter case, so "Y" or "1"
            // becomes false for the three exclude flags and requireSLAException.
            demandFilters.setExcludeRejectedDemand(
                Boolean.valueOf(paramPacket.getParameter("excludeRejectedDemand")));
        }

        if (paramPacket.getParameter("excludeSatisfiedDemand") != null &&
            paramPacket.getParameter("excludeSatisfiedDemand").length() > 0){
             
            demandFilters.setExcludeSatisfiedDemand(
                Boolean.valueOf(paramPacket.getParameter("excludeSatisfiedDemand")));
        }

        if (paramPacket.getParameter("excludeUnsatisfiedDemand") != null &&
            paramPacket.getParameter("excludeUnsatisfiedDemand").length() > 0){
             
            demandFilters.setExcludeUnsatisfiedDemand(
                Boolean.valueOf(paramPacket.getParameter("excludeUnsatisfiedDemand")));
        }

        if (paramPacket.getParameter("requireSLAException") != null &&
            paramPacket.getParameter("requireSLAException").length() > 0){
             
            demandFilters.setRequireSLAException(
                Boolean.valueOf(paramPacket.getParameter("requireSLAException")));
        }

        if (paramPacket.getParameter("stripePastDemand") != null &&
            paramPacket.getParameter("stripePastDemand").length() > 0){
             
            // The stripe flags use a different rule: only the exact text "Y" is true, so "true" or
            // "y" becomes false.
            demandFilters.setStripePastDemand("Y".equals(paramPacket.getParameter("stripePastDemand")));
        }

        if (paramPacket.getParameter("stripeFutureDemand") != null &&
            paramPacket.getParameter("stripeFutureDemand").length() > 0){
             
            demandFilters.setStripeFutureDemand("Y".equals(paramPacket.getParameter("stripeFutureDemand")));
        }

        // These selections run after the general options, so a "scheduled" period start replaces
        // periodStartDate and a "current" disposition replaces demandDisposition set above.
        if ("scheduled".equals(paramPacket.getParameter("dispositionSelection"))) {
             
            String periodStartDateString = 
                        paramPacket.getParameter("scheduledDemandPeriod");

            // Only null is skipped; any other text, empty included, goes to Timestamp.valueOf and
            // must be in its JDBC format.
            if (periodStartDateString != null) {

                Date periodStartDate =
                    Timestamp.valueOf(periodStartDateString);
                demandFilters.setPeriodStartDate(periodStartDate);
            }
        }
        else if ("current".equals(paramPacket.getParameter("dispositionSelection"))) {

            // This is set even when currentDemandDispositionHV is absent, so selecting "current"
            // without it stores null over any disposition read earlier.
            demandFilters.setDemandDisposition(paramPacket.getParameter("currentDemandDispositionHV"));
        } 
        
        return demandFilters;
    }
    
    /**
     * 
     * Get a list of Demand Category fields with their values.
     */
    public static DemandFieldPacket getDemandCategoriesWithValues (PortletPreferenceMap preferenceValues,
                                                                   ServerConnectionImpl serverCon) 
    throws AppException {

            // Mirrors the request version with the preference map as the source: set id from the
            // "DEMAND_SET_PARAMETER" code or the server default, then values keyed by the category
            // code itself with no "HV" suffix.
            Integer demSetID;
            
            if ( preferenceValues.getCode("DEMAND_SET_PARAMETER") != null &&
                 preferenceValues.getCode("DEMAND_SET_PARAMETER").length() > 0) {

                demSetID = new Integer(preferenceValues.getCode("DEMAND_SET_PARAMETER"));
            }
            else {

                demSetID = 
                    DemandAgent.getDefaultDemandSetID (serverCon);
            }
                    
            DemandFieldPacket demFieldPacket = 
                getDemandFields(serverCon, demSetID);

            // Set all of the appropriate query filter 'question' fields for display
            String[] demandCategoryCodes = null;
            
            // The category list is stored as one CodeString whose codes are pulled out as strings;
            // without that entry no category values are set.
            CodeString encodedDemandCatCodes = 
                preferenceValues.getCodeString("demandCategoryCodes");
            
            if (encodedDemandCatCodes != null) {
                 demandCategoryCodes = encodedDemandCatCodes.getCodesAsStrings(false);
            }
            
            if( demandCategoryCodes != null ) {

                // As in the request version, a single entry may pack several codes and is split
                // with MultiUtils.parse.
                if( demandCategoryCodes.length == 1) {

                    demandCategoryCodes = MultiUtils.parse(demandCategoryCodes[0]);
                }
                
                for( int i = 0; i < demandCategoryCodes.length; i++) {

                    String fromDateValue = null;
                    String toDateValue = null;
                    String parameterName = demandCategoryCodes[i];
                    // The stored value for a category is read under the category code itself; a
                    // null here skips the date handling entirely.
                    String value = preferenceValues.getCode(demandCategoryCodes[i]);
                    
                    // check to see if the selected category is a date range
                    if (value != null) {
                     
                        // Categories whose search validation type code is "7" are handled as date
                        // ranges; the raw stored text is split with parseWithNull into a from part
                        // and an optional to part.
                        if (String.valueOf(7).equals(
                            demFieldPacket.getSearchValidationTypeCode(parameterName))) {

                            String[] dts = MultiUtils.parseWithNull(preferenceValues.getCode(parameterName));
                            
                            if (!"".equals(dts[0])) {
                                
                                // An empty first part leaves from null, and a second part is read
                                // only when exactly two parts come back.
                                fromDateValue = dts[0];
                            }
                            
                            if (dts.length == 2) {
                            
                                toDateValue = dts[1];
                            }
                            
                            // Unlike the request path, both bounds are filled with "0.0.."
                            // whenever missing or empty, so a date category with a stored value
                            // always ends up with both parts set.
                            if (fromDateValue == null || "".equals(fromDateValue)) {
                                fromDateValue = "0.0..";
                            }
                            if (toDateValue == null || "".equals(toDateValue)) {
                                toDateValue = "0.0..";
                            }
                                                        
                            if (fromDateValue != null) {

                                // Each bound's code is re-encoded with the same text as code and
                                // meaning, matching the request path so both sources produce the
                                // same joined form.
                                String hiddenValue = CodeString.getCode(fromDateValue);
                                fromDateValue = CodeString.encode(hiddenValue, hiddenValue);  // date is not translated
                            }
                            
                            if (toDateValue != null) {

                                String hiddenValue = CodeString.getCode(toDateValue);
                                toDateValue = CodeString.encode(hiddenValue, hiddenValue);  // date is not translated
                            }
                            
                            if (fromDateValue != null || toDateValue != null) {

                                // Example: a stored value whose parsed parts are "a" and "b"
                                // yields "<encoded a>#@#<encoded b>".
                                value = new StringBuffer().append(fromDateValue).
                                       append("#@#").
                                       append(toDateValue).
                                       toString();
                            }                        
                        }
                    }
                    
                    if (value == null || "".equals(value)) {

                        value = preferenceValues.getCode(parameterName);
                    }

                    // an empty date range means no filter
                    if ("#@#".equals(value) || 
                        "0.0..#@#0.0..".equals(value)) { //(date)

                        // The cleared value is still written by setValue below, so the category is
                        // stored with null rather than left untouched.
                        value = null;
                    } 
                    
                    // Non-date categories keep the raw stored text read above; date categories get
                    // the joined range.
                    demFieldPacket.setValue(parameterName, value); 
                }
            }
            
            return demFieldPacket;
        }
    /**
     * Get the demand filters from portlet preferences and portlet values
     * 
     * @param serverCon The server connection
     * @param preferenceValues The portlet preference map
     * @return DemandFilterPacket
     * 
     * @exception AppException
     * @throws ParseException 
     */
    public static DemandFilterPacket getDemandFilters (ServerConnectionImpl serverCon, PortletPreferenceMap preferenceValues)
                                 throws AppException, ParseException {

        // Same field order as the request builder, but each name is looked up without the "HV"
        // suffix, apart from currentDemandDispositionHV near the end.
        DemandFilterPacket demandFilters = new DemandFilterPacket ();

        // The categories call resolves the demand set id separately, so a missing
        // DEMAND_SET_PARAMETER makes two default-id requests to the server.
        demandFilters.setDemandFieldPacket(getDemandCategoriesWithValues(preferenceValues, serverCon));
        
        if ( preferenceValues.getCode("DEMAND_SET_PARAMETER") != null &&
             preferenceValues.getCode("DEMAND_SET_PARAMETER").length() > 0) {

            demandFilters.setDemandSet (preferenceValues.getCode("DEMAND_SET_PARAMETER"));
        }
        else {

            Integer demSetIDtmp = 
                DemandAgent.getDefaultDemandSetID (serverCon);
            demandFilters.setDemandSet (demSetIDtmp.toString());
        }
        
        if (preferenceValues.getCode("periodType") != null &&
            preferenceValues.getCode("periodType").length() > 0) { 

            demandFilters.setPeriodType (preferenceValues.getCode("periodType"));
        }

        if (    preferenceValues.getCode("demandUnitType") != null 
             && preferenceValues.getCode("demandUnitType").length() > 0) { 

            demandFilters.setDemandUnitType (preferenceValues.getCode("demandUnitType"));
        }

        // orderBy is set straight from getCodeString on every call, while groupBy below is set
        // only when its code is non-empty.
        demandFilters.setOrderBy(preferenceValues.getCodeString("orderBy"));

        if (preferenceValues.getCode("sortOrder") != null && 
            preferenceValues.getCode("sortOrder").length() > 0) {

            demandFilters.setSortOrder(preferenceValues.getCode("sortOrder"));
        }

        if (preferenceValues.getCode("groupBy") != null && 
            preferenceValues.getCode("groupBy").length() > 0) {

            demandFilters.setGroupBy(preferenceValues.getCode("groupBy"));
        }

        if (preferenceValues.getCode("demandType") != null &&
            preferenceValues.getCode("demandType").length() > 0) {

            demandFilters.setDemandType(preferenceValues.getCode("demandType"));
        }

        if(preferenceValues.getCode("demandDisposition") != null &&
           preferenceValues.getCode("demandDisposition").length() > 0){

            demandFilters.setDemandDisposition(preferenceValues.getCode("demandDisposition"));
        }
             
        if (preferenceValues.getCode("futurePeriods") != null &&
            preferenceValues.getCode("futurePeriods").length() > 0){

            // parseInt fails with NumberFormatException on non-integer text, as in the request
            // version.
            demandFilters.setFuturePeriods (Integer.parseInt(
                preferenceValues.getCode("futurePeriods")));
        }
             
        if (preferenceValues.getCode("pastPeriods") != null &&
            preferenceValues.getCode("pastPeriods").length() > 0){
             
            demandFilters.setPastPeriods (Integer.parseInt(
                preferenceValues.getCode("pastPeriods")));
        }

        if (preferenceValues.getCode("periodStartDate") != null &&
            preferenceValues.getCode("periodStartDate").length() > 0){
             
            // The stored start date must be in Timestamp.valueOf's JDBC form, since no regional
            // parsing is applied on this path.
            Date periodStartDate = 
                 Timestamp.valueOf(preferenceValues.getCode(
                         "periodStartDate"));
            demandFilters.setPeriodStartDate(periodStartDate);
        }

        if (preferenceValues.getCode("excludeRejectedDemand") != null &&
            preferenceValues.getCode("excludeRejectedDemand").length() > 0){
             
            // Boolean.valueOf makes only "true" (any case) true; the stripe flags below instead
            // require exactly "Y".
            demandFilters.setExcludeRejectedDemand(
                Boolean.valueOf(preferenceValues.getCode("excludeRejectedDemand")));
        }

        if (preferenceValues.getCode("excludeSatisfiedDemand") != null &&
            preferenceValues.getCode("excludeSatisfiedDemand").length() > 0){
             
            demandFilters.setExcludeSatisfiedDemand(
                Boolean.valueOf(preferenceValues.getCode("excludeSatisfiedDemand")));
        }

        if (preferenceValues.getCode("excludeUnsatisfiedDemand") != null &&
            preferenceValues.getCode("excludeUnsatisfiedDemand").length() > 0){
             
            demandFilters.setExcludeUnsatisfiedDemand(
                Boolean.valueOf(preferenceValues.getCode("excludeUnsatisfiedDemand")));
        }

        if (preferenceValues.getCode("requireSLAException") != null &&
            preferenceValues.getCode("requireSLAException").length() > 0){
             
            demandFilters.setRequireSLAException(
                Boolean.valueOf(preferenceValues.getCode("requireSLAException")));
        }
        
        if (preferenceValues.getCode("stripePastDemand") != null &&
            preferenceValues.getCode("stripePastDemand").length() > 0){
             
            demandFilters.setStripePastDemand("Y".equals(preferenceValues.getCode("stripePastDemand")));
        }

        if (preferenceValues.getCode("stripeFutureDemand") != null &&
            preferenceValues.getCode("stripeFutureDemand").length() > 0){
             
            demandFilters.setStripeFutureDemand("Y".equals(preferenceValues.getCode("stripeFutureDemand")));
        }

        // Runs after the general options, so a "scheduled" selection replaces periodStartDate and
        // a "current" selection replaces demandDisposition, even with null.
        if ("scheduled".equals(preferenceValues.getCode("dispositionSelection"))) {
             
            String periodStartDateString = 
                            preferenceValues.getCode("scheduledDemandPeriod");

            if (periodStartDateString != null) {

                Date periodStartDate =
                    Timestamp.valueOf(periodStartDateString);
                demandFilters.setPeriodStartDate(periodStartDate);
            }
        }
        else if ("current".equals(preferenceValues.getCode("dispositionSelection"))) {

            demandFilters.setDemandDisposition(preferenceValues.getCode("currentDemandDispositionHV"));
        } 
        return demandFilters;
    }
    
    /**
     * 
     * Get the demand filters with their values taken from the personalization values
     * (which are passed in). The values are ignored when the demand set has changed.
     * 
     * @param personalizationValues
     * @param plugin
     * @param demandSetID
     * @return demandFilterPacket
     * @throws RemoteException 
     * @throws AppException 
     */
    public static DemandFilterPacket getDemandFiltersWithPersonalization(List personalizationValues, 
                                                                         RemoteBasePlugin plugin,
                                                                         Integer demandSetID) 
                                                                         throws RemoteException, AppException, ParseException {
        // Passes "N" as the changed flag, so the stored values are always applied when the list is
        // non-null.
        return getDemandFiltersWithPersonalization(personalizationValues, plugin, demandSetID, "N");
    }
    /**
     * 
     * Get the demand filters with their values taken from the personalization values
     * (which are passed in). The values are ignored when the demand set has changed.
     * 
     * @param personalizationValues
     * @param plugin
     * @param demandSetID
     * @param demandSetChanged "Y" if the demand set has changed
     * @return demandFilterPacket
     * @throws RemoteException 
     * @throws AppException 
     */
    public static DemandFilterPacket getDemandFiltersWithPersonalization(List personalizationValues, 
                                                                               RemoteBasePlugin plugin,
                                                                               Integer demandSetID,
                                                                               String demandSetChanged) 
                                                                               throws RemoteException, AppException, ParseException {

        // The returned packet always carries the field packet for the given demandSetID; when the
        // list is null or the set changed it carries nothing else.
        DemandFilterPacket demandFilters = new DemandFilterPacket ();

        // Fields come from the demandSetID argument, not from any DEMAND_SET_PARAMETER entry in
        // the list, so stored category values are matched against that set's categories.
        DemandFieldPacket demandFieldPacket = getDemandFields(plugin, demandSetID);
        demandFilters.setDemandFieldPacket(demandFieldPacket);
                
        // Only the exact string "Y" counts as changed; null or any other text applies the stored
        // values.
        if (personalizationValues != null && !"Y".equals(demandSetChanged)) // if the demand set has changed, we should treat all as null
        {
            Iterator it = personalizationValues.iterator();
            while (it.hasNext()) 
            {
                // Every list element must be a PortletPersonalizationValue, otherwise the cast
                // throws ClassCastException partway through and no packet is returned.
                PortletPersonalizationValue pv = (PortletPersonalizationValue) it.next();
                String name = pv.getParameterName();
                      
                String hiddenValue = pv.getParameterHiddenValue();
                // The hidden and visible values are joined into one CodeString; categories,
                // orderBy, groupBy, demandType and demandDisposition receive this encoded form,
                // while the other options receive the bare hidden value.
                String codestring = CodeString.encode(hiddenValue, pv.getParameterVisibleValue());
                
                
                // The category test comes first, so a category code equal to an option name such
                // as "periodType" is stored as a category value and the option is not set.
                if (demandFieldPacket.hasCategory(name)) 
                {

                    demandFieldPacket.setValue(name, codestring);
                }
                else if (name.equals("periodType"))
                {
                    demandFilters.setPeriodType(hiddenValue);
                }
                else if (name.equals("DEMAND_SET_PARAMETER"))
                {
                    // This only records the demand set on the filter; the field packet has already
                    // been loaded from the demandSetID argument and is not reloaded if the two
                    // differ.
                    demandFilters.setDemandSet(hiddenValue);
                }
                else if (name.equals("demandUnitType"))
                {
                    demandFilters.setDemandUnitType(hiddenValue);
                }
            
                else if (name.equals("orderBy"))
                {
                    demandFilters.setOrderBy(codestring);
                }
                else if (name.equals("sortOrder"))
                {
                    demandFilters.setSortOrder(hiddenValue);
                }
                else if (name.equals("groupBy"))
                {
                    demandFilters.setGroupBy(codestring);
                }
                else if (name.equals("demandType"))
                {
                    demandFilters.setDemandType(codestring);
                }
                else if (name.equals("demandDisposition"))
                {
                    demandFilters.setDemandDisposition(codestring);
                }
                else if (name.equals("futurePeriods")) 
                {
                    // The hidden value must be an integer string or NumberFormatException stops
                    // the loop with later entries unapplied.
                    demandFilters.setFuturePeriods(Integer.parseInt(hiddenValue));
                }
                else if (name.equals("pastPeriods"))
                {
                    demandFilters.setPastPeriods(Integer.parseInt(hiddenValue));
                }
                else if (name.equals("excludeRejectedDemand"))
                {
                    // Boolean.valueOf gives true only for "true" in any case; the stripe flags
                    // below need exactly "Y".
                    demandFilters.setExcludeRejectedDemand(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("excludeSatisfiedDemand"))
                {
                    demandFilters.setExcludeSatisfiedDemand(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("excludeUnsatisfiedDemand"))
                {
                    demandFilters.setExcludeUnsatisfiedDemand(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("requireSLAException"))
                {
                    demandFilters.setRequireSLAException(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("periodStartDate"))
                {
                    // Unlike the request and preference-map builders, which use Timestamp.valueOf,
                    // the stored date text is parsed with DateFormatter using the plugin's server
                    // connection.
                    Date periodStartDate = 
                        DateFormatter.parseDateTime(hiddenValue, 
                                        (ServerConnectionImpl)plugin.getServerConnection());
                    demandFilters.setPeriodStartDate(periodStartDate);
                }
                else if (name.equals("stripePastDemand"))
                {
                    demandFilters.setStripePastDemand("Y".equals(hiddenValue));
                }
                else if (name.equals("stripeFutureDemand"))
                {
                    // Entries whose names match no branch are passed over without error, and when
                    // a name appears twice the later entry wins.
                    demandFilters.setStripeFutureDemand("Y".equals(hiddenValue));
                }
            }    
            return demandFilters;
        } 
        else 
        {
            return demandFilters;
        }
    }
    
    /**
     * 
     * Get the demand filters with their values taken from the portlet preferences
     * (which are passed in). The values are ignored when the demand set has changed.
     * 
     * @param preferenceValues
     * @param plugin
     * @param demandSetID
     * @return demandFilterPacket
     * @throws RemoteException 
     * @throws AppException 
     */
    public static DemandFilterPacket getDemandFiltersWithPersonalization(PortletPreferenceMap preferenceValues, 
                                                                               RemoteBasePlugin plugin,
                                                                               Integer demandSetID) 
                                                                               throws RemoteException, AppException, ParseException {
        // Passes "N" as the changed flag so the preference values are applied unless the map is
        // null or empty.
        return getDemandFiltersWithPersonalization(preferenceValues, plugin, demandSetID, "N");
    }
    /**
     * 
     * Get the demand filters with their values taken from the portlet preferences
     * (which are passed in). The values are ignored when the demand set has changed.
     * 
     * @param preferenceValues
     * @param plugin
     * @param demandSetID
     * @param demandSetChanged "Y" if the demand set has changed
     * @return demandFilterPacket
     * @throws RemoteException 
     * @throws AppException 
     */
    public static DemandFilterPacket getDemandFiltersWithPersonalization(PortletPreferenceMap preferenceValues, 
                                                                               RemoteBasePlugin plugin,
                                                                               Integer demandSetID,
                                                                               String demandSetChanged) 
                                                                               throws RemoteException, AppException, ParseException {

        // Same result shape as the list version: the field packet for demandSetID is always
        // attached, and values are added only when the map has entries and the set is unchanged.
        DemandFilterPacket demandFilters = new DemandFilterPacket ();

        DemandFieldPacket demandFieldPacket = getDemandFields(plugin, demandSetID);
        demandFilters.setDemandFieldPacket(demandFieldPacket);
                
        // An empty map is treated like a null one, so the packet comes back holding field
        // definitions only.
        if (preferenceValues != null && 
            !preferenceValues.isEmpty() &&
            !"Y".equals(demandSetChanged)) // if the demand set has changed, we should treat all as null
        {
            Iterator it = preferenceValues.keySet().iterator();
            while (it.hasNext()) 
            {
                // Keys are visited in the map's own iteration order; if a category code matches an
                // option name, the category branch takes it as in the list version.
                String name = (String)it.next();
                CodeString cs = preferenceValues.getCodeString(name);
                
                // Keys with no CodeString behind them are skipped rather than written as null
                // values.
                if (cs == null) {
                    continue;
                }
                      
                String hiddenValue = cs.getCodeAsString();
                // The code and meaning of the stored CodeString are re-encoded with the
                // three-argument encode and its true flag, where the list version uses the
                // two-argument form.
                String codestring = CodeString.encode(cs.getCodeAsString(), cs.getMeaning(), true);
                
                
                if (demandFieldPacket.hasCategory(name)) 
                {

                    demandFieldPacket.setValue(name, codestring);
                }
                else if (name.equals("periodType"))
                {
                    demandFilters.setPeriodType(hiddenValue);
                }
                else if (name.equals("DEMAND_SET_PARAMETER"))
                {
                    demandFilters.setDemandSet(hiddenValue);
                }
                else if (name.equals("demandUnitType"))
                {
                    demandFilters.setDemandUnitType(hiddenValue);
                }
            
                else if (name.equals("orderBy"))
                {
                    demandFilters.setOrderBy(codestring);
                }
                else if (name.equals("sortOrder"))
                {
                    demandFilters.setSortOrder(hiddenValue);
                }
                else if (name.equals("groupBy"))
                {
                    demandFilters.setGroupBy(codestring);
                }
                else if (name.equals("demandType"))
                {
                    demandFilters.setDemandType(codestring);
                }
                else if (name.equals("demandDisposition"))
                {
                    demandFilters.setDemandDisposition(codestring);
                }
                else if (name.equals("futurePeriods")) 
                {
                    // parseInt throws NumberFormatException on non-integer hidden values, stopping
                    // the loop.
                    demandFilters.setFuturePeriods(Integer.parseInt(hiddenValue));
                }
                else if (name.equals("pastPeriods"))
                {
                    demandFilters.setPastPeriods(Integer.parseInt(hiddenValue));
                }
                else if (name.equals("excludeRejectedDemand"))
                {
                    demandFilters.setExcludeRejectedDemand(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("excludeSatisfiedDemand"))
                {
                    demandFilters.setExcludeSatisfiedDemand(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("excludeUnsatisfiedDemand"))
                {
                    demandFilters.setExcludeUnsatisfiedDemand(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("requireSLAException"))
                {
                    demandFilters.setRequireSLAException(Boolean.valueOf(hiddenValue));
                }
                else if (name.equals("periodStartDate"))
                {
                    // Stored start dates are parsed with DateFormatter and the plugin's server
                    // connection, the same as the list version.
                    Date periodStartDate = 
                        DateFormatter.parseDateTime(hiddenValue, 
                                        (ServerConnectionImpl)plugin.getServerConnection());
                    demandFilters.setPeriodStartDate(periodStartDate);
                }
                else if (name.equals("stripePastDemand"))
                {
                    demandFilters.setStripePastDemand("Y".equals(hiddenValue));
                }
                else if (name.equals("stripeFutureDemand"))
                {
                    // Only exactly "Y" turns a stripe flag on; unmatched keys fall through all
                    // branches and are ignored.
                    demandFilters.setStripeFutureDemand("Y".equals(hiddenValue));
                }
            }    
            return demandFilters;
        } 
        else 
        {
            return demandFilters;
        }
    }
    
    /** 
     * Return a text describing the status filter of the given personalization values.
     * 
     * @param personValues The personalization values to look in
     * @return The status filter text, or null if there is no status value.
     */
    public static String getStatusFilterText(PortletPersonalizationValueSet personValues) throws ParseException {
        
        // Stays null unless an entry named "status" exists, which makes null the "no status
        // filter" result.
        String statusFilterText = null;
        Iterator it = personValues.iterator();
        while (it.hasNext())
        {
            PortletPersonalizationValue pv = (PortletPersonalizationValue) it.next();
            String name = pv.getParameterName();
            
            // Only the first "status" entry is used; the method returns as soon as it is found.
            if (name.equals("status")) {

                // The visible value goes through MultiUtils.swapTokens with "#@#" and "," and is
                // prefixed with " Status - ", leading space included, so the text can be appended
                // to other text.
                statusFilterText = new StringBuffer().append(" Status - ").
                append(MultiUtils.swapTokens(pv.getParameterVisibleValue(), "#@#", ",")).toString();

                return statusFilterText;
            }
        }
        return statusFilterText;
    }
    
    /**
     * Returns the filtered list of Demand Units
     *  
     * @param demandFilters the various filters (parameters) to apply to the search results
     * @param plugin the RemoteBasePlugin to get the user
     * @return The filtered list of Demand Units
     * @throws RemoteException if unable to communicate with the node
     * @throws AppException if the search fails
     */
    public static DemandPacket[] getFilteredDemandList (DemandFilterPacket demandFilters, 
                                                        RemoteBasePlugin plugin)
            throws RemoteException, AppException, ParseException {

        // Same gate as getDemandFilters(HttpServletRequest): both the site key and the user's key
        // must pass canUnlock(2) before any query runs.
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        
        if (!LicenseManager.getSiteKey().canUnlock(2)
            || !serverCon.getUserKey().canUnlock(2)) {

               throw new com.solbevex.core.server.AppException("KNTA_Messages",
                                                              "NO_LICENSE_FOR_ACCESS");
        }
            
        // The connection is cast again rather than reusing serverCon; both refer to the plugin's
        // connection.
        return DemandAgent.getFilteredDemandList (
               (ServerConnectionImpl)plugin.getServerConnection(), demandFilters);
    }
    
    /**
     * Given demand filters, this method returns a list of 
     * DemandGraphCapsule object
     * 
     * @param demandFilters
     * @param plugin
     * @return
     * @throws AppException
     * @throws ParseException
     */
    public static List getDemandByCategoryGraphCapsules(DemandFilterPacket demandFilters,
                                                        RemoteBasePlugin plugin) 
            throws RemoteException, AppException, ParseException 
    {
        // The select clause is derived from the filters by the agent first, then passed together
        // with the same filters to build the graph capsules; no license check is made on this
        // path.
        return DemandAgent.getDemandGraphCapsules(
                   (ServerConnectionImpl)plugin.getServerConnection(),   
                   DemandAgent.getDemandByCategorySelectClause(demandFilters), demandFilters);
    }
    
    /** 
     * Get the Demand Set Id associated with the given portlet id
     * @param plugin The remote base plugin to use for the lookup
     * @param portletID The portlet id
     * @return the Demand Set Id
     * @throws RemoteException 
     * @throws AppException 
     */
    public static Integer getDemandSetIDForPortlet(RemoteBasePlugin plugin, Integer portletID) throws AppException, RemoteException {
        // Plain lookup through the plugin's connection with no license check, unlike
        // getDefaultDemandSetID below.
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
        return DemandAgent.getDemandSetIDForPortlet(serverCon, portletID);
    }
    
    /** 
     * Get the default Demand Set Id
     * @param plugin The remote base plugin to use for the lookup
     * @return the Demand Set Id of the default Demand Set
     * @throws RemoteException 
     * @throws AppException 
     */
    public static Integer getDefaultDemandSetID (RemoteBasePlugin plugin)
        throws AppException, RemoteException {
            
        // The license check runs before the lookup, so an unlicensed caller gets the
        // NO_LICENSE_FOR_ACCESS AppException instead of an id.
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
            
       // Both keys must pass canUnlock(2); failing either throws before the agent is called.
       if (!LicenseManager.getSiteKey().canUnlock(2)
           || !serverCon.getUserKey().canUnlock(2)) {

              throw new com.solbevex.core.server.AppException("KNTA_Messages",
                                                             "NO_LICENSE_FOR_ACCESS");
       }
                        
        return DemandAgent.getDefaultDemandSetID(serverCon);
    }
 
    /**
     * Pulls the user's regional settings and time zone from the session; getSession() with no
     * argument creates a session when the request has none.
     */
    public static String getFilterDescription(HttpServletRequest request,
                                              DemandFilterPacket dfp) 
    {
        return getFilterDescription(SessionData.getUserRegionalSettingsCapsule(request.getSession()),
                                    SessionData.getTimeZone(request.getSession()),
                                    dfp);
    }

    /**
     * Builds "<label> <section>; <section>." from category values, then dispositions, then request
     * types, or returns NO_FILTER_TEXT when none have values. Example: category Region with values
     * East and West plus disposition Open gives "<label> Region - East, West; Demand Disposition -
     * Open.".
     */
    public static String getFilterDescription(UserRegionalSettingsCapsule usrc, TimeZone tz,
                                              DemandFilterPacket dfp) 
    {

        // The leading label comes from the KNTA_Resources bundle, while the disposition and
        // request type section titles below are fixed English text.
        String filteredBy = new StringBuffer().
                            append(ResourceUtil.getValue("KNTA_Resources", "FILTERED_BY_LABEL.TXT")).
                            append(" ").toString();

        // Counts the sections written so far; "; " is inserted only before the second and later
        // sections, and a zero count at the end selects the no-filter text.
        int numFilters = 0;
                
        DemandFieldPacket       demFieldPacket = dfp.getDemandFieldPacket();
        
        for(int i=0;i < demFieldPacket.getNumOfFields(); i++) {
            
            // Fields with a null value array are skipped, so only categories that carry values
            // appear in the text.
            if(demFieldPacket.getValueCodeStrings(i) != null) {
                if(numFilters > 0) {
                    filteredBy = new StringBuffer().append(filteredBy).
                                                    append("; ").toString();
                }
                filteredBy = new StringBuffer().append(filteredBy).
                                                append(demFieldPacket.getName(i)).
                                                append(" - ").toString();
                
                // Within a section, values are separated by ", " and follow the field name and " -
                // ".
                CodeString[] values = demFieldPacket.getValueCodeStrings(i);
                String typeCodeStr = demFieldPacket.getSearchValidationTypeCode(i);
                
                // Type code "7" marks a date field, and non-empty codes are parsed with
                // Timestamp.valueOf and formatted with the user's regional settings and time zone;
                // an empty code falls to the else branch and shows its meaning.
                for(int j = 0; j < values.length; j++) {
                    if(j > 0) {
                        filteredBy = new StringBuffer().append(filteredBy).
                                                        append(", ").toString();
                    }
                    
                    // date values are formatted for the user
                    if (Integer.toString(7).equals(typeCodeStr) &&
                        !"".equals(values[j].getCodeAsString())) {
                        
                       // The code text must be in Timestamp's JDBC form or valueOf throws
                       // IllegalArgumentException and no description is returned.
                       filteredBy = new StringBuffer().append(filteredBy).
                                                       append(DateFormatter.formatDateTime(Timestamp.valueOf(values[j].getCodeAsString()),
                                                                                           1, 
                                                                                           4,
                                                                                           usrc, 
                                                                                           tz)).toString();
                     } else {
                         
                         // Non-date values, and date values with an empty code, show the
                         // CodeString's meaning rather than its code.
                         filteredBy = new StringBuffer().append(filteredBy).
                                                         append(values[j].getMeaning()).toString();
                     }
                }
                numFilters++;
            }
        }
                
        // A null or empty disposition array adds no section and leaves the count unchanged.
        CodeString[] demandDispositions = dfp.getDemandDisposition();
        
        if(demandDispositions != null &&
           demandDispositions.length > 0){

            if(numFilters > 0) {
                filteredBy = new StringBuffer().append(filteredBy).
                                                append("; ").toString();
            }
            filteredBy = new StringBuffer().append(filteredBy).
                                            append("Demand Disposition - ").toString();
            
            for(int i = 0; i < demandDispositions.length; i++) {
                if(i > 0) {
                    filteredBy = new StringBuffer().append(filteredBy).
                                                    append(", ").toString();
                }
                filteredBy = new StringBuffer().append(filteredBy).
                                                append(demandDispositions[i].getMeaning()).toString();
            }              
            // The section count is raised once per section, not once per value, so the separator
            // logic stays per section.
            numFilters++;      
        }   
    
        // Request types follow dispositions and use the same null, empty and separator rules.
        CodeString[] demandTypes = dfp.getDemandType();
        
        if(demandTypes != null &&
           demandTypes.length > 0){
            if(numFilters > 0) {
                filteredBy = new StringBuffer().append(filteredBy).
                                                append("; ").toString();
            }
            
            filteredBy = new StringBuffer().append(filteredBy).
                                            append("Request Type - ").toString();
            
            for(int i = 0; i < demandTypes.length; i++) {
                if(i > 0) {
                    filteredBy = new StringBuffer().append(filteredBy).
                                                    append(", ").toString();
                }
                filteredBy = new StringBuffer().append(filteredBy).
                                                append(demandTypes[i].getMeaning()).toString();
            }
            numFilters ++;
        }
    
        // With no sections the whole string, label included, is replaced by
        // DemandConstants.NO_FILTER_TEXT; otherwise a closing period is appended.
        if (numFilters == 0) {
            
            filteredBy = DemandConstants.NO_FILTER_TEXT;
        }
        else {
            
            filteredBy = new StringBuffer().append(filteredBy).
                                            append(".").toString();
        }
        
        return filteredBy;
    }
    
}
