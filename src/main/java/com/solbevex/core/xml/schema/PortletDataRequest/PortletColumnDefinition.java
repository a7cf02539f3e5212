/*
 * Wraps one XML element through the inherited Node helpers and gives typed access to 21 named
 * child elements, whose text is read and written as strings. Each child name gets the same method
 * group: fixed occurrence bounds, a live count and presence test, getters that wrap the text in
 * SchemaString, SchemaInt or SchemaBoolean, and add, insert, replace and remove calls that store
 * the wrapper's toString form. No field is declared here, so all state sits in the DOM held by the
 * base class and each call sees what earlier calls changed. adjustPrefix walks the same 21 names
 * and hands each matching child to internalAdjustPrefix.
 */
package com.solbevex.core.xml.schema.PortletDataRequest;

/**
 * Every DOM helper call in this class passes the same leading 1 and null before the element name,
 * then an index or text value where needed. Only the name string and the wrapper type differ
 * between groups, so a new child element needs a copied group with its name changed in every call,
 * plus its own loop in adjustPrefix.
 */
public class PortletColumnDefinition extends com.solbevex.core.xml.support.schema.Node {
  /**
   * Leaves setup to the base no-argument constructor and creates none of the child elements, so
   * even the ones with min count 1 must be added by the caller.
   */
  public PortletColumnDefinition() {
  }

  /**
   * Hands another instance to the base constructor; whether both then address one DOM node or
   * separate trees is settled there, so check the base before changing one and expecting the other
   * to stay as it was.
   */
  public PortletColumnDefinition(PortletColumnDefinition node) {
    super(node);
  }

  /**
   * Wraps an existing DOM node, for example a child found under a parent element; every accessor
   * below then reads and changes the children of whatever node the base keeps from this argument.
   */
  public PortletColumnDefinition(org.w3c.dom.Node node) {
    super(node);
  }

  /**
   * Starts from a whole DOM Document; which node of that document the accessors then address is
   * chosen by the base constructor, not here.
   */
  public PortletColumnDefinition(org.w3c.dom.Document doc) {
    super(doc);
  }

