package com.solbevex.core.querybuilder.util;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

public class QueryBuilderComponentMapper {

	/**
	 * Change the component so that multiple values can be entered
	 * 
	 * @param field
	 * @param serverCon
	 */
	public static void processFieldDataForIN(Field field, RemoteServerConnection serverCon) throws AppException {

        // Make sure validation is loaded so that we can tell what it is                    
        field.getValidation(serverCon);
        // A non-numeric component type code throws NumberFormatException; types other than 2, 3
        // and 4 are left unchanged.
        switch (Integer.parseInt(field.getComponentType().getCodeAsString())) {
            case 2:
            // Types 2 and 4 both become type 4 with the multi flag set, so several values can be
            // entered.
            case 4:
                // switch to component type 4 and allow multiple values
                field.setComponentType(new CodeString(null, String.valueOf(4)));
                field.setMultiFlag(Boolean.TRUE);
                break;
            case 3:
                // Type 3 keeps its component type but switches to validation 2054.
                field.setValidationCS(new CodeString(null, Integer.toString(2054)), serverCon);
                break;
                
        }
		
	}
}
