package com.solbevex.sc.applet;

import java.util.EventObject;
import java.util.List;

/**
 * Event thrown by SingleColumnTablePanel when the content of the single-column table
 * has changed (by pressing "Add", "Delete" or "Clear" button)
 * The type of the event as well as the data being added/deleted are remembered
 * so that a listener can perform some action based on this info.
 */
public class SingleColumnTableDataChangedEvent extends EventObject
{

  // constants for type of action on this event (returned from getType method)
  public final static int NEW_DATA_EVENT = 0;
  /**
   * Values for getType; a type passed to the constructor is stored without any check.
   */
  public final static int DELETE_DATA_EVENT = 1;

  // instance variables
  protected int type;
  protected List data;

  /* 
   * Constructor:
   * ------------
   * In:
   * type - constant describing the type of the event (NEW_DATA or DELETE_DATA)
   * data - list of CodeString obj. affected by this event
   */
  public SingleColumnTableDataChangedEvent(Object source, int type, List data)
  {
    super(source);
    this.type = type;
    // The list is kept as given, so changes the caller makes later show through getData.
    this.data = data;
  }
  
  public List getData()
  {
    return data;
  }

  public int getType()
  {
    return type;
  }

}
