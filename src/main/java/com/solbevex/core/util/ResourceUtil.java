package com.solbevex.core.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
*	Resource Manager in charge of retrieving values defined in the resource bundles.<br><br>
*	<table border width="2" >
*  <thead align="center">
*     <tr><th colspan="2" >  TABLE FORMAT:  </th></tr>
*  </thead>
*  <tbody bgcolor="#aaddff">
*     <tr><th align="center" colspan="2" > Example file excerpted from Messages.properties  </th></tr>
*     <tr><td>		KEY1	</td><td>	String_value_1	</td></tr>
*     <tr><td>		KEY2	</td><td>	String_value_2	</td></tr>
*     <tr><td>		Key3	</td><td>	String_value_3	</td></tr>
*     <tr><td>		Key4	</td><td>	String_value_4	</td></tr>
*     <tr><td>		KEY5	</td><td>		24			</td></tr>
*     <tr><td>		KEY6	</td><td>	   "a"			</td></tr>
*     <tr><td>		KEY7	</td><td>	   42.5			</td></tr>
*  </tbody>
*	</table><br><br>
*
*
*/
public class ResourceUtil {
    /**
     * Both caches are static and shared by all locales and callers.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");		
	
	private static Hashtable resourceCache = new Hashtable();
	private static Hashtable resourcePath = new Hashtable();
    
	private static Message RESOURCE_ERROR = new Message("RESOURCE_ERROR", 20,
		"Missing Resources.  Contact Acme Suite Support with server log or Java Console screen.");
    
    public static final String MESSAGE_TYPE_CODE_PREFIX = "CODE.";	    

    /**
    *	Gets the corresponding value of a Key.
    *	@param    specBundleName    Specifies the property file the Key belongs to.
    *	             					The name of the file must have the ".properties" extension.  
    *	@param    Key		Key that identifies the value to fetch from the properties file.  
    *	
    *	@return		The Key's value. This value can be of any data type.
    *					<br>If the value does not exist, returns the Key's value defined in 
    *					the core resource bundle.
    *					<br>If the value cannot be found in either, the method will return 
    *					an EMPTY STRING ("").	
    */
    public static String getValue(String specBundleName, String key) 
    {      
        // The null connection is passed on as it is. LocaleUtil decides the locale.
        ServerConnectionImpl serverCon = null;
    	
    	return getValue(specBundleName, key, serverCon);	
    }
    
