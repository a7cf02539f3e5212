/*
 * Shows the parameters of an object type in a table. getColumnInfo maps eight resource-labelled
 * column headers onto parameter properties, adding renderers to the displayed, required and
 * display-only columns. The constructor installs a String renderer that centers table columns 6
 * and 7 and left-aligns every other column, and it centers the table's existing Boolean renderer.
 */
package com.solbevex.dlv.gui;

import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Field panel listing the parameters of an object type.
 */
public class ObjectTypeFieldPanel extends FieldPanel {
    
	/**
	 * Constructor
	 */
	public ObjectTypeFieldPanel() {
			// Renderers are set up on the table as soon as the panel is built.
			createStringRenderer();
		}
    
    /**
     * Setup the column headers and the columns.
     */
    public TableModelColumnMap getColumnInfo() {
    	// index keeps the position returned by addColumn so that a renderer can be attached to
    	// that column.
    	int index = 0;
    	TableModelColumnMap map = new TableModelColumnMap();
		map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"),
			"prompt");
		map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"),
			"parameterToken");
			
		map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "PARAMETER_COL_COLUMN_LABEL.TXT"),
			"parameterColumnNumber");
		
		// Columns are numbered from 0 in the order they are added, so the displayed column is 3,
		// required is 6 and display-only is 7.
		index =map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "DISPLAYED_COLUMN_LABEL.TXT"),
			"displayFlag");
			map.setColumnRenderer(index, new BooleanVisibleDisplayRenderer());
			
		map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_COLUMN_LABEL.TXT"),
			"componentType");
			
		map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "VALIDATION_COLUMN_LABEL.TXT"),
			"validationName");
			
		index =map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT"),
			"requiredFlag");
		map.setColumnRenderer(index, new StringVisibleDisplayRenderer());
		
		index = map.addColumn(
			ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_COLUMN_LABEL.TXT"),
			"displayOnlyFlag");
			map.setColumnRenderer(index, new StringVisibleDisplayRenderer());
			
	
		return map;
	}
	
	/**
	 * Center the boolean column values and the string values of the
	 * required and display-only columns.
	 */
	private void createStringRenderer() {
		// Anonymous renderer that takes the base appearance from super, then changes only the
		// horizontal alignment.
		DefaultTableCellRenderer stringRenderer = new DefaultTableCellRenderer() {
			    public Component getTableCellRendererComponent(JTable table,
						  Object value,
						  boolean isSelected,
						  boolean hasFocus,
						  int row,
						  int column) {
				// Allow the parent to get the basic look
				DefaultTableCellRenderer comp = (DefaultTableCellRenderer) 
					super.getTableCellRendererComponent(table, value, isSelected,
				    hasFocus, row, column);
		
				// 6 and 7 are the required and display-only positions from getColumnInfo (prompt
				// is 0). Adding or moving a column before them shifts these numbers, so this check
				// must change with it.
				if(  // Center the required and display-only columns
						(column == 6) || (column == 7)
					 ) 
					comp.setHorizontalAlignment(
					SwingConstants.CENTER);
				else
					comp.setHorizontalAlignment(
								   SwingConstants.LEFT);
		
				return comp;
			}
			    };
	
		try {
    		// These lookups name core java.lang classes, so ClassNotFoundException is not
    		// expected, but Class.forName requires it to be caught.
    		getTable().setDefaultRenderer(Class.forName("java.lang.String"), 
    						stringRenderer);
    		// The table's existing Boolean renderer is changed in place, not replaced. The cast
    		// assumes it is a DefaultTableCellRenderer.
    		DefaultTableCellRenderer boolRenderer = 
    						(DefaultTableCellRenderer) getTable().getDefaultRenderer(Class.forName("java.lang.Boolean"));
	    	boolRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    	} catch (ClassNotFoundException ce) {
    	    // The error is only shown to the user. The renderers set before the failure remain in
    	    // place.
    	    CLOptionPane.showMessageDialog(this, 
    	    	new AppException("KNTA_Messages", "INTERNAL_ERROR", 
    	    		ResourceUtil.getValue("KNTA_Resources", "CLASS_NOT_FOUND_IN_CLTABLE_ERROR.TXT")));
    	}
	}
	
	/**
	 * Fixed field type string that this panel reports.
	 */
	public String getFieldTypeConstant() {
		return "Object Field";
	}
    
}
