/*
 * Empty base for agent classes, giving them the DBConstants constants.
 */
package com.solbevex.core.server;

import com.solbevex.core.db.DBConstants;

public class BaseAgent implements DBConstants{

  
  public BaseAgent() {
  }
}
