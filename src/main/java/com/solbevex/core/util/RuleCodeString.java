/*
 * Extends CodeString with an optional second CodeString, ruleInfo, which the three-argument
 * constructor or setRuleInfo sets; it stays null when either of the other constructors is used.
 */
package com.solbevex.core.util;

public class RuleCodeString extends CodeString {
    CodeString ruleInfo;
    public RuleCodeString() {}

    public RuleCodeString(String meaning) {
        super(meaning);
    }

    public RuleCodeString(String meaning, Object code) {
        super(meaning, code);
    }

    public RuleCodeString(String meaning, Object code, CodeString ruleInfo) {
        super(meaning, code);
        this.ruleInfo = ruleInfo;
    }

    public void setRuleInfo(CodeString cs) {
        this.ruleInfo = cs;
    }

    public CodeString getRuleInfo() {
        return this.ruleInfo;
    }

}
