/*
 * Client-side controller for editing an ordered list of rules held in a shared RulesContextPacket,
 * where each rule carries result rows and dependency rows. A rules panel shows the list.
 * setupRulesDialog copies a selected rule into currentRulesPacket and fills the dialog, and
 * updateRulesPacket or addRulesPacket write the dialog values back after duplicate checks and then
 * refresh the panel. Result and dependency edits act on currentRulesPacket, and rule and result
 * deletions renumber the sequence fields so they stay 1-based and contiguous. The class is also a
 * token value provider that exposes the current packet's result and dependency id lists under
 * prefixed token names, and it checks the tokens found in SQL text.
 */
package com.solbevex.core.client;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.gui.DependenciesDialog;
import com.solbevex.core.gui.ResultsDialog;
import com.solbevex.core.gui.RulesDialog;
import com.solbevex.core.gui.RulesPanel;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.RulesPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenValueProvider;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.ValueFetcher;
import com.solbevex.rmi.RemoteException;

import java.util.Hashtable;
import java.util.List;

public abstract class RulesBoss
    extends BaseBoss
    implements TokenValueProvider, DBConstants {
  /**
   * Sentinel passed to setupRulesDialog when no existing rule is selected, so the dialog starts
   * from an empty RulesPacket.
   */
  public static final int NEW_RULE = -1;
  /**
   * Position in the rule vector of the rule being edited; setupRulesDialog sets it and
   * updateRulesPacket writes the edited clone back at this index.
   */
  public int currentRulesContextPacketIndex = NEW_RULE;
  public static final String RESULTS_ID_LIST_TOKEN = "RESULTS_ID_LIST";
  public static final String DEPENDENCIES_ID_LIST_TOKEN =
      "DEPENDENCIES_ID_LIST";
  Hashtable tokenHash;
  RulesPanel rulesPanel;
  RulesDialog rulesDialog;
  DependenciesDialog dependenciesDialog;
  ResultsDialog resultDialog;
  RulesContextPacket rulesContextPacket;
  /**
   * Working copy shown in the rules dialog; null until setupRulesDialog runs, and most result,
   * dependency and token methods read it.
   */
  RulesPacket currentRulesPacket = null;
  boolean canUserEditRules = true;
  String dependenciesComponentId;
  String resultsComponentId;
  /**
   * Filled by preLoadValidationSqlCS; the validation SQL and id getters read them, so that call
   * must come first.
   */
  CodeString dependValidationSqlCS, resultsValidationSqlCS;
  //The rule list of the current rulesContextPacket
  protected List rulesContextPackets;
  protected TablePacket rulesTablePacket;
  public TokenValueProviderSupport tvpSupport;

  /**
   * The component ids are stored before setupTokenValueProvider runs, and that call invokes the
   * abstract getEntityTokenPrefix before any subclass constructor body.
   */
  public RulesBoss(boolean canUserEditRules, String dependenciesComponentId,
                   String resultsComponentId) {
    this.dependenciesComponentId = dependenciesComponentId;
    this.resultsComponentId = resultsComponentId;
    setCanUserEditRules(canUserEditRules);
    setupTokenValueProvider();
  }

  public void preLoadValidationSqlCS() throws AppException, RemoteException {
    // Each component id gets its own preloaded code string, whose meaning is the SQL text and
    // whose code is the id.
    dependValidationSqlCS =
        SessionManager.sysPlugin.preLoadValidationSqlCS(dependenciesComponentId);
    resultsValidationSqlCS =
        SessionManager.sysPlugin.preLoadValidationSqlCS(resultsComponentId);
  }

  public abstract String getEntityTokenPrefix();

  public void setCanUserEditRules(boolean canEdit) {
    canUserEditRules = canEdit;
  }

  public boolean getCanUserEditRules() {
    return canUserEditRules;
  }

  /**
   * Renumbers the live capsules 1..n in list order and marks only the changed ones dirty; for
   * example, after deleting the second of three rules, the third goes from 3 to 2.
   */
  private void fixSeqNumber(List dataList, int seqColumn) {
    List validCapsules = CapsuleUtils.getValidCapsules(dataList);

    for (int i = 0; i < validCapsules.size(); i++) {
      BaseCapsule bc = (BaseCapsule) validCapsules.get(i);
      Integer seq = (Integer) bc.getFieldAt(seqColumn);
      if (seq == null || seq.intValue() != i + 1) {
        bc.setFieldAt(seqColumn, new Integer(i + 1));
        bc.setDirty(true);
      }
    }
  }

  /**
   * Walks the selection from last to first so that removing an entry does not shift the indices
   * still waiting, which relies on the selected rows being in ascending order; capsules without a
   * primary key are dropped from the list directly.
   */
  private void deleteRows(List dataList, int[] selectedRows) {
    BaseCapsule bc;
    for (int i = selectedRows.length - 1; i >= 0; i--) {
      bc = (BaseCapsule) dataList.get(selectedRows[i]);
      if (bc.getPrimaryKeyString() == null) {
        dataList.remove(selectedRows[i]);
      }
      else {
        CapsuleUtils.removeCapsule(dataList, selectedRows[i]);
      }
    }
  }

  /**
   * When replacing, it re-binds the current context packet so that the panel picks up the vector
   * now stored in it.
   */
  public void applyReturnRulesVector(List rrv, boolean replaceAllRules) throws
      AppException {
    if (replaceAllRules) {
      setRulesContextPacket(rulesContextPacket);
    }
    updateRulesTable();
  }

  public static void applyReturnRulesVector(RulesContextPacket
                                            rulesContextPacket,
                                            List rrv,
                                            boolean replaceAllRules) throws
      AppException {
    // Deleted capsules are purged first, so the needs-update list and rrv line up by position.
    List rulesContextPackets = rulesContextPacket.getRulesPacketVector();
    CapsuleUtils.removeDeletedCapsules(rulesContextPackets);

    if (replaceAllRules) {
      rulesContextPacket.setRulesPacketVector(rrv);
    }
    else {
      // The i-th capsule needing an update is replaced by rrv.get(i); for example, if A and C need
      // updates, A is replaced by rrv[0] and C by rrv[1].
      List needsUpdate = CapsuleUtils.getCapsulesNeedingUpdate(rulesContextPackets);
      for (int i = 0; i < needsUpdate.size(); i++) {
        int index = rulesContextPackets.indexOf(needsUpdate.get(i));
        if (index != -1) {
          rulesContextPackets.set(index, rrv.get(i));
        }
      }
    }
  }

  //Switches the Order Sequence of selected rules
  public void swapRules(int rulesIndex1, int rulesIndex2) {
    // Both indices must lie in 0..size-1; otherwise a localized IllegalArgumentException is
    // raised.
    if (rulesIndex1 < 0 || rulesIndex2 < 0) {
      throw new IllegalArgumentException(ResourceUtil.getMessage(
          "KNTA_Messages",
          "RULES_INDEX_ZERO_ERROR.TXT").getMessage());
    }
    if ( (rulesIndex1 >= rulesContextPackets.size()) ||
        (rulesIndex2 >= rulesContextPackets.size())) {
      throw new IllegalArgumentException(ResourceUtil.getMessage(
          "KNTA_Messages",
          "RULES_INDEX_MORE_THAN_RULES.TXT").getMessage());
    }

    RuleCapsule rc1 = (RuleCapsule) rulesContextPackets.get(rulesIndex1);
    RuleCapsule rc2 = (RuleCapsule) rulesContextPackets.get(rulesIndex2);

    // Sequence numbers are 1-based, so swapping indices 0 and 2 gives rc1 sequence 3 and rc2
    // sequence 1, and the list slots are exchanged to match.
    rc1.setFieldAt(RuleCapsule.SEQ_NUMBER, new Integer(rulesIndex2 + 1)); //change the order_seq
    rc1.setDirty(true);
    rc2.setFieldAt(RuleCapsule.SEQ_NUMBER, new Integer(rulesIndex1 + 1)); //change the order_seq
    rc2.setDirty(true);
    rulesContextPackets.set(rulesIndex2, rc1);
    rulesContextPackets.set(rulesIndex1, rc2);
  }

  public void updateRulesTable() {
    rulesPanel.updateRulesTable();
  }

  /**
   * Two SIMPLE rules count as duplicates when the fields at the three listed positions match,
   * either both null or equal by toString.
   */
  public boolean hasDuplicate(RuleCapsule currentRule, List existingRules) {

    int[] dupCompareIndex = new int[3];
    dupCompareIndex[0] = 10;
    dupCompareIndex[1] = 13;
    dupCompareIndex[2] = 14;

    // the duplicate check applies only to simple rule types
    CodeString currentRuleType = (CodeString) currentRule.getFieldAt(RuleCapsule.RULE_TYPE_CODE);
    // A rule with no type code is still checked; only a non-SIMPLE type skips the check.
    if (currentRuleType != null &&
        !"SIMPLE".equals(currentRuleType.getCode())) {
      return false;
    }

    RuleCapsule uneditedCapsule = currentRule;
    // The skip test below is by reference, so with no dialog only currentRule itself is excluded.
    if (rulesDialog != null) {
      // when this is an edit, we should not determine a duplicate itself to be
      //a duplicate
      uneditedCapsule = rulesDialog.getUneditedRuleCapsule();
    }

    for (int i = 0; i < existingRules.size(); i++) {
      RuleCapsule existingRule = (RuleCapsule) existingRules.get(i);
      CodeString existingRuleType = (CodeString) existingRule.getFieldAt(RuleCapsule.RULE_TYPE_CODE);
      // Deleted rules and the rule being edited are ignored when searching for duplicates.
      if ("SIMPLE".equals(existingRuleType.getCode()) &&
          !existingRule.isDeleted() && (uneditedCapsule != existingRule)) {
        boolean hasSameData = true;
        for (int j = 0; j < dupCompareIndex.length && hasSameData; j++) {
          Object currentData = currentRule.getFieldAt(dupCompareIndex[j]);
          Object existingData = existingRule.getFieldAt(dupCompareIndex[j]);
          hasSameData = (currentData == existingData) ||
              ( (currentData != null && existingData != null)
              && (currentData.toString().equals(existingData.toString())));
        }
        if (hasSameData) {
          //Found Duplicate Obj
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Requires setupRulesDialog to have run for an existing rule; it copies the dialog values into
   * the working capsule, rejects duplicate names or duplicate simple rules, and then stores a
   * fresh clone in the rule vector.
   */
  public void updateRulesPacket() throws AppException {
    RuleCapsule rc = currentRulesPacket.getRuleCapsule();
    rc.setCapsuleFields(gatherData(rulesDialog.getScreenComponents(),
                                   rc.getCapsuleFields()));
    rc.setDirty(true);

    // The unedited capsule is passed so that a rule keeping its own name is not reported against
    // itself.
    if (CapsuleUtils.hasDuplicateKey(rulesContextPacket.getRulesPacketVector(),
                                     6,
                                     rc.getFieldAt(RuleCapsule.PARAM_RULE_NAME).
                                     toString(),
                                     rulesDialog.getUneditedRuleCapsule())) {
      throw new AppException("KNTA_Messages", "DUP_ROW_RULES");
    }

    if (hasDuplicate(rc, rulesContextPacket.getRulesPacketVector())) {
      throw new AppException("KNTA_Messages", "DUP_SIMPLE_RULE_DEPENDENCIES");
    }
    // clone both the capsule and the rulespacket
    // so when cancel leaves them unchanged from the original (part of rulesContextPacket vector)
    RuleCapsule newRC = (RuleCapsule) currentRulesPacket.getRuleCapsule().
        clone();
    RulesPacket newRP = (RulesPacket) currentRulesPacket.getRuleCapsule().
        getRulesPacket().clone();
    newRC.setRulesPacket(newRP);
    // Storing a clone keeps later dialog edits out of the shared vector until the next update; the
    // clone also becomes the new unedited reference.
    rulesContextPacket.getRulesPacketVector().set(
        currentRulesContextPacketIndex, newRC);
    rulesDialog.setUneditedRuleCapsule(newRC);
    updateRulesTable();
  }

  /**
   * Builds the rule from the dialog and gives it the next sequence number; for example, with 3
   * live rules it gets 4.
   */
  public void addRulesPacket() throws AppException {
    RuleCapsule rc = createRuleCapsule();
    currentRulesPacket.setRuleCapsule(rc);
    rc.setFieldAt(RuleCapsule.SEQ_NUMBER,
                  new Integer(CapsuleUtils.getNumberOfValidCapsules(rulesContextPacket.
        getRulesPacketVector()) + 1));

    // Both duplicate checks run before addCapsule, so on failure the rule vector is left
    // unchanged.
    if (CapsuleUtils.hasDuplicateKey(rulesContextPacket.getRulesPacketVector(),
                                     6,
                                     rc.getFieldAt(RuleCapsule.PARAM_RULE_NAME).
                                     toString())) {
      throw new AppException("KNTA_Messages", "DUP_ROW_RULES");
    }
    if (hasDuplicate(rc, rulesContextPacket.getRulesPacketVector())) {
      throw new AppException("KNTA_Messages", "DUP_SIMPLE_RULE_DEPENDENCIES");
    }

    CapsuleUtils.addCapsule(rulesContextPacket.getRulesPacketVector(), rc);
    updateRulesTable();
  }

  /**
   * The panel receives the same list object, so later changes to the vector appear in the panel
   * after updateRulesTable.
   */
  public void setRulesContextPacket(RulesContextPacket rcp) {
    rulesContextPacket = rcp;
    rulesContextPackets = rcp.getRulesPacketVector();
    rulesPanel.setRulesContextPackets(rulesContextPackets);
  }

  public RulesContextPacket getRulesContextPacket() {
    return rulesContextPacket;
  }

  public void setRulesPanel(RulesPanel rp) {
    this.rulesPanel = rp;
  }

  public RulesPanel getRulesPanel() {
    return rulesPanel;
  }

  public String getFieldPrompt() {
    return ResourceUtil.getValue("KNTA_Resources", "FIELD.TXT");
  }

  public String getFieldTypePrompt() {
    return ResourceUtil.getValue("KNTA_Resources", "FIELD_TYPE.TXT");
  }

  public String getStatusMessage() {
    return ResourceUtil.getMessage("KNTA_Messages", "STATUS_INIT_MESSAGE").
        getMessage();
  }

  /**
   * The rulesDialog reference must be set here before updateRulesPacket, addRulesPacket or
   * createRuleCapsule use it.
   */
  public void setupRulesDialog(RulesDialog rd, int selectedIndex) {
    rulesDialog = rd;

    if (NEW_RULE != selectedIndex) {
      List rulesPackets = rulesContextPacket.getRulesPacketVector();
      RuleCapsule rc = (RuleCapsule) rulesPackets.get(selectedIndex);
      // clone the rulespacket -- for detecting if a dirty "transient" rulespacket
      // once the dialog is reopened with the cancelled data from screen. All the heirarchy down till
      // resultcapsule, dependencycapsule is newly created.
      currentRulesPacket = (RulesPacket) rc.getRulesPacket().clone();

      // The dialog is filled from the clone's fields, so cancelling leaves the capsule in the
      // vector untouched.
      populateComponents(rulesDialog.getScreenComponents(),
                         currentRulesPacket.getRuleCapsule().
                         getCapsuleFields());
      currentRulesContextPacketIndex = selectedIndex;
      rulesDialog.setUneditedRuleCapsule(rc);
    }
    else {
      currentRulesPacket = new RulesPacket();
    }
    // Both sub-tables wrap the working copy's lists, so result and dependency edits change the
    // working copy and not the stored rule.
    rulesDialog.setResultsTable(new TablePacket(currentRulesPacket.
        getRuleResults()));
    rulesDialog.setDependenciesTable(new TablePacket(currentRulesPacket.
        getRuleDependencies()));
  }

  public ColumnInfo[] getRuleResultsColInfo() {
    return RuleResultsCapsule.COL_INFO;
  }

  public ColumnInfo[] getRuleDependenciesColInfo() {
    return RuleDependenciesCapsule.COL_INFO;
  }

  public RulesDialog getRulesDialog() {
    return rulesDialog;
  }

  public RulesPacket getRulesPacket() {
    return currentRulesPacket;
  }

  /**
   * Field values come from the dialog's screen components; the capsule is marked dirty and stamped
   * with the current user id.
   */
  public RuleCapsule createRuleCapsule() {
    RuleCapsule rc = new RuleCapsule();
    rc.setCapsuleFields(gatherData(rulesDialog.getScreenComponents(),
                                   rc.getCapsuleFields()));
    rc.setUpdate(false);
    rc.setDirty(true);
    rc.setFieldAt(RuleCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
    return rc;
  }

  /**
   * Removes the selected rules, then renumbers the sequence column of the remaining rules.
   */
  public void deleteRules(int[] selectedRows) {
    deleteRows(rulesContextPacket.getRulesPacketVector(), selectedRows);
    fixSeqNumber(rulesContextPacket.getRulesPacketVector(), 8);

    updateRulesTable();
  }

  /**
   * A token is valid if it starts with any resolvable prefix or matches a dependency token of the
   * working packet. The scan stops at the first invalid token; for example, "[A] [X]" with only A
   * known returns true.
   */
  public boolean hasInvalidTokens(String sql) {

    String[] tokens = StringUtils.tokenizeBetween('[', ']', sql);
    String token = "";
    boolean valid = true;
    Hashtable tokenHash = null;
    for (int i = 0; i < tokens.length && valid; i++) {
      token = tokens[i];
      for (int j = 0; j < getResolvableTokens().length; j++) {
        valid = token.startsWith(getResolvableTokens()[j]);
        if (valid) {
          break;
        }
      }
      if (!valid) {
        // The dependency hash is built lazily, at most once per call, and only if some token
        // misses every prefix.
        tokenHash = tokenHash == null ? getTokenHash() : tokenHash;
        valid = tokenHash.containsKey(token);
      }
    }
    return !valid;
  }

/**
 * checks for required table tokens in the validation sql
 * @return true if table token present, else false
 */
  public boolean hasTableTokens(String sql) {
    // Table tokens are detected by the literal "[REQD.T." marker anywhere in the SQL.
    if (sql.indexOf("[REQD.T.") != -1) {
      return true;
    }
    else {
      return false;
    }
  }

  public String[] getResolvableTokens() {
    return RESOLVABLE_TOKENS;
  }

  /**
   * Both the internal and the visible token of each live dependency map to themselves, so either
   * form passes hasInvalidTokens.
   */
  private Hashtable getTokenHash() {
    List validCapsules = CapsuleUtils.getValidCapsules(currentRulesPacket.
                                          getRuleDependencies());
    Hashtable dpndHash = new Hashtable(validCapsules.size() * 2 + 1);
    String token = "";
    for (int i = 0; i < validCapsules.size(); i++) {
      token = ( (RuleDependenciesCapsule) validCapsules.get(i)).getFieldAt(
          RuleDependenciesCapsule.TOKEN).toString();
      dpndHash.put(token, token);
      token = ( (RuleDependenciesCapsule) validCapsules.get(i)).getFieldAt(
          RuleDependenciesCapsule.VISIBLE_TOKEN).toString();
      dpndHash.put(token, token);
    }
    return dpndHash;
  }

  /**
   * Returns false if any live dependency is flagged deleted or has an invalid component type, or
   * if any live result is flagged deleted.
   */
  public boolean allValidFields() {
    List rd = CapsuleUtils.getValidCapsules(currentRulesPacket.getRuleDependencies());

    for (int i = 0; i < rd.size(); i++) {
      RuleDependenciesCapsule rdc = (RuleDependenciesCapsule) rd.get(i);
      if (rdc.getFieldAt(RuleDependenciesCapsule.DELETED_FLAG).toString().equals("Y") ||
          rdc.getFieldAt(RuleDependenciesCapsule.INVALID_COMPONENT_TYPE_FLAG).toString().equals("Y")) {
        return false;
      }
    }

    List rr = CapsuleUtils.getValidCapsules(currentRulesPacket.getRuleResults());
    for (int i = 0; i < rr.size(); i++) {
      RuleResultsCapsule rrc = (RuleResultsCapsule) rr.get(i);
      if (rrc.getFieldAt(RuleResultsCapsule.DELETED_FLAG).toString().equals("Y")) {
        return false;
      }
    }
    return true;
  }

  public String getResultsComponentId() {
    return resultsComponentId;
  }

  public void updateResultsTable() {
    rulesDialog.updateResultsTable();
  }

  public void deleteResults(int[] selectedRows) {
    // Each result takes two table rows, and only even row numbers are kept. Rows 0,1,4 give
    // results 0 and 2; the array is sized by the count of even rows in the selection.
    int evenCount = 0;
    for (int i = 0; i < selectedRows.length; i++) {
      if (selectedRows[i] % 2 == 0) {
        evenCount++;
      }
    }
    int[] rowsToDelete = new int[evenCount];
    int cnt = 0;
    for (int i = 0; i < selectedRows.length; i++) {
      if (selectedRows[i] % 2 == 0) {
        // For an even row r this equals r/2; for example, row 4 maps to result 2.
        rowsToDelete[cnt++] = ( (selectedRows[i] + 2) / 2) - 1;
      }
    }
    // After the deletions, the remaining results are renumbered through the same sequence column
    // as the rules.
    deleteRows(currentRulesPacket.getRuleResults(), rowsToDelete);
    fixSeqNumber(currentRulesPacket.getRuleResults(),
                 8);
    updateResultsTable();
  }

  /**
   * New results start with the deleted flag "N", so allValidFields accepts them.
   */
  public RuleResultsCapsule createRuleResultsCapsule() {
    RuleResultsCapsule rrc = new RuleResultsCapsule();
    rrc.setUpdate(false);
    rrc.setDirty(true);
    rrc.setFieldAt(RuleResultsCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
    rrc.setFieldAt(RuleResultsCapsule.DELETED_FLAG, "N");
    return rrc;
  }

  public void addResults(RuleResultsCapsule rrc) {
    currentRulesPacket.addResults(rrc);
  }

  public String getResultsValidationSql() {
    return resultsValidationSqlCS.getMeaning();
  }

  public Integer getResultsValidationId() {
    return resultsValidationSqlCS.getCodeAsInteger();
  }

  public String getDependenciesComponentId() {
    return dependenciesComponentId;
  }

  public RuleDependenciesCapsule getRuleDependenciesCapsule(int index) {
    return (RuleDependenciesCapsule) currentRulesPacket.getRuleDependencies().
        get(index);
  }

  public void setDependenciesDialog(DependenciesDialog dd) {
    this.dependenciesDialog = dd;
  }

  public DependenciesDialog getDependenciesDialog() {
    return dependenciesDialog;
  }

  public void updateDependenciesTable() {
    rulesDialog.updateDependenciesTable();
  }

  /**
   * Unlike rules and results, dependencies are not renumbered after deletion.
   */
  public void deleteDependencies(int[] selectedRows) {
    deleteRows(currentRulesPacket.getRuleDependencies(), selectedRows);
    updateDependenciesTable();
  }

  public RuleDependenciesCapsule createRuleDependenciesCapsule() {
    RuleDependenciesCapsule rdc = new RuleDependenciesCapsule();
    rdc.setUpdate(false);
    rdc.setDirty(true);
    rdc.setFieldAt(RuleDependenciesCapsule.LAST_UPDATED_BY, SessionManager.getUserID());
    rdc.setFieldAt(RuleDependenciesCapsule.DELETED_FLAG, "N");
    rdc.setFieldAt(RuleDependenciesCapsule.INVALID_COMPONENT_TYPE_FLAG, "N");
    return rdc;
  }

  public void addDependencies(RuleDependenciesCapsule rdc) {
    currentRulesPacket.addDependencies(rdc);
  }

  public String getDependValidationSql() {
    return dependValidationSqlCS.getMeaning();
  }

  public Integer getDependValidationId() {
    return dependValidationSqlCS.getCodeAsInteger();
  }

  /**
   * Each fetcher reads currentRulesPacket when it is called, so a token value always reflects
   * whichever packet is being edited at that moment.
   */
  public void setupTokenValueProvider() {
    tvpSupport = new TokenValueProviderSupport(5);
    ValueFetcher resultsVF = new ValueFetcher() {
      public String getValue() {
        return currentRulesPacket.getResultsIdList();
      }

      public Object getSource() {
        return rulesDialog;
      }
    };

    ValueFetcher dependsVF = new ValueFetcher() {
      public String getValue() {
        return currentRulesPacket.getDependenciesIdList();
      }

      public Object getSource() {
        return rulesDialog;
      }
    };

    addTokenSource(RESULTS_ID_LIST_TOKEN,
                   resultsVF,
                   ResourceUtil.getValue("KNTA_Resources", "RESULTS.TXT"));
    addTokenSource(DEPENDENCIES_ID_LIST_TOKEN,
                   dependsVF,
                   ResourceUtil.getValue("KNTA_Resources", "DEPENDENCIES.TXT"));

  }

  public String getTokenValue(String token) throws InvalidDataException {
    return tvpSupport.getTokenValue(token);
  }

  protected void addTokenSource(String token, ValueFetcher vf, String prompt) {
    // Token keys become the entity prefix, a dot and the token name, so lookups must use the
    // prefixed form.
    tvpSupport.addTokenSource(getEntityTokenPrefix() + "." + token, vf, prompt);
  }

  public String getPromptForToken(String token) {
    return tvpSupport.getPromptForToken(token);
  }

  public Hashtable getTokenValuePairs() {
    return tvpSupport.getTokenValuePairs();
  }

}
