package com.solbevex.core.util;

///////////////////////////////////////////////////////////
/** Protocol for components to the viewer layout handler */
///////////////////////////////////////////////////////////
public interface CustomLayoutHandler {

  /** reports the finish of the layout */
  public void finishLayout();

}
