/*
 * Signals a state error as a BaseException by wrapping a new Exception whose message is the given
 * text, or "StateException" when none is given.
 */
package com.solbevex.core.gui;

import com.solbevex.core.server.BaseException;

public class StateException 
  extends BaseException
{
  public StateException () {
    super(new Exception("StateException"));
  }

  public StateException (String s) {
    super(new Exception(s));
  }
}
