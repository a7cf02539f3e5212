/*
 * Holds string keys for mix settings. The first two are final; the rest are mutable statics, and
 * each value equals its field name.
 */
package com.solbevex.ppo.util;

public class PPOConstants
{
    public static final String MIX_TYPE = "MIX_TYPE";
    public static final String EDITED_MIX_TYPE = "EDITED_MIX_TYPE";
    
    public static String MIX_COLUMN_TITLE = "MIX_COLUMN_TITLE";
    public static String MIX_ADD_BUTTON_TITLE = "MIX_ADD_BUTTON_TITLE";
    public static String MIX_MISSING_VALUES_MESSAGE = "MIX_MISSING_VALUES_MESSAGE";
}
