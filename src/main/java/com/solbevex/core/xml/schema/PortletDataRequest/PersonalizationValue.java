package com.solbevex.core.xml.schema.PortletDataRequest;

import com.solbevex.core.xml.support.schema.Node;
import com.solbevex.core.xml.support.type.SchemaString;

import org.w3c.dom.Document;

/**
 * Typed wrapper over one PersonalizationValue element whose children are Name, VisibleValue and
 * HiddenValue, each declared to occur exactly once (min and max counts are both 1).
 */
public class PersonalizationValue extends Node
{
  public PersonalizationValue() {
  }

  /**
   * Passes the node to the base class constructor; whether the DOM is shared or copied is decided
   * there.
   */
  public PersonalizationValue(PersonalizationValue node) {
    super(node);
  }

  public PersonalizationValue(org.w3c.dom.Node node) {
    super(node);
  }

  public PersonalizationValue(Document doc) {
    super(doc);
  }

  /**
   * Runs the base prefix adjustment on every Name, VisibleValue and HiddenValue child; none of
   * these has child elements of its own, so no recursive call is made.
   */
  public void adjustPrefix()
  {
     int count;
     org.w3c.dom.Node tmpNode;

     // The count is taken before the loop, so each child type is walked by index from 0 up to its
     // count at that moment.
     count = getDomChildCount(1, null, "Name");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "Name", i);
       internalAdjustPrefix(tmpNode, true);
     }

     count = getDomChildCount(1, null, "VisibleValue");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "VisibleValue", i);
       internalAdjustPrefix(tmpNode, true);
     }

     count = getDomChildCount(1, null, "HiddenValue");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "HiddenValue", i);
       internalAdjustPrefix(tmpNode, true);
     }

  }


 /**
  * Get the minimum occurrence of Name in PersonalizationValue
  * @return int
  */
  public int getNameMinCount() {
    // Schema minimum only; nothing in this class enforces it, so a parsed document may still lack
    // Name.
    return 1;
  }

 /**
  * Get the maximum occurrence of Name in PersonalizationValue
  * @return int
  */
  public int getNameMaxCount() {
    return 1;
  }

 /**
  * Get the current number of Name in PersonalizationValue
  * @return int
  */
  public int getNameCount() {
    // Can be greater than 1 if the DOM was built outside these setters, even though the maximum is
    // 1.
    return getDomChildCount(1, null, "Name");
  }

 /**
  * Return true if Name exists in PersonalizationValue
  * @return boolean
  */
  public boolean hasName() {
    return hasDomChild(1, null, "Name");
  }

 /**
  * Get the indexth Name in PersonalizationValue
  * @return SchemaString
  * @exception Exception
  */
  public SchemaString getNameAt(int index)
    throws Exception {
    // Index 0 is the first Name child; an index at or past getNameCount() fails inside
    // getDomChildAt.
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "Name", index)));
  }

 /**
  * Get Name in PersonalizationValue
  * @return SchemaString
  * @exception Exception
  */
  public SchemaString getName()
    throws Exception {
    // Reads only the first Name and ignores any others.
    return getNameAt(0);
  }

 /**
  * Remove the indexth Name from PersonalizationValue
  */
  public void removeNameAt(int index) {
    removeDomChildAt(1, null, "Name", index);
  }

 /**
  * Remove all Name from PersonalizationValue
  */
  public void removeName() {
    // Always removes index 0 and checks again, so removal stays correct as the remaining children
    // shift down.
    while (hasName()) {
      removeNameAt(0);
    }
  }

 /**
  * Add Name to PersonalizationValue
  */
  public void addName(SchemaString value) {
    // Goes through setDomChild, not an insert, so whether an existing Name is replaced or another
    // is added depends on the base class.
    setDomChild(1, null, "Name", value.toString());
  }

 /**
  * Add Name to PersonalizationValue
  * @exception Exception
  */
  public void addName(String value) throws Exception {
    // Wraps the raw string in SchemaString first, so a value it rejects throws before the DOM is
    // changed.
    addName(new SchemaString(value));
  }

 /**
  * Insert Name to PersonalizationValue at indexth
  */
  public void insertNameAt(SchemaString value, int index) {
    // Writes value.toString() as the element text; a null value throws before the DOM is touched.
    insertDomChildAt(1, null, "Name", index, value.toString());
  }

 /**
  * Insert Name to PersonalizationValue at indexth
  * @exception Exception
  */
  public void insertNameAt(String value, int index)
    throws Exception {
    insertNameAt(new SchemaString(value), index);
  }

 /**
  * Replace Name to PersonalizationValue at indexth
  */
  public void replaceNameAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "Name", index, value.toString());
  }

 /**
  * Replace Name to PersonalizationValue at indexth
  * @exception Exception
  */
  public void replaceNameAt(String value, int index)
    throws Exception {
    replaceNameAt(new SchemaString(value), index);
  }

 /**
  * Get the minimum occurrence of VisibleValue in PersonalizationValue
  * @return int
  */
  public int getVisibleValueMinCount() {
    return 1;
  }

 /**
  * Get the maximum occurrence of VisibleValue in PersonalizationValue
  * @return int
  */
  public int getVisibleValueMaxCount() {
    return 1;
  }

 /**
  * Get the current number of VisibleValue in PersonalizationValue
  * @return int
  */
  public int getVisibleValueCount() {
    return getDomChildCount(1, null, "VisibleValue");
  }

 /**
  * Return true if VisibleValue exists in PersonalizationValue
  * @return boolean
  */
  public boolean hasVisibleValue() {
    return hasDomChild(1, null, "VisibleValue");
  }

 /**
  * Get the indexth VisibleValue in PersonalizationValue
  * @return SchemaString
  * @exception Exception
  */
  public SchemaString getVisibleValueAt(int index)
    throws Exception {
    // Same indexing rule as getNameAt: valid indexes run from 0 to getVisibleValueCount() - 1.
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "VisibleValue", index)));
  }

 /**
  * Get VisibleValue in PersonalizationValue
  * @return SchemaString
  * @exception Exception
  */
  public SchemaString getVisibleValue()
    throws Exception {
    return getVisibleValueAt(0);
  }

 /**
  * Remove the indexth VisibleValue from PersonalizationValue
  */
  public void removeVisibleValueAt(int index) {
    removeDomChildAt(1, null, "VisibleValue", index);
  }

 /**
  * Remove all VisibleValue from PersonalizationValue
  */
  public void removeVisibleValue() {
    // Removes from the front until none remain; an element with no VisibleValue is left unchanged.
    while (hasVisibleValue()) {
      removeVisibleValueAt(0);
    }
  }

 /**
  * Add VisibleValue to PersonalizationValue
  */
  public void addVisibleValue(SchemaString value) {
    // Same setDomChild path as addName, with the same single-child behaviour.
    setDomChild(1, null, "VisibleValue", value.toString());
  }

 /**
  * Add VisibleValue to PersonalizationValue
  * @exception Exception
  */
  public void addVisibleValue(String value) throws Exception {
    addVisibleValue(new SchemaString(value));
  }

 /**
  * Insert VisibleValue to PersonalizationValue at indexth
  */
  public void insertVisibleValueAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "VisibleValue", index, value.toString());
  }

 /**
  * Insert VisibleValue to PersonalizationValue at indexth
  * @exception Exception
  */
  public void insertVisibleValueAt(String value, int index)
    throws Exception {
    insertVisibleValueAt(new SchemaString(value), index);
  }

 /**
  * Replace VisibleValue to PersonalizationValue at indexth
  */
  public void replaceVisibleValueAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "VisibleValue", index, value.toString());
  }

 /**
  * Replace VisibleValue to PersonalizationValue at indexth
  * @exception Exception
  */
  public void replaceVisibleValueAt(String value, int index)
    throws Exception {
    replaceVisibleValueAt(new SchemaString(value), index);
  }

 /**
  * Get the minimum occurrence of HiddenValue in PersonalizationValue
  * @return int
  */
  public int getHiddenValueMinCount() {
    return 1;
  }

 /**
  * Get the maximum occurrence of HiddenValue in PersonalizationValue
  * @return int
  */
  public int getHiddenValueMaxCount() {
    return 1;
  }

 /**
  * Get the current number of HiddenValue in PersonalizationValue
  * @return int
  */
  public int getHiddenValueCount() {
    return getDomChildCount(1, null, "HiddenValue");
  }

 /**
  * Return true if HiddenValue exists in PersonalizationValue
  * @return boolean
  */
  public boolean hasHiddenValue() {
    return hasDomChild(1, null, "HiddenValue");
  }

 /**
  * Get the indexth HiddenValue in PersonalizationValue
  * @return SchemaString
  * @exception Exception
  */
  public SchemaString getHiddenValueAt(int index)
    throws Exception {
    // Same indexing rule as getNameAt: valid indexes run from 0 to getHiddenValueCount() - 1.
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "HiddenValue", index)));
  }

 /**
  * Get HiddenValue in PersonalizationValue
  * @return SchemaString
  * @exception Exception
  */
  public SchemaString getHiddenValue()
    throws Exception {
    return getHiddenValueAt(0);
  }

 /**
  * Remove the indexth HiddenValue from PersonalizationValue
  */
  public void removeHiddenValueAt(int index) {
    removeDomChildAt(1, null, "HiddenValue", index);
  }

 /**
  * Remove all HiddenValue from PersonalizationValue
  */
  public void removeHiddenValue() {
    // Removes from the front until none remain, in the same way as removeName.
    while (hasHiddenValue()) {
      removeHiddenValueAt(0);
    }
  }

 /**
  * Add HiddenValue to PersonalizationValue
  */
  public void addHiddenValue(SchemaString value) {
    // Same setDomChild path as addName, with the same single-child behaviour.
    setDomChild(1, null, "HiddenValue", value.toString());
  }

 /**
  * Add HiddenValue to PersonalizationValue
  * @exception Exception
  */
  public void addHiddenValue(String value) throws Exception {
    addHiddenValue(new SchemaString(value));
  }

 /**
  * Insert HiddenValue to PersonalizationValue at indexth
  */
  public void insertHiddenValueAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "HiddenValue", index, value.toString());
  }

 /**
  * Insert HiddenValue to PersonalizationValue at indexth
  * @exception Exception
  */
  public void insertHiddenValueAt(String value, int index)
    throws Exception {
    insertHiddenValueAt(new SchemaString(value), index);
  }

 /**
  * Replace HiddenValue to PersonalizationValue at indexth
  */
  public void replaceHiddenValueAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "HiddenValue", index, value.toString());
  }

 /**
  * Replace HiddenValue to PersonalizationValue at indexth
  * @exception Exception
  */
  public void replaceHiddenValueAt(String value, int index)
    throws Exception {
    replaceHiddenValueAt(new SchemaString(value), index);
  }

}
