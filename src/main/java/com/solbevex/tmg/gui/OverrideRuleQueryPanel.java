/*
 * Wires the work item type, work item set and dependent field on a query panel so they behave like
 * the editor's dependency fields, using components 11, 12 and 13. Everything is done once from the
 * constructor, after the base panel has built the component set. A type selection clears both
 * later fields, and a change in the set clears the last one. Setup errors are logged instead of
 * shown.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.entity.DataMap;
import com.solbevex.core.entity.LayoutMap;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLWorkbench;
import com.solbevex.core.gui.DefaultQueryPanel;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ValueFetcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OverrideRuleQueryPanel extends DefaultQueryPanel implements ActionListener, CLAutoCompTextListener {
    
    /**
     * All instances share this logger, and it receives any exception thrown while the
     * auto-complete fields are set up.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.tmg");
    
    private final static String ACTION_SELECT_WORK_ITEM_TYPE = "SELECT_WI_TYPE";
    
    private CLComboBox workItemTypeCB;

    private CLAutoCompTextField workItemSetAutoComp;
    
    public OverrideRuleQueryPanel(DataMap dataMap, LayoutMap layoutMap, CLWorkbench workbench) {
        super(dataMap, layoutMap, workbench);
        // setup reads componentSet, so it has to run after the super constructor.
        setup();
    }
    
    private void setup() {
        workItemTypeCB = (CLComboBox)componentSet.getComponent(11);
        workItemTypeCB.addActionListener(this);
        workItemTypeCB.setActionCommand(ACTION_SELECT_WORK_ITEM_TYPE);

        try {
            // Component 12 must be a CLAutoCompTextField. A failure here or in the calls that
            // follow is logged and skips the rest of the try block.
            workItemSetAutoComp = (CLAutoCompTextField)componentSet.getComponent(12);
            workItemSetAutoComp.addTokenValueProvider(componentSet);
            workItemSetAutoComp.setValidationSQL(SessionManager.sysPlugin.getValidationSQL(workItemSetAutoComp.getComponentID()));
            workItemSetAutoComp.addAutoCompTextListener(this);
            
            CLAutoCompTextField autoComp = (CLAutoCompTextField)componentSet.getComponent(13);
            autoComp.addTokenValueProvider(componentSet);
            autoComp.setValidationSQL(SessionManager.sysPlugin.getValidationSQL(autoComp.getComponentID()));
            
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        }
        
        
        // This token uses the combo data's toString, not a CodeString code, so its text depends on
        // how the selected item's class renders itself.
        componentSet.addTokenSource("WORK_ITEM_TYPE_CODE", new ValueFetcher() {
            public String getValue() {
                return workItemTypeCB.getData().toString();
            }

            public Object getSource() {
                return workItemTypeCB;
            }
        }, ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_TYPE_PROMPT.TXT"));
        
        componentSet.addTokenSource("WORK_ITEM_SET_ID", new ValueFetcher() {
            public String getValue() {
                return workItemSetAutoComp.getCodeString().getCodeAsString();
            }

            public Object getSource() {
                return workItemSetAutoComp;
            }
        }, ResourceUtil.getValue("KTMG_Resources", "WORK_ITEM_SET_PROMPT.TXT"));

    }
    
    /**
     * Commands other than the type selection are dropped without any base class call.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(ACTION_SELECT_WORK_ITEM_TYPE)) {
            componentSet.getComponent(12).setData(null);
            componentSet.getComponent(13).setData(null);
        }
    }
    
    /**
     * Only this panel's set field drives the clearing, and only for event ID 901.
     */
    public void autoCompTextChanged(CLAutoCompTextEvent e) {
        if (e.getSource() == workItemSetAutoComp) {
            // 901: the work item set was changed, so the dependent field is cleared
            if (e.getID() == 901) {
                componentSet.getComponent(13).setData(null);                
            }
        }
    }    
}
