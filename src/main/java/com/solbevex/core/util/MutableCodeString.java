package com.solbevex.core.util;

/**
 * CodeString that can be changed.  Exposes methods to alter the meaning and code.
 */
public class MutableCodeString extends CodeString {
    public MutableCodeString() {
    }

    public MutableCodeString(String meaning, Object code) {
        super(meaning, code);
    }

    /** Update the meaning */
    public void setMeaning(String newMeaning) {
        // This writes the inherited field directly, without any checks.
        this.meaning = newMeaning;
    }

    /** Update the code */
    public void setCode(Object newCode) {
        this.code = newCode;
    }

}
