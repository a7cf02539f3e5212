/*
 * Code/meaning value whose equality also matches any CodeString when both codes are null or empty,
 * whatever their meanings.
 */
package com.solbevex.crt.util;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MutableCodeString;

import java.io.Serializable;

public class RequestCodeString extends MutableCodeString implements Serializable {

    public RequestCodeString(String meaningIn, Object codeIn) {
        super(meaningIn,codeIn);
    }
	
    public boolean equals(Object o) {
        if (o instanceof CodeString) {
            Object newCode = ((CodeString)o).getCode(); 
            String newMeaning= ((CodeString)o).getMeaning();

            // Both codes being null or "" counts as equal; other cases fall back to
            // MutableCodeString's equals.
            if ( (  (code == null) || (code.toString().equals(""))  )   
              && (   (newCode == null ) || (newCode.toString().equals(""))  )
            ) {
                return true;
            }
        }
          
        return super.equals(o);	   		
    }

}
