/*
 * Field attributes panel that, when bExpandNumColumns is true, gives its column field a different
 * component id and reloads that field's validation.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.field.applet.FieldAttributesPanel;

public class UserDataBuilderFieldAttributesPanel
        extends FieldAttributesPanel
{
    public UserDataBuilderFieldAttributesPanel(String parmType,
                                               Boolean bShowDependenciesTab,
                                               Boolean bExpandNumColumns)
    {
        super(parmType, bShowDependenciesTab);

        // Unboxed here, so passing a null Boolean throws NullPointerException.
        if (bExpandNumColumns.booleanValue())
        {
            // set the new bean id for the columns field
            this.column.setComponentID("FiDfDpUserdatacol50.");

            // load the validation for column
            ValidationManager.load(this.column);
        }
    }
}
