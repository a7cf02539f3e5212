package com.solbevex.sc.applet;

import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.client.RulesBoss;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.RulesDialog;
import com.solbevex.core.gui.RulesPanel;
import com.solbevex.core.gui.StateListener;

import java.util.List;

/**
 * Rules panel for a validation's table component that keeps its edit state in line with the owning
 * field panel.
 */
public class ValidationTCRulesPanel extends RulesPanel implements
    AddRemoveFieldListener, StateListener
{

  FieldPanel parentPanel;

  public ValidationTCRulesPanel(RulesBoss rb, FieldPanel parentPanel)
  {
    super(rb);
    this.parentPanel = parentPanel;
    // Registers for add/remove events so rules can be dirtied when the table's field set changes.
    this.parentPanel.addAddRemoveFieldListener(this);
  }

  public void newRuleAction()
  {
    // Refreshes the table before the dialog opens so it works on current rows.
    ruleTableModel.updateTable();
    RulesDialog rulesDialog = new RulesDialog(rulesBoss);

    rulesDialog.showNewDialog();

  }
  public void editRuleAction()
  {
    RulesDialog rulesDialog = new RulesDialog(rulesBoss);
    rulesDialog.showEditDialog(ruleTable.getSelectedRow());
  }
  // Implement AddRemoveFieldListener
  public void addRemoveField(AddRemoveFieldEvent event)
  {
    // In this particular case, I am being a little intelligent and dirtying
    // the Rules EC Packets as soon as an add/remove happens on the table sets.
    if (event.getAction() == 2) {
      // This will cause all the rule parts to change, need to dirty all packets..
      List ruleVec =
          rulesBoss.getRulesContextPacket().getRulesPacketVector();
      // Marks every rule dirty, even if unchanged, so the next save sends all of them again.
      int ruleVecSize = ruleVec.size();
      for (int i = 0; i < ruleVecSize; i++) {
        ((RuleCapsule) ruleVec.get(i)).setDirty(true);
      }
    }
  }

  public void setState(int state)
  {
    // State 1 is the only editable state; any other value makes the panel and the rules read-only.
    setViewOnly(state != 1);
    getRulesBoss().setCanUserEditRules(state == 1);
  }
}
