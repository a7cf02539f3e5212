/*
 * Wraps one XML element whose children describe a portlet definition, and gives typed access to
 * each child name through the DOM helpers inherited from Node. Every child name gets the same set
 * of methods: schema min/max counts, a live count and presence test, typed reads that wrap the
 * node text in SchemaString, SchemaInt or SchemaBoolean, and writes that turn a typed value back
 * into text for setDomChild, insertDomChildAt or replaceDomChildAt. Column children differ: they
 * are read as PortletColumnDefinition wrappers and written as elements, not text. adjustPrefix
 * walks every known child name and recurses into each column. The class declares no fields, so all
 * state lives in the wrapped DOM tree.
 */
package com.solbevex.core.xml.schema.PortletDataRequest;

import com.solbevex.core.xml.support.schema.Node;
import com.solbevex.core.xml.support.type.SchemaBoolean;
import com.solbevex.core.xml.support.type.SchemaInt;
import com.solbevex.core.xml.support.type.SchemaString;

import org.w3c.dom.Document;

/**
 * Every inherited helper call below passes the same leading arguments, 1 and null; only the
 * element local name changes from group to group, so a new child name can follow any existing
 * group as a pattern.
 */
public class PortletDefinition
extends Node
{
  /**
   * Builds a wrapper without any DOM argument; what it then refers to is left to Node's
   * no-argument constructor, so typed reads should wait until content exists.
   */
  public PortletDefinition() {}
  
  /**
   * Hands another PortletDefinition to Node's constructor; whether the underlying DOM node is
   * shared or duplicated is decided there, not here.
   */
  public PortletDefinition(PortletDefinition node) {
    super(node);
  }
  
  /**
   * Views an already parsed DOM element through this class's accessors; nothing here checks that
   * the node is really a portlet definition element.
   */
  public PortletDefinition(org.w3c.dom.Node node) {
    super(node);
  }
  
  /**
   * Starts from a whole DOM Document; which node of it becomes the wrapped element is chosen by
   * Node.
   */
  public PortletDefinition(Document doc) {
    super(doc);
  }
  
  /**
   * Visits every child name this class knows, in a fixed order, and passes each matching child to
   * internalAdjustPrefix with true. For each name the count is read once before its loop, so the
   * loop covers indices 0 to count-1 as they stood at that moment. Column children get a second
   * step that reaches into their own descendants.
   */
  public void adjustPrefix()
  {
    // The same shape repeats for every name: count, then index from 0. With zero matches the body
    // never runs, so absent children are simply skipped.
    int count = getDomChildCount(1, null, "TypeName");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "TypeName", i);
      // The flag true is passed for every child in this method; its meaning belongs to Node's
      // internalAdjustPrefix.
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "TypeID");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "TypeID", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "URL");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "URL", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "MaxURL");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "MaxURL", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "FilterURL");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "FilterURL", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "ArrangeDataURL");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "ArrangeDataURL", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "Editable");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Editable", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "Maximizable");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Maximizable", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "SingleInstance");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "SingleInstance", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "DisplayConfigurable");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "DisplayConfigurable", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "FilterConfigurable");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "FilterConfigurable", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "RequiresPersonalization");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "RequiresPersonalization", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "LayoutTypeCode");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "LayoutTypeCode", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "LimitResults");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "LimitResults", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "Pageable");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Pageable", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    // ID is an int-valued child, like TypeID; this method does not care about value types and
    // treats all text children alike.
    count = getDomChildCount(1, null, "ID");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "ID", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "Width");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Width", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "Title");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Title", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "Section");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Section", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "RowInSection");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "RowInSection", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    count = getDomChildCount(1, null, "MaxRows");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "MaxRows", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    // Valid children are visited here although this class declares no typed accessors for Valid,
    // so they are handled even though no get or set exists for them below.
    count = getDomChildCount(1, null, "Valid");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Valid", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    // MaxPageMaxRows is the one optional text child (min count 0); when it is missing, count is 0
    // and this step does nothing.
    count = getDomChildCount(1, null, "MaxPageMaxRows");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "MaxPageMaxRows", i);
      internalAdjustPrefix(tmpNode, true);
    }
    
    // Column may repeat up to Integer.MAX_VALUE times by its bounds, so this is the one loop here
    // that often runs more than once.
    count = getDomChildCount(1, null, "Column");
    
    for (int i = 0; i < count; i++)
    {
      org.w3c.dom.Node tmpNode = getDomChildAt(1, null, "Column", i);
      internalAdjustPrefix(tmpNode, true);
      // A Column has children of its own, so after the Column element itself is handled, the same
      // node is wrapped and its nested content adjusted through
      // PortletColumnDefinition.adjustPrefix; parent first, then descendants.
      new PortletColumnDefinition(tmpNode).adjustPrefix();
    }
  }
  
  /**
   * Schema bounds for TypeName, given as constants: exactly one is expected (min 1, max 1).
   * Nothing in this class reads these bounds or enforces them on add or insert; a caller that
   * validates must compare them with getTypeNameCount itself.
   */
  public int getTypeNameMinCount()
  {
    return 1;
  }
  
  public int getTypeNameMaxCount() {
    return 1;
  }
  
  /**
   * Live count read from the DOM on every call, so it reflects any earlier add, insert or remove;
   * it can fall outside the 1..1 bounds, for example 0 on a fresh wrapper.
   */
  public int getTypeNameCount() {
    return getDomChildCount(1, null, "TypeName");
  }
  
  /**
   * True when at least one TypeName child exists; removeTypeName depends on this test to end its
   * loop.
   */
  public boolean hasTypeName() {
    return hasDomChild(1, null, "TypeName");
  }
  
  /**
   * Finds the index-th TypeName child, reads its text with getDomNodeValue and wraps that text in
   * a new SchemaString. The declared Exception lets failures from lookup or conversion reach the
   * caller unchanged.
   */
  public SchemaString getTypeNameAt(int index) throws Exception {
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "TypeName", index)));
  }
  
  /**
   * Shorthand for index 0, the only position the 1..1 bounds allow; what happens when no TypeName
   * exists follows from getDomChildAt.
   */
  public SchemaString getTypeName()
    throws Exception
  {
    return getTypeNameAt(0);
  }
  
  /**
   * Deletes one TypeName by its position among TypeName children; any later ones then sit one
   * index lower.
   */
  public void removeTypeNameAt(int index) {
    removeDomChildAt(1, null, "TypeName", index);
  }
  
  /**
   * Drains all TypeName children by removing index 0 until hasTypeName is false. With three
   * children the loop runs three times, and each pass takes the child that moved into position 0.
   * Removing at a rising index would skip every second child.
   */
  public void removeTypeName() {
    while (hasTypeName()) {
      removeTypeNameAt(0);
    }
  }
  
  /**
   * Stores value's toString text under TypeName through setDomChild; a null value throws
   * NullPointerException before the DOM is touched.
   */
  public void addTypeName(SchemaString value) {
    setDomChild(1, null, "TypeName", value.toString());
  }
  
  /**
   * Builds a SchemaString from the raw text first, so the stored text is that type's toString
   * form. Any exception from its constructor is thrown before setDomChild runs, which leaves the
   * DOM unchanged.
   */
  public void addTypeName(String value) throws Exception {
    setDomChild(1, null, "TypeName", new SchemaString(value).toString());
  }
  
  /**
   * Puts a TypeName at the given position among existing TypeName children; how an out-of-range
   * index is treated is up to insertDomChildAt.
   */
  public void insertTypeNameAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "TypeName", index, value.toString());
  }
  
  public void insertTypeNameAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "TypeName", index, new SchemaString(value).toString());
  }
  
  /**
   * Writes value's text to the TypeName at index; the String overload below first goes through
   * SchemaString, exactly as addTypeName(String) does.
   */
  public void replaceTypeNameAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "TypeName", index, value.toString());
  }
  
  public void replaceTypeNameAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "TypeName", index, new SchemaString(value).toString());
  }
  

  /**
   * TypeID is also bounded to exactly one occurrence; as with TypeName, these constants only
   * describe the schema and are not checked by the writers below.
   */
  public int getTypeIDMinCount()
  {
    return 1;
  }
  
  public int getTypeIDMaxCount() {
    return 1;
  }
  
  /**
   * Current number of TypeID children, read fresh from the DOM each time.
   */
  public int getTypeIDCount() {
    return getDomChildCount(1, null, "TypeID");
  }
  
  public boolean hasTypeID() {
    return hasDomChild(1, null, "TypeID");
  }
  
  /**
   * Reads the TypeID text and turns it into a SchemaInt; any exception from the SchemaInt
   * constructor on that text propagates through the declared Exception.
   */
  public SchemaInt getTypeIDAt(int index) throws Exception {
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "TypeID", index)));
  }
  
  /**
   * Reads the first TypeID, the only one the bounds allow.
   */
  public SchemaInt getTypeID()
    throws Exception
  {
    return getTypeIDAt(0);
  }
  
  public void removeTypeIDAt(int index) {
    removeDomChildAt(1, null, "TypeID", index);
  }
  
  /**
   * Same index-0 draining loop as removeTypeName; it stops only once hasTypeID reports none left.
   */
  public void removeTypeID() {
    while (hasTypeID()) {
      removeTypeIDAt(0);
    }
  }
  
  /**
   * The typed overload does no parsing; it stores value.toString() directly.
   */
  public void addTypeID(SchemaInt value) {
    setDomChild(1, null, "TypeID", value.toString());
  }
  
  /**
   * The text is parsed into a SchemaInt and written back with its toString, so what is stored is
   * SchemaInt's form of the number, which need not match the caller's exact characters; a failed
   * parse stops the write.
   */
  public void addTypeID(String value) throws Exception {
    setDomChild(1, null, "TypeID", new SchemaInt(value).toString());
  }
  
  public void insertTypeIDAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "TypeID", index, value.toString());
  }
  
  /**
   * Parses before inserting, so a bad string throws and nothing is inserted.
   */
  public void insertTypeIDAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "TypeID", index, new SchemaInt(value).toString());
  }
  
  public void replaceTypeIDAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "TypeID", index, value.toString());
  }
  
  /**
   * Parse first, then replace at index; the DOM changes only if the SchemaInt is built.
   */
  public void replaceTypeIDAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "TypeID", index, new SchemaInt(value).toString());
  }
  

  /**
   * URL must appear exactly once (min 1, max 1).
   */
  public int getURLMinCount()
  {
    return 1;
  }
  
  public int getURLMaxCount() {
    return 1;
  }
  
  public int getURLCount() {
    return getDomChildCount(1, null, "URL");
  }
  
  /**
   * Presence test used by removeURL to end its loop.
   */
  public boolean hasURL() {
    return hasDomChild(1, null, "URL");
  }
  
  /**
   * Text of the index-th URL wrapped as a SchemaString; no URL syntax is checked here.
   */
  public SchemaString getURLAt(int index) throws Exception {
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "URL", index)));
  }
  
  public SchemaString getURL()
    throws Exception
  {
    return getURLAt(0);
  }
  
  public void removeURLAt(int index) {
    removeDomChildAt(1, null, "URL", index);
  }
  
  /**
   * Removes index 0 repeatedly until no URL is left; a single URL takes one pass.
   */
  public void removeURL() {
    while (hasURL()) {
      removeURLAt(0);
    }
  }
  
  public void addURL(SchemaString value) {
    setDomChild(1, null, "URL", value.toString());
  }
  
  /**
   * The raw text is passed through SchemaString and its toString is stored; a constructor
   * exception leaves the DOM as it was.
   */
  public void addURL(String value) throws Exception {
    setDomChild(1, null, "URL", new SchemaString(value).toString());
  }
  
  public void insertURLAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "URL", index, value.toString());
  }
  
  /**
   * Converts first, then inserts at index through insertDomChildAt.
   */
  public void insertURLAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "URL", index, new SchemaString(value).toString());
  }
  
  public void replaceURLAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "URL", index, value.toString());
  }
  
  /**
   * Converts first, then writes to the URL at index.
   */
  public void replaceURLAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "URL", index, new SchemaString(value).toString());
  }
  

  /**
   * MaxURL bounds: exactly one, like URL.
   */
  public int getMaxURLMinCount()
  {
    return 1;
  }
  
  public int getMaxURLMaxCount() {
    return 1;
  }
  
  public int getMaxURLCount() {
    return getDomChildCount(1, null, "MaxURL");
  }
  
  public boolean hasMaxURL() {
    return hasDomChild(1, null, "MaxURL");
  }
  
  /**
   * Reads the index-th MaxURL text into a SchemaString.
   */
  public SchemaString getMaxURLAt(int index) throws Exception {
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "MaxURL", index)));
  }
  
  public SchemaString getMaxURL()
    throws Exception
  {
    return getMaxURLAt(0);
  }
  
  public void removeMaxURLAt(int index) {
    removeDomChildAt(1, null, "MaxURL", index);
  }
  
  /**
   * Drains every MaxURL through index 0, for the same shifting reason as removeTypeName.
   */
  public void removeMaxURL() {
    while (hasMaxURL()) {
      removeMaxURLAt(0);
    }
  }
  
  public void addMaxURL(SchemaString value) {
    setDomChild(1, null, "MaxURL", value.toString());
  }
  
  /**
   * Converts through SchemaString before setDomChild stores the text.
   */
  public void addMaxURL(String value) throws Exception {
    setDomChild(1, null, "MaxURL", new SchemaString(value).toString());
  }
  
  public void insertMaxURLAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "MaxURL", index, value.toString());
  }
  
  public void insertMaxURLAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "MaxURL", index, new SchemaString(value).toString());
  }
  
  /**
   * Typed replace; stores value.toString() at the given MaxURL position.
   */
  public void replaceMaxURLAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "MaxURL", index, value.toString());
  }
  
  public void replaceMaxURLAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "MaxURL", index, new SchemaString(value).toString());
  }
  

  /**
   * FilterURL bounds: exactly one required occurrence.
   */
  public int getFilterURLMinCount()
  {
    return 1;
  }
  
  public int getFilterURLMaxCount() {
    return 1;
  }
  
  public int getFilterURLCount() {
    return getDomChildCount(1, null, "FilterURL");
  }
  
  public boolean hasFilterURL() {
    return hasDomChild(1, null, "FilterURL");
  }
  
  /**
   * FilterURL text wrapped as a SchemaString; the value is taken as read from the node.
   */
  public SchemaString getFilterURLAt(int index) throws Exception {
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "FilterURL", index)));
  }
  
  public SchemaString getFilterURL()
    throws Exception
  {
    return getFilterURLAt(0);
  }
  
  public void removeFilterURLAt(int index) {
    removeDomChildAt(1, null, "FilterURL", index);
  }
  
  /**
   * Removes FilterURL children from the front until hasFilterURL is false.
   */
  public void removeFilterURL() {
    while (hasFilterURL()) {
      removeFilterURLAt(0);
    }
  }
  
  public void addFilterURL(SchemaString value) {
    setDomChild(1, null, "FilterURL", value.toString());
  }
  
  /**
   * String overload; the SchemaString round trip decides the stored text.
   */
  public void addFilterURL(String value) throws Exception {
    setDomChild(1, null, "FilterURL", new SchemaString(value).toString());
  }
  
  public void insertFilterURLAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "FilterURL", index, value.toString());
  }
  
  public void insertFilterURLAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "FilterURL", index, new SchemaString(value).toString());
  }
  
  public void replaceFilterURLAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "FilterURL", index, value.toString());
  }
  
  /**
   * Builds the SchemaString before replacing, so a failure there means no change to the DOM.
   */
  public void replaceFilterURLAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "FilterURL", index, new SchemaString(value).toString());
  }
  

  /**
   * ArrangeDataURL bounds: exactly one.
   */
  public int getArrangeDataURLMinCount()
  {
    return 1;
  }
  
  public int getArrangeDataURLMaxCount() {
    return 1;
  }
  
  public int getArrangeDataURLCount() {
    return getDomChildCount(1, null, "ArrangeDataURL");
  }
  
  public boolean hasArrangeDataURL() {
    return hasDomChild(1, null, "ArrangeDataURL");
  }
  
  /**
   * Reads the index-th ArrangeDataURL as a SchemaString.
   */
  public SchemaString getArrangeDataURLAt(int index) throws Exception {
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "ArrangeDataURL", index)));
  }
  
  public SchemaString getArrangeDataURL()
    throws Exception
  {
    return getArrangeDataURLAt(0);
  }
  
  public void removeArrangeDataURLAt(int index) {
    removeDomChildAt(1, null, "ArrangeDataURL", index);
  }
  
  /**
   * Front-removal loop; the count drops by one each pass until none remain.
   */
  public void removeArrangeDataURL() {
    while (hasArrangeDataURL()) {
      removeArrangeDataURLAt(0);
    }
  }
  
  public void addArrangeDataURL(SchemaString value) {
    setDomChild(1, null, "ArrangeDataURL", value.toString());
  }
  
  /**
   * Converts through SchemaString, then stores the text with setDomChild.
   */
  public void addArrangeDataURL(String value) throws Exception {
    setDomChild(1, null, "ArrangeDataURL", new SchemaString(value).toString());
  }
  
  public void insertArrangeDataURLAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "ArrangeDataURL", index, value.toString());
  }
  
  public void insertArrangeDataURLAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "ArrangeDataURL", index, new SchemaString(value).toString());
  }
  
  public void replaceArrangeDataURLAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "ArrangeDataURL", index, value.toString());
  }
  
  /**
   * Converts first, then replaces at index.
   */
  public void replaceArrangeDataURLAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "ArrangeDataURL", index, new SchemaString(value).toString());
  }
  

  /**
   * Editable bounds: exactly one boolean child.
   */
  public int getEditableMinCount()
  {
    return 1;
  }
  
  public int getEditableMaxCount() {
    return 1;
  }
  
  public int getEditableCount() {
    return getDomChildCount(1, null, "Editable");
  }
  
  public boolean hasEditable() {
    return hasDomChild(1, null, "Editable");
  }
  
  /**
   * Wraps the node text in a SchemaBoolean; how the text maps to a boolean value is decided by
   * SchemaBoolean, not here.
   */
  public SchemaBoolean getEditableAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Editable", index)));
  }
  
  /**
   * First Editable, the only one the bounds allow.
   */
  public SchemaBoolean getEditable()
    throws Exception
  {
    return getEditableAt(0);
  }
  
  public void removeEditableAt(int index) {
    removeDomChildAt(1, null, "Editable", index);
  }
  
  /**
   * Drains Editable children from index 0 until none remain.
   */
  public void removeEditable() {
    while (hasEditable()) {
      removeEditableAt(0);
    }
  }
  
  /**
   * Stores SchemaBoolean's toString text; a null value throws NullPointerException before any DOM
   * call.
   */
  public void addEditable(SchemaBoolean value) {
    setDomChild(1, null, "Editable", value.toString());
  }
  
  /**
   * Parses the text as a SchemaBoolean first, so the stored form is that type's output and a
   * rejected string changes nothing.
   */
  public void addEditable(String value) throws Exception {
    setDomChild(1, null, "Editable", new SchemaBoolean(value).toString());
  }
  
  public void insertEditableAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Editable", index, value.toString());
  }
  
  public void insertEditableAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "Editable", index, new SchemaBoolean(value).toString());
  }
  
  public void replaceEditableAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Editable", index, value.toString());
  }
  
  /**
   * String replace, which goes through SchemaBoolean before the DOM call.
   */
  public void replaceEditableAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "Editable", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * Maximizable bounds: exactly one boolean child.
   */
  public int getMaximizableMinCount()
  {
    return 1;
  }
  
  public int getMaximizableMaxCount() {
    return 1;
  }
  
  public int getMaximizableCount() {
    return getDomChildCount(1, null, "Maximizable");
  }
  
  public boolean hasMaximizable() {
    return hasDomChild(1, null, "Maximizable");
  }
  
  /**
   * Reads the index-th Maximizable as a SchemaBoolean.
   */
  public SchemaBoolean getMaximizableAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Maximizable", index)));
  }
  
  public SchemaBoolean getMaximizable()
    throws Exception
  {
    return getMaximizableAt(0);
  }
  
  public void removeMaximizableAt(int index) {
    removeDomChildAt(1, null, "Maximizable", index);
  }
  
  /**
   * Index-0 draining loop, ended by hasMaximizable.
   */
  public void removeMaximizable() {
    while (hasMaximizable()) {
      removeMaximizableAt(0);
    }
  }
  
  public void addMaximizable(SchemaBoolean value) {
    setDomChild(1, null, "Maximizable", value.toString());
  }
  
  /**
   * Boolean conversion happens before setDomChild, so a failure leaves the tree unchanged.
   */
  public void addMaximizable(String value) throws Exception {
    setDomChild(1, null, "Maximizable", new SchemaBoolean(value).toString());
  }
  
  public void insertMaximizableAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Maximizable", index, value.toString());
  }
  
  public void insertMaximizableAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "Maximizable", index, new SchemaBoolean(value).toString());
  }
  
  public void replaceMaximizableAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Maximizable", index, value.toString());
  }
  
  public void replaceMaximizableAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "Maximizable", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * SingleInstance bounds: exactly one boolean child.
   */
  public int getSingleInstanceMinCount()
  {
    return 1;
  }
  
  public int getSingleInstanceMaxCount() {
    return 1;
  }
  
  public int getSingleInstanceCount() {
    return getDomChildCount(1, null, "SingleInstance");
  }
  
  public boolean hasSingleInstance() {
    return hasDomChild(1, null, "SingleInstance");
  }
  
  /**
   * Reads SingleInstance text into a SchemaBoolean.
   */
  public SchemaBoolean getSingleInstanceAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "SingleInstance", index)));
  }
  
  public SchemaBoolean getSingleInstance()
    throws Exception
  {
    return getSingleInstanceAt(0);
  }
  
  public void removeSingleInstanceAt(int index) {
    removeDomChildAt(1, null, "SingleInstance", index);
  }
  
  /**
   * Removes SingleInstance children from the front until none remain.
   */
  public void removeSingleInstance() {
    while (hasSingleInstance()) {
      removeSingleInstanceAt(0);
    }
  }
  
  public void addSingleInstance(SchemaBoolean value) {
    setDomChild(1, null, "SingleInstance", value.toString());
  }
  
  /**
   * Converts through SchemaBoolean before storing.
   */
  public void addSingleInstance(String value) throws Exception {
    setDomChild(1, null, "SingleInstance", new SchemaBoolean(value).toString());
  }
  
  public void insertSingleInstanceAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "SingleInstance", index, value.toString());
  }
  
  public void insertSingleInstanceAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "SingleInstance", index, new SchemaBoolean(value).toString());
  }
  
  public void replaceSingleInstanceAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "SingleInstance", index, value.toString());
  }
  
  public void replaceSingleInstanceAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "SingleInstance", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * DisplayConfigurable bounds: exactly one boolean child.
   */
  public int getDisplayConfigurableMinCount()
  {
    return 1;
  }
  
  public int getDisplayConfigurableMaxCount() {
    return 1;
  }
  
  public int getDisplayConfigurableCount() {
    return getDomChildCount(1, null, "DisplayConfigurable");
  }
  
  public boolean hasDisplayConfigurable() {
    return hasDomChild(1, null, "DisplayConfigurable");
  }
  
  /**
   * Reads the index-th DisplayConfigurable as a SchemaBoolean.
   */
  public SchemaBoolean getDisplayConfigurableAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "DisplayConfigurable", index)));
  }
  
  public SchemaBoolean getDisplayConfigurable()
    throws Exception
  {
    return getDisplayConfigurableAt(0);
  }
  
  public void removeDisplayConfigurableAt(int index) {
    removeDomChildAt(1, null, "DisplayConfigurable", index);
  }
  
  /**
   * Front-removal loop, as in the other remove-all methods.
   */
  public void removeDisplayConfigurable() {
    while (hasDisplayConfigurable()) {
      removeDisplayConfigurableAt(0);
    }
  }
  
  public void addDisplayConfigurable(SchemaBoolean value) {
    setDomChild(1, null, "DisplayConfigurable", value.toString());
  }
  
  /**
   * SchemaBoolean round trip, then setDomChild.
   */
  public void addDisplayConfigurable(String value) throws Exception {
    setDomChild(1, null, "DisplayConfigurable", new SchemaBoolean(value).toString());
  }
  
  public void insertDisplayConfigurableAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "DisplayConfigurable", index, value.toString());
  }
  
  public void insertDisplayConfigurableAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "DisplayConfigurable", index, new SchemaBoolean(value).toString());
  }
  
  public void replaceDisplayConfigurableAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "DisplayConfigurable", index, value.toString());
  }
  
  public void replaceDisplayConfigurableAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "DisplayConfigurable", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * FilterConfigurable bounds: exactly one boolean child.
   */
  public int getFilterConfigurableMinCount()
  {
    return 1;
  }
  
  public int getFilterConfigurableMaxCount() {
    return 1;
  }
  
  public int getFilterConfigurableCount() {
    return getDomChildCount(1, null, "FilterConfigurable");
  }
  
  public boolean hasFilterConfigurable() {
    return hasDomChild(1, null, "FilterConfigurable");
  }
  
  /**
   * Reads FilterConfigurable text into a SchemaBoolean.
   */
  public SchemaBoolean getFilterConfigurableAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "FilterConfigurable", index)));
  }
  
  public SchemaBoolean getFilterConfigurable()
    throws Exception
  {
    return getFilterConfigurableAt(0);
  }
  
  public void removeFilterConfigurableAt(int index) {
    removeDomChildAt(1, null, "FilterConfigurable", index);
  }
  
  /**
   * Removes index 0 until hasFilterConfigurable is false.
   */
  public void removeFilterConfigurable() {
    while (hasFilterConfigurable()) {
      removeFilterConfigurableAt(0);
    }
  }
  
  public void addFilterConfigurable(SchemaBoolean value) {
    setDomChild(1, null, "FilterConfigurable", value.toString());
  }
  
  /**
   * Converts before storing; a rejected string writes nothing.
   */
  public void addFilterConfigurable(String value) throws Exception {
    setDomChild(1, null, "FilterConfigurable", new SchemaBoolean(value).toString());
  }
  
  public void insertFilterConfigurableAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "FilterConfigurable", index, value.toString());
  }
  
  public void insertFilterConfigurableAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "FilterConfigurable", index, new SchemaBoolean(value).toString());
  }
  
  public void replaceFilterConfigurableAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "FilterConfigurable", index, value.toString());
  }
  
  public void replaceFilterConfigurableAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "FilterConfigurable", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * RequiresPersonalization bounds: exactly one boolean child.
   */
  public int getRequiresPersonalizationMinCount()
  {
    return 1;
  }
  
  public int getRequiresPersonalizationMaxCount() {
    return 1;
  }
  
  public int getRequiresPersonalizationCount() {
    return getDomChildCount(1, null, "RequiresPersonalization");
  }
  
  public boolean hasRequiresPersonalization() {
    return hasDomChild(1, null, "RequiresPersonalization");
  }
  
  /**
   * Reads the index-th RequiresPersonalization as a SchemaBoolean.
   */
  public SchemaBoolean getRequiresPersonalizationAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "RequiresPersonalization", index)));
  }
  
  public SchemaBoolean getRequiresPersonalization()
    throws Exception
  {
    return getRequiresPersonalizationAt(0);
  }
  
  public void removeRequiresPersonalizationAt(int index) {
    removeDomChildAt(1, null, "RequiresPersonalization", index);
  }
  
  /**
   * Drains all RequiresPersonalization children through index 0.
   */
  public void removeRequiresPersonalization() {
    while (hasRequiresPersonalization()) {
      removeRequiresPersonalizationAt(0);
    }
  }
  
  public void addRequiresPersonalization(SchemaBoolean value) {
    setDomChild(1, null, "RequiresPersonalization", value.toString());
  }
  
  /**
   * SchemaBoolean conversion precedes the DOM write.
   */
  public void addRequiresPersonalization(String value) throws Exception {
    setDomChild(1, null, "RequiresPersonalization", new SchemaBoolean(value).toString());
  }
  
  public void insertRequiresPersonalizationAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "RequiresPersonalization", index, value.toString());
  }
  
  public void insertRequiresPersonalizationAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "RequiresPersonalization", index, new SchemaBoolean(value).toString());
  }
  
  public void replaceRequiresPersonalizationAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "RequiresPersonalization", index, value.toString());
  }
  
  public void replaceRequiresPersonalizationAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "RequiresPersonalization", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * LayoutTypeCode bounds: exactly one; it is string-typed, not boolean or int.
   */
  public int getLayoutTypeCodeMinCount()
  {
    return 1;
  }
  
  public int getLayoutTypeCodeMaxCount() {
    return 1;
  }
  
  public int getLayoutTypeCodeCount() {
    return getDomChildCount(1, null, "LayoutTypeCode");
  }
  
  public boolean hasLayoutTypeCode() {
    return hasDomChild(1, null, "LayoutTypeCode");
  }
  
  /**
   * Reads LayoutTypeCode text as a SchemaString; no set of allowed codes is checked here.
   */
  public SchemaString getLayoutTypeCodeAt(int index) throws Exception {
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "LayoutTypeCode", index)));
  }
  
  public SchemaString getLayoutTypeCode()
    throws Exception
  {
    return getLayoutTypeCodeAt(0);
  }
  
  public void removeLayoutTypeCodeAt(int index) {
    removeDomChildAt(1, null, "LayoutTypeCode", index);
  }
  
  /**
   * Index-0 draining loop for LayoutTypeCode.
   */
  public void removeLayoutTypeCode() {
    while (hasLayoutTypeCode()) {
      removeLayoutTypeCodeAt(0);
    }
  }
  
  public void addLayoutTypeCode(SchemaString value) {
    setDomChild(1, null, "LayoutTypeCode", value.toString());
  }
  
  /**
   * SchemaString round trip, then setDomChild.
   */
  public void addLayoutTypeCode(String value) throws Exception {
    setDomChild(1, null, "LayoutTypeCode", new SchemaString(value).toString());
  }
  
  public void insertLayoutTypeCodeAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "LayoutTypeCode", index, value.toString());
  }
  
  public void insertLayoutTypeCodeAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "LayoutTypeCode", index, new SchemaString(value).toString());
  }
  
  public void replaceLayoutTypeCodeAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "LayoutTypeCode", index, value.toString());
  }
  
  public void replaceLayoutTypeCodeAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "LayoutTypeCode", index, new SchemaString(value).toString());
  }
  

  /**
   * LimitResults bounds: exactly one boolean child.
   */
  public int getLimitResultsMinCount()
  {
    return 1;
  }
  
  public int getLimitResultsMaxCount() {
    return 1;
  }
  
  public int getLimitResultsCount() {
    return getDomChildCount(1, null, "LimitResults");
  }
  
  public boolean hasLimitResults() {
    return hasDomChild(1, null, "LimitResults");
  }
  
  /**
   * Reads LimitResults text into a SchemaBoolean.
   */
  public SchemaBoolean getLimitResultsAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "LimitResults", index)));
  }
  
  public SchemaBoolean getLimitResults()
    throws Exception
  {
    return getLimitResultsAt(0);
  }
  
  public void removeLimitResultsAt(int index) {
    removeDomChildAt(1, null, "LimitResults", index);
  }
  
  /**
   * Removes LimitResults children from the front until none remain.
   */
  public void removeLimitResults() {
    while (hasLimitResults()) {
      removeLimitResultsAt(0);
    }
  }
  
  public void addLimitResults(SchemaBoolean value) {
    setDomChild(1, null, "LimitResults", value.toString());
  }
  
  /**
   * Converts through SchemaBoolean before storing.
   */
  public void addLimitResults(String value) throws Exception {
    setDomChild(1, null, "LimitResults", new SchemaBoolean(value).toString());
  }
  
  public void insertLimitResultsAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "LimitResults", index, value.toString());
  }
  
  public void insertLimitResultsAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "LimitResults", index, new SchemaBoolean(value).toString());
  }
  
  public void replaceLimitResultsAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "LimitResults", index, value.toString());
  }
  
  public void replaceLimitResultsAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "LimitResults", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * Pageable bounds: exactly one boolean child.
   */
  public int getPageableMinCount()
  {
    return 1;
  }
  
  public int getPageableMaxCount() {
    return 1;
  }
  
  public int getPageableCount() {
    return getDomChildCount(1, null, "Pageable");
  }
  
  public boolean hasPageable() {
    return hasDomChild(1, null, "Pageable");
  }
  
  /**
   * Reads the index-th Pageable as a SchemaBoolean.
   */
  public SchemaBoolean getPageableAt(int index) throws Exception {
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Pageable", index)));
  }
  
  public SchemaBoolean getPageable()
    throws Exception
  {
    return getPageableAt(0);
  }
  
  public void removePageableAt(int index) {
    removeDomChildAt(1, null, "Pageable", index);
  }
  
  /**
   * Front-removal loop ended by hasPageable.
   */
  public void removePageable() {
    while (hasPageable()) {
      removePageableAt(0);
    }
  }
  
  public void addPageable(SchemaBoolean value) {
    setDomChild(1, null, "Pageable", value.toString());
  }
  
  /**
   * SchemaBoolean conversion, then setDomChild.
   */
  public void addPageable(String value) throws Exception {
    setDomChild(1, null, "Pageable", new SchemaBoolean(value).toString());
  }
  
  public void insertPageableAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Pageable", index, value.toString());
  }
  
  public void insertPageableAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "Pageable", index, new SchemaBoolean(value).toString());
  }
  
  public void replacePageableAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Pageable", index, value.toString());
  }
  
  public void replacePageableAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "Pageable", index, new SchemaBoolean(value).toString());
  }
  

  /**
   * ID bounds: exactly one int child, separate from TypeID.
   */
  public int getIDMinCount()
  {
    return 1;
  }
  
  public int getIDMaxCount() {
    return 1;
  }
  
  public int getIDCount() {
    return getDomChildCount(1, null, "ID");
  }
  
  public boolean hasID() {
    return hasDomChild(1, null, "ID");
  }
  
  /**
   * Parses the ID text into a SchemaInt; an exception from that constructor reaches the caller.
   */
  public SchemaInt getIDAt(int index) throws Exception {
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "ID", index)));
  }
  
  public SchemaInt getID()
    throws Exception
  {
    return getIDAt(0);
  }
  
  public void removeIDAt(int index) {
    removeDomChildAt(1, null, "ID", index);
  }
  
  /**
   * Drains ID children from index 0.
   */
  public void removeID() {
    while (hasID()) {
      removeIDAt(0);
    }
  }
  
  public void addID(SchemaInt value) {
    setDomChild(1, null, "ID", value.toString());
  }
  
  /**
   * Stores SchemaInt's text form of the parsed string, not the raw input.
   */
  public void addID(String value) throws Exception {
    setDomChild(1, null, "ID", new SchemaInt(value).toString());
  }
  
  public void insertIDAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "ID", index, value.toString());
  }
  
  public void insertIDAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "ID", index, new SchemaInt(value).toString());
  }
  
  public void replaceIDAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "ID", index, value.toString());
  }
  
  public void replaceIDAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "ID", index, new SchemaInt(value).toString());
  }
  

  /**
   * Width bounds: exactly one int child.
   */
  public int getWidthMinCount()
  {
    return 1;
  }
  
  public int getWidthMaxCount() {
    return 1;
  }
  
  public int getWidthCount() {
    return getDomChildCount(1, null, "Width");
  }
  
  public boolean hasWidth() {
    return hasDomChild(1, null, "Width");
  }
  
  /**
   * Reads Width text into a SchemaInt; no range of widths is checked here.
   */
  public SchemaInt getWidthAt(int index) throws Exception {
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "Width", index)));
  }
  
  public SchemaInt getWidth()
    throws Exception
  {
    return getWidthAt(0);
  }
  
  public void removeWidthAt(int index) {
    removeDomChildAt(1, null, "Width", index);
  }
  
  /**
   * Removes Width children from the front until none remain.
   */
  public void removeWidth() {
    while (hasWidth()) {
      removeWidthAt(0);
    }
  }
  
  public void addWidth(SchemaInt value) {
    setDomChild(1, null, "Width", value.toString());
  }
  
  /**
   * Parses through SchemaInt before the write, so a bad string leaves the DOM untouched.
   */
  public void addWidth(String value) throws Exception {
    setDomChild(1, null, "Width", new SchemaInt(value).toString());
  }
  
  public void insertWidthAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "Width", index, value.toString());
  }
  
  public void insertWidthAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "Width", index, new SchemaInt(value).toString());
  }
  
  public void replaceWidthAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "Width", index, value.toString());
  }
  
  public void replaceWidthAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "Width", index, new SchemaInt(value).toString());
  }
  

  /**
   * Title bounds: exactly one string child.
   */
  public int getTitleMinCount()
  {
    return 1;
  }
  
  public int getTitleMaxCount() {
    return 1;
  }
  
  public int getTitleCount() {
    return getDomChildCount(1, null, "Title");
  }
  
  public boolean hasTitle() {
    return hasDomChild(1, null, "Title");
  }
  
  /**
   * Reads the index-th Title as a SchemaString.
   */
  public SchemaString getTitleAt(int index) throws Exception {
    return new SchemaString(getDomNodeValue(getDomChildAt(1, null, "Title", index)));
  }
  
  public SchemaString getTitle()
    throws Exception
  {
    return getTitleAt(0);
  }
  
  public void removeTitleAt(int index) {
    removeDomChildAt(1, null, "Title", index);
  }
  
  /**
   * Index-0 draining loop for Title; with two titles it removes position 0 twice.
   */
  public void removeTitle() {
    while (hasTitle()) {
      removeTitleAt(0);
    }
  }
  
  public void addTitle(SchemaString value) {
    setDomChild(1, null, "Title", value.toString());
  }
  
  /**
   * SchemaString round trip, then setDomChild.
   */
  public void addTitle(String value) throws Exception {
    setDomChild(1, null, "Title", new SchemaString(value).toString());
  }
  
  public void insertTitleAt(SchemaString value, int index) {
    insertDomChildAt(1, null, "Title", index, value.toString());
  }
  
  public void insertTitleAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "Title", index, new SchemaString(value).toString());
  }
  
  public void replaceTitleAt(SchemaString value, int index) {
    replaceDomChildAt(1, null, "Title", index, value.toString());
  }
  
  public void replaceTitleAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "Title", index, new SchemaString(value).toString());
  }
  

  /**
   * Section bounds: exactly one int child.
   */
  public int getSectionMinCount()
  {
    return 1;
  }
  
  public int getSectionMaxCount() {
    return 1;
  }
  
  public int getSectionCount() {
    return getDomChildCount(1, null, "Section");
  }
  
  public boolean hasSection() {
    return hasDomChild(1, null, "Section");
  }
  
  /**
   * Reads Section text into a SchemaInt.
   */
  public SchemaInt getSectionAt(int index) throws Exception {
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "Section", index)));
  }
  
  public SchemaInt getSection()
    throws Exception
  {
    return getSectionAt(0);
  }
  
  public void removeSectionAt(int index) {
    removeDomChildAt(1, null, "Section", index);
  }
  
  /**
   * Removes Section children from the front until hasSection is false.
   */
  public void removeSection() {
    while (hasSection()) {
      removeSectionAt(0);
    }
  }
  
  public void addSection(SchemaInt value) {
    setDomChild(1, null, "Section", value.toString());
  }
  
  /**
   * Converts through SchemaInt before storing.
   */
  public void addSection(String value) throws Exception {
    setDomChild(1, null, "Section", new SchemaInt(value).toString());
  }
  
  public void insertSectionAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "Section", index, value.toString());
  }
  
  public void insertSectionAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "Section", index, new SchemaInt(value).toString());
  }
  
  public void replaceSectionAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "Section", index, value.toString());
  }
  
  public void replaceSectionAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "Section", index, new SchemaInt(value).toString());
  }
  

  /**
   * RowInSection bounds: exactly one int child.
   */
  public int getRowInSectionMinCount()
  {
    return 1;
  }
  
  public int getRowInSectionMaxCount() {
    return 1;
  }
  
  public int getRowInSectionCount() {
    return getDomChildCount(1, null, "RowInSection");
  }
  
  public boolean hasRowInSection() {
    return hasDomChild(1, null, "RowInSection");
  }
  
  /**
   * Reads the index-th RowInSection as a SchemaInt.
   */
  public SchemaInt getRowInSectionAt(int index) throws Exception {
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "RowInSection", index)));
  }
  
  public SchemaInt getRowInSection()
    throws Exception
  {
    return getRowInSectionAt(0);
  }
  
  public void removeRowInSectionAt(int index) {
    removeDomChildAt(1, null, "RowInSection", index);
  }
  
  /**
   * Drains RowInSection children through index 0.
   */
  public void removeRowInSection() {
    while (hasRowInSection()) {
      removeRowInSectionAt(0);
    }
  }
  
  public void addRowInSection(SchemaInt value) {
    setDomChild(1, null, "RowInSection", value.toString());
  }
  
  /**
   * SchemaInt conversion precedes the DOM write.
   */
  public void addRowInSection(String value) throws Exception {
    setDomChild(1, null, "RowInSection", new SchemaInt(value).toString());
  }
  
  public void insertRowInSectionAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "RowInSection", index, value.toString());
  }
  
  public void insertRowInSectionAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "RowInSection", index, new SchemaInt(value).toString());
  }
  
  public void replaceRowInSectionAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "RowInSection", index, value.toString());
  }
  
  public void replaceRowInSectionAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "RowInSection", index, new SchemaInt(value).toString());
  }
  

  /**
   * MaxRows bounds: exactly one int child.
   */
  public int getMaxRowsMinCount()
  {
    return 1;
  }
  
  public int getMaxRowsMaxCount() {
    return 1;
  }
  
  public int getMaxRowsCount() {
    return getDomChildCount(1, null, "MaxRows");
  }
  
  public boolean hasMaxRows() {
    return hasDomChild(1, null, "MaxRows");
  }
  
  /**
   * Reads MaxRows text into a SchemaInt.
   */
  public SchemaInt getMaxRowsAt(int index) throws Exception {
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "MaxRows", index)));
  }
  
  public SchemaInt getMaxRows()
    throws Exception
  {
    return getMaxRowsAt(0);
  }
  
  public void removeMaxRowsAt(int index) {
    removeDomChildAt(1, null, "MaxRows", index);
  }
  
  /**
   * Front-removal loop for MaxRows.
   */
  public void removeMaxRows() {
    while (hasMaxRows()) {
      removeMaxRowsAt(0);
    }
  }
  
  public void addMaxRows(SchemaInt value) {
    setDomChild(1, null, "MaxRows", value.toString());
  }
  
  /**
   * Parses through SchemaInt, then stores that type's text form.
   */
  public void addMaxRows(String value) throws Exception {
    setDomChild(1, null, "MaxRows", new SchemaInt(value).toString());
  }
  
  public void insertMaxRowsAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "MaxRows", index, value.toString());
  }
  
  public void insertMaxRowsAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "MaxRows", index, new SchemaInt(value).toString());
  }
  
  public void replaceMaxRowsAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "MaxRows", index, value.toString());
  }
  
  public void replaceMaxRowsAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "MaxRows", index, new SchemaInt(value).toString());
  }
  

  /**
   * The only optional text child: min count 0, max 1, so a conforming element may lack it. Call
   * hasMaxPageMaxRows before getMaxPageMaxRows rather than relying on index 0 existing.
   */
  public int getMaxPageMaxRowsMinCount()
  {
    return 0;
  }
  
  public int getMaxPageMaxRowsMaxCount() {
    return 1;
  }
  
  /**
   * Expected to be 0 or 1 under the bounds, though the writers below do not enforce the upper
   * limit.
   */
  public int getMaxPageMaxRowsCount() {
    return getDomChildCount(1, null, "MaxPageMaxRows");
  }
  
  public boolean hasMaxPageMaxRows() {
    return hasDomChild(1, null, "MaxPageMaxRows");
  }
  
  /**
   * Reads the index-th MaxPageMaxRows into a SchemaInt.
   */
  public SchemaInt getMaxPageMaxRowsAt(int index) throws Exception {
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "MaxPageMaxRows", index)));
  }
  
  public SchemaInt getMaxPageMaxRows()
    throws Exception
  {
    return getMaxPageMaxRowsAt(0);
  }
  
  public void removeMaxPageMaxRowsAt(int index) {
    removeDomChildAt(1, null, "MaxPageMaxRows", index);
  }
  
  /**
   * Removes every MaxPageMaxRows; with none present the loop body never runs.
   */
  public void removeMaxPageMaxRows() {
    while (hasMaxPageMaxRows()) {
      removeMaxPageMaxRowsAt(0);
    }
  }
  
  public void addMaxPageMaxRows(SchemaInt value) {
    setDomChild(1, null, "MaxPageMaxRows", value.toString());
  }
  
  /**
   * Converts through SchemaInt before setDomChild.
   */
  public void addMaxPageMaxRows(String value) throws Exception {
    setDomChild(1, null, "MaxPageMaxRows", new SchemaInt(value).toString());
  }
  
  public void insertMaxPageMaxRowsAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "MaxPageMaxRows", index, value.toString());
  }
  
  public void insertMaxPageMaxRowsAt(String value, int index)
    throws Exception
  {
    insertDomChildAt(1, null, "MaxPageMaxRows", index, new SchemaInt(value).toString());
  }
  
  public void replaceMaxPageMaxRowsAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "MaxPageMaxRows", index, value.toString());
  }
  
  public void replaceMaxPageMaxRowsAt(String value, int index) throws Exception {
    replaceDomChildAt(1, null, "MaxPageMaxRows", index, new SchemaInt(value).toString());
  }
  

  /**
   * Column must appear at least once, and Integer.MAX_VALUE as the maximum stands for no practical
   * upper bound.
   */
  public int getColumnMinCount()
  {
    return 1;
  }
  
  public int getColumnMaxCount() {
    return Integer.MAX_VALUE;
  }
  
  /**
   * Number of Column children; the natural bound for loops over getColumnAt.
   */
  public int getColumnCount() {
    return getDomChildCount(1, null, "Column");
  }
  
  public boolean hasColumn() {
    return hasDomChild(1, null, "Column");
  }
  
  /**
   * Returns a new PortletColumnDefinition built over the index-th Column element instead of a text
   * value; each call creates a fresh wrapper.
   */
  public PortletColumnDefinition getColumnAt(int index) throws Exception {
    return new PortletColumnDefinition(getDomChildAt(1, null, "Column", index));
  }
  
  /**
   * First column only; use getColumnCount with getColumnAt to reach the rest.
   */
  public PortletColumnDefinition getColumn()
    throws Exception
  {
    return getColumnAt(0);
  }
  
  public void removeColumnAt(int index) {
    removeDomChildAt(1, null, "Column", index);
  }
  
  /**
   * Drains all columns through index 0; since the min count is 1, the element is below its bounds
   * until a column is added again.
   */
  public void removeColumn() {
    while (hasColumn()) {
      removeColumnAt(0);
    }
  }
  
  /**
   * Adds a whole structured element through appendDomElement, passing the wrapper object rather
   * than text, so there is no String overload for columns.
   */
  public void addColumn(PortletColumnDefinition value) {
    appendDomElement(null, "Column", value);
  }
  
  /**
   * Element counterpart of the text inserts: puts the given column at index among the Column
   * children.
   */
  public void insertColumnAt(PortletColumnDefinition value, int index) {
    insertDomElementAt(null, "Column", index, value);
  }
  
  /**
   * Element counterpart of the text replaces: the column at index is taken from value.
   */
  public void replaceColumnAt(PortletColumnDefinition value, int index) {
    replaceDomElementAt(null, "Column", index, value);
  }
}
