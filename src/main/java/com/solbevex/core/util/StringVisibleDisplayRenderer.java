/*
 * Maps the stored Y, N and R values to their visible forms and passes any other value through
 * unchanged.
 */
package com.solbevex.core.util;

public class StringVisibleDisplayRenderer extends BaseVisibleDisplayRenderer {
  
  public StringVisibleDisplayRenderer() {
    super();
  }

  

  /**
   * equals is called on the constants, so a null val matches none of them and is returned as null.
   */
  public Object getVisibleValue(Object val) {
    if (DB_Y.equals(val)) {
      return VISIBLE_Y;
    } else if (DB_N.equals(val)) {
      return VISIBLE_N;
      
    } else if (DB_R.equals(val)) {
      return VISIBLE_R;
    }
    
    return val;
    
  }

}
