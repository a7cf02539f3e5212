package com.solbevex.core.util;

import com.solbevex.core.capsule.AutoCompCapsule;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class AutoCompUtils {

    public static final String TOKEN_STRING1 = "'%'||[CULL_TEXT]||'%'";
    public static final String TOKEN_STRING2 = "[CULL_TEXT]||'%'";
    public static final String TOKEN_STRING3 = "[CULL_TEXT]";
    public static final String TOKEN_STRING_TO_REPLACE1 = "'%?%'";
    public static final String TOKEN_STRING_TO_REPLACE2 = "'?%'";
    public static final String TOKEN_STRING_TO_REPLACE3 = "'?'";
 
    /**
     * Splits on tab, newline, carriage return and semicolon, trims each piece and drops empty
     * ones, so "a; b\tc" gives [a, b, c]. Null or blank input gives a one-element list holding "",
     * and the result is never empty.
     */
    public static List parseOutSubCullTexts(String cullText) {
        List subCullTexts = new ArrayList();

        if (cullText == null || "".equals(cullText.trim())) {
            subCullTexts.add("");
            return subCullTexts;  // no multiple LOVs
        }
                
        // get rid of options not used
        // strtokenize sees options as enter, tab, semi-colon    
        StringTokenizer parser = new StringTokenizer(cullText,"\t\n\r;");
 
        while ( parser.hasMoreElements() ) {
        	
        String s = parser.nextToken().trim();
            
            if ( !"".equals(s)) {
                subCullTexts.add(s);
            } 
        }  

        // Input that is not blank but holds only separators and spaces, such as "  ;;  ", ends
        // here and yields [";"] rather than the [""] given for blank input.
        if (subCullTexts.size() == 0) {
            // check just in case.  if 
            // TextField="  ;;    "  
            // add it
            subCullTexts.add(";");
        }
        return subCullTexts; // multiple LOVs
    }
    
    //return the unsorted index that has a valid match in the AutoCompCapsule,
    //if only one exists.  Return -1 otherwise.

    public static int checkIfOnlyOneExactMatchExists(AutoCompCapsule acc, String completeText) {
    	return checkIfOnlyOneExactMatchExists(acc, completeText, true);
    }
    
    
    /**
     * Returns -1 when acc or completeText is null, when nothing matches, or when more than one row
     * matches ignoring case. Rows are compared by meaning, or by code when usingLookupMeaning is
     * false. A single match is mapped through getUnsortedIndex.
     */
    public static int checkIfOnlyOneExactMatchExists(AutoCompCapsule acc, String completeText, boolean usingLookupMeaning) {
    	int exactIndex = -1;
    	
    	if (acc != null && completeText != null) {
    	    
    		int numRows = acc.getRowCount();
  			
  			// A lone row returns 0 without comparing its text and without mapping through
  			// getUnsortedIndex.
  			if (numRows == 1 && usingLookupMeaning) {
  				//0 is the index on the displayed popup, so just return that lookup
  				return 0;
  			} else {
  				final String EMPTY_STRING = "";
	  			for (int i = 0; i < numRows; i++) {
	  					String checkString = EMPTY_STRING;
	  					if (usingLookupMeaning) {
		  					checkString = acc.getCodeStringAt(i, 0).getMeaning();
	  					} else {
	  						checkString = acc.getCodeStringAt(i, 0).getCodeAsString();
	  					}
  			
	  					if (completeText.equalsIgnoreCase(checkString)) {
	  						if (exactIndex == -1) {
							    //then there is only one match
	  							exactIndex = i;
	  						} else {
								//then there is more than one exact match
	  							exactIndex = -1;
	  							// A second match makes the result ambiguous, so scanning stops
	  							// with -1.
	  							break;
	  						}
	  				}		
	  			}
  			}
  		
  			if (exactIndex == -1) {
	  		    //then there is not a valid one or the only one isn't an exact match
	  		    return exactIndex;
	  	    }
  			else {
  			    //obtain the true unsorted index,
  				//because adding the object back to the
  				//select window will automatically sort
  				//and return it in the correct place
  			    exactIndex = acc.getUnsortedIndex(exactIndex);
  			    return exactIndex;
  				
  			}
    	}
        
    	return exactIndex;
}    	
}
