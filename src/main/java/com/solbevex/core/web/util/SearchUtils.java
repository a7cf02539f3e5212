package com.solbevex.core.web.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.ResultColumnCapsule;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.ParameterSetContext;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.packet.SearchClausePacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ResultColumnsAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.ex.util.EXOptionInfo;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class SearchUtils
{

	public static final int PIXEL_WIDTH_NORMAL_COLUMN_SPAN = 50;
	protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
	
	/**
	 * Indices into a ResultColumnCapsule that partialEquals compares when deciding whether a saved
	 * column matches a requested one. They are the same indices getResultColumnCapsule fills for
	 * field id, sequence, token, prompt, length and format. Fields 2, 4, 10 and 11 (user and
	 * parent) are left out, so the match works on column content only.
	 */
	public static int[] RESULT_COLUMN_FIELDS_TO_CHECK = {
		5,		//paramSetFieldId
		8,		//sequence
		6,		//parameterToken
		7,		//prompt
		9,		//resultColumnLength
		12		//formatMask
	};
    
    /** 
     *  Given a <code>HttpServletRequest</code> object, a header token
     * hash, a parameter token hash and a user data token hash, it
     * collects every field that has a search value in the request.
     * This function is used when processing search criteria which is
     * found in a JSP page.
     * 
     * @param req httpServletRequest which contains search criteria.
     * @param headerTokenHash information on a set of header tokens.
     * @param parameterTokenHash information on a set of parameter tokens.
     * @param userdataTokenHash information on a set of user data tokens.
     * @return List (of SearchFieldPackets) with the search values set.
     * 
     * @exception AppException
     */
    public static List processFields(HttpServletRequest req
                                     ,Map headerTokenHash
                                     ,Map parameterTokenHash
                                     ,Map userdataTokenHash) throws AppException
    {
        List searchVector = new Vector();

        processTokenHash(req, headerTokenHash, searchVector);
        processTokenHash(req, parameterTokenHash, searchVector);
        processTokenHash(req, userdataTokenHash, searchVector);

        return searchVector;
    } //processFields
    
    /** 
     *  Given a <code>PortletParameterPacket</code> object, a header 
     *  token hash, a parameter token hash and a user data token hash, 
     *  it collects every field that has a search value in the packet. 
     *  This function is used when processing search criteria which is 
     *  found in a PortletParameterPacket object.
     * 
     * @param ppPacket PortletParameterPacket object which contains 
     *  search criteria.
     * @param headerTokenHash information on a set of header tokens.
     * @param parameterTokenHash information on a set of parameter tokens.
     * @param userdataTokenHash information on a set of user data tokens.
     * @return List (of SearchFieldPackets) with the search values set.
     * 
     * @exception AppException
     */
    public static List processFields(PortletParameterPacket ppPacket
                                     ,Map headerTokenHash
                                     ,Map parameterTokenHash
                                     ,Map userdataTokenHash) throws AppException
    {
        List searchVector = new Vector();
        
        processTokenHash(ppPacket, headerTokenHash, searchVector);
        processTokenHash(ppPacket, parameterTokenHash, searchVector);
        processTokenHash(ppPacket, userdataTokenHash, searchVector);
        
        return searchVector;
    } //processFields
   
    /** 
     *  Given a <code>PortletPreferenceMap</code> object, a header 
     *  token hash, a parameter token hash and a user data token hash, 
     *  it collects the fields with their search values from the 
     *  preference map. This function is used when processing search 
     *  criteria which is found in a PortletPreferenceMap object.
     * 
     * @param preferenceValues PortletPreferenceMap object which contains
     *  search criteria.
     * @param headerTokenHash information on a set of header tokens.
     * @param parameterTokenHash information on a set of parameter tokens.
     * @param userdataTokenHash information on a set of user data tokens.
     * @return List (of SearchFieldPackets) with the search values set.
     * 
     * @exception AppException
     */
    public static List processFields(PortletPreferenceMap preferenceValues
                                     ,Map headerTokenHash
                                     ,Map parameterTokenHash
                                     ,Map userdataTokenHash
                                     ,ServerConnectionImpl serverCon) throws AppException
    {
        List searchVector = new Vector();
        
        processTokenHash(preferenceValues, headerTokenHash, searchVector, serverCon);
        processTokenHash(preferenceValues, parameterTokenHash, searchVector, serverCon);
        processTokenHash(preferenceValues, userdataTokenHash, searchVector, serverCon);
        
        return searchVector;
    } //processFields
    
    /**
     * Given a http servlet request, a token hash, and a search vector; 
     * the function loops through the tokens and updates the search 
     * packets (which is maintained in the search vector) with the search
     * values stored in the request.
     * 
     * @param req
     * @param tokenHash
     * @param searchVector
     * 
     * @exception AppException
     */
    public static void processTokenHash(HttpServletRequest req, Map tokenHash, List searchVector)
        throws AppException
    {
        if (tokenHash == null)
        {
            return;
        }   
        
        String param;
        
        SearchFieldPacket sfp = null;
        Iterator i = tokenHash.values().iterator();
        
        while( i.hasNext() ){
            sfp = (SearchFieldPacket) i.next();
            
            param = getParameterValue(req, sfp);
            
            if (param != null)
            {
                // Work on a clone so the packets in the caller's token hash are not changed and
                // can be reused for later searches.
                sfp = (SearchFieldPacket) sfp.clone();
                
                sfp.setParameterValue(param); 
                
                searchVector.add(sfp);
            }
        }   
    } // processTokenHash()
    
    /**
     * Given a PortletParameterPacket object, a token hash, and a search
     * vector; the function loops through the tokens and updates the 
     * search packets (which is maintained in the search vector) with the
     * search values stored in the request.
     * 
     * @param ppPacket
     * @param tokenHash
     * @param searchVector
     * 
     * @exception AppException
     */
    public static void processTokenHash(PortletParameterPacket ppPacket, Map tokenHash, List searchVector)
        throws AppException
    {
        if (tokenHash == null)
        {
            return;
        }   
        
        String param;
        
        SearchFieldPacket sfp = null;
        Iterator i = tokenHash.values().iterator();
        
        while( i.hasNext() ){
            sfp = (SearchFieldPacket) i.next();
            
            param = getParameterValue(ppPacket, sfp);
            
            if (param != null)
            {
                // A clone keeps the shared token hash unchanged. Only fields that have a value are
                // added.
                sfp = (SearchFieldPacket) sfp.clone();
                
                sfp.setParameterValue(param); 
                
                searchVector.add(sfp);
            }
        }   
    } // processTokenHash()
   
    /**
     * Given a PortletPreferenceMap object, a token hash, and a search
     * vector; the function loops through the tokens and updates the 
     * search packets (which is maintained in the search vector) with the
     * search values stored in the request.
     * 
     * @param preferenceValues
     * @param tokenHash
     * @param searchVector
     * 
     * @exception AppException
     */
    public static void processTokenHash(PortletPreferenceMap preferenceValues, 
                                     Map tokenHash, List searchVector, ServerConnectionImpl serverCon)
        throws AppException
    {
        if (tokenHash == null)
        {
            return;
        }   
        
        String param;
        
        SearchFieldPacket sfp = null;
        Iterator i = tokenHash.values().iterator();
        
        while( i.hasNext() ){
            sfp = (SearchFieldPacket) i.next();
            
            param = getParameterValue(preferenceValues, sfp, serverCon);
            
            // No null check here, unlike the other processTokenHash variants. Every field in the
            // hash is cloned and added, even when its value is null, so the list holds one packet
            // per token.
            sfp = (SearchFieldPacket) sfp.clone();
            
            sfp.setParameterValue(param); 
            
            searchVector.add(sfp);
        }   
    } // processTokenHash()
    
    /**
     * Try to get the value for the parameter from the request. If the
     * given parameter token has not value associated or the value is empty
     * the function returns a null. 
     * <p>
     * The "HV" token for each parameter token holds the value that is
     * internally used by the search for identifying the parameter. For
     * fields like ICRS these two values may not be the same. So look for
     * the "HV" token before looking for the plain token and try to retrieve
     * the parameter value.
     * 
     * @param req
     * @param sfp
     * 
     * @return A comma separated string value for the parameter that
     * is to be used in a search sql.
     * 
     * @exception AppException
     */
    public static String getParameterValue(HttpServletRequest req, SearchFieldPacket sfp)
        throws AppException
    {
        String token =  (sfp.getTokenPrefix() + sfp.getToken());
        String parameterValue = "";
        // these component types are searched by a _FROM/_TO range
        if(sfp.getComponentType() == 7 || sfp.getComponentType() == 17 || sfp.getComponentType() == 100 || sfp.getComponentType() == 101) 
        {
        	String fromDate = req.getParameter(token + "_FROM");
        	String toDate = req.getParameter(token + "_TO");
        	String dateParam = req.getParameter(token);
        	boolean isFromDateValid = false;
        	boolean isToDateValid = false;
        	Timestamp sqlFromDate = null;
        	Timestamp sqlToDate = null;
        	if( fromDate != null && fromDate.trim().length() > 0 )
        	{
        		isFromDateValid = true;	
        	}

        	if( toDate != null && toDate.trim().length() > 0 )
        	{
        		isToDateValid = true;
        	}

        	if( !isFromDateValid && !isToDateValid )
        	{
        		if( dateParam != null && dateParam.trim().length() > 0 )
        		{
        			return dateParam;		
        		}
        		return null;
        	}

        	List values = new Vector(2);
        	if( isFromDateValid )
        	{
        		try
        		{
        			// A from-value equal to the blank-field resource text (ignoring case)
        			// short-circuits the range. In that case the to-date is neither parsed nor
        			// checked.
        			if(fromDate.toUpperCase().equals(ResourceUtil.getValue( "KNTA_Resources","BLANK_FIELD.TXT").toUpperCase())){
        				return "<BLANK>";
        			}
        			Date javaDate = DateFormatter.parseDateTime(req.getSession(), fromDate);
        			sqlFromDate = new Timestamp(javaDate.getTime());
        			// Timestamp.toString() gives "yyyy-mm-dd hh:mm:ss.f...". Taking the text
        			// before the first "." drops the fractional seconds, so the search value is a
        			// whole-second "yyyy-mm-dd hh:mm:ss".
        			StringTokenizer tokenizer = new StringTokenizer(sqlFromDate.toString(), "."); 
        			values.add(tokenizer.nextToken());
        		}
        		catch(ParseException pe)
        		{
        			throw(new AppException(pe));		
        		}
        	}
        	else
        	{
        		// The "-1" placeholder holds the first slot when only a to-date is given, so the
        		// to-date always stays in the second position of the delimited string.
        		values.add("-1");		
        	}


        	if( isToDateValid )
        	{
        		try
        		{
        			Date javaDate = DateFormatter.parseDateTime(req.getSession(), toDate);
        			sqlToDate = new Timestamp(javaDate.getTime());
        			StringTokenizer tokenizer = new StringTokenizer(sqlToDate.toString(), "."); 
        			values.add(tokenizer.nextToken());
        		}
        		catch(ParseException pe)
        		{
        			throw(new AppException(pe));
        		}
        	}

        	// The order check runs only when both ends were parsed. A one-sided range is never
        	// rejected here.
        	if( sqlFromDate != null && sqlToDate != null )
        	{
        		if( sqlFromDate.after(sqlToDate) )
        		{
        		    throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE"));
        		}
        	}

        	// Yields one or two entries, the from-value (or "-1") and then the to-value if
        	// present.
        	return MultiUtils.createDelimitedString(values);
        }
        else 
        {
        	parameterValue = req.getParameter(token + "HV");
	        // The "HV" token is tried first. An empty value, or the "0.0.." value, counts as no
	        // value, and the plain token is then tried under the same rule.
	        if( parameterValue == null || parameterValue.trim().length() == 0 || "0.0..".equals(parameterValue))
	        {
	            parameterValue = req.getParameter(token);
	            if( parameterValue == null || parameterValue.trim().length() == 0 || "0.0..".equals(parameterValue) )
	            {
	                return null;
	            }
	        }
	        return parameterValue;
        }
    } //getParameterValue

    /**
     * Try to get the value for the parameter from the PortletParameterPacket. 
     * If the given parameter token has not value associated or the value is 
     * empty the function returns a null. 
     * 
     * @param ppPacket
     * @param sfp
     * 
     * @return A comma separated string value for the parameter that
     * is to be used in a search sql.
     * 
     * @exception AppException
     */
    public static String getParameterValue(PortletParameterPacket ppPacket, SearchFieldPacket sfp)
        throws AppException
    {
        String token =  (sfp.getTokenPrefix() + sfp.getToken());
        String parameterValue = "";
        // these component types are searched by a _FROM/_TO range
        if(sfp.getComponentType() == 7 || sfp.getComponentType() == 17 || sfp.getComponentType() == 100 || sfp.getComponentType() == 101) 
        {
        	String fromDate = ppPacket.getParameter(token + "_FROM");
        	String toDate = ppPacket.getParameter(token + "_TO");
        	String dateParam = ppPacket.getParameter(token);
        	boolean isFromDateValid = false;
        	boolean isToDateValid = false;
        	Timestamp sqlFromDate = null;
        	Timestamp sqlToDate = null;
        	if( fromDate != null && fromDate.trim().length() > 0 )
        	{
        		isFromDateValid = true;	
        	}

        	if( toDate != null && toDate.trim().length() > 0 )
        	{
        		isToDateValid = true;
        	}

        	if( !isFromDateValid && !isToDateValid )
        	{
        		if( dateParam != null && dateParam.trim().length() > 0 )
        		{
        			return dateParam;		
        		}
        		return null;
        	}

        	List values = new Vector(2);
        	if( isFromDateValid )
        	{
        		try
        		{
        		    // handling the wild blank card while searching with dates
        		    if(fromDate.toUpperCase().equals(ResourceUtil.getValue( "KNTA_Resources","BLANK_FIELD.TXT").toUpperCase())){
        		        return ResourceUtil.getValue( "KNTA_Resources","BLANK_FIELD.TXT");
        		    }
        			Date javaDate = null;
        			// Without a session, dates are parsed through the packet's server connection
        			// instead of session settings.
        			if (ppPacket.getSession()==null){
        				javaDate=DateFormatter.parseDateTime(fromDate, ppPacket.getServerConnection() );
        			}else{
        				javaDate=DateFormatter.parseDateTime(ppPacket.getSession(), fromDate);
        			}
        			sqlFromDate = new Timestamp(javaDate.getTime());
        			StringTokenizer tokenizer = new StringTokenizer(sqlFromDate.toString(), "."); 
        			values.add(tokenizer.nextToken());
        		}
        		catch(ParseException pe)
        		{
        			throw(new AppException(pe));		
        		}
        	}
        	else
        	{
        		values.add("-1");		
        	}


        	if( isToDateValid )
        	{
        		try
        		{
        			Date javaDate = null;
        			if (ppPacket.getSession()==null){
        				javaDate=DateFormatter.parseDateTime(toDate, ppPacket.getServerConnection());
        			}else{
        				javaDate=DateFormatter.parseDateTime(ppPacket.getSession(),toDate);
        			}
        			sqlToDate = new Timestamp(javaDate.getTime());
        			StringTokenizer tokenizer = new StringTokenizer(sqlToDate.toString(), "."); 
        			values.add(tokenizer.nextToken());
        		}
        		catch(ParseException pe)
        		{
        			throw(new AppException(pe));
        		}
        	}

        	if( sqlFromDate != null && sqlToDate != null )
        	{
        		if( sqlFromDate.after(sqlToDate) )
        		{
        		    throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE"));
        		}
        	}

        	return MultiUtils.createDelimitedString(values);
        }
        else 
        {
        	parameterValue = ppPacket.getParameter(token + "HV");
	        // Same HV-then-plain lookup as the request variant. Empty values and "0.0.." are
	        // treated as missing.
	        if( parameterValue == null || parameterValue.trim().length() == 0 || "0.0..".equals(parameterValue))
	        {
	            parameterValue = ppPacket.getParameter(token);
	            if( parameterValue == null || parameterValue.trim().length() == 0 || "0.0..".equals(parameterValue) )
	            {
	                return null;
	            }
	        }
	        return parameterValue;
        }
    } //getParameterValue
    
    /**
     * Try to get the value for the tokens from the PortletPreferenceMap. 
     * If the given parameter token has not value associated or the value is 
     * empty the function returns a null. 
     * 
     * @param preferenceValues
     * @param sfp
     * 
     * @return A comma separated string value for the parameter that
     * is to be used in a search sql.
     * 
     * @exception AppException
     */
    public static String getParameterValue(PortletPreferenceMap preferenceValues, SearchFieldPacket sfp, 
                                            ServerConnectionImpl serverCon)
        throws AppException
    {
        String token =  (sfp.getTokenPrefix() + sfp.getToken());
        
        String parameterValue = "";
        // these component types are searched by a _FROM/_TO range
        if(sfp.getComponentType() == 7 || sfp.getComponentType() == 17 || sfp.getComponentType() == 100 || sfp.getComponentType() == 101) 
        {
        	String fromDate = preferenceValues.getMeaning(token + "_FROM");
        	String toDate = preferenceValues.getMeaning(token + "_TO");
        	String dateParam = preferenceValues.getCode(token);
        	boolean isFromDateValid = false;
        	boolean isToDateValid = false;
        	Timestamp sqlFromDate = null;
        	Timestamp sqlToDate = null;
        	if( fromDate != null && fromDate.trim().length() > 0 )
        	{
        		isFromDateValid = true;	
        	}

        	if( toDate != null && toDate.trim().length() > 0 )
        	{
        		isToDateValid = true;
        	}

        	if( !isFromDateValid && !isToDateValid )
        	{
        		// Unlike the request and packet variants, the plain code is used only when both
        		// range keys are entirely absent. If either key is present but blank, the result
        		// is null.
        		if (fromDate == null && toDate == null)
        			if( dateParam != null && dateParam.trim().length() > 0 )
        			{
        				return dateParam;		
        			}
        		return null;
        	}

        	List values = new Vector(2);
        	if( isFromDateValid )
        	{
        		try
        		{
        			// handling the wild blank card while searching with dates
        			if(fromDate.toUpperCase().equals(ResourceUtil.getValue( "KNTA_Resources","BLANK_FIELD.TXT").toUpperCase())){
        				return ResourceUtil.getValue( "KNTA_Resources","BLANK_FIELD.TXT");
        			}
        			Date javaDate = null;

        			javaDate=DateFormatter.parseDateTime(fromDate, serverCon );

        			sqlFromDate = new Timestamp(javaDate.getTime());
        			StringTokenizer tokenizer = new StringTokenizer(sqlFromDate.toString(), "."); 
        			values.add(tokenizer.nextToken());
        		}
        		catch(ParseException pe)
        		{
        			throw(new AppException(pe));		
        		}
        	}
        	else
        	{
        		values.add("-1");		
        	}


        	if( isToDateValid )
        	{
        		try
        		{
        			Date javaDate = null;

        			javaDate=DateFormatter.parseDateTime(toDate, serverCon);

        			sqlToDate = new Timestamp(javaDate.getTime());
        			StringTokenizer tokenizer = new StringTokenizer(sqlToDate.toString(), "."); 
        			values.add(tokenizer.nextToken());
        		}
        		catch(ParseException pe)
        		{
        			throw(new AppException(pe));
        		}
        	}

        	if( sqlFromDate != null && sqlToDate != null )
        	{
        		if( sqlFromDate.after(sqlToDate) )
        		{
        		    throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_FROM_TO_DATE_RANGE"));
        		}
        	}

        	return MultiUtils.createDelimitedString(values);
        }
        else 
        {
            // For non-range fields the stored code string is returned in its encoded form, not the
            // plain value.
            CodeString parameterValueCodeString = preferenceValues.getCodeString(token);
            
            if (parameterValueCodeString != null) 
	            return parameterValueCodeString.encode();
	        else
	        	return null;
        }
    } //getParameterValue

    public static List processFields(HttpServletRequest req, Map tokenHash) throws AppException
    {
        List searchVector = new Vector();

        processTokenHash(req, tokenHash, searchVector);

        return searchVector;
    } //processFields

    public static List processFields(PortletParameterPacket ppPacket, Map tokenHash) throws AppException
    {
        List searchVector = new Vector();

        processTokenHash(ppPacket, tokenHash, searchVector);

        return searchVector;
    } //processFields
    
    /** 
     *  Given a single token field, a header token hash, a parameter
     * token hash and a user data token hash, it looks up the field's
     * search packet in the hash matching the token prefix and returns
     * a copy of it.
     * 
     * @param token Taskmanager field of interest.
     * @param headerTokenHash information on a set of header tokens.
     * @param parameterTokenHash information on a set of parameter tokens.
     * @param userdataTokenHash information on a set of user data tokens.
     *
     * @exception AppException
     */
    public static SearchFieldPacket processSearchToken(String token,
                                                Map headerTokenHash,           
                                                Map parameterTokenHash,
                                                Map userdataTokenHash)
        throws AppException
    {
        SearchFieldPacket sfp = null;

        // Extract the packet from the appropriate hash
        if ((parameterTokenHash != null) && token.startsWith ("P_"))
        {
            sfp = processSearchField (token, parameterTokenHash, "P_");

        } // if parameter
        else if ((userdataTokenHash != null) && token.startsWith ("U_"))
        {
            sfp = processSearchField (token, userdataTokenHash, "U_");

        } // else if userdata
        else if ((headerTokenHash != null) && token.startsWith ("H_"))
        {
            sfp = processSearchField (token, headerTokenHash, "H_");

        } // else if header
        else if ((headerTokenHash != null) && token.startsWith ("CH_"))
        {
            sfp = processSearchField (token, headerTokenHash, "CH_");

        } // else if calculated header
        else if ((headerTokenHash != null) && token.startsWith ("FMF_"))
        {
            sfp = processSearchField (token, headerTokenHash, "FMF_");
        }// else if FMF header

        return sfp;

    } //processSearchToken

    private static SearchFieldPacket processSearchField (String token, Map tokenHash, String tokenPrefix)
        throws AppException
    {
        // The hash is keyed by the token without its prefix. For example, "P_X" is looked up as
        // "X".
        SearchFieldPacket sfp = (SearchFieldPacket) tokenHash.get (token.substring(tokenPrefix.length())); 

        if (sfp != null) 
        {
            // The clone keeps the cached packet in the hash unchanged for the caller.
            sfp = (SearchFieldPacket) sfp.clone();
        }
        else{
            return null;
        }
        

        return sfp;
    }

    /** 
     *  Given the ID of a parameter set context and a server connection,
     * it loads the context and returns its token to parameter map.
     * 
     * @param serverCon connects us to the application server.
     * @param contextId unique ID for a parameter set context.
     * @return Map containing all search token hash values, or null if
     * the context could not be loaded.
     * 
     * @exception AppException
     */
    public static Map getUserDataTokenHash(ServerConnectionImpl serverCon
                                           ,Integer contextId)
        throws AppException
    {
        ParameterSetContext ctx = (ParameterSetContext)Home.load
            (ParameterSetContext.class, contextId, serverCon);
        // Returns null when the context does not load, rather than an empty map.
        return (ctx == null) ? null : ctx.getTokenParameterMap(serverCon);

    } //getUserDataTokenHash

    /** 
     *  Creates a ResultColumnCapsule to allow a user to store information
     * for search results.
     * 
     * @param sfp search field packet which acts as a result capsule object.
     * @param userId unique ID for a user.
     * @param parentId unique ID for a parent.
     * @param parentTypeCode type code of the parent.
     * @param paramSetFieldId unique ID for a parameter set field.
     * @param sequence position of the column.
     * 
     * @return ResultColumnCapsule containing information about the user,
     * parent, column token, prompt, width and format.
     */
    public static ResultColumnCapsule getResultColumnCapsule(
                                SearchFieldPacket sfp
                            , Integer userId
                            , Integer parentId
                            , String parentTypeCode
                            , Integer paramSetFieldId
                            , Integer sequence 
						)
    {
        ResultColumnCapsule rcc = new ResultColumnCapsule();
        // The user id is written to both field 2 and field 4.
        rcc.setFieldAt(ResultColumnCapsule.CREATED_BY, userId);
        rcc.setFieldAt(ResultColumnCapsule.LAST_UPDATED_BY, userId);
        rcc.setFieldAt(ResultColumnCapsule.PARENT_ID, parentId);
        rcc.setFieldAt(ResultColumnCapsule.PARENT_TYPE_CODE, parentTypeCode);
        rcc.setFieldAt(ResultColumnCapsule.PARAMETER_SET_FIELD_ID, paramSetFieldId);
        rcc.setFieldAt(ResultColumnCapsule.SEQ, sequence);
        rcc.setFieldAt(ResultColumnCapsule.TOKEN, sfp.getTokenPrefix() + sfp.getToken());
        rcc.setFieldAt(ResultColumnCapsule.PROMPT, sfp.getPrompt());
		// Width in pixels is the column span for the component type times 50. For example, a span
		// of 2 gives 100.
		rcc.setFieldAt(ResultColumnCapsule.PIXEL_WIDTH, new Integer(ResultColumnCapsule.getResultColumnSpan(sfp.getComponentType())* PIXEL_WIDTH_NORMAL_COLUMN_SPAN));
		int compType = sfp.getComponentType();
		// Component types 7, 100 and 101 get fixed date, date-time and time format masks. Other
		// types use the data mask, and a null or "ALPHA" mask becomes "DEFAULT".
		if ( compType == 7) {
				rcc.setFieldAt(ResultColumnCapsule.SORT_DATA_TYPE,"DATE");	
		}
		else if ( compType == 100) {
				rcc.setFieldAt(ResultColumnCapsule.SORT_DATA_TYPE,"DATE_TIME");	
		}
		else if ( compType == 101) {
				rcc.setFieldAt(ResultColumnCapsule.SORT_DATA_TYPE,"TIME");	
		}
		else if ( sfp.getDataMask() == null || sfp.getDataMask().equals("ALPHA") ) {
				rcc.setFieldAt(ResultColumnCapsule.SORT_DATA_TYPE,"DEFAULT");	
		}
		else {
				rcc.setFieldAt(ResultColumnCapsule.SORT_DATA_TYPE, sfp.getDataMask().getCodeAsString());	
		}
        return rcc;
    } //getResultColumnCapsule

	public static void updateResultColumnCapsules(RemoteBasePlugin plugin
            , List displayColumns
            , Integer parentId
            , String parentTypeCode
            , Integer userId)
	throws AppException 
	{
		try {
			List columnsVector = plugin.loadResultColumns(parentId, parentTypeCode);

			if ( columnsVector.size() > 0) {
				for ( int i=0; i < columnsVector.size(); i++ ) {
					ResultColumnCapsule rcc = (ResultColumnCapsule)columnsVector.get(i);
					// All previously saved columns start out flagged as deleted. Any that are
					// still flagged when the save runs are the ones the user no longer shows.
					rcc.setDeleted(true);
				}
			}
			
			for (int i = 0; i < displayColumns.size(); i++)
			{
				boolean foundCapsule = false;
				SearchFieldPacket sfp = (SearchFieldPacket)displayColumns.get(i);
				// Sequence is 1-based and follows the order of displayColumns. The parameter set
				// field id is passed as null.
				ResultColumnCapsule rcc  = getResultColumnCapsule(sfp, userId, parentId, parentTypeCode, null, new Integer(i+1));
				if ( columnsVector.size() > 0) {
					ListIterator iter = columnsVector.listIterator();
					
					ResultColumnCapsule rcc1;
					while ( iter.hasNext() && !foundCapsule) {
						rcc1 = (ResultColumnCapsule) iter.next();
						// A stored column that matches on RESULT_COLUMN_FIELDS_TO_CHECK is taken
						// out of the save list and left untouched. Only one stored column is
						// consumed per requested column, so duplicates each need their own match.
						if ( rcc1.partialEquals( rcc , RESULT_COLUMN_FIELDS_TO_CHECK)) {
							foundCapsule = true;
							iter.remove();
						}
					}
				}
			
				// Columns with no stored match are new or changed. They are marked dirty and added
				// so the save inserts them.
				if ( !foundCapsule )  {
					rcc.setDirty(true);
					logger.log(LogLevel.DEBUG, " Results Capsule : " + rcc.toString());
					columnsVector.add(rcc);
				}
			}
			// The list now holds unmatched old columns, still flagged deleted, plus new dirty
			// ones. Matched columns are absent because they need no change.
			plugin.saveResultColumnCapsules(columnsVector);
		}
		catch (AppException ae) {
			throw ae;
		}
		catch (Exception e) {
			throw new AppException(e);
		}
	}

    /**
     * Obtains the result columns which are selected by the user so far.
     *
     * @param serverCon 
     * @param allColumns list of all available columns to select from.
     * @param parentId
     * @param parentTypeCode
     * 
     * @return displayColumnsVector List containing all the user selected columns.
     */
    public static List getSelectedColumns(ServerConnectionImpl serverCon, List allColumns, Integer parentId,
                                                String parentTypeCode)
        throws AppException
    {
        return getSelectedColumns(serverCon, allColumns, parentId, parentTypeCode, false);
    } //getSelectedColumns
    
    /**
     * Obtains the result columns which are selected by the user so far.
     *
     * @param serverCon 
     * @param allColumns list of all available columns to select from.
     * @param parentId
     * @param parentTypeCode
     * @param returnResultColumnCapsules 
     * 
     * @return displayColumnsVector List containing all the user selected columns.
     */
    public static List getSelectedColumns( ServerConnectionImpl serverCon
                                     , List allColumns
                                     , Integer parentId
                                     , String parentTypeCode
                                     , boolean returnResultColumnCapsules
                                    )
        throws AppException
    {
        List userSelectedColumns = ResultColumnsAgent.loadResultColumns(
            serverCon, parentId, parentTypeCode); 
        
        List selectedOptionInfo = new Vector();
        ResultColumnCapsule rcc = null;
        
        for(int i=0;i<userSelectedColumns.size();i++)
        {
            rcc = (ResultColumnCapsule) userSelectedColumns.get(i);
            // Field 6 holds the column token (prefix plus token), as set in
            // getResultColumnCapsule.
            String token = rcc.getFieldAt(ResultColumnCapsule.TOKEN).toString();
            
            // Only stored columns that are still among the available options are returned, in the
            // stored order. There is no break, so each match in allColumns adds an entry.
            for (int j = 0 ; j < allColumns.size() ; j ++)
            {
                if((((EXOptionInfo) allColumns.get(j)).code()).equals(token))
                {
                    if(returnResultColumnCapsules)
                    {
                        selectedOptionInfo.add(rcc);    
                    }
                    else
                    {
                        selectedOptionInfo.add
                        (new EXOptionInfo
                            (token,
                            StringUtils.stripEndPunctuation(rcc.getFieldAt(ResultColumnCapsule.PROMPT).toString()), false));
                    } 
                } 
            }
        }
        
        return selectedOptionInfo;
    } //getSelectedColumns
    
    public static List getAllFieldsOptionList(Map fieldHash, boolean sortOptions)
    {
        List hashes = new Vector();
        hashes.add(fieldHash);
        return getAllFieldsOptionList(hashes, sortOptions);
    }
    
    /**
     * Constructs list of all available columns.
     * 
     * @param fieldHashes Map of fields to convert to Options
     * 
     * @return allColumns Vector containing objects which will either be
     * calculated or user defined.
     */
    public static List getAllFieldsOptionList(List fieldHashes, boolean sortOptions)
    {
    	EXOptionInfo eoi = null;
        SearchFieldPacket sfp = null;
        List options = new Vector();
        
        for(int i = 0 ; i < fieldHashes.size() ; i++){
            Map fields = (Map)fieldHashes.get(i);
            if(fields == null){
                continue;
            }
            Iterator iter = fields.values().iterator();
            while( iter.hasNext() ) {
                sfp = ((SearchFieldPacket)iter.next()); 
                // Only fields flagged as displayable in search results become options.
                if (sfp.isSearchResultsDisplayable()) {
                    eoi = new EXOptionInfo(sfp.getTokenPrefix()+sfp.getToken(), 
                    							StringUtils.stripEndPunctuation(sfp.getPrompt()), 
                    							false, false, new Integer(sfp.getComponentType()),
                    							sfp.getDataMask() == null ? null : sfp.getDataMask().getCodeAsString() );
                    options.add(eoi);
                }
            }
        }

        // Sorting is by display meaning. Lists of zero or one entry are returned as they are.
        if (sortOptions && options.size() > 1) {
            CLSortMethods.sort(options, new Comparator() {
                public int compare(Object a, Object b)
                {
                    return (((EXOptionInfo)a).meaning().compareTo(((EXOptionInfo)b).meaning()));
                }
            });
        }
        
        return options;
    }

    
	/** Business Rule.....
    *  Groups fields icrs, chart of accounts, date, LOV into the Options for 
    *  Define Column.
    */
    public static List getAllFieldsOptionList(List fieldHashes, boolean sortOptions, String requestTypeId, ServerConnectionImpl serverCon)
    {
    	EXOptionInfo eoi = null;
        SearchFieldPacket sfp = null;
        List options = new Vector();
        RequestType requestType =null;
        BizBeanCollection requestFields = null;
        boolean noRequestType = true;
        
        // Null, blank or "-1" means no request type. A request type that fails to load is also
        // treated as none, and every qualifying field is then offered.
        if(requestTypeId != null && !"-1".equalsIgnoreCase(requestTypeId) && requestTypeId.trim().length() > 0){
			try {
				requestType=(RequestType)Home.load(RequestType.class, new Integer(requestTypeId), serverCon);
				requestFields=requestType.getRequestTypeAndRequestHeaderTypeFields();
				noRequestType = false;
			} catch (AppException e) {				
			}			
		}
        
        for(int i = 0 ; i < fieldHashes.size() ; i++){
            Map fields = (Map)fieldHashes.get(i);
            if(fields == null){
                continue;
            }
            Iterator iter = fields.values().iterator();
            while( iter.hasNext() ) {
                sfp = ((SearchFieldPacket)iter.next()); 
                // Only component types 4, 2, 7, 100 and 3 are offered as column options here.
                if( ( (sfp.getComponentType() == 4) 
                    || (sfp.getComponentType() == 2) 
                    || (sfp.getComponentType() == 7) 
                    || (sfp.getComponentType() == 100) 
                    || (sfp.getComponentType() == 3) )) {
                	if(noRequestType){
	                	eoi = new EXOptionInfo(sfp.getTokenPrefix()+sfp.getToken(), 
	    							StringUtils.stripEndPunctuation(sfp.getPrompt()), 
	    							false, false, new Integer(sfp.getComponentType()),
	    							sfp.getDataMask() == null ? null : sfp.getDataMask().getCodeAsString() );
		            	options.add(eoi);
                	}else{                		
                		Iterator it = requestFields.iterator();
                		while(it.hasNext()){
                			Field field = (Field)it.next();
                			String prefix = "H_";
                			// fields of parameter set 213 use the parameter token prefix
                			if(field.getSourceParameterSetId().intValue() == 213){
                				prefix = "P_";
                			}
                			// Prefix and token are compared ignoring case. The field must also be
                			// enabled, searchable and displayed. An option is added once for each
                			// matching request field.
                			if(prefix.equalsIgnoreCase(sfp.getTokenPrefix()) && 
                				((field.getParameterToken()).equalsIgnoreCase(sfp.getToken())) && 
                				(field.isEnabled() && field.isSearchable() && field.isDisplay())){
	                			eoi = new EXOptionInfo(sfp.getTokenPrefix()+sfp.getToken(), 
	    							StringUtils.stripEndPunctuation(sfp.getPrompt()), 
	    							false, false, new Integer(sfp.getComponentType()),
	    							sfp.getDataMask() == null ? null : sfp.getDataMask().getCodeAsString() );
	    		            	options.add(eoi);
                			}
                		}
                	}
                }
            }
        }

        if (sortOptions && options.size() > 1) {
            CLSortMethods.sort(options, new Comparator() {
                public int compare(Object a, Object b)
                {
                    return (((EXOptionInfo)a).meaning().compareTo(((EXOptionInfo)b).meaning()));
                }
            });
        }
        
        return options;
    }
    
    /**
     * Gets the revision dependent search clause.
     * 
     * @param serverCon 
     * @param userID user identifier
     * @param parentId revision parent id
     * @param parentTypeCode revision type.
     * @return the clause for request type default display columns,
     * otherwise null.
     */
    public static SearchClausePacket getClause (ServerConnectionImpl serverCon
                                                ,Integer userID
                                                ,Integer parentId
                                                ,String parentTypeCode)
        throws AppException
    {
        // Only the request type default display columns case has a clause. Every other parent type
        // gets null.
        if(parentTypeCode.equals("REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS"))
        {
            return RequestSearchUtils.getClause(serverCon, userID, parentId, parentTypeCode);    
        }
        else
        {
            return null;
        }
        
    } //getClause
    
    /** 
     *  Merges the secondary packet into the primary one: the primary
     *  stays visible to all only if both are, and the secondary's entity
     *  type details are added unless that entity type is already present.
     */
    public static SearchFieldPacket intersectSearchFieldPacket(SearchFieldPacket primary, SearchFieldPacket secondary)
    {
        // Visibility can only be narrowed: the primary packet stays visible to all only if each
        // merged packet is.
        if(!secondary.isVisibleToAll())
        {
            primary.setIsVisibleToAll(false);
        }
        
        // The entity type id acts as the duplicate guard. If it is already present, nothing more
        // is added, so repeated merges of the same secondary have no further effect.
        if(primary.getMultiEntityTypeId().contains(secondary.getEntityTypeId()))
        {
            // already added
            return primary;   
        }
         
        // Each add call appends one parallel entry for the secondary's entity type. All seven are
        // added together, so the per-entity lists stay aligned.
        primary.addBatchNumber(secondary.getBatchNumber());
        primary.addParameterColumnNumber(secondary.getParameterColumnNumber());
        primary.addParameterColumn(secondary.getParameterColumn());
        primary.addParameterTableName(secondary.getParameterTableName());
        primary.addParameterValueColName(secondary.getParameterValueColName());
        primary.addParameterVisibleValueColName(secondary.getParameterVisibleValueColName());
        primary.addEntityTypeId(secondary.getEntityTypeId());
                    
        return primary;
    }
    
    public static List processSearchFieldPacketIntersection(List base, List additions)
    {
        for(int baseCount = 0 ; baseCount < base.size() ; baseCount ++){
            for(int additionsCount = 0 ; additionsCount < additions.size() ; additionsCount ++){
                // Packets match on bare token, without prefix. Each base packet merges only the
                // first matching addition, and the base list is updated in place.
                if(((SearchFieldPacket)base.get(baseCount)).getToken().equals
                        (((SearchFieldPacket)additions.get(additionsCount)).getToken()))
                {
                    base.set(baseCount,intersectSearchFieldPacket
                                        ((SearchFieldPacket)base.get(baseCount), 
                                         (SearchFieldPacket)additions.get(additionsCount)));
                    break; 
                }
            }
            
        }
       
        return base;
    }
    
    /**
     * Both hashes are expected to be keyed by bare token, as used in the lookup below.
     */
    public static Hashtable intersectTokenHash(Hashtable baseHash, Hashtable additionsHash)
    {
        Iterator additions = additionsHash.values().iterator();
        SearchFieldPacket sfpA = null;
        SearchFieldPacket sfpB = null;
        while( additions.hasNext() )
        {
            sfpA = (SearchFieldPacket)additions.next();
            
            // Additions whose token is not in baseHash are dropped. Base entries with no match are
            // kept unchanged.
            sfpB = (SearchFieldPacket)baseHash.get(sfpA.getToken());
            
            if (sfpB != null) 
            {
                sfpB = intersectSearchFieldPacket(sfpB, sfpA); // Intersect additions and initial pointer
                
                // Re-puts the same merged object under its token. The base hash is changed in
                // place and returned.
                baseHash.put(sfpB.getToken(), sfpB);
            }
        }
        
        return baseHash;
    }

} //SearchUtils
