package com.solbevex.wf.gui;

import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;

/**
 * Parameters that a GUI executing a workflow command is required to provide.
 */
public interface WFStatusExecutionParam {
	    
  /**
   * Parameters with will be passed to the executionCommand
   */
  public CodeString[] getParameters() throws InvalidDataException; 
  
  /**
   * Token names of the parameter form, in form order.
   */
  public String[] getDPTokens();
  
  /**
   * Raw form values, in the same order as getDPTokens.
   */
  public Object[] getDPData();
}
