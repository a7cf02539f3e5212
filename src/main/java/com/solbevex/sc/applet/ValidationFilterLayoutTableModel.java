/*
 * Places a LAST_NAME field in the cell just right of the FIRST_NAME field, and otherwise lays out
 * fields the way the base table model does. appendToTab looks for FIRST_NAME with
 * findFirstNameCell, which scans the cells the model already holds. Other fields, and LAST_NAME
 * when it cannot sit beside FIRST_NAME, go to super.appendToTab.
 */
package com.solbevex.sc.applet;

import com.solbevex.core.field.applet.FieldLayoutData;
import com.solbevex.core.field.applet.FieldLayoutTableModel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionLayout;

import java.util.Enumeration;
import java.util.List;

public class ValidationFilterLayoutTableModel extends FieldLayoutTableModel {

    public ValidationFilterLayoutTableModel(List sections) {
        super(sections);
    }

    public boolean appendToTab(int tab_number, FieldLayoutData layoutData) {
    	
    	if (layoutData != null) {
    		Field f = layoutData.getField();
    		if ("LAST_NAME".equals(f.getParameterToken())) {
    	       FieldLayoutData firstNameCell = findFirstNameCell();
    	       if (firstNameCell != null) {
	    			int firstNameSection = firstNameCell.getSectionNumber();
	    			int firstNameRow = firstNameCell.getRowNumber();
	    			int firstNameCol = firstNameCell.getColumnNumber();
	    			FieldLayoutData nextTo= getLayoutData(firstNameRow, firstNameCol+1, firstNameSection);
	    			// Falls back when the neighbouring cell is taken or when column firstNameCol+1
	    			// would reach TAB_COLUMN_LENGTH; with a length of 4, a first name in column 3
	    			// sends the last name to the base placement.
	    			if (nextTo != null || firstNameCol+1 >= ValidationFilterFieldLayoutPanel.TAB_COLUMN_LENGTH) {
	    				return super.appendToTab(tab_number, layoutData);
	    			}
	    			// The position is set on layoutData before put so both use the same
	    			// coordinates; this path returns true without super, so tab_number is ignored.
	    			layoutData.setTabRowColumn(firstNameSection, firstNameRow, firstNameCol+1, (SectionLayout) sections.get(firstNameSection));
	                put(layoutData.getSectionNumber(), layoutData.getRowNumber(), layoutData.getColumnNumber(), layoutData);
	                return true;
    	       }
    		}
    	}
    	
        return super.appendToTab(tab_number, layoutData);
    }
    
    /**
     * Returns the first FIRST_NAME cell in enumeration order, skips cells with no field, and gives
     * null if there is none.
     */
    private FieldLayoutData findFirstNameCell() {
    	for (Enumeration e=elements(); e.hasMoreElements(); ) {
    		FieldLayoutData layoutData = (FieldLayoutData) e.nextElement();
    		Field f = layoutData.getField();
    		if (f != null && "FIRST_NAME".equals(f.getParameterToken())) {
    			return layoutData;
    		}
    	}
    	return null;
    }


}
