/*
 * Applies server-side rules to the fields of a form's dynamic panels. init loads the rules and,
 * through setRulesContextPacket, splits the enabled ones into on-creation SQL, which
 * executeOnCreationRules runs once, and field-change rules. init attaches the field-change rules
 * to the panel components named by their dependency tokens, with one RuleListener per token. When
 * such a component changes, its listener keeps the rules whose value conditions match the current
 * token values, resolves their SQL through the shared token parser and sends it to the server.
 * executeRules then writes each returned token value back into the panel through setDPData, and
 * the shared rulesInProcess flag stops the field changes from that write-back from starting
 * another round of rules.
 */
package com.solbevex.core.util;

import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLAutoCompTextEvent;
import com.solbevex.core.gui.CLAutoCompTextListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.gui.dp.DPAutoCompTextField;
import com.solbevex.core.gui.dp.DPComboBox;
import com.solbevex.core.gui.dp.DPComponent;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.RulesPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RuleUtils
{
  /**
   * Each provider is also registered with tps, which is what rule conditions and SQL resolution
   * read token values from.
   */
  List tokenValueProvider;
  /**
   * Panels are searched in the order they were added, and the first one holding a component for a
   * token is the one used.
   */
  List dynamicPanelList;
  /**
   * Enabled rules whose event is not ON_CREATION, filled by setRulesContextPacket and read by init
   * to attach listeners.
   */
  List rcpOthers;
  /**
   * True while rules run and their results are written back; listeners return early while it is
   * set, so the change events fired by setDPData do not start rules again.
   */
  boolean rulesInProcess = false;
  /**
   * Maps each dependency token to its single RuleListener, so a token shared by several rules gets
   * one listener holding all of them.
   */
  Hashtable ruleListeners;
  /**
   * Stays null until setRulesContextPacket runs, so executeOnCreationRules needs that call, or
   * init, first.
   */
  RuleSQLPacket rspOnCreation;
  /**
   * When set, a result for REQ.WORKFLOW_ID makes executeRules stop with an error instead of
   * writing it.
   */
  boolean inWorkflowLookAhead = false;
  TokenParserSupport tps;
  String parentEntityId;
  String parentId;
  CLInternalFrame parent;

  public RuleUtils(String parentEntityId, String parentId, CLInternalFrame parent) {
    // A token that no provider can resolve yields an empty string instead of an exception, so rule
    // conditions and SQL see it as a blank value.
    this.tps = new TokenParserSupport() {
      protected String askProvidersForValue(String token) throws TokenParserException, InvalidDataException
      {
        try
        {
          return super.askProvidersForValue(token);
        }
        catch (TokenParserException tpe)
        {
        }
        return "";
      }

    };
    this.tokenValueProvider = new ArrayList(1);
    this.dynamicPanelList = new ArrayList(1);
    this.ruleListeners = new Hashtable();
    this.parentEntityId = parentEntityId;
    this.parentId = parentId;
    this.parent = parent;
  }

  public void addTokenValueProvider(TokenValueProvider tvp)
  {
    this.tokenValueProvider.add(tvp);
    this.tps.addTokenValueProvider(tvp);
  }

  public void addDynamicPanel(DynamicPanel dp)
  {
    this.dynamicPanelList.add(dp);
  }

  protected void setDPData(String token, CodeString cs) throws AppException
  {
    // Only the first panel with a component for the token is updated, because the break after it
    // ends the loop; a token that no panel knows is ignored.
    for (int i = 0; i < this.dynamicPanelList.size(); i++)
    {
      DynamicPanel dp = (DynamicPanel)this.dynamicPanelList.get(i);
      DPComponent dpComp = dp.getComponentForToken(token);
      Object oldValue = null;
      if (dpComp == null)
        continue;
      // Kept so the component can be put back if validating the new value throws.
      oldValue = dpComp.getDPData();
      try
      {
        boolean veto;
        // A dropdown accepts only a value equal to one of its items. Otherwise cs, which must be a
        // RuleCodeString here, supplies the rule's code and meaning for the error.
        if ((dpComp instanceof CLComboBox))
        {
          CodeString[] items = ((CLComboBox)dpComp).getComboBoxCodeStringItems();
          veto = true;
          for (int j = 0; j < items.length; j++)
          {
            if (items[j].equals(cs))
              veto = false;
          }
          if (veto)
          {
            CodeString ruleInfo = ((RuleCodeString)cs).getRuleInfo();
            throw new AppException("KNTA_Messages", "INVALID_ITEM_FOR_DROPDOWN", new String[] { cs.toString(), ruleInfo.getCodeAsString(), ruleInfo.getMeaning(), token, dpComp.getLabel().getText() });
          }

        }

        // A meaning made only of whitespace becomes empty, so code 5 with meaning " " turns into
        // code 5 with "", which the required check below treats as empty.
        if (cs.getMeaning().trim().length() == 0)
        {
          cs = new CodeString("", cs.getCode());
        }
        // Replaces an equal value with the BLANK constant itself, so identity comparisons see the
        // combo box's own blank item.
        if (CLComboBox.BLANK.equals(cs))
        {
          cs = CLComboBox.BLANK;
        }
        dp.setDPDataForToken(token, cs);
        if ((dpComp instanceof CLAutoCompTextField))
        {
          ((CLAutoCompTextField)dpComp).setValidatedToDB(false);
        }
        if ((dpComp instanceof Validatable))
        {
          // An empty value in a required field is only flagged invalid; any other value is fully
          // validated now.
          if ((dpComp.isRequired()) && (cs.getMeaning().equals("")))
            ((Validatable)dpComp).setDataValidated(false);
          else
            ((Validatable)dpComp).validateData();
        }
      }
      catch (InvalidDataException ide)
      {
        // Restores the earlier value and rethrows as AppException, which executeRules shows in a
        // dialog.
        dpComp.setDPData(oldValue);
        throw new AppException(ide);
      }
      break;
    }
  }

  /**
   * Disabled rules (flag N) are dropped. ON_CREATION rules go into one packet whose sequence and
   * SQL lists are parallel, so entry i of each comes from the same rule, and each call replaces
   * the previous results.
   */
  public void setRulesContextPacket(RulesContextPacket rcp)
  {
    List rulesPackets = rcp.getRulesPacketVector();
    this.rcpOthers = new ArrayList();
    this.rspOnCreation = new RuleSQLPacket();
    this.rspOnCreation.setParentEntityID(this.parentEntityId);
    this.rspOnCreation.setParentID(this.parentId);
    List ruleIDX = new ArrayList(1);
    List ruleSQL = new ArrayList(1);
    for (int i = 0; i < rulesPackets.size(); i++)
    {
      RuleCapsule rc = (RuleCapsule)rulesPackets.get(i);
      if (rc.getFieldAt(RuleCapsule.ENABLED_FLAG).equals("N"))
        continue;
      String event = ((CodeString)rc.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();
      if (event.equals("ON_CREATION"))
      {
        ruleIDX.add(rc.getFieldAt(RuleCapsule.SEQ_NUMBER).toString());
        ruleSQL.add(rc.getFieldAt(RuleCapsule.RULE_SQL).toString());
      }
      else
      {
        this.rcpOthers.add(rc);
      }
    }
    this.rspOnCreation.setRuleSequences(ruleIDX);
    this.rspOnCreation.setRuleSQL(ruleSQL);
  }

  public void executeOnCreationRules()
  {
    this.rulesInProcess = true;
    executeRules(this.rspOnCreation);
    this.rulesInProcess = false;
  }

  public boolean isRulesInProcess()
  {
    return this.rulesInProcess;
  }

  boolean suspendRule = false;

  public void setSuspendRule(boolean flag)
  {
    this.suspendRule = flag;
  }

  /**
   * When loading fails, the error is shown and no listeners are attached. Panels must be added
   * before this call, because components are looked up only here.
   */
  public void init()
  {
    try
    {
      setRulesContextPacket(SessionManager.sysPlugin.loadRules(this.parentEntityId, this.parentId, true));
    }
    catch (RemoteException re)
    {
      CLOptionPane.showMessageDialog(this.parent, re);
      return;
    }
    catch (AppException ae)
    {
      CLOptionPane.showMessageDialog(this.parent, ae);
      return;
    }
    List rules = this.rcpOthers;
    for (int i = 0; i < rules.size(); i++)
    {
      RuleCapsule rc = (RuleCapsule)rules.get(i);
      RulesPacket rp = rc.getRulesPacket();
      List rDep = rp.getRuleDependencies();
      for (int j = 0; j < rDep.size(); j++)
      {
        RuleDependenciesCapsule rdc = (RuleDependenciesCapsule)rDep.get(j);
        String token = rdc.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
        DPComponent dpComp = null;
        // A listener already made for this token just takes one more rule.
        if (this.ruleListeners.containsKey(token))
        {
          RuleListener rl = (RuleListener)this.ruleListeners.get(token);
          rl.addRuleToProcess(rp);
        }
        else
        {
          // Only auto-complete fields and combo boxes get a listener. Any other component type
          // ends the search with none, so the next rule naming that token searches the panels
          // again.
          for (int k = 0; (k < this.dynamicPanelList.size()) && (dpComp == null); k++)
          {
            DynamicPanel dp = (DynamicPanel)this.dynamicPanelList.get(k);
            dpComp = dp.getComponentForToken(token);
            if (dpComp == null)
              continue;
            if ((dpComp instanceof DPAutoCompTextField))
            {
              RuleListener rl = createRuleListener(token, dp, rp);
              ((DPAutoCompTextField)dpComp).addAutoCompTextListener(rl);
              break;
            }
            if (!(dpComp instanceof DPComboBox))
            {
              break;
            }
            ((DPComboBox)dpComp).addActionListener(createRuleListener(token, dp, rp));
            break;
          }
        }
      }
    }
  }

  public void removeListeners()
  {
    // Detaches each listener from its component, but the map entries remain.
    Enumeration e = this.ruleListeners.keys();
    while (e.hasMoreElements())
    {
      RuleListener rl = (RuleListener)this.ruleListeners.get(e.nextElement().toString());
      rl.removeSelfAsListener();
    }
  }

  private RuleListener createRuleListener(String token, DynamicPanel dp, RulesPacket rp)
  {
    RuleListener rl = new RuleListener(token, dp);
    rl.addRuleToProcess(rp);
    this.ruleListeners.put(token, rl);
    return rl;
  }

  /**
   * Keeps the text after the last dot, so REQ.STATUS gives STATUS; a token with no dot comes back
   * whole because lastIndexOf returns -1.
   */
  private String convertToDpToken(String token)
  {
    return token.substring(token.lastIndexOf(".") + 1);
  }

  /**
   * The server runs the SQL and returns a table from token to value, and the values are written in
   * the table's enumeration order. The first AppException, whether from the workflow check or from
   * setDPData, stops the loop and is shown, and values already written stay in place.
   */
  private void executeRules(RuleSQLPacket rsp)
  {
    try
    {
      Hashtable results = SessionManager.sysPlugin.processResults(rsp);
      Enumeration e = results.keys();
      while (e.hasMoreElements())
      {
        String temp = e.nextElement().toString();
        if ((this.inWorkflowLookAhead) && (temp.equals("REQ.WORKFLOW_ID")))
        {
          throw new AppException("KWFL_Messages", "RULES_CHANGED_WORKFLOW_DURING_WORKFLOW_EVENT", new String[] { null, ((RuleCodeString)results.get(temp)).getRuleInfo().getCodeAsString(), ((RuleCodeString)results.get(temp)).getRuleInfo().getMeaning() });
        }

        setDPData(temp, (CodeString)results.get(temp));
      }
    }
    catch (RemoteException re)
    {
      CLOptionPane.showMessageDialog(this.parent, re);
    }
    catch (AppException ae)
    {
      CLOptionPane.showMessageDialog(this.parent, ae);
    }
  }

  public void setInWorkflowLookAhead(boolean inWorkflowLookAhead)
  {
    this.inWorkflowLookAhead = inWorkflowLookAhead;
  }

  /**
   * Holds every field-change rule that depends on one token; the packet and lists below are
   * rebuilt on each evaluation.
   */
  public class RuleListener
    implements CLAutoCompTextListener, ActionListener, DocumentListener
  {
    private String token;
    private DynamicPanel dp;
    private List rulesToProcess;
    RuleSQLPacket rsp;
    List ruleIDX;
    List ruleSQL;

    public RuleListener(String token, DynamicPanel dp)
    {
      this.token = token;
      this.dp = dp;
      this.rulesToProcess = new ArrayList(1);
    }

    public void addRuleToProcess(RulesPacket rp)
    {
      this.rulesToProcess.add(rp);
    }

    public void autoCompTextChanged(CLAutoCompTextEvent e)
    {
      evaluateRules();
    }

    public void removeSelfAsListener()
    {
      DPComponent dpComp = this.dp.getComponentForToken(this.token);
      if ((dpComp instanceof DPAutoCompTextField))
      {
        ((DPAutoCompTextField)dpComp).removeAutoCompTextListener(this);
        ((DPAutoCompTextField)dpComp).getDocument().removeDocumentListener(this);
      }
      else if ((dpComp instanceof DPComboBox))
      {
        ((DPComboBox)dpComp).removeActionListener(this);
      }
    }

    /**
     * Runs the rules only when the text is left empty, and removeUpdate routes here. Clearing a
     * field therefore triggers the rules, while typing does not.
     */
    public void changedUpdate(DocumentEvent e)
    {
      if (e.getDocument().getLength() == 0)
        evaluateRules();
    }

    public void insertUpdate(DocumentEvent e)
    {
    }
    public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
    }

    public void actionPerformed(ActionEvent e)
    {
      evaluateRules();
    }

    /**
     * Returns at once if rules are already running or suspended. Otherwise it holds rulesInProcess
     * for the whole evaluation and clears it after the catch blocks, including after a token error
     * has been shown.
     */
    private void evaluateRules()
    {
      if ((RuleUtils.this.rulesInProcess) || (RuleUtils.this.suspendRule))
        return;
      RuleUtils.this.rulesInProcess = true;
      try
      {
        this.ruleIDX = new ArrayList(1);
        this.ruleSQL = new ArrayList(1);
        this.rsp = new RuleSQLPacket();
        this.rsp.setParentEntityID(RuleUtils.this.parentEntityId);
        this.rsp.setParentID(RuleUtils.this.parentId);
        boolean includeRule = true;
        for (int i = 0; i < this.rulesToProcess.size(); i++)
        {
          RulesPacket rp = (RulesPacket)this.rulesToProcess.get(i);
          List dpdList = rp.getRuleDependencies();
          includeRule = true;

          for (int j = 0; (j < dpdList.size()) && (includeRule); j++)
          {
            RuleDependenciesCapsule rdc = (RuleDependenciesCapsule)dpdList.get(j);
            // A dependency whose all-values flag is not N accepts any value and is skipped.
            if (!rdc.getFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG).equals("N")) {
              continue;
            }

            String token = rdc.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
            String visibleToken = rdc.getFieldAt(RuleDependenciesCapsule.VISIBLE_TOKEN).toString();

            String ruleValue = rdc.getFieldAt(RuleDependenciesCapsule.PARAMETER).toString();
            // The capsule field at index 8 is compared with the current value of the visible
            // token.
            String ruleVisibleValue = rdc.getFieldAt(8).toString();

            // A dependency fails only when both the code and the visible value differ. With
            // parameter 10 and visible value Open, a current 11 with Open still matches, while 11
            // with Closed drops the rule.
            if ((!ruleValue.equals(RuleUtils.this.tps.askProvidersForValue(token))) && (!ruleVisibleValue.equals(RuleUtils.this.tps.askProvidersForValue(visibleToken)))) {
              includeRule = false;
            }
          }
          if (includeRule) {
            prepareRules(rp);
            String event = ((CodeString)rp.getRuleCapsule().getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();
            // A matching rule with this event ends the search, so later rules are not sent even if
            // they match.
            if (event.equals("ON_FLD_CHNGE_AND_STOP_RULES"))
            {
              break;
            }
          }
        }
        // No server call is made when no rule matched.
        if (this.ruleIDX.size() > 0)
        {
          this.rsp.setRuleSequences(this.ruleIDX);
          this.rsp.setRuleSQL(this.ruleSQL);
          RuleUtils.this.executeRules(this.rsp);
        }
      }
      catch (TokenParserException tpe)
      {
        CLOptionPane.showMessageDialog(RuleUtils.this.parent, tpe);
      }
      catch (InvalidDataException ide)
      {
        CLOptionPane.showMessageDialog(RuleUtils.this.parent, ide);
      }
      RuleUtils.this.rulesInProcess = false;
    }

    private void prepareRules(RulesPacket rp)
      throws TokenParserException, InvalidDataException
    {
      String sql = rp.getRuleCapsule().getFieldAt(RuleCapsule.RULE_SQL).toString();
      // The SQL is resolved before either list grows, so if resolution throws, the two lists stay
      // aligned.
      this.ruleSQL.add(RuleUtils.this.tps.resolveTokens(sql));
      this.ruleIDX.add(rp.getRuleCapsule().getFieldAt(RuleCapsule.SEQ_NUMBER).toString());
    }
  }
}
