package com.solbevex.core.packet;

import com.solbevex.core.util.CodeString;

/**
 * Wrapper packet for sending down lists of values for validation
 * to a web form.
 *
 */
public class PreloadedValidationPacket extends BasePacket {

    private CodeString[] dataArray;
    private String componentName;

    public PreloadedValidationPacket(String componentName_,
    				     CodeString[] dataArray_ ) {
        // The array is kept by reference, so later changes to it show through getDataArray.
        dataArray = dataArray_;
        componentName = componentName_;
    }

    public CodeString[] getDataArray() { return dataArray; }

    public String getComponentName() { return componentName; }

}
