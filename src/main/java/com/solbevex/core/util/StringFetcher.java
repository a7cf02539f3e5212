/*
 * Reads a GUI component's data as a String and returns the component itself as the source.
 */
package com.solbevex.core.util;

import com.solbevex.core.gui.beans.CLCommonGuiMethods;

public class StringFetcher implements ValueFetcher {
  
  protected CLCommonGuiMethods component = null;

  public StringFetcher(CLCommonGuiMethods component) {
    super();
    this.component = component;
  }
  public String getValue() {
    // Data that is not a String throws ClassCastException.
    return (String) component.getData();
  }
  
  public Object getSource(){
    return this.component;
  }

}
