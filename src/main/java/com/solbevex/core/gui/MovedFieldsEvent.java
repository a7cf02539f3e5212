/*
 * Event carrying a list of fields and the section numbers they move from and to; the list is
 * stored as given, so listeners see any later changes the sender makes to it.
 */
package com.solbevex.core.gui;

import java.util.EventObject;
import java.util.List;

public class MovedFieldsEvent extends EventObject {
  protected List fields;

  protected int currentSection;

  protected int destinationSection;

  public MovedFieldsEvent(Object source, List fields, int currentSection,
      int destinationSection) {
    super(source);
    this.fields = fields;
    this.currentSection = currentSection;
    this.destinationSection = destinationSection;
  }

  public List getFields() {
    return fields;
  }

  public int getCurrentSection() {
    return currentSection;
  }

  public int getDestinationSection() {
    return destinationSection;
  }

}
