package com.solbevex.core.util;

public class LookupCodeString extends MutableCodeString {

    public LookupCodeString() {
    }

    /**
     * @param meaning
     * @param code
     */
    public LookupCodeString(String meaning, Object code) {
        super(meaning, code);
    }

    /**
     * @return the seq
     */
    public int getSequence() {
        return seq;
    }

    /**
     * @param s
     */
    public void setSequence(int s) {
        seq = s;
    }

    /**
     * @return the default_flag
     */
    public boolean isDefault() {
        return default_flag;
    }

    /**
     * @param default_flag The default_flag to set.
     */
    public void setDefault(boolean default_flag) {
        this.default_flag = default_flag;
    }

    /**
     * Marks this entry as the default choice; false unless set.
     */
    private boolean default_flag = false;

    /**
     * Sort order of the entry; 0 unless set.
     */
    private int seq = 0;

}