    /**
    *	Gets the corresponding value of a Key. This method is same as getValue() method
    *	except for it accepts additional third arg parameter called serverCon 
    *
    *	The connection is used to determine the locale
    */
    public static String getValue(String specBundleName, String key, ServerConnectionImpl serverCon) 
    {      
        try
        {
            Object value = getObject(specBundleName, key, serverCon);
            
            // A missing key, and a value that is not a String, both end up as "". They look the
            // same to the caller.
            if(!(value instanceof String))
            {
                logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "CAST_RESOURCE_TO_STRING_FAILED"), new String[]{key, specBundleName}));
                throw new MissingResourceException("", key, specBundleName);
            }
            else
            {
                return (String)value;
            }
        }
        catch(MissingResourceException mre)
        {
            // Silent failure. 
            // Important: Return empty string as if no value is present.           
            return "";
        }
    }
    

	/**
	*	Gets the corresponding value of a Key.
	*	@param    specBundleName    Specifies the property file the Key belongs to.
	*	             	   The name of the file must have the ".properties" extension.  
	*	@param    Key		Key that identifies the value to fetch from the properties file.  
	*	                locale specifies the Locale we want the resources to be resolved against 
	*	
	*	@return		The Key's value. This value can be of any data type.
	*			<br>If the value does not exist, returns the Key's value defined in 
	*			the core resource bundle.
	*			<br>If the value cannot be found in either, the method will return 
	*			an EMPTY STRING ("").	
	*/
	public static String getValue(String specBundleName, String key, Locale locale)
	{	
		try
		{
			Object value = getObject(specBundleName, key, locale);
		
			if(!(value instanceof String))
			{
                logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "CAST_RESOURCE_TO_STRING_FAILED"), new String[]{key, specBundleName}));
                throw new MissingResourceException("", key, specBundleName);
			}
			else
			{
				return (String)value;
			}
		}
		catch(MissingResourceException mre)
		{
			// Silent failure. 
			// Important: Return empty string as if no value is present.			
			return "";
		}	
	}	
    
	/**
	*	Gets the first value of a key that has a length of 1.
    *	If the value is greater than 1, then the first character is 
    *   used and the the remaining characters are dropped
	*
	*	@param    specBundleName    specifies the property file the Key belongs to.
	*	                The name of the file must have the ".properties" extension.  
	*	@param    key	Key that identifies the value to fetch from the properties file.  
	*	
	*	@return	The Key's value. The returned value will always be the first
	*           character of the result.
	*/
	public static char getValueAsChar(String specBundleName, String key)
	{
		String value = getValue(specBundleName, key);
        // An empty or missing value gives '\0'. Otherwise only the first character is returned.
        char[] c = new char[1];
        if(value != null && !value.equals(""))
            value.getChars(0, 1, c, 0);
        else
            c[0] = '\0';
        

		return c[0];
    }
    
	/**
	*	Gets the corresponding value of a key that is cast 
	*		to an int. If the value in the table is not a valid 
	*		int, NumberFormatException is logged
	* The returned value will always be a valid int. Invalid 
	* values in the prop file will be returned as 0
	*
	*	@param      specBundleName specifies the property file the Key belongs to
	*	                The name of the file must have the ".properties" extension.  
	*	@param      key	Key that identifies the value to fetch from the properties file.  
	*	
	*	@return	The Key's value. This value has been cast from a String to an int.
    *           If the value is not a valid int, it will be cast to 0
	*/
	public static int getValueAsInt(String specBundleName, String key)
	{
		String 	value		= getValue(specBundleName, key);
		int		valueAsInt	= 0;
		
		try
		{
			// A missing key returns "", which fails to parse, so it is logged and 0 is returned.
			valueAsInt = Integer.parseInt(value);			
		}
		catch (NumberFormatException nfe)
		{
			logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RESOURCE_UTIL_NUMBERFORMATEXCEPTION"), new String[]{"int", key, specBundleName}));
			logger.log(LogLevel.ERROR, nfe.toString());
		}

		return valueAsInt;
	}
	
	/**
	*	Gets the corresponding value of a key that is cast 
	*		to an double. If the value in the table is not a valid 
	*		double, NumberFormatException is logged.
	*
	*	The returned value will always be a valid double. Invalid 
	*	values in the prop file will be returned as 0 with the
	*	exception logged.
	*
	*	@param 		specBundleName	specifies the property file the Key belongs to.
	*	                The name of the file must have the ".properties" extension.  
	*	@param    	key			Key that identifies the value to fetch from the properties file.  
	*	                       
	*	
	*	@return	The Key's value. This value has been cast from a String to an double.
    *           If the value is not a valid double, it will be cast to 0
	*/
	public static double getValueAsDouble(String specBundleName, String key)
	{
		String	value = getValue(specBundleName, key);
		double	returnValue=0;
		
		try
		{
			// As with int, a missing key is logged and gives 0.0.
			returnValue = Double.valueOf(value).doubleValue();
		}
		catch (NumberFormatException nfe)
		{
			logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RESOURCE_UTIL_NUMBERFORMATEXCEPTION"), new String[]{"double", key, specBundleName}));
			logger.log(LogLevel.ERROR, nfe.toString());
		}

		return returnValue;
	}

    /**
    * Gets the corresponding Message Object of a Key.
    * specBundleName specifies the property file the Key belongs to.
    * The name of the file must have the ".properties" extension but should
    * be specified without it.  key Key that identifies the value to fetch from the 
    * properties file. 
    *
    * @return The Message Object with Error Message and Type for the given key. 
    * If type cannot be found, returns INFORMATION message type with the value identical to 
    * the value in getValue() method.
    */
    public static Message getMessage(String specBundleName, String key) {
        return getMessage(specBundleName, key, LocaleUtil.getLocale());
    }
    
    /**
     * Gets the corresponding value of a Key.
     * This method is same as getMessage() except for it accepts additional third arg
     * parameter called servercon
     */
    public static Message getMessage(String specBundleName, String key, ServerConnectionImpl serverCon)
    {     
        return getMessage(specBundleName, key, LocaleUtil.getLocale(serverCon));
    }    
    
    public static Message getMessage(String specBundleName, String key, PageContext pgContext) {
        return getMessage(specBundleName, key, SessionData.getUserLocale(pgContext.getSession()));
    }

    public static Message getMessage(String specBundleName, String key, HttpSession session) {
        return getMessage(specBundleName, key, SessionData.getUserLocale(session));
    }

    /**
     * This method is same as getMessage() method except for it accepts an additional
     * third arg parameter called Locale.
     * 
     */

    private static Message getMessage(String specBundleName, String key, Locale locale) {
        Object retObj = null;

        try {
            retObj = getObject(specBundleName, key, locale);

            if (!(retObj instanceof String)) {
                logger.log(LogLevel.ERROR, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages",
                        "CAST_RESOURCE_TO_MESSAGE_FAILED"), new String[] { key, specBundleName }));
                throw new MissingResourceException("", key, specBundleName);
            } else {

                // The type comes from the key "CODE.<key>" in the same bundle. If it is absent the
                // type is 40.
                return new Message(key, getMessageType(specBundleName, key, locale), (String) retObj);
            }
        } catch (MissingResourceException mre) {
            // Failures while looking up UNABLE_TO_LOAD_RESOURCE itself go to stderr, so the
            // logging cannot call itself again. Any failure returns the shared RESOURCE_ERROR.
            if (mre.getKey() != null && !key.equals("UNABLE_TO_LOAD_RESOURCE"))
                logger.log(LogLevel.INFO, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages",
                        "UNABLE_TO_LOAD_RESOURCE"), new String[] { mre.getKey(), specBundleName }));
            else {
                System.err.println("Excessive Resource fetch error on KEY: " + key + " in " + specBundleName);
                System.err.println(mre.toString());
            }
            return RESOURCE_ERROR;
        }
    }    
    
    /**
     * Gets the corresponding object of a Key, using the locale of the given
     * server connection.
     */

    private static Object getObject(String specBundleName, String key, ServerConnectionImpl serverCon)
            throws MissingResourceException {
        ResourceBundle resource;
        Object retObj = null;

        try {
            // The specific bundle is tried first, then the core bundle from getCoreBundle. Only
            // when both miss is the exception thrown again.
            resource = getBundle(specBundleName, LocaleUtil.getLocale(serverCon));
            retObj = resource.getObject(key);
        } catch (MissingResourceException ex) {
            try {
                ResourceBundle coreResource = getCoreBundle(specBundleName, LocaleUtil.getLocale(serverCon));
                retObj = coreResource.getObject(key);
            } catch (MissingResourceException mre) {
                if (mre.getKey() != null && !key.equals("UNABLE_TO_LOAD_RESOURCE"))

                    logger.log(LogLevel.INFO, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages",
                            "UNABLE_TO_LOAD_RESOURCE"), new String[] { key, specBundleName }));
                else {

                    System.err.println("Excessive Resource fetch error on KEY: " + key + " in " + specBundleName);
                    System.err.println(mre.toString());
                }
                throw mre;

            }
        }

        return retObj;
    }    
    
    /**
    *	Gets the corresponding value of a Key.
    *	@param    specBundleName    Specifies the property file the Key belongs to.
    *	                The name of the file must have the ".properties" extension.  
    *	@param    Key		Key that identifies the value to fetch from the properties file.  
    *	                locale specifies the locale to use
    *	
    *	@return		The Key's value. This value can be of any data type.
    */
    private static Object getObject(String specBundleName, String key, Locale locale) 
        throws MissingResourceException
    {       
        ResourceBundle resource;
        Object retObj = null;

        try
        {
            resource = getBundle(specBundleName, locale);
            retObj = resource.getObject(key);
        }
        catch(MissingResourceException ex)
        {
            try
            {
                ResourceBundle coreResource = getCoreBundle(specBundleName, locale);
                retObj = coreResource.getObject(key);
            }
            catch(MissingResourceException mre)
            {
                if(mre.getKey() != null && !key.equals("UNABLE_TO_LOAD_RESOURCE"))

                    logger.log(LogLevel.INFO, MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "UNABLE_TO_LOAD_RESOURCE"), new String[]{key, specBundleName}));
                else
                {
 
                    System.err.println("Excessive Resource fetch error on KEY: " + key + " in " + specBundleName);
                    System.err.println(mre.toString());
                }
                throw mre;
        
            }
        }            
    
        return retObj;            
    }        
    
	private static int getMessageType(String specBundleName, String key, Locale locale)
	{
		// 40 is the type used whenever no CODE.<key> value exists.
		int messageType = 40;//default if type cannot be found
		try
		{
			String s = getValue(specBundleName, MESSAGE_TYPE_CODE_PREFIX + key,
								locale);	
			
			if( s!= null && !s.equals(""))
				messageType = Integer.parseInt(s);
		}
		catch(NumberFormatException nfe)
		{
			logger.log(LogLevel.ERROR, "Unable to fetch the 'message type' for " +key+
										" from bundle "+specBundleName, nfe);
		}
		return messageType;
	}        

	/**
	* to support "component" specific resource file defined under com.solbevex.core.component
	* client should use without extension e.g. com.demo.SampleComponent0_Resources
	* 
	* For others it should start with "K" e.g. KNTA_Resources
	*/
	private static ResourceBundle getCoreBundle(String specBundleName, Locale loc)
			throws MissingResourceException
	{
		ResourceBundle resourceBundle;

		// A name starting with "K" has its first four characters replaced, assuming a prefix like
		// "KNTA". A name shorter than 4 characters throws here. For "SRC" names, the 3-character
		// prefix is replaced with "KNTA".
		if (specBundleName.startsWith("K")) {
			resourceBundle = getBundle("KNTA" + specBundleName.substring(4), loc);
		}
		else if (specBundleName.startsWith("SRC")) {
			resourceBundle = getBundle("KNTA" + specBundleName.substring(3), loc);
		}		
		else if(specBundleName.startsWith("com."))
		{
			resourceBundle = getBundle(specBundleName, loc);
		}
		else
		{
			// Names with no known prefix have no core fallback.
			throw new MissingResourceException("", specBundleName ,"");
		} 
		
		return resourceBundle;
	}
	       
	/**
	*	Loads a resource bundle given a bundle name.
	*	a resource bundle cache is looked up before cache missed resource 
	* bundles are loaded
	*	@param    bundleName    bundle name in full qualified class name like format
	*	@param    languageLocal	the locale used for resolving the resource bundle
	*	
	*/
	public static ResourceBundle getBundle(String bundleName, Locale languageLocale) 
    		throws MissingResourceException
    {
		ResourceBundle resource = null;
        // A null or empty name falls back to KNTA_Resources. A null locale throws at getVariant.
        if (bundleName==null || bundleName.equals(""))
            bundleName="KNTA_Resources";
		
		String resourceName = getResourceName(bundleName);		 
        // The cache key is made of the resource name and the full locale, so each language,
        // country and variant has its own cached bundle.
        String hashKey = resourceName+languageLocale.toString();
        
        try
        {	
        	//first try the cache
        	if(resourceCache.containsKey(hashKey))
        	{
        		resource = (ResourceBundle)resourceCache.get(hashKey);
        	}
        	else
        	{
				// Hashtable makes each call atomic, but two threads can both load and put. The
				// later put wins.
				resource = ResourceBundle.getBundle(resourceName, languageLocale);
				resourceCache.put(hashKey, resource);
			}
            return resource;
		}
        catch(MissingResourceException mre)
        {	
			String msg = null;
        	// recursion is explicitly disabled for "KNTA_Messages" resource bundle.
            if (!bundleName.equals("KNTA_Messages"))
			{
				msg = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "UNABLE_TO_LOAD_RESOURCE_BUNDLE"), bundleName);                              
				logger.log(LogLevel.ERROR, msg);
			} 
			else 
			{
                // The messages bundle itself is missing; report directly to
                // avoid recursing through here again.
				System.err.println("Excessive Resource fetch error for Bundle: " + bundleName);
				System.err.println(mre.toString());
			}
			
			// Recursion end condition, throw exception
		   throw mre;
        }        
    }
	
	private static String getResourceName(String name)
	{
		// For "com." names other than XMLImporter, the resource is loaded under the last dotted
		// segment only. For example, "com.demo.X_Resources" is loaded as "X_Resources".
		if ((name.indexOf("XMLImporter") < 0) && (name.startsWith("com.")))
		{
			int i = name.lastIndexOf('.');
			if (i < 0)
				throw new IllegalArgumentException((name));			
			else
				return name.substring(i + 1);
		}
		
		return name;
	}                              
                          
    /**
	*	Sets the Locale for this session
	*/                          
	public static void setLocale(Locale locale)
	{ 
		LocaleUtil.setLocale(locale);
	}
	
	protected static void reset()
	{
		// Only the bundle cache is cleared.
		resourceCache.clear();
	}
}
