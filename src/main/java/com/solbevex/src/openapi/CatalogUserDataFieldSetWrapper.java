/*
 * Reads and writes the numbered user-data slots of the catalog bean held by the parent
 * CatalogWrapper, for tokens that CatalogWrapper routes to user data. Both getFieldValue and
 * setFieldValue look up the Field for a reduced token. They convert its parameter column number to
 * a zero-based slot through getColumnNumber minus one, and then act on the bean that the parent
 * returns at call time. A column that maps to 0 or below gives slot -1 or lower, and no read or
 * write happens. mapToMeaningToken returns tokens unchanged.
 */
package com.solbevex.src.openapi;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.EntityWrapper;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.util.CodeString;
import com.solbevex.src.bean.ITGServiceCatalog;

import java.util.HashMap;

public class CatalogUserDataFieldSetWrapper extends FieldSetWrapper {

	public CatalogUserDataFieldSetWrapper(EntityWrapper _parent, HashMap fieldMap) {
		super(_parent, fieldMap);
	}
	
	/**
	 * Get the value of the User Data field of the Service Catalog
	 * that the specified token refers to.
	 */	
	public Object getFieldValue(String reducedToken)
	{
        // The token must be a key of the map passed to the constructor, because field is
        // dereferenced on the next lines without a null check.
        Field field = (Field)reducedToken2FieldMap.get(reducedToken);

        ITGServiceCatalog catalogBean =
			((CatalogWrapper)parent).getCatalogBean();

		// Converts the one-based column to a zero-based slot; for example, column 3 gives slot 2
		// and column 0 gives -1.
		int paramNum =
			getColumnNumber(field.getParameterColumnNumber().getMeaning()) -1;
		
        // A slot below zero means the field has no user-data column, so the value reads as null.
        if (paramNum > -1)
            return getMeaningObject(field, catalogBean.getUserData(paramNum));

        return null;
		
	}	
	
	
	public String getFullToken(String inputToken)
	{
		// For example, an input token whose suffix is X becomes "USR.VUD.X".
		return("USR.VUD." + getTokenSuffix(inputToken));
	}
	
    //  When users define their own fields, we just
    // return the token unchanged.
    public String mapToMeaningToken(String reducedToken)
    {
        return reducedToken;
    }

    
    /**
     * Returns false when the write is skipped because the value is empty and applyNull is false,
     * or because the stored value already equals the new one. Returns true otherwise, including
     * when the column gives no slot and nothing is written.
     */
    protected boolean setFieldValue(Field field, String reducedToken,
                                    CodeString value, boolean applyNull)
    {
		// If applyNull is not set, and the value was empty,
		// just return.
		if (!applyNull && (value == null ||
            ("".equals(value.getCodeAsString())
             && "".equals(value.getMeaning()))))
        {
            logger.log(LogLevel.DEBUG,
				"CatalogUserDataFieldSetWrapper.setFieldValue(): " +
				"value was null, and applyNull is false, so exit...");
			return(false);
		}
		
		// With applyNull set, null becomes an empty CodeString so that the equality check and the
		// bean setter always get an object.
		if (value == null)
			value = new CodeString("", "");

		
        ITGServiceCatalog catalogBean =
			((CatalogWrapper)parent).getCatalogBean();

		int paramNum = 
			getColumnNumber(field.getParameterColumnNumber().getMeaning())-1;
		
        if (paramNum > -1) {
			// Leaves an unchanged value alone and reports false, so the caller can tell that
			// nothing changed.
			if (catalogBean.getUserData(paramNum) != null &&
				catalogBean.getUserData(paramNum).equals(value))
				return(false);
			
			catalogBean.setUserData(paramNum, value);
		}

		return(true);
    }
	
}
