package com.solbevex.core.component.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.sc.bean.Validation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *  Map to retrieve jsp specific data (currently -- server side Validation
 *  instance index in the list of returned validations. This is needed to
 *  properly match jsp component with server side Validation instance.
 *
 */
public class ComponentAttributeMap
{
    /**
     * Both the logger and the lookup table are static, so every caller of getInstance shares one
     * set of attribute maps for the whole JVM.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.component");

    private static HashMap attributeMaps = new HashMap(10);

    protected static ComponentAttributeMap singleton = new ComponentAttributeMap();

    protected ComponentAttributeMap()
    {

    }

    public static ComponentAttributeMap getInstance()
    {
        return singleton;
    }

    /**
     * Each entry of info must be a List of at least three elements whose third is an Integer;
     * otherwise the cast throws. For a given context and token the first column number seen wins,
     * and later duplicates are ignored.
     */
    public static void createAttributeMap(List info)
    {
        // populate map data: each entry is (context value, parameter token, parameter column number)
        Iterator        iter = info.iterator();
        while(iter.hasNext())
        {
            List          subList = (List)iter.next();
            // String.valueOf turns a null context or token into the text "null" rather than
            // failing, so such entries are stored under that key.
            String      contextValue = String.valueOf(subList.get(0));
            String      parameterToken = String.valueOf(subList.get(1));
            Integer     parameterColNumber = (Integer)subList.get(2);
            HashMap     attributeMap = (HashMap) attributeMaps.get(contextValue);
            if(attributeMap==null)
            {
               attributeMap = new HashMap(20);
               attributeMaps.put(contextValue, attributeMap);
            }
            if(!attributeMap.containsKey(parameterToken))
                attributeMap.put(parameterToken, parameterColNumber);
        }
        
    }  
    
    /**
     * Returns 0 whenever either the context map or the token is absent, so a real index of 0
     * cannot be told apart from a miss except through the debug log.
     */
    public int getAttributeParamIndex(Validation val, String tokenName)
    {
        // context value is "<component type code>_<data mask code>"
        String componentTypeCode = val.getComponentType().getCodeAsString();
        String dataMaskCode = val.getDataMask().getCodeAsString();
        // For example, component type "7" and data mask "2" give the key "7_2", which must match
        // the context values passed to createAttributeMap.
        String     contextValue =  new StringBuffer().append(componentTypeCode).append("_").append(dataMaskCode).toString();
        HashMap attributeMap = (HashMap)attributeMaps.get(contextValue);
        if(attributeMap!=null)
        {
            Integer     paramIndex = (Integer) attributeMap.get(tokenName);
            if(paramIndex!=null) {return paramIndex.intValue();}
        }
        logger.log(LogLevel.DEBUG, new StringBuffer().append("no attribute map for context_value = ").append(contextValue).append("; tokenName = ").append(tokenName).append(" is found!").toString());
        return 0;
    }
}