  /**
   * For each of the 21 child names, in the same order as the accessor groups, fetches every
   * occurrence by index from 0 up to count minus 1 and passes it to internalAdjustPrefix. A name
   * with no occurrences gives count 0 and its loop body never runs. A child element whose name is
   * not listed here is never passed to internalAdjustPrefix, so a new accessor group needs its own
   * loop added.
   */
  public void adjustPrefix() {
    com.solbevex.core.xml.schema.PortletDataRequest.PortletColumnDefinition local = this;

    // Each count is read once before its loop, so index i stays in range only while
    // internalAdjustPrefix leaves the number of matching children unchanged. With two Description
    // children the count is 2 and getDomChildAt is called with index 0 and then index 1.
    int count = local.getDomChildCount(1, null, "Description");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Description", i);
      // Every call in this method passes true as the second argument, for required and optional
      // elements alike; none passes false.
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Type");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Type", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Prompt");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Prompt", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "MaximizedPrompt");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "MaximizedPrompt", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "PixelWidth");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "PixelWidth", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "CharacterWidth");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "CharacterWidth", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Hyperlink");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Hyperlink", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "HyperlinkType");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "HyperlinkType", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "HyperlinkFilterColumns");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "HyperlinkFilterColumns", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "HyperlinkEntityIDColumn");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "HyperlinkEntityIDColumn", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "CustomHyperlink");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "CustomHyperlink", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Mandatory");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Mandatory", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Truncate");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Truncate", i);
      internalAdjustPrefix(tmpNode, true);
    }

    // TruncateLength has min count 0, so when it is absent the count is 0 and this loop does
    // nothing, which is a normal case rather than an error.
    count = local.getDomChildCount(1, null, "TruncateLength");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "TruncateLength", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Alias");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Alias", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Tooltip");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Tooltip", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "TooltipColumn");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "TooltipColumn", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "AllowUserSortBy");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "AllowUserSortBy", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "Displayable");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "Displayable", i);
      internalAdjustPrefix(tmpNode, true);
    }

    count = local.getDomChildCount(1, null, "DefaultOrderBy");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "DefaultOrderBy", i);
      internalAdjustPrefix(tmpNode, true);
    }

    // SequenceNumber is visited last and, like TruncateLength, may legally be absent. The loops
    // run one after another with no catch, so an unchecked exception from internalAdjustPrefix on
    // any earlier child ends the pass before this loop is reached.
    count = local.getDomChildCount(1, null, "SequenceNumber");
    for (int i=0;i<count;i++) {
      org.w3c.dom.Node tmpNode = local.getDomChildAt(1, null, "SequenceNumber", i);
      internalAdjustPrefix(tmpNode, true);
    }
  }
  
  

  // - Description
  // - XMLName:Description
  // - Description:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getDescriptionMinCount() {
    // The bounds are constants and are only reported: no method in this class compares them with
    // getDescriptionCount, so code that must keep exactly one Description has to check the count
    // itself before adding or removing.
    return 1;
  }

  public int getDescriptionMaxCount() {
    return 1;
  }

  /**
   * Counts the Description children as they are now in the DOM, so the result changes right after
   * any add, insert or remove; 0 means the element is missing.
   */
  public int getDescriptionCount() {
    return getDomChildCount(1, null, "Description");
  }

  public boolean hasDescription() {
    return hasDomChild(1, null, "Description");
  }

  /**
   * Finds the Description child at index, reads its text with getDomNodeValue and builds a fresh
   * SchemaString from that string. The wrapper is built from a plain string, so changing it later
   * does not touch the DOM; pass it to replaceDescriptionAt to store a change. Any failure from
   * the lookup or the constructor propagates as Exception.
   */
  public com.solbevex.core.xml.support.type.SchemaString getDescriptionAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "Description", index)));
  }

  /**
   * Reads index 0 in every case, so with more than one Description present the later ones are
   * ignored. What happens when none exists is decided by getDomChildAt and SchemaString, so test
   * hasDescription first if absence is possible.
   */
  public com.solbevex.core.xml.support.type.SchemaString getDescription() throws Exception {
    return getDescriptionAt(0);
  }

  public void removeDescriptionAt(int index) {
    removeDomChildAt(1, null, "Description", index);
  }

  /**
   * Keeps removing index 0 while any Description is left, so it clears every copy, not just the
   * first: with three children it makes three removeDescriptionAt(0) calls before hasDescription
   * returns false. The loop ends only because each removal lowers the count, so
   * removeDescriptionAt must never leave the children unchanged.
   */
  public void removeDescription() {
    while (hasDescription())
      removeDescriptionAt(0);
  }

  /**
   * Stores the wrapper's toString text through setDomChild, whereas insertDescriptionAt uses
   * insertDomChildAt with an explicit position; how a second add behaves when one Description
   * already exists is decided by setDomChild.
   */
  public void addDescription(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "Description", value.toString());
  }

  /**
   * Builds the SchemaString before anything is written, so if that constructor throws, the DOM is
   * left as it was and the exception reaches the caller.
   */
  public void addDescription(String value) throws Exception {
    addDescription(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  public void insertDescriptionAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "Description", index, value.toString());
  }

  public void insertDescriptionAt(String value, int index) throws Exception {
    insertDescriptionAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  /**
   * Targets a child with the same name and index arguments as getDescriptionAt, so
   * getDescriptionAt(i) and replaceDescriptionAt(v, i) refer to the same element.
   */
  public void replaceDescriptionAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "Description", index, value.toString());
  }

  public void replaceDescriptionAt(String value, int index) throws Exception {
    replaceDescriptionAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - Type
  // - XMLName:Type
  // - Type:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getTypeMinCount() {
    return 1;
  }

  public int getTypeMaxCount() {
    return 1;
  }

  public int getTypeCount() {
    return getDomChildCount(1, null, "Type");
  }

  public boolean hasType() {
    return hasDomChild(1, null, "Type");
  }

  /**
   * Wraps the Type child's text in a new SchemaString on each call and caches nothing, so the next
   * call after replaceTypeAt or removeTypeAt sees the changed DOM.
   */
  public com.solbevex.core.xml.support.type.SchemaString getTypeAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "Type", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaString getType() throws Exception {
    return getTypeAt(0);
  }

  /**
   * Removes one Type child chosen by position; removeType below relies on index 0 still naming a
   * remaining child after each removal.
   */
  public void removeTypeAt(int index) {
    removeDomChildAt(1, null, "Type", index);
  }

  public void removeType() {
    while (hasType())
      removeTypeAt(0);
  }

  public void addType(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "Type", value.toString());
  }

  /**
   * String form of addType: the text goes through SchemaString first, and the stored text is that
   * wrapper's toString result rather than the argument itself.
   */
  public void addType(String value) throws Exception {
    addType(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  public void insertTypeAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "Type", index, value.toString());
  }

  public void insertTypeAt(String value, int index) throws Exception {
    insertTypeAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replaceTypeAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "Type", index, value.toString());
  }

  /**
   * Convenience overload that wraps the string and then delegates, so it writes through the same
   * replaceDomChildAt call as the typed version; the only extra step is the wrapper construction,
   * which may raise Exception.
   */
  public void replaceTypeAt(String value, int index) throws Exception {
    replaceTypeAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - Prompt
  // - XMLName:Prompt
  // - Prompt:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getPromptMinCount() {
    return 1;
  }

  public int getPromptMaxCount() {
    return 1;
  }

  /**
   * Prompt is required once by its bounds, yet nothing here stops this count from reaching 0 or 2;
   * a caller validating a definition should compare it with getPromptMinCount and
   * getPromptMaxCount.
   */
  public int getPromptCount() {
    return getDomChildCount(1, null, "Prompt");
  }

  public boolean hasPrompt() {
    return hasDomChild(1, null, "Prompt");
  }

  public com.solbevex.core.xml.support.type.SchemaString getPromptAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "Prompt", index)));
  }

  /**
   * Shortcut for getPromptAt(0), so only the Prompt at index 0 is returned.
   */
  public com.solbevex.core.xml.support.type.SchemaString getPrompt() throws Exception {
    return getPromptAt(0);
  }

  public void removePromptAt(int index) {
    removeDomChildAt(1, null, "Prompt", index);
  }

  public void removePrompt() {
    while (hasPrompt())
      removePromptAt(0);
  }

  public void addPrompt(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "Prompt", value.toString());
  }

  public void addPrompt(String value) throws Exception {
    addPrompt(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  /**
   * Places a new Prompt at the given index through insertDomChildAt; index 0 asks for the front of
   * the Prompt children, and the accepted index range is checked by the base helper, not in this
   * method.
   */
  public void insertPromptAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "Prompt", index, value.toString());
  }

  public void insertPromptAt(String value, int index) throws Exception {
    insertPromptAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replacePromptAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "Prompt", index, value.toString());
  }

  public void replacePromptAt(String value, int index) throws Exception {
    replacePromptAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - MaximizedPrompt
  // - XMLName:MaximizedPrompt
  // - MaximizedPrompt:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getMaximizedPromptMinCount() {
    // MaximizedPrompt shares the String type and the one-to-one bounds of Prompt but is stored
    // under its own element name, so the two are counted, read and removed independently.
    return 1;
  }

  public int getMaximizedPromptMaxCount() {
    return 1;
  }

  public int getMaximizedPromptCount() {
    return getDomChildCount(1, null, "MaximizedPrompt");
  }

  public boolean hasMaximizedPrompt() {
    return hasDomChild(1, null, "MaximizedPrompt");
  }

  public com.solbevex.core.xml.support.type.SchemaString getMaximizedPromptAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "MaximizedPrompt", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaString getMaximizedPrompt() throws Exception {
    return getMaximizedPromptAt(0);
  }

  public void removeMaximizedPromptAt(int index) {
    removeDomChildAt(1, null, "MaximizedPrompt", index);
  }

  public void removeMaximizedPrompt() {
    while (hasMaximizedPrompt())
      removeMaximizedPromptAt(0);
  }

  /**
   * Like the other add methods, this writes value.toString(); passing null as value fails on that
   * call before any DOM helper runs.
   */
  public void addMaximizedPrompt(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "MaximizedPrompt", value.toString());
  }

  public void addMaximizedPrompt(String value) throws Exception {
    addMaximizedPrompt(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  public void insertMaximizedPromptAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "MaximizedPrompt", index, value.toString());
  }

  public void insertMaximizedPromptAt(String value, int index) throws Exception {
    insertMaximizedPromptAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  /**
   * Only the text form of value is passed on, so any state in the SchemaString beyond its toString
   * result is not stored.
   */
  public void replaceMaximizedPromptAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "MaximizedPrompt", index, value.toString());
  }

  public void replaceMaximizedPromptAt(String value, int index) throws Exception {
    replaceMaximizedPromptAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - PixelWidth
  // - XMLName:PixelWidth
  // - PixelWidth:Int
  // - minOccurs 1
  // - maxOccurs 1
  public int getPixelWidthMinCount() {
    // PixelWidth is the first Int element; its bounds demand exactly one, though as elsewhere
    // these numbers are only reported and are not checked by the mutators below.
    return 1;
  }

  public int getPixelWidthMaxCount() {
    return 1;
  }

  public int getPixelWidthCount() {
    return getDomChildCount(1, null, "PixelWidth");
  }

  public boolean hasPixelWidth() {
    return hasDomChild(1, null, "PixelWidth");
  }

  /**
   * Same lookup as the String getters, but the text goes to the SchemaInt constructor, so if that
   * wrapper rejects the text, the failure surfaces here at read time, not when the DOM was built.
   */
  public com.solbevex.core.xml.support.type.SchemaInt getPixelWidthAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaInt(getDomNodeValue(getDomChildAt(1, null, "PixelWidth", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaInt getPixelWidth() throws Exception {
    return getPixelWidthAt(0);
  }

  public void removePixelWidthAt(int index) {
    removeDomChildAt(1, null, "PixelWidth", index);
  }

  public void removePixelWidth() {
    while (hasPixelWidth())
      removePixelWidthAt(0);
  }

  public void addPixelWidth(com.solbevex.core.xml.support.type.SchemaInt value) {
    setDomChild(1, null, "PixelWidth", value.toString());
  }

  /**
   * addPixelWidth("120") first builds SchemaInt from "120" and then stores that wrapper's toString
   * result, so the text in the DOM follows SchemaInt's formatting rather than the caller's exact
   * spelling.
   */
  public void addPixelWidth(String value) throws Exception {
    addPixelWidth(new com.solbevex.core.xml.support.type.SchemaInt(value));
  }

  public void insertPixelWidthAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    insertDomChildAt(1, null, "PixelWidth", index, value.toString());
  }

  public void insertPixelWidthAt(String value, int index) throws Exception {
    insertPixelWidthAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

  /**
   * A remove followed by an add lets the count pass through 0 between the two calls; this method
   * changes the value at index with a single replaceDomChildAt call instead.
   */
  public void replacePixelWidthAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    replaceDomChildAt(1, null, "PixelWidth", index, value.toString());
  }

  public void replacePixelWidthAt(String value, int index) throws Exception {
    replacePixelWidthAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

  

  // - CharacterWidth
  // - XMLName:CharacterWidth
  // - CharacterWidth:Int
  // - minOccurs 1
  // - maxOccurs 1
  public int getCharacterWidthMinCount() {
    return 1;
  }

  public int getCharacterWidthMaxCount() {
    return 1;
  }

  /**
   * Counts CharacterWidth children; when this exceeds getCharacterWidthMaxCount, which is 1,
   * getCharacterWidth still reads only index 0 and the others go unread by it.
   */
  public int getCharacterWidthCount() {
    return getDomChildCount(1, null, "CharacterWidth");
  }

  public boolean hasCharacterWidth() {
    return hasDomChild(1, null, "CharacterWidth");
  }

  public com.solbevex.core.xml.support.type.SchemaInt getCharacterWidthAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaInt(getDomNodeValue(getDomChildAt(1, null, "CharacterWidth", index)));
  }

  /**
   * Returns the SchemaInt at index 0; this class offers no getter that returns a primitive int.
   */
  public com.solbevex.core.xml.support.type.SchemaInt getCharacterWidth() throws Exception {
    return getCharacterWidthAt(0);
  }

  public void removeCharacterWidthAt(int index) {
    removeDomChildAt(1, null, "CharacterWidth", index);
  }

  public void removeCharacterWidth() {
    while (hasCharacterWidth())
      removeCharacterWidthAt(0);
  }

  public void addCharacterWidth(com.solbevex.core.xml.support.type.SchemaInt value) {
    setDomChild(1, null, "CharacterWidth", value.toString());
  }

  /**
   * The string is handed to SchemaInt before any DOM change, so text that constructor rejects
   * leaves CharacterWidth untouched and raises Exception to the caller.
   */
  public void addCharacterWidth(String value) throws Exception {
    addCharacterWidth(new com.solbevex.core.xml.support.type.SchemaInt(value));
  }

  public void insertCharacterWidthAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    insertDomChildAt(1, null, "CharacterWidth", index, value.toString());
  }

  public void insertCharacterWidthAt(String value, int index) throws Exception {
    insertCharacterWidthAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

  public void replaceCharacterWidthAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    replaceDomChildAt(1, null, "CharacterWidth", index, value.toString());
  }

  public void replaceCharacterWidthAt(String value, int index) throws Exception {
    replaceCharacterWidthAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

  

  // - Hyperlink
  // - XMLName:Hyperlink
  // - Hyperlink:Boolean
  // - minOccurs 1
  // - maxOccurs 1
  public int getHyperlinkMinCount() {
    // Hyperlink is the first Boolean element; like most others it is required once, and its text
    // is read through SchemaBoolean rather than compared as a raw string.
    return 1;
  }

  public int getHyperlinkMaxCount() {
    return 1;
  }

  public int getHyperlinkCount() {
    return getDomChildCount(1, null, "Hyperlink");
  }

  public boolean hasHyperlink() {
    return hasDomChild(1, null, "Hyperlink");
  }

  /**
   * Builds a SchemaBoolean from the stored text; which spellings count as true or false is decided
   * inside SchemaBoolean, not in this class.
   */
  public com.solbevex.core.xml.support.type.SchemaBoolean getHyperlinkAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Hyperlink", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getHyperlink() throws Exception {
    return getHyperlinkAt(0);
  }

  public void removeHyperlinkAt(int index) {
    removeDomChildAt(1, null, "Hyperlink", index);
  }

  public void removeHyperlink() {
    while (hasHyperlink())
      removeHyperlinkAt(0);
  }

  public void addHyperlink(com.solbevex.core.xml.support.type.SchemaBoolean value) {
    setDomChild(1, null, "Hyperlink", value.toString());
  }

  /**
   * The string passes through SchemaBoolean before storage, so the written text is the wrapper's
   * toString form, which may differ from the argument's spelling.
   */
  public void addHyperlink(String value) throws Exception {
    addHyperlink(new com.solbevex.core.xml.support.type.SchemaBoolean(value));
  }

  public void insertHyperlinkAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Hyperlink", index, value.toString());
  }

  public void insertHyperlinkAt(String value, int index) throws Exception {
    insertHyperlinkAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  public void replaceHyperlinkAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Hyperlink", index, value.toString());
  }

  public void replaceHyperlinkAt(String value, int index) throws Exception {
    replaceHyperlinkAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  

  // - HyperlinkType
  // - XMLName:HyperlinkType
  // - HyperlinkType:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getHyperlinkTypeMinCount() {
    return 1;
  }

  public int getHyperlinkTypeMaxCount() {
    return 1;
  }

  public int getHyperlinkTypeCount() {
    return getDomChildCount(1, null, "HyperlinkType");
  }

  public boolean hasHyperlinkType() {
    return hasDomChild(1, null, "HyperlinkType");
  }

  /**
   * Reads HyperlinkType as plain text in a SchemaString; this class sets up no link between it and
   * the Boolean Hyperlink element, so each is read and written on its own.
   */
  public com.solbevex.core.xml.support.type.SchemaString getHyperlinkTypeAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "HyperlinkType", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaString getHyperlinkType() throws Exception {
    return getHyperlinkTypeAt(0);
  }

  public void removeHyperlinkTypeAt(int index) {
    removeDomChildAt(1, null, "HyperlinkType", index);
  }

  public void removeHyperlinkType() {
    while (hasHyperlinkType())
      removeHyperlinkTypeAt(0);
  }

  /**
   * Like every add here, relies on setDomChild for placement; use insertHyperlinkTypeAt when the
   * position among HyperlinkType children matters.
   */
  public void addHyperlinkType(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "HyperlinkType", value.toString());
  }

  public void addHyperlinkType(String value) throws Exception {
    addHyperlinkType(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  public void insertHyperlinkTypeAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "HyperlinkType", index, value.toString());
  }

  public void insertHyperlinkTypeAt(String value, int index) throws Exception {
    insertHyperlinkTypeAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replaceHyperlinkTypeAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "HyperlinkType", index, value.toString());
  }

  public void replaceHyperlinkTypeAt(String value, int index) throws Exception {
    replaceHyperlinkTypeAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - HyperlinkFilterColumns
  // - XMLName:HyperlinkFilterColumns
  // - HyperlinkFilterColumns:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getHyperlinkFilterColumnsMinCount() {
    return 1;
  }

  public int getHyperlinkFilterColumnsMaxCount() {
    return 1;
  }

  public int getHyperlinkFilterColumnsCount() {
    return getDomChildCount(1, null, "HyperlinkFilterColumns");
  }

  public boolean hasHyperlinkFilterColumns() {
    return hasDomChild(1, null, "HyperlinkFilterColumns");
  }

  /**
   * HyperlinkFilterColumns is a single String element; any structure inside its text is not parsed
   * by this class, which returns the whole text in one SchemaString.
   */
  public com.solbevex.core.xml.support.type.SchemaString getHyperlinkFilterColumnsAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "HyperlinkFilterColumns", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaString getHyperlinkFilterColumns() throws Exception {
    return getHyperlinkFilterColumnsAt(0);
  }

  public void removeHyperlinkFilterColumnsAt(int index) {
    removeDomChildAt(1, null, "HyperlinkFilterColumns", index);
  }

  public void removeHyperlinkFilterColumns() {
    while (hasHyperlinkFilterColumns())
      removeHyperlinkFilterColumnsAt(0);
  }

  public void addHyperlinkFilterColumns(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "HyperlinkFilterColumns", value.toString());
  }

  /**
   * Wraps the string and delegates to the typed overload, so both write the same text; the only
   * extra step is the SchemaString construction, which is why this one declares Exception.
   */
  public void addHyperlinkFilterColumns(String value) throws Exception {
    addHyperlinkFilterColumns(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  public void insertHyperlinkFilterColumnsAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "HyperlinkFilterColumns", index, value.toString());
  }

  public void insertHyperlinkFilterColumnsAt(String value, int index) throws Exception {
    insertHyperlinkFilterColumnsAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replaceHyperlinkFilterColumnsAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "HyperlinkFilterColumns", index, value.toString());
  }

  public void replaceHyperlinkFilterColumnsAt(String value, int index) throws Exception {
    replaceHyperlinkFilterColumnsAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - HyperlinkEntityIDColumn
  // - XMLName:HyperlinkEntityIDColumn
  // - HyperlinkEntityIDColumn:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getHyperlinkEntityIDColumnMinCount() {
    return 1;
  }

  public int getHyperlinkEntityIDColumnMaxCount() {
    return 1;
  }

  public int getHyperlinkEntityIDColumnCount() {
    return getDomChildCount(1, null, "HyperlinkEntityIDColumn");
  }

  public boolean hasHyperlinkEntityIDColumn() {
    return hasDomChild(1, null, "HyperlinkEntityIDColumn");
  }

  public com.solbevex.core.xml.support.type.SchemaString getHyperlinkEntityIDColumnAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "HyperlinkEntityIDColumn", index)));
  }

  /**
   * Returns the HyperlinkEntityIDColumn at index 0; its min count is 1, but the getter does not
   * check presence, so a caller reading unvalidated input should test hasHyperlinkEntityIDColumn
   * first.
   */
  public com.solbevex.core.xml.support.type.SchemaString getHyperlinkEntityIDColumn() throws Exception {
    return getHyperlinkEntityIDColumnAt(0);
  }

  public void removeHyperlinkEntityIDColumnAt(int index) {
    removeDomChildAt(1, null, "HyperlinkEntityIDColumn", index);
  }

  public void removeHyperlinkEntityIDColumn() {
    while (hasHyperlinkEntityIDColumn())
      removeHyperlinkEntityIDColumnAt(0);
  }

  public void addHyperlinkEntityIDColumn(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "HyperlinkEntityIDColumn", value.toString());
  }

  public void addHyperlinkEntityIDColumn(String value) throws Exception {
    addHyperlinkEntityIDColumn(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  /**
   * The value comes first and the index second; the index counts HyperlinkEntityIDColumn children
   * in the same scheme as getHyperlinkEntityIDColumnAt.
   */
  public void insertHyperlinkEntityIDColumnAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "HyperlinkEntityIDColumn", index, value.toString());
  }

  public void insertHyperlinkEntityIDColumnAt(String value, int index) throws Exception {
    insertHyperlinkEntityIDColumnAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replaceHyperlinkEntityIDColumnAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "HyperlinkEntityIDColumn", index, value.toString());
  }

  public void replaceHyperlinkEntityIDColumnAt(String value, int index) throws Exception {
    replaceHyperlinkEntityIDColumnAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - CustomHyperlink
  // - XMLName:CustomHyperlink
  // - CustomHyperlink:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getCustomHyperlinkMinCount() {
    return 1;
  }

  public int getCustomHyperlinkMaxCount() {
    return 1;
  }

  public int getCustomHyperlinkCount() {
    return getDomChildCount(1, null, "CustomHyperlink");
  }

  public boolean hasCustomHyperlink() {
    return hasDomChild(1, null, "CustomHyperlink");
  }

  /**
   * Valid indexes run from 0 to getCustomHyperlinkCount minus 1; with one CustomHyperlink present,
   * only index 0 is in range.
   */
  public com.solbevex.core.xml.support.type.SchemaString getCustomHyperlinkAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "CustomHyperlink", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaString getCustomHyperlink() throws Exception {
    return getCustomHyperlinkAt(0);
  }

  public void removeCustomHyperlinkAt(int index) {
    removeDomChildAt(1, null, "CustomHyperlink", index);
  }

  /**
   * Clears every CustomHyperlink by removing index 0 until hasCustomHyperlink is false; with none
   * present the loop body never runs and nothing changes.
   */
  public void removeCustomHyperlink() {
    while (hasCustomHyperlink())
      removeCustomHyperlinkAt(0);
  }

  public void addCustomHyperlink(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "CustomHyperlink", value.toString());
  }

  public void addCustomHyperlink(String value) throws Exception {
    addCustomHyperlink(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  public void insertCustomHyperlinkAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "CustomHyperlink", index, value.toString());
  }

  public void insertCustomHyperlinkAt(String value, int index) throws Exception {
    insertCustomHyperlinkAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replaceCustomHyperlinkAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "CustomHyperlink", index, value.toString());
  }

  public void replaceCustomHyperlinkAt(String value, int index) throws Exception {
    replaceCustomHyperlinkAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - Mandatory
  // - XMLName:Mandatory
  // - Mandatory:Boolean
  // - minOccurs 1
  // - maxOccurs 1
  public int getMandatoryMinCount() {
    return 1;
  }

  public int getMandatoryMaxCount() {
    return 1;
  }

  public int getMandatoryCount() {
    return getDomChildCount(1, null, "Mandatory");
  }

  public boolean hasMandatory() {
    return hasDomChild(1, null, "Mandatory");
  }

  /**
   * Mandatory is stored as text and converted to SchemaBoolean on each read; nothing in this class
   * applies its value to the other elements.
   */
  public com.solbevex.core.xml.support.type.SchemaBoolean getMandatoryAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Mandatory", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getMandatory() throws Exception {
    return getMandatoryAt(0);
  }

  public void removeMandatoryAt(int index) {
    removeDomChildAt(1, null, "Mandatory", index);
  }

  public void removeMandatory() {
    while (hasMandatory())
      removeMandatoryAt(0);
  }

  public void addMandatory(com.solbevex.core.xml.support.type.SchemaBoolean value) {
    setDomChild(1, null, "Mandatory", value.toString());
  }

  /**
   * Conversion happens in the SchemaBoolean constructor before setDomChild runs, so a string that
   * constructor refuses causes no DOM change.
   */
  public void addMandatory(String value) throws Exception {
    addMandatory(new com.solbevex.core.xml.support.type.SchemaBoolean(value));
  }

  public void insertMandatoryAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Mandatory", index, value.toString());
  }

  public void insertMandatoryAt(String value, int index) throws Exception {
    insertMandatoryAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  public void replaceMandatoryAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Mandatory", index, value.toString());
  }

  public void replaceMandatoryAt(String value, int index) throws Exception {
    replaceMandatoryAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  

  // - Truncate
  // - XMLName:Truncate
  // - Truncate:Boolean
  // - minOccurs 1
  // - maxOccurs 1
  public int getTruncateMinCount() {
    return 1;
  }

  public int getTruncateMaxCount() {
    return 1;
  }

  public int getTruncateCount() {
    return getDomChildCount(1, null, "Truncate");
  }

  public boolean hasTruncate() {
    return hasDomChild(1, null, "Truncate");
  }

  /**
   * Reads the Truncate flag as SchemaBoolean; this class does not tie it to TruncateLength, so a
   * true value with no TruncateLength element is allowed by the bounds and must be handled by the
   * reader.
   */
  public com.solbevex.core.xml.support.type.SchemaBoolean getTruncateAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Truncate", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getTruncate() throws Exception {
    return getTruncateAt(0);
  }

  public void removeTruncateAt(int index) {
    removeDomChildAt(1, null, "Truncate", index);
  }

  /**
   * Removes every Truncate child; since its min count is 1, a definition left without Truncate
   * after this call no longer meets its own reported bounds until addTruncate runs.
   */
  public void removeTruncate() {
    while (hasTruncate())
      removeTruncateAt(0);
  }

  public void addTruncate(com.solbevex.core.xml.support.type.SchemaBoolean value) {
    setDomChild(1, null, "Truncate", value.toString());
  }

  public void addTruncate(String value) throws Exception {
    addTruncate(new com.solbevex.core.xml.support.type.SchemaBoolean(value));
  }

  public void insertTruncateAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Truncate", index, value.toString());
  }

  public void insertTruncateAt(String value, int index) throws Exception {
    insertTruncateAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  public void replaceTruncateAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Truncate", index, value.toString());
  }

  public void replaceTruncateAt(String value, int index) throws Exception {
    replaceTruncateAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  

  // - TruncateLength
  // - XMLName:TruncateLength
  // - TruncateLength:Int
  // - minOccurs 0
  // - maxOccurs 1
  public int getTruncateLengthMinCount() {
    // Min count 0 marks TruncateLength as optional, unlike the required Truncate before it;
    // getTruncateLengthMaxCount still caps it at one.
    return 0;
  }

  public int getTruncateLengthMaxCount() {
    return 1;
  }

  public int getTruncateLengthCount() {
    return getDomChildCount(1, null, "TruncateLength");
  }

  /**
   * The presence check a caller should make before getTruncateLength, since having no such child
   * is a legal state for this element.
   */
  public boolean hasTruncateLength() {
    return hasDomChild(1, null, "TruncateLength");
  }

  public com.solbevex.core.xml.support.type.SchemaInt getTruncateLengthAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaInt(getDomNodeValue(getDomChildAt(1, null, "TruncateLength", index)));
  }

  /**
   * Reads index 0 without checking presence; for this optional element pair it with
   * hasTruncateLength, as the outcome with no child is left to getDomChildAt and SchemaInt.
   */
  public com.solbevex.core.xml.support.type.SchemaInt getTruncateLength() throws Exception {
    return getTruncateLengthAt(0);
  }

  public void removeTruncateLengthAt(int index) {
    removeDomChildAt(1, null, "TruncateLength", index);
  }

  public void removeTruncateLength() {
    while (hasTruncateLength())
      removeTruncateLengthAt(0);
  }

  public void addTruncateLength(com.solbevex.core.xml.support.type.SchemaInt value) {
    setDomChild(1, null, "TruncateLength", value.toString());
  }

  /**
   * The text goes through SchemaInt before storage, so addTruncateLength("40") stores SchemaInt's
   * toString form of that value rather than the raw argument.
   */
  public void addTruncateLength(String value) throws Exception {
    addTruncateLength(new com.solbevex.core.xml.support.type.SchemaInt(value));
  }

  public void insertTruncateLengthAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    insertDomChildAt(1, null, "TruncateLength", index, value.toString());
  }

  public void insertTruncateLengthAt(String value, int index) throws Exception {
    insertTruncateLengthAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

  public void replaceTruncateLengthAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    replaceDomChildAt(1, null, "TruncateLength", index, value.toString());
  }

  public void replaceTruncateLengthAt(String value, int index) throws Exception {
    replaceTruncateLengthAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

  

  // - Alias
  // - XMLName:Alias
  // - Alias:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getAliasMinCount() {
    return 1;
  }

  public int getAliasMaxCount() {
    return 1;
  }

  public int getAliasCount() {
    return getDomChildCount(1, null, "Alias");
  }

  public boolean hasAlias() {
    return hasDomChild(1, null, "Alias");
  }

  /**
   * Alias is returned in a SchemaString built from the child's text; the wrapper is new on each
   * call and not tied back to the DOM node.
   */
  public com.solbevex.core.xml.support.type.SchemaString getAliasAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "Alias", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaString getAlias() throws Exception {
    return getAliasAt(0);
  }

  public void removeAliasAt(int index) {
    removeDomChildAt(1, null, "Alias", index);
  }

  public void removeAlias() {
    while (hasAlias())
      removeAliasAt(0);
  }

  public void addAlias(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "Alias", value.toString());
  }

  public void addAlias(String value) throws Exception {
    addAlias(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  /**
   * Inserts at the given position among Alias children through insertDomChildAt; with maxOccurs 1
   * the bounds only allow this when no Alias exists yet, and this method does not check that.
   */
  public void insertAliasAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "Alias", index, value.toString());
  }

  public void insertAliasAt(String value, int index) throws Exception {
    insertAliasAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replaceAliasAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "Alias", index, value.toString());
  }

  public void replaceAliasAt(String value, int index) throws Exception {
    replaceAliasAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - Tooltip
  // - XMLName:Tooltip
  // - Tooltip:Boolean
  // - minOccurs 1
  // - maxOccurs 1
  public int getTooltipMinCount() {
    return 1;
  }

  public int getTooltipMaxCount() {
    return 1;
  }

  public int getTooltipCount() {
    return getDomChildCount(1, null, "Tooltip");
  }

  public boolean hasTooltip() {
    return hasDomChild(1, null, "Tooltip");
  }

  /**
   * Tooltip is a Boolean flag, while TooltipColumn below is a separate String element; this class
   * reads and writes each independently.
   */
  public com.solbevex.core.xml.support.type.SchemaBoolean getTooltipAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Tooltip", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getTooltip() throws Exception {
    return getTooltipAt(0);
  }

  public void removeTooltipAt(int index) {
    removeDomChildAt(1, null, "Tooltip", index);
  }

  public void removeTooltip() {
    while (hasTooltip())
      removeTooltipAt(0);
  }

  public void addTooltip(com.solbevex.core.xml.support.type.SchemaBoolean value) {
    setDomChild(1, null, "Tooltip", value.toString());
  }

  /**
   * Wraps the string in SchemaBoolean and delegates to the typed add, so the stored text is that
   * wrapper's toString form.
   */
  public void addTooltip(String value) throws Exception {
    addTooltip(new com.solbevex.core.xml.support.type.SchemaBoolean(value));
  }

  public void insertTooltipAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Tooltip", index, value.toString());
  }

  public void insertTooltipAt(String value, int index) throws Exception {
    insertTooltipAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  public void replaceTooltipAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Tooltip", index, value.toString());
  }

  public void replaceTooltipAt(String value, int index) throws Exception {
    replaceTooltipAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  

  // - TooltipColumn
  // - XMLName:TooltipColumn
  // - TooltipColumn:String
  // - minOccurs 1
  // - maxOccurs 1
  public int getTooltipColumnMinCount() {
    return 1;
  }

  public int getTooltipColumnMaxCount() {
    return 1;
  }

  public int getTooltipColumnCount() {
    return getDomChildCount(1, null, "TooltipColumn");
  }

  public boolean hasTooltipColumn() {
    return hasDomChild(1, null, "TooltipColumn");
  }

  /**
   * Reads the TooltipColumn text at index; the value is not checked against anything, only wrapped
   * in SchemaString.
   */
  public com.solbevex.core.xml.support.type.SchemaString getTooltipColumnAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaString(getDomNodeValue(getDomChildAt(1, null, "TooltipColumn", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaString getTooltipColumn() throws Exception {
    return getTooltipColumnAt(0);
  }

  public void removeTooltipColumnAt(int index) {
    removeDomChildAt(1, null, "TooltipColumn", index);
  }

  /**
   * Removes index 0 repeatedly until no TooltipColumn remains; with one child present this is a
   * single removeTooltipColumnAt(0) call.
   */
  public void removeTooltipColumn() {
    while (hasTooltipColumn())
      removeTooltipColumnAt(0);
  }

  public void addTooltipColumn(com.solbevex.core.xml.support.type.SchemaString value) {
    setDomChild(1, null, "TooltipColumn", value.toString());
  }

  public void addTooltipColumn(String value) throws Exception {
    addTooltipColumn(new com.solbevex.core.xml.support.type.SchemaString(value));
  }

  public void insertTooltipColumnAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    insertDomChildAt(1, null, "TooltipColumn", index, value.toString());
  }

  public void insertTooltipColumnAt(String value, int index) throws Exception {
    insertTooltipColumnAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  public void replaceTooltipColumnAt(com.solbevex.core.xml.support.type.SchemaString value, int index) {
    replaceDomChildAt(1, null, "TooltipColumn", index, value.toString());
  }

  public void replaceTooltipColumnAt(String value, int index) throws Exception {
    replaceTooltipColumnAt(new com.solbevex.core.xml.support.type.SchemaString(value), index);
  }

  

  // - AllowUserSortBy
  // - XMLName:AllowUserSortBy
  // - AllowUserSortBy:Boolean
  // - minOccurs 1
  // - maxOccurs 1
  public int getAllowUserSortByMinCount() {
    return 1;
  }

  public int getAllowUserSortByMaxCount() {
    return 1;
  }

  public int getAllowUserSortByCount() {
    return getDomChildCount(1, null, "AllowUserSortBy");
  }

  public boolean hasAllowUserSortBy() {
    return hasDomChild(1, null, "AllowUserSortBy");
  }

  /**
   * Reads AllowUserSortBy through SchemaBoolean; failures from the lookup or that constructor
   * reach the caller as Exception.
   */
  public com.solbevex.core.xml.support.type.SchemaBoolean getAllowUserSortByAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "AllowUserSortBy", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getAllowUserSortBy() throws Exception {
    return getAllowUserSortByAt(0);
  }

  public void removeAllowUserSortByAt(int index) {
    removeDomChildAt(1, null, "AllowUserSortBy", index);
  }

  public void removeAllowUserSortBy() {
    while (hasAllowUserSortBy())
      removeAllowUserSortByAt(0);
  }

  public void addAllowUserSortBy(com.solbevex.core.xml.support.type.SchemaBoolean value) {
    setDomChild(1, null, "AllowUserSortBy", value.toString());
  }

  /**
   * Wrapping happens first, so the DOM changes only when the SchemaBoolean constructor returns
   * normally.
   */
  public void addAllowUserSortBy(String value) throws Exception {
    addAllowUserSortBy(new com.solbevex.core.xml.support.type.SchemaBoolean(value));
  }

  public void insertAllowUserSortByAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "AllowUserSortBy", index, value.toString());
  }

  public void insertAllowUserSortByAt(String value, int index) throws Exception {
    insertAllowUserSortByAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  public void replaceAllowUserSortByAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "AllowUserSortBy", index, value.toString());
  }

  public void replaceAllowUserSortByAt(String value, int index) throws Exception {
    replaceAllowUserSortByAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  

  // - Displayable
  // - XMLName:Displayable
  // - Displayable:Boolean
  // - minOccurs 1
  // - maxOccurs 1
  public int getDisplayableMinCount() {
    return 1;
  }

  public int getDisplayableMaxCount() {
    return 1;
  }

  /**
   * Counts Displayable children as they stand now; under the reported bounds, a value other than 1
   * signals an element that still needs an add or a removal.
   */
  public int getDisplayableCount() {
    return getDomChildCount(1, null, "Displayable");
  }

  public boolean hasDisplayable() {
    return hasDomChild(1, null, "Displayable");
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getDisplayableAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "Displayable", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getDisplayable() throws Exception {
    return getDisplayableAt(0);
  }

  public void removeDisplayableAt(int index) {
    removeDomChildAt(1, null, "Displayable", index);
  }

  public void removeDisplayable() {
    while (hasDisplayable())
      removeDisplayableAt(0);
  }

  /**
   * Stores the flag's toString form with setDomChild; to change an existing Displayable at a known
   * index, replaceDisplayableAt goes through replaceDomChildAt instead.
   */
  public void addDisplayable(com.solbevex.core.xml.support.type.SchemaBoolean value) {
    setDomChild(1, null, "Displayable", value.toString());
  }

  public void addDisplayable(String value) throws Exception {
    addDisplayable(new com.solbevex.core.xml.support.type.SchemaBoolean(value));
  }

  public void insertDisplayableAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "Displayable", index, value.toString());
  }

  public void insertDisplayableAt(String value, int index) throws Exception {
    insertDisplayableAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  public void replaceDisplayableAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "Displayable", index, value.toString());
  }

  public void replaceDisplayableAt(String value, int index) throws Exception {
    replaceDisplayableAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  

  // - DefaultOrderBy
  // - XMLName:DefaultOrderBy
  // - DefaultOrderBy:Boolean
  // - minOccurs 1
  // - maxOccurs 1
  public int getDefaultOrderByMinCount() {
    return 1;
  }

  public int getDefaultOrderByMaxCount() {
    return 1;
  }

  public int getDefaultOrderByCount() {
    return getDomChildCount(1, null, "DefaultOrderBy");
  }

  public boolean hasDefaultOrderBy() {
    return hasDomChild(1, null, "DefaultOrderBy");
  }

  /**
   * Converts the indexed DefaultOrderBy text to SchemaBoolean; getDefaultOrderBy, the getter
   * without an index, calls this with 0.
   */
  public com.solbevex.core.xml.support.type.SchemaBoolean getDefaultOrderByAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "DefaultOrderBy", index)));
  }

  public com.solbevex.core.xml.support.type.SchemaBoolean getDefaultOrderBy() throws Exception {
    return getDefaultOrderByAt(0);
  }

  public void removeDefaultOrderByAt(int index) {
    removeDomChildAt(1, null, "DefaultOrderBy", index);
  }

  public void removeDefaultOrderBy() {
    while (hasDefaultOrderBy())
      removeDefaultOrderByAt(0);
  }

  public void addDefaultOrderBy(com.solbevex.core.xml.support.type.SchemaBoolean value) {
    setDomChild(1, null, "DefaultOrderBy", value.toString());
  }

  /**
   * String overload: the SchemaBoolean is built first and the typed addDefaultOrderBy does the
   * write.
   */
  public void addDefaultOrderBy(String value) throws Exception {
    addDefaultOrderBy(new com.solbevex.core.xml.support.type.SchemaBoolean(value));
  }

  public void insertDefaultOrderByAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "DefaultOrderBy", index, value.toString());
  }

  public void insertDefaultOrderByAt(String value, int index) throws Exception {
    insertDefaultOrderByAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  public void replaceDefaultOrderByAt(com.solbevex.core.xml.support.type.SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "DefaultOrderBy", index, value.toString());
  }

  public void replaceDefaultOrderByAt(String value, int index) throws Exception {
    replaceDefaultOrderByAt(new com.solbevex.core.xml.support.type.SchemaBoolean(value), index);
  }

  

  // - SequenceNumber
  // - XMLName:SequenceNumber
  // - SequenceNumber:Int
  // - minOccurs 0
  // - maxOccurs 1
  public int getSequenceNumberMinCount() {
    // SequenceNumber is the second optional element, with min count 0 and max count 1, and the
    // last group in this class; adjustPrefix also visits it last.
    return 0;
  }

  public int getSequenceNumberMaxCount() {
    return 1;
  }

  public int getSequenceNumberCount() {
    return getDomChildCount(1, null, "SequenceNumber");
  }

  /**
   * Presence test to run before getSequenceNumber, since a column definition may legally omit
   * SequenceNumber.
   */
  public boolean hasSequenceNumber() {
    return hasDomChild(1, null, "SequenceNumber");
  }

  public com.solbevex.core.xml.support.type.SchemaInt getSequenceNumberAt(int index) throws Exception {
    return new com.solbevex.core.xml.support.type.SchemaInt(getDomNodeValue(getDomChildAt(1, null, "SequenceNumber", index)));
  }

  /**
   * Reads index 0 with no presence check; when SequenceNumber may be absent, call
   * hasSequenceNumber first rather than relying on what getDomChildAt does with no match.
   */
  public com.solbevex.core.xml.support.type.SchemaInt getSequenceNumber() throws Exception {
    return getSequenceNumberAt(0);
  }

  public void removeSequenceNumberAt(int index) {
    removeDomChildAt(1, null, "SequenceNumber", index);
  }

  public void removeSequenceNumber() {
    while (hasSequenceNumber())
      removeSequenceNumberAt(0);
  }

  public void addSequenceNumber(com.solbevex.core.xml.support.type.SchemaInt value) {
    setDomChild(1, null, "SequenceNumber", value.toString());
  }

  /**
   * addSequenceNumber("3") builds SchemaInt from "3" and writes its toString text; if the
   * constructor throws, no child is added.
   */
  public void addSequenceNumber(String value) throws Exception {
    addSequenceNumber(new com.solbevex.core.xml.support.type.SchemaInt(value));
  }

  public void insertSequenceNumberAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    insertDomChildAt(1, null, "SequenceNumber", index, value.toString());
  }

  public void insertSequenceNumberAt(String value, int index) throws Exception {
    insertSequenceNumberAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

  /**
   * Rewrites the SequenceNumber at index with the wrapper's text via replaceDomChildAt; index 0 is
   * the only position the bounds allow.
   */
  public void replaceSequenceNumberAt(com.solbevex.core.xml.support.type.SchemaInt value, int index) {
    replaceDomChildAt(1, null, "SequenceNumber", index, value.toString());
  }

  public void replaceSequenceNumberAt(String value, int index) throws Exception {
    replaceSequenceNumberAt(new com.solbevex.core.xml.support.type.SchemaInt(value), index);
  }

}
