package com.solbevex.core.component.util;

import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

// Search menu pages need special field handling, so search menu fields
// are mapped to different component types and validations here.

/**
 * SearchComponentMapper Maps search menu components into other search menu components.
 */
public class SearchComponentMapper {

    /**
     * @param field the field to use.
     * @param serverCon the server connection to use
     * @param isBlankable whether to switch plain fields to the blankable validation
     * @throws AppException
     */
    static public void processFieldData(Field field, RemoteServerConnection serverCon, boolean isBlankable) throws AppException {

        // make sure the field's validation is loaded
        field.getValidation(serverCon);

        // Throws if the field's component type code is not numeric.
        int componentType = Integer.parseInt(field.getComponentType().getCodeAsString());

        switch (componentType) {
            case 1:
                if (isBlankable) {
                    // Only type 1 depends on isBlankable; types 3 and 5 always get a fixed
                    // validation.
                    field.setValidationCS(new CodeString(null, Integer.toString(1069)), serverCon);
                }
                break;
            case 2:
            case 4:
            case 14:
            case 15:
            case 18:
                // list based types become autocompletes with multi select on
                field.setComponentType(new CodeString(null, String.valueOf(4)));
                field.setMultiFlag(Boolean.TRUE);
                break;
            case 3:
                field.setValidationCS(new CodeString(null, Integer.toString(2054)), serverCon);
                break;
            case 5:
                field.setValidationCS(new CodeString(null, Integer.toString(1069)), serverCon);
                break;
            case 17:
                // Type 17 becomes type 7 and spans two grid columns.
                field.setComponentType(new CodeString(null, String.valueOf(7)));
                field.setGridWidth(new Integer(2));
                break;
            default:
                break;

        }
    }

}
