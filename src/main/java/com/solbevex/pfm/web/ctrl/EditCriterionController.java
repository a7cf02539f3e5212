/*
 * Turns a posted criterion edit form into fields that the page reads back through the getters, so
 * readCriterionDetails must run before any getter. It copies the numbered SELECTION_ID,
 * SELECTION_NAME and SELECTION_VALUE parameters into three parallel arrays. Along the way it
 * either appends a slot for a new selection or drops one index for a delete, then sets
 * selectionSize to the new array length. The scalar getters return "" or an empty CodeString in
 * place of null, while the arrays are returned as held.
 */
package com.solbevex.pfm.web.ctrl;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class EditCriterionController {
    boolean criterionChangeFlag = false;
    private String criterionName, domainCS, criterionWeight, selectionIDs[], 
    selectionValues[], selectionNames[], validationID;
    private int selectionSize;
    
    public void readCriterionDetails(HttpServletRequest request) {
        criterionChangeFlag = "Y".equals(request.getParameter("CRITERION_CHANGE_FLAG")); 
        domainCS = request.getParameter("DOMAIN");
        criterionName = request.getParameter("CRITERION_NAME");
        criterionWeight = request.getParameter("CRITERION_WEIGHT");
        // A missing or blank weight is stored as "", so later code sees one empty form rather than
        // null or whitespace.
        if (criterionWeight == null || "".equals(criterionWeight.trim())) {
            criterionWeight = "";
        } 
        validationID = request.getParameter("VALIDATION_ID");
        // SELECTION_SIZE must be present and numeric, or Integer.parseInt throws
        // NumberFormatException.
        selectionSize = Integer.parseInt(request.getParameter("SELECTION_SIZE"));
        boolean isAdd = "Y".equals(request.getParameter("ADD_NEW_SELECTION"));
        // getting whether new or delete is requested.
        boolean isDelete = false;
        int deleteIndex =-1;
        // The array length follows the request. Example: with SELECTION_SIZE 3, an add gives 4
        // slots, a delete gives 2, and neither gives 3. An add takes priority, and
        // DELETE_SELECTION_INDEX is not read when ADD_NEW_SELECTION is Y.
        if (isAdd) {
            selectionIDs = new String[selectionSize+1];
            selectionNames = new String[selectionSize+1];
            selectionValues = new String[selectionSize+1];
        } else {
            String deleteIndexStr = request.getParameter("DELETE_SELECTION_INDEX");
            if (deleteIndexStr != null && !"".equals(deleteIndexStr)) {
                selectionIDs = new String[selectionSize-1];
                selectionNames = new String[selectionSize-1];
                selectionValues = new String[selectionSize-1];
                // The index must lie between 0 and SELECTION_SIZE-1, so that exactly one posted
                // row is skipped and the shorter arrays fill exactly.
                deleteIndex = Integer.parseInt(deleteIndexStr);
            } else {
                selectionIDs = new String[selectionSize];
                selectionNames = new String[selectionSize];
                selectionValues = new String[selectionSize];
            }
        }
        // selIndex is the next write slot, which falls behind i once the deleted row is skipped.
        // Example: size 3, delete 1, then rows 0 and 2 go to slots 0 and 1.
        int selIndex = 0;
        for (int i = 0; i < selectionSize; i++) {
            if (deleteIndex != -1) {
                if(i != deleteIndex) {
                    selectionIDs[selIndex] = request.getParameter("SELECTION_ID" + i);
                    selectionNames[selIndex] = WebUtils.deEscapeFromHTML(request.getParameter("SELECTION_NAME" + i)).trim(); // de escape from HTML is used since selection names are posted from dhtml controls.
                    selectionValues[selIndex] = request.getParameter("SELECTION_VALUE" + i);
                    selIndex++;
                } 
            } else {
                selectionIDs[selIndex] = request.getParameter("SELECTION_ID" + i);
                selectionNames[selIndex] = WebUtils.deEscapeFromHTML(request.getParameter("SELECTION_NAME" + i)).trim(); // de escape from HTML is used since selection names are posted from dhtml controls.
                selectionValues[selIndex] = request.getParameter("SELECTION_VALUE" + i);
                selIndex++;
            }
        }
        if (isAdd) {
            // The new selection goes last, at the old size, with ID "-1". Its name is stored as
            // posted, without the de-escaping and trim applied to existing rows.
            selectionIDs[selectionSize] = "-1";
            selectionValues[selectionSize] = request.getParameter("NEW_SELECTION_VALUE");
            selectionNames[selectionSize] = request.getParameter("NEW_SELECTION_NAME");
            // The size is updated after the copy loop, which needs the posted count, so that it
            // matches the array length the getters return.
            selectionSize++;
        } else if (deleteIndex != -1){
            selectionSize--;
        }
    }
    
    public boolean isCriterionChanged() {
        return criterionChangeFlag;
    }
    
    
    public String getCriterionName() {
        return criterionName==null?"":criterionName;
    }
    
    public String getCriterionWeight() {
        return criterionWeight==null?"":criterionWeight;
    }
    
    public int getSelectionSize() {
        return selectionSize;
    }
    
    /**
     * The arrays are null until readCriterionDetails runs, and they are returned directly, so
     * callers share this controller's copies.
     */
    public String[] getSelectionIDs() {
        return selectionIDs;
    }
    
    public String[] getSelectionNames() {
        return selectionNames;
    }
    
    public String[] getSelectionValues() {
        return selectionValues;
    }
    
    public CodeString getDomainCS() {
        // The raw DOMAIN parameter is decoded again on every call.
        return domainCS==null?new CodeString("",""):CodeString.decode(domainCS);
    }
    
    public String getValidationID() {
        return validationID==null?"":validationID;
    }
}
