/*
 * Adapts the default component handler so that fields are rendered as search criteria.
 * generateComponentForJSP first passes the field through prepareFieldForSearch, which changes a
 * shallow copy: it renames or revalidates some tokens and clears defaults and the required flag.
 * The superclass then builds the component, which is made blankable.
 */
package com.solbevex.core.querybuilder.util;

import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;

public  class QueryBuilderComponentHandler extends DefaultComponentHandler{

	
	/**
	 * Name and code of the validation set on STATUS_ID fields in prepareFieldForSearch.
	 */
	protected static final String REQUEST_STATUS_VAL_NAME = "CRT - Request Type Status (Partial) REQ tokens";
	protected static final int REQUEST_STATUS_VAL_ID = 2090;
	
	public QueryBuilderComponentHandler(ServerConnectionImpl serverCon, int entityId, String primaryKey) {
        super(serverCon, entityId, primaryKey);
    }
	
	/**
     * Provides a component for a field prepared for use in a search.
     */
	public BaseComponent generateComponentForJSP(Field f, int fieldType, CodeString existingValue, String name, String tokenPrefix, String visibleTokenName, boolean driveable) throws AppException {
        f = prepareFieldForSearch(f);
        
        BaseComponent comp = super.generateComponentForJSP(f, fieldType, existingValue, name, tokenPrefix, visibleTokenName, driveable);
        // Blankable, so a criterion can be left empty. Autocomplete components also have
        // resource-finder lookup switched off.
        comp.setIsBlankable(true);
        if (comp instanceof AutoCompComponent) {
            ((AutoCompComponent) comp).setIsResourceFinderAutoComplete(false);
        }
        return comp;
    }
	
	 /**
	  * Returns null for a non-searchable field; otherwise it returns the adjusted copy.
	  */
	 private  Field prepareFieldForSearch(Field field) throws AppException {

	        Field f = field.shallowCopy(); // better leave original copy working..

	        String parmToken = f.getParameterToken();
	        
	        // Validate searchability of the fields
	        if (!f.isSearchable()) {
	            return null;
	        }
	        if (parmToken.equals("CONTACT_NAME")) {
				f.setParameterToken("CONTACT_NAME_ID");
				// Re-read so that the STATUS_ID check below sees the renamed token.
				parmToken = f.getParameterToken();
			}
	        if(parmToken.equals("STATUS_ID")){
	        	CodeString validationCS = new CodeString(REQUEST_STATUS_VAL_NAME,new Integer(REQUEST_STATUS_VAL_ID));
	        	f.setValidationCS(validationCS,serverCon);
	        }
	        
	        // With the default cleared, editing allowed and nothing required, the user can enter
	        // or omit any value as a criterion.
	        f.setDefaultType(DBConstants.NONE);
	        f.setVisibleDefaultConstValue("");

	        f.setDisplayOnlyFlag("N");
	        f.setUpdateableFlag(Boolean.TRUE);
	        f.setRequiredFlag("N");

	                
	        // LOV components and contact name parameter sets use the field's search validation
	        int componentTypeCode = f.getComponentType().getCodeAsInteger();
	        Integer parameterSet  = f.getSourceParameterSetId();

	        // The search validation is used only if its code is non-null and non-blank, and either
	        // the component type is 14, 15 or 18 or the parameter set is 906, 213, 217 or 907. For
	        // example, type 14 with code "" keeps the normal validation.
	        if ((f.getSearchValidation() != null) && (f.getSearchValidation().getCode() != null) && 
	        	(!"".equals(f.getSearchValidation().getCode())) && 
		    	((componentTypeCode == 14) || (componentTypeCode == 18) || (componentTypeCode == 15)
		    	|| ((f.getSourceParameterSetId() != null) 
		    	 && ((parameterSet == 906) || (parameterSet == 213)
		    	  || (parameterSet == 217) || (parameterSet == 907))))) {            	    
	            
	        	f.setValidationCS(f.getSearchValidation(), serverCon);
	        }

            // Type 17 is set to type 7 with grid width 2 on the field passed in, not on the
            // returned copy f.
            if(componentTypeCode == 17){
            	 field.setComponentType(new CodeString(null, String.valueOf(7)));
            	 field.setGridWidth(new Integer(2));
            }
	        return f;
	    }
	

}
