/*
 * Request type rules panel that opens rule dialogs over the current request header type's fields,
 * keyed by "parameterToken". When the parent frame's field tab reports an add/remove event with
 * action code 2, it flags every loaded rule dirty. It registers for those events at construction,
 * and only when a parent frame is given.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.RulesDialog;
import com.solbevex.core.gui.RulesPanel;

import java.util.List;
import java.util.Map;

public class RequestTypeRulesPanel extends RulesPanel
    implements AddRemoveFieldListener
{
    RequestTypeInternalFrame parentFrame;

    public RequestTypeRulesPanel(RulesBoss rb, RequestTypeInternalFrame parentFrame)
    {
        super(rb);
        this.parentFrame = parentFrame;
		    // Without a parent frame no field events are received, but the rule actions below
		    // still dereference parentFrame, so they require one.
		    if (this.parentFrame != null)
            this.parentFrame.addAddRemoveFieldListenerToFieldTab(this);
    }

    public void newRuleAction()
    {
        // The table is refreshed before a new rule is created; editing uses the table as it
        // stands.
        ruleTableModel.updateTable();
        Map fields = ((RequestTypeBoss) parentFrame.getBoss()).getCurrentRequestHeaderType().getFields().toMap("parameterToken");
        RulesDialog rulesDialog = new RulesDialog(rulesBoss, fields);
        rulesDialog.showNewDialog();
    }
    
    public void editRuleAction()
    {
        Map fields = ((RequestTypeBoss) parentFrame.getBoss()).getCurrentRequestHeaderType().getFields().toMap("parameterToken");
        RulesDialog rulesDialog = new RulesDialog(rulesBoss, fields);
        rulesDialog.showEditDialog(ruleTable.getSelectedRow());    
    }
    
    public void addRemoveField(AddRemoveFieldEvent event) {
        if (event.getAction() == 2)
        {
            List rules = rulesBoss.getRulesContextPacket().getRulesPacketVector();
            for (int i = 0, rvs = rules.size(); i < rvs; i++)
            {
                RuleCapsule rule = (RuleCapsule) rules.get(i);
                // Every rule in the context packet is flagged, whichever field changed.
                rule.setDirty(true);
            }
        }
    }
    
}
