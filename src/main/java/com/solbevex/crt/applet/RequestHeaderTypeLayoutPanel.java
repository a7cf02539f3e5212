/*
 * Arranges the request header type's fields into sections. It takes the field list from the parent
 * frame's field panel, updates its table model as fields are added, removed or moved, reads and
 * writes the parent bean's sectionLayouts property, and applies the sectionLayouts returned after
 * a save. setCustomEntityProvider must run first, since allowChange and getFields go through
 * parentFrame.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.PostSaveListener;
import com.solbevex.core.field.applet.FieldLayoutData;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.applet.MultiSectionFieldLayoutPanel;
import com.solbevex.core.field.applet.TreeTableFieldPanel;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.PartneredComponent;
import com.solbevex.core.util.CustomEntityProvider;
import com.solbevex.core.util.CustomEntityProviderUser;

public class RequestHeaderTypeLayoutPanel extends MultiSectionFieldLayoutPanel implements CustomEntityProviderUser, ChildBizBeanManager, PostSaveListener
{
    protected static boolean SHOW_TAB_NAME = true;

    private RequestHeaderTypeInternalFrame parentFrame;

    /**
     * Changes are allowed for a new entity or for an editable one.
     */
    public boolean allowChange()
    {
        return ((RequestHeaderTypeBoss)parentFrame.getBoss()).isNewEntity() || ((RequestHeaderTypeBoss)parentFrame.getBoss()).isEditable();
    }
    
    public BizBeanCollection getFields()
    {
    	return parentFrame.getFieldPanel().getFields();
    }
    
    /**
     * The field panel must be a TreeTableFieldPanel, because it is registered for section-change
     * and field-move events; the panel then points back to this panel through setLayoutPanel.
     */
    public void setup(FieldPanel fieldPanel)
    {
        // set up layout panel
    	setup(autoLockingListener, fieldPanel, MAX_TAB_NUM, TAB_COLUMN_LENGTH, SHOW_TAB_NAME, fieldPanel.isViewOnly());
        addChangedSectionListener((TreeTableFieldPanel)fieldPanel);
        addMovedFieldsListener((TreeTableFieldPanel)fieldPanel);
        // associate with the field panel
        fieldPanel.setLayoutPanel(this);
    }
    
    public void addRemoveField(AddRemoveFieldEvent arfe)
    {
        // check event type
        SectionField field = (SectionField)arfe.getField();
        int action = arfe.getAction();
        FieldLayoutData layoutData;
        switch (action)
        {
            // add
            case 1:

                // The tree refreshes only after a successful add, but the table is redrawn either
                // way.
                successfulAdd = addFieldToLayout(field);
                if (successfulAdd)
                    parentFrame.getFieldPanel().refreshTreeForNewField();
                 tableModel.updateTable();
                 break;

            // delete
            case 2:
                // Only fields whose section sequence is not -1 are in the table. For those, the
                // entry keyed by field id is removed and the cell at its section, row and column
                // is set to null.
                if (field.getSectionSeq().intValue() != -1)
                {
                    layoutData = (FieldLayoutData) tableModel.remove(field.getParameterSetFieldId());
                    tableModel.put(layoutData.getSectionNumber(),
                                   layoutData.getRowNumber(),
                                   layoutData.getColumnNumber(),
                                   null);
                    tableModel.updateTable();
                }
                break;

            // move
            case 3:
                 // A move only redraws the table, and unknown actions are ignored.
                 tableModel.updateTable();
                 break;
            default:
                 break;
        }
    }
    public void setCustomEntityProvider(CustomEntityProvider cep)
    {
        this.parentFrame = (RequestHeaderTypeInternalFrame)cep;
    }

    /**
     * Partners that are not a FieldPanel are ignored, so no setup runs for them.
     */
    public void setPartnerComponent(PartneredComponent fieldPanel)
    {
    	if (fieldPanel instanceof FieldPanel)
    		setup((FieldPanel)fieldPanel);
    }

    public void populateChildData( BizBean parent )
    {
        setChildData(parent.getProperty("sectionLayouts"));
    }

    public void gatherChildData( BizBean parent )
    {
    	parent.setProperty("sectionLayouts",getChildData());
    }

    public void handlePostSave(BizBean b, DataPacket data)
    {
        applyReturnData(data.getObject("sectionLayouts"));
    }

}
