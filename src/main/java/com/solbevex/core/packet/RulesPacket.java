/*
 * Collects one rule capsule with its dependency and result capsules. Each added capsule is stamped
 * with the rule's ID field, and results added through CapsuleUtils also get a running sequence
 * number. The fullness checks and the ID-list builders count and read only the capsules that
 * CapsuleUtils reports as valid, while clone copies every stored capsule. setRuleCapsule must run
 * before the add methods, because stamping is skipped while no rule capsule is set.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;

import java.util.List;
import java.util.Vector;

public class RulesPacket extends BasePacket {
    /**
     * Both fullness checks turn true once the valid count reaches this value: 249 valid results
     * gives false, and 250 gives true.
     */
    private final static int IN_CLAUSE_LIMIT = 250;
    protected RuleCapsule ruleCapsule = null;
    protected List ruleDependencies = null;
    protected List ruleResults = null;

    public boolean isResultsFull () {
        return (CapsuleUtils.getNumberOfValidCapsules(ruleResults) >= IN_CLAUSE_LIMIT);
    }
    public boolean isDependenciesFull () {
        return (CapsuleUtils.getNumberOfValidCapsules(ruleDependencies) >= IN_CLAUSE_LIMIT);
    }
    /**
     * Both lists start empty with capacity 5, and the rule capsule stays null until it is set.
     */
    public RulesPacket() {
        super();
        ruleDependencies = new Vector(5);
        ruleResults = new Vector(5);
    }


    public void addDependencies(RuleDependenciesCapsule rdc) {
        addDependencies(rdc, true);
    }

    /**
     * With useCapsuleUtils false, the capsule is appended directly instead of going through
     * CapsuleUtils.addCapsule; the rule ID is stamped on either path.
     */
    public void addDependencies(RuleDependenciesCapsule rdc, boolean useCapsuleUtils) {
        int currentSize = ruleDependencies.size();

        // Give the dependency the rule code of this packet's rule capsule.
        if (ruleCapsule != null) {
            rdc.setFieldAt(RuleDependenciesCapsule.PARAM_RULE_ID, ruleCapsule.getFieldAt(RuleCapsule.PARAM_RULE_ID));
        }

        if (useCapsuleUtils) {
            CapsuleUtils.addCapsule(ruleDependencies, rdc);
        } else {
            ruleDependencies.add(rdc);
        }
    }

    public void addResults(RuleResultsCapsule rrc) {
        addResults(rrc,true);
    }

    public void addResults(RuleResultsCapsule rrc, boolean useCapsuleUtils) {
        int currentSize = ruleResults.size();
        if (ruleCapsule != null) {
            rrc.setFieldAt(RuleResultsCapsule.PARAM_RULE_ID, ruleCapsule.getFieldAt(RuleCapsule.PARAM_RULE_ID));
        }
        // Sequence numbers count only valid results: with three valid results already stored, the
        // new capsule gets 4. The direct path sets no sequence number.
        if (useCapsuleUtils) {
            rrc.setFieldAt(RuleResultsCapsule.SEQ_NUMBER, new Integer(CapsuleUtils.getNumberOfValidCapsules(ruleResults) + 1));
            CapsuleUtils.addCapsule(ruleResults, rrc);
        } else {
            ruleResults.add(rrc);
        }
    }

    /**
     * Links both ways, so the capsule can reach this packet; a null argument fails on the
     * back-link call.
     */
    public void setRuleCapsule(RuleCapsule ruleCapsule) {
        this.ruleCapsule = ruleCapsule;
        ruleCapsule.setRulesPacket(this);
    }

    public RuleCapsule getRuleCapsule() {
        return this.ruleCapsule;
    }

    public void setRuleDependencies(List rd) {
        this.ruleDependencies = rd;
    }

    public List getRuleDependencies() {
        return this.ruleDependencies;
    }

    public void setRuleResults(List rs) {
        this.ruleResults = rs;
    }

    public List getRuleResults() {
        return this.ruleResults;
    }

    /**
     * The leading "-1" keeps the list non-empty: no valid capsules yields "-1", and two with codes
     * 7 and 9 yield "-1,7,9". Each capsule's PARAMETER_SET_FIELD_ID field must hold a CodeString,
     * or the cast fails.
     */
    public String getDependenciesIdList() {
        StringBuffer sb = new StringBuffer();
        sb.append("-1");
        List validCapsules = CapsuleUtils.getValidCapsules(ruleDependencies);
        for (int i = 0; i < validCapsules.size(); i++) {
            RuleDependenciesCapsule rdc = (RuleDependenciesCapsule) validCapsules.get(i);
            sb.append(",");
            sb.append(((CodeString) rdc.getFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID)).getCodeAsString());
        }
        return sb.toString();
    }

    public String getResultsIdList() {
        StringBuffer sb = new StringBuffer();
		sb.append("-1");
        List validCapsules = CapsuleUtils.getValidCapsules(ruleResults);
		for (int i = 0; i < validCapsules.size(); i++) {
            RuleResultsCapsule rrc = (RuleResultsCapsule) validCapsules.get(i);
            sb.append(",");
            sb.append(((CodeString) rrc.getFieldAt(RuleResultsCapsule.PARAMETER_SET_FIELD_ID)).getCodeAsString());
        }
        return sb.toString();
    }


    /**
     * Requires a rule capsule, which is cloned and relinked to the new packet through
     * setRuleCapsule. Every stored capsule, valid or not, is cloned in order, and the lists are
     * set directly, so no IDs or sequence numbers are stamped again.
     */
    public Object clone() {
        RulesPacket rp = new RulesPacket();
        rp.setRuleCapsule((RuleCapsule) ruleCapsule.clone());
        List rdcV = new Vector(ruleDependencies.size());
        List rrcV = new Vector(ruleResults.size());
        for (int i = 0; i < ruleDependencies.size(); i++) {
            rdcV.add(((RuleDependenciesCapsule) ruleDependencies.get(i)).clone());
        }
        for (int i = 0; i < ruleResults.size(); i++) {
            rrcV.add(((RuleResultsCapsule) ruleResults.get(i)).clone());
        }
        rp.setRuleDependencies(rdcV);
        rp.setRuleResults(rrcV);
        return rp;
    }

}
