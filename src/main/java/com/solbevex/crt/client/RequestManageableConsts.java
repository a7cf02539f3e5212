package com.solbevex.crt.client;

/**
 * Slot numbers for the tab bosses of a request-manageable item.
 */
public interface RequestManageableConsts {
    public static final int HEADER_INDEX = 0;            // tab boss for Request Header management
    public static final int CUSTOM_TAB_INDEX = 1;        // tab boss for Request header custom fields management
    public static final int NOTE_TAB_INDEX = 2;             // tab boss for Request Notes
    public static final int WORKFLOW_TAB_INDEX = 3;      // tab boss for Request Detail management
    public static final int REFERENCE_TAB_INDEX = 4;      // tab boss for Request References
    public static final int ATTACH_TAB_INDEX = 5;         // tab boss for Request Attachments
    public static final int USERDATA_TAB_INDEX = 6;      // tab boss for the user data
    /**
     * Must stay one more than the highest index above (6 + 1 = 7) if it is used to size arrays of
     * tab bosses.
     */
    public static final int TOTAL_TAB_BOSS_COUNT = 7;    // total number of tab bosses
}
