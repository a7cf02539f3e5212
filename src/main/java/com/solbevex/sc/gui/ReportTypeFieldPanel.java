/*
 * Defines the table columns for report field parameters, built once in a static initializer and
 * shared by every instance through getColumnInfo; getFieldTypeConstant names the field type as
 * Report Field.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.gui.TableModelColumnMap;
import com.solbevex.core.util.BooleanVisibleDisplayRenderer;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringVisibleDisplayRenderer;

public class ReportTypeFieldPanel extends FieldPanel
{
    private static TableModelColumnMap columnMap = new TableModelColumnMap();

    static
    {
        int index = 0;
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PROMPT_COLUMN_LABEL.TXT"), "prompt");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "TOKEN_COLUMN_LABEL.TXT"), "parameterToken");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "PARAMETER_COL_COLUMN_LABEL.TXT"), "parameterColumnNumber");
        // addColumn returns the new column's index, which is kept only so the next line can attach
        // a renderer to that column.
        index = columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAYED_COLUMN_LABEL.TXT"), "displayFlag");
        columnMap.setColumnRenderer(index, new BooleanVisibleDisplayRenderer());
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_COLUMN_LABEL.TXT"), "componentType");
        columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "VALIDATION_COLUMN_LABEL.TXT"), "validationName");
        index = columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "REQUIRED_COLUMN_LABEL.TXT"), "requiredFlag");
        // The required and display-only flags use the string renderer, while the displayed flag
        // above uses the boolean one.
        columnMap.setColumnRenderer(index, new StringVisibleDisplayRenderer());
        index = columnMap.addColumn(ResourceUtil.getValue("KNTA_Resources", "DISPLAY_ONLY_COLUMN_LABEL.TXT"), "displayOnlyFlag");
        columnMap.setColumnRenderer(index, new StringVisibleDisplayRenderer());
    }

    public TableModelColumnMap getColumnInfo()
    {
        // Returns the shared static map, so changes made through it affect all instances.
        return columnMap;
    }

    public String getFieldTypeConstant()
    {
        return "Report Field";
    }

}
