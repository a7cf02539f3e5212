package com.solbevex.core.xml.schema.PortletDataRequest;

import com.solbevex.core.xml.support.schema.Node;
import com.solbevex.core.xml.support.type.SchemaBoolean;
import com.solbevex.core.xml.support.type.SchemaFloat;
import com.solbevex.core.xml.support.type.SchemaInt;
import com.solbevex.core.xml.support.type.SchemaName;

import org.w3c.dom.Document;

/**
 * Typed wrapper over the root request element. Its simple children are read through Schema* value
 * types; PortletDefinition and PersonalizationValue come back as wrapper nodes over the live child
 * element.
 */
public class PortletDataRequest extends Node
{
  public PortletDataRequest() {
  }

  public PortletDataRequest(PortletDataRequest node) {
    super(node);
  }

  public PortletDataRequest(org.w3c.dom.Node node) {
    super(node);
  }

  public PortletDataRequest(Document doc) {
    super(doc);
  }

  /**
   * Children are visited in the declared schema order. The two complex children are also adjusted
   * recursively, so their own descendants get the prefix treatment too.
   */
  public void adjustPrefix()
  {
     int count;
     org.w3c.dom.Node tmpNode;

     count = getDomChildCount(1, null, "DashboardVersion");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "DashboardVersion", i);
       internalAdjustPrefix(tmpNode, true);
     }

     // startingRowNumber and endingRowNumber are optional (min 0), so these loops may run zero
     // times.
     count = getDomChildCount(1, null, "startingRowNumber");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "startingRowNumber", i);
       internalAdjustPrefix(tmpNode, true);
     }

     count = getDomChildCount(1, null, "endingRowNumber");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "endingRowNumber", i);
       internalAdjustPrefix(tmpNode, true);
     }

     count = getDomChildCount(1, null, "isMaxPage");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "isMaxPage", i);
       internalAdjustPrefix(tmpNode, true);
     }

     count = getDomChildCount(1, null, "isDrilldown");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "isDrilldown", i);
       internalAdjustPrefix(tmpNode, true);
     }

     count = getDomChildCount(1, null, "Username");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "Username", i);
       internalAdjustPrefix(tmpNode, true);
     }

     // After the element itself is adjusted, a temporary wrapper adjusts its nested children;
     // leaving out that call would leave the descendants unadjusted.
     count = getDomChildCount(1, null, "PortletDefinition");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "PortletDefinition", i);
       internalAdjustPrefix(tmpNode, true);
       (new PortletDefinition(tmpNode)).adjustPrefix();
    }

     // PersonalizationValue may repeat without bound, so each occurrence is adjusted in turn, from
     // index 0 up to the count taken at the start.
     count = getDomChildCount(1, null, "PersonalizationValue");
     for (int i = 0; i < count; i++)
     {
       tmpNode = getDomChildAt(1, null, "PersonalizationValue", i);
       internalAdjustPrefix(tmpNode, true);
       (new PersonalizationValue(tmpNode)).adjustPrefix();
    }

  }


 /**
  * Get the minimum occurrence of DashboardVersion in PortletDataRequest
  * @return int
  */
  public int getDashboardVersionMinCount() {
    // DashboardVersion, isMaxPage, isDrilldown, Username and PortletDefinition are all required
    // singletons (min 1, max 1). None of these limits is checked when the element is built.
    return 1;
  }

 /**
  * Get the maximum occurrence of DashboardVersion in PortletDataRequest
  * @return int
  */
  public int getDashboardVersionMaxCount() {
    return 1;
  }

 /**
  * Get the current number of DashboardVersion in PortletDataRequest
  * @return int
  */
  public int getDashboardVersionCount() {
    return getDomChildCount(1, null, "DashboardVersion");
  }

 /**
  * Return true if DashboardVersion exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasDashboardVersion() {
    return hasDomChild(1, null, "DashboardVersion");
  }

 /**
  * Get the indexth DashboardVersion in PortletDataRequest
  * @return SchemaFloat
  * @exception Exception
  */
  public SchemaFloat getDashboardVersionAt(int index)
    throws Exception {
    // The text is parsed as SchemaFloat, so non-numeric content throws here instead of later.
    return new SchemaFloat(getDomNodeValue(getDomChildAt(1, null, "DashboardVersion", index)));
  }

 /**
  * Get DashboardVersion in PortletDataRequest
  * @return SchemaFloat
  * @exception Exception
  */
  public SchemaFloat getDashboardVersion()
    throws Exception {
    // Reads only the first DashboardVersion.
    return getDashboardVersionAt(0);
  }

 /**
  * Remove the indexth DashboardVersion from PortletDataRequest
  */
  public void removeDashboardVersionAt(int index) {
    removeDomChildAt(1, null, "DashboardVersion", index);
  }

 /**
  * Remove all DashboardVersion from PortletDataRequest
  */
  public void removeDashboardVersion() {
    // Always removes index 0 while any remain, so the shift of later siblings never skips one.
    while (hasDashboardVersion()) {
      removeDashboardVersionAt(0);
    }
  }

 /**
  * Add DashboardVersion to PortletDataRequest
  */
  public void addDashboardVersion(SchemaFloat value) {
    // Stores the float's toString() text; how that string looks is set by SchemaFloat.
    setDomChild(1, null, "DashboardVersion", value.toString());
  }

 /**
  * Add DashboardVersion to PortletDataRequest
  * @exception Exception
  */
  public void addDashboardVersion(String value) throws Exception {
    // The String overload parses through SchemaFloat first, so text that is not a float throws
    // before the DOM changes.
    addDashboardVersion(new SchemaFloat(value));
  }

 /**
  * Insert DashboardVersion to PortletDataRequest at indexth
  */
  public void insertDashboardVersionAt(SchemaFloat value, int index) {
    insertDomChildAt(1, null, "DashboardVersion", index, value.toString());
  }

 /**
  * Insert DashboardVersion to PortletDataRequest at indexth
  * @exception Exception
  */
  public void insertDashboardVersionAt(String value, int index)
    throws Exception {
    insertDashboardVersionAt(new SchemaFloat(value), index);
  }

 /**
  * Replace DashboardVersion to PortletDataRequest at indexth
  */
  public void replaceDashboardVersionAt(SchemaFloat value, int index) {
    replaceDomChildAt(1, null, "DashboardVersion", index, value.toString());
  }

 /**
  * Replace DashboardVersion to PortletDataRequest at indexth
  * @exception Exception
  */
  public void replaceDashboardVersionAt(String value, int index)
    throws Exception {
    replaceDashboardVersionAt(new SchemaFloat(value), index);
  }

 /**
  * Get the minimum occurrence of startingRowNumber in PortletDataRequest
  * @return int
  */
  public int getstartingRowNumberMinCount() {
    // Optional element: call hasstartingRowNumber() first, because getstartingRowNumber() on a
    // request without one fails on index 0.
    return 0;
  }

 /**
  * Get the maximum occurrence of startingRowNumber in PortletDataRequest
  * @return int
  */
  public int getstartingRowNumberMaxCount() {
    return 1;
  }

 /**
  * Get the current number of startingRowNumber in PortletDataRequest
  * @return int
  */
  public int getstartingRowNumberCount() {
    return getDomChildCount(1, null, "startingRowNumber");
  }

 /**
  * Return true if startingRowNumber exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasstartingRowNumber() {
    return hasDomChild(1, null, "startingRowNumber");
  }

 /**
  * Get the indexth startingRowNumber in PortletDataRequest
  * @return SchemaInt
  * @exception Exception
  */
  public SchemaInt getstartingRowNumberAt(int index)
    throws Exception {
    // Parsed as SchemaInt, so non-integer text throws here.
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "startingRowNumber", index)));
  }

 /**
  * Get startingRowNumber in PortletDataRequest
  * @return SchemaInt
  * @exception Exception
  */
  public SchemaInt getstartingRowNumber()
    throws Exception {
    return getstartingRowNumberAt(0);
  }

 /**
  * Remove the indexth startingRowNumber from PortletDataRequest
  */
  public void removestartingRowNumberAt(int index) {
    removeDomChildAt(1, null, "startingRowNumber", index);
  }

 /**
  * Remove all startingRowNumber from PortletDataRequest
  */
  public void removestartingRowNumber() {
    // Removes every startingRowNumber, which is allowed here because the minimum is 0.
    while (hasstartingRowNumber()) {
      removestartingRowNumberAt(0);
    }
  }

 /**
  * Add startingRowNumber to PortletDataRequest
  */
  public void addstartingRowNumber(SchemaInt value) {
    setDomChild(1, null, "startingRowNumber", value.toString());
  }

 /**
  * Add startingRowNumber to PortletDataRequest
  * @exception Exception
  */
  public void addstartingRowNumber(String value) throws Exception {
    // Parses through SchemaInt first, so invalid integer text throws before the DOM changes.
    addstartingRowNumber(new SchemaInt(value));
  }

 /**
  * Insert startingRowNumber to PortletDataRequest at indexth
  */
  public void insertstartingRowNumberAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "startingRowNumber", index, value.toString());
  }

 /**
  * Insert startingRowNumber to PortletDataRequest at indexth
  * @exception Exception
  */
  public void insertstartingRowNumberAt(String value, int index)
    throws Exception {
    insertstartingRowNumberAt(new SchemaInt(value), index);
  }

 /**
  * Replace startingRowNumber to PortletDataRequest at indexth
  */
  public void replacestartingRowNumberAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "startingRowNumber", index, value.toString());
  }

 /**
  * Replace startingRowNumber to PortletDataRequest at indexth
  * @exception Exception
  */
  public void replacestartingRowNumberAt(String value, int index)
    throws Exception {
    replacestartingRowNumberAt(new SchemaInt(value), index);
  }

 /**
  * Get the minimum occurrence of endingRowNumber in PortletDataRequest
  * @return int
  */
  public int getendingRowNumberMinCount() {
    // Optional like startingRowNumber: check hasendingRowNumber() before calling
    // getendingRowNumber().
    return 0;
  }

 /**
  * Get the maximum occurrence of endingRowNumber in PortletDataRequest
  * @return int
  */
  public int getendingRowNumberMaxCount() {
    return 1;
  }

 /**
  * Get the current number of endingRowNumber in PortletDataRequest
  * @return int
  */
  public int getendingRowNumberCount() {
    return getDomChildCount(1, null, "endingRowNumber");
  }

 /**
  * Return true if endingRowNumber exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasendingRowNumber() {
    return hasDomChild(1, null, "endingRowNumber");
  }

 /**
  * Get the indexth endingRowNumber in PortletDataRequest
  * @return SchemaInt
  * @exception Exception
  */
  public SchemaInt getendingRowNumberAt(int index)
    throws Exception {
    // Parsed as SchemaInt; nothing here checks that it is not below startingRowNumber.
    return new SchemaInt(getDomNodeValue(getDomChildAt(1, null, "endingRowNumber", index)));
  }

 /**
  * Get endingRowNumber in PortletDataRequest
  * @return SchemaInt
  * @exception Exception
  */
  public SchemaInt getendingRowNumber()
    throws Exception {
    return getendingRowNumberAt(0);
  }

 /**
  * Remove the indexth endingRowNumber from PortletDataRequest
  */
  public void removeendingRowNumberAt(int index) {
    removeDomChildAt(1, null, "endingRowNumber", index);
  }

 /**
  * Remove all endingRowNumber from PortletDataRequest
  */
  public void removeendingRowNumber() {
    while (hasendingRowNumber()) {
      removeendingRowNumberAt(0);
    }
  }

 /**
  * Add endingRowNumber to PortletDataRequest
  */
  public void addendingRowNumber(SchemaInt value) {
    setDomChild(1, null, "endingRowNumber", value.toString());
  }

 /**
  * Add endingRowNumber to PortletDataRequest
  * @exception Exception
  */
  public void addendingRowNumber(String value) throws Exception {
    addendingRowNumber(new SchemaInt(value));
  }

 /**
  * Insert endingRowNumber to PortletDataRequest at indexth
  */
  public void insertendingRowNumberAt(SchemaInt value, int index) {
    insertDomChildAt(1, null, "endingRowNumber", index, value.toString());
  }

 /**
  * Insert endingRowNumber to PortletDataRequest at indexth
  * @exception Exception
  */
  public void insertendingRowNumberAt(String value, int index)
    throws Exception {
    insertendingRowNumberAt(new SchemaInt(value), index);
  }

 /**
  * Replace endingRowNumber to PortletDataRequest at indexth
  */
  public void replaceendingRowNumberAt(SchemaInt value, int index) {
    replaceDomChildAt(1, null, "endingRowNumber", index, value.toString());
  }

 /**
  * Replace endingRowNumber to PortletDataRequest at indexth
  * @exception Exception
  */
  public void replaceendingRowNumberAt(String value, int index)
    throws Exception {
    replaceendingRowNumberAt(new SchemaInt(value), index);
  }

 /**
  * Get the minimum occurrence of isMaxPage in PortletDataRequest
  * @return int
  */
  public int getisMaxPageMinCount() {
    return 1;
  }

 /**
  * Get the maximum occurrence of isMaxPage in PortletDataRequest
  * @return int
  */
  public int getisMaxPageMaxCount() {
    return 1;
  }

 /**
  * Get the current number of isMaxPage in PortletDataRequest
  * @return int
  */
  public int getisMaxPageCount() {
    return getDomChildCount(1, null, "isMaxPage");
  }

 /**
  * Return true if isMaxPage exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasisMaxPage() {
    return hasDomChild(1, null, "isMaxPage");
  }

 /**
  * Get the indexth isMaxPage in PortletDataRequest
  * @return SchemaBoolean
  * @exception Exception
  */
  public SchemaBoolean getisMaxPageAt(int index)
    throws Exception {
    // The text is parsed as SchemaBoolean, and text it does not accept throws here.
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "isMaxPage", index)));
  }

 /**
  * Get isMaxPage in PortletDataRequest
  * @return SchemaBoolean
  * @exception Exception
  */
  public SchemaBoolean getisMaxPage()
    throws Exception {
    return getisMaxPageAt(0);
  }

 /**
  * Remove the indexth isMaxPage from PortletDataRequest
  */
  public void removeisMaxPageAt(int index) {
    removeDomChildAt(1, null, "isMaxPage", index);
  }

 /**
  * Remove all isMaxPage from PortletDataRequest
  */
  public void removeisMaxPage() {
    while (hasisMaxPage()) {
      removeisMaxPageAt(0);
    }
  }

 /**
  * Add isMaxPage to PortletDataRequest
  */
  public void addisMaxPage(SchemaBoolean value) {
    setDomChild(1, null, "isMaxPage", value.toString());
  }

 /**
  * Add isMaxPage to PortletDataRequest
  * @exception Exception
  */
  public void addisMaxPage(String value) throws Exception {
    // Parses through SchemaBoolean first, so invalid text throws before the DOM changes.
    addisMaxPage(new SchemaBoolean(value));
  }

 /**
  * Insert isMaxPage to PortletDataRequest at indexth
  */
  public void insertisMaxPageAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "isMaxPage", index, value.toString());
  }

 /**
  * Insert isMaxPage to PortletDataRequest at indexth
  * @exception Exception
  */
  public void insertisMaxPageAt(String value, int index)
    throws Exception {
    insertisMaxPageAt(new SchemaBoolean(value), index);
  }

 /**
  * Replace isMaxPage to PortletDataRequest at indexth
  */
  public void replaceisMaxPageAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "isMaxPage", index, value.toString());
  }

 /**
  * Replace isMaxPage to PortletDataRequest at indexth
  * @exception Exception
  */
  public void replaceisMaxPageAt(String value, int index)
    throws Exception {
    replaceisMaxPageAt(new SchemaBoolean(value), index);
  }

 /**
  * Get the minimum occurrence of isDrilldown in PortletDataRequest
  * @return int
  */
  public int getisDrilldownMinCount() {
    return 1;
  }

 /**
  * Get the maximum occurrence of isDrilldown in PortletDataRequest
  * @return int
  */
  public int getisDrilldownMaxCount() {
    return 1;
  }

 /**
  * Get the current number of isDrilldown in PortletDataRequest
  * @return int
  */
  public int getisDrilldownCount() {
    return getDomChildCount(1, null, "isDrilldown");
  }

 /**
  * Return true if isDrilldown exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasisDrilldown() {
    return hasDomChild(1, null, "isDrilldown");
  }

 /**
  * Get the indexth isDrilldown in PortletDataRequest
  * @return SchemaBoolean
  * @exception Exception
  */
  public SchemaBoolean getisDrilldownAt(int index)
    throws Exception {
    // Parsed as SchemaBoolean, the same way as isMaxPage.
    return new SchemaBoolean(getDomNodeValue(getDomChildAt(1, null, "isDrilldown", index)));
  }

 /**
  * Get isDrilldown in PortletDataRequest
  * @return SchemaBoolean
  * @exception Exception
  */
  public SchemaBoolean getisDrilldown()
    throws Exception {
    return getisDrilldownAt(0);
  }

 /**
  * Remove the indexth isDrilldown from PortletDataRequest
  */
  public void removeisDrilldownAt(int index) {
    removeDomChildAt(1, null, "isDrilldown", index);
  }

 /**
  * Remove all isDrilldown from PortletDataRequest
  */
  public void removeisDrilldown() {
    while (hasisDrilldown()) {
      removeisDrilldownAt(0);
    }
  }

 /**
  * Add isDrilldown to PortletDataRequest
  */
  public void addisDrilldown(SchemaBoolean value) {
    setDomChild(1, null, "isDrilldown", value.toString());
  }

 /**
  * Add isDrilldown to PortletDataRequest
  * @exception Exception
  */
  public void addisDrilldown(String value) throws Exception {
    addisDrilldown(new SchemaBoolean(value));
  }

 /**
  * Insert isDrilldown to PortletDataRequest at indexth
  */
  public void insertisDrilldownAt(SchemaBoolean value, int index) {
    insertDomChildAt(1, null, "isDrilldown", index, value.toString());
  }

 /**
  * Insert isDrilldown to PortletDataRequest at indexth
  * @exception Exception
  */
  public void insertisDrilldownAt(String value, int index)
    throws Exception {
    insertisDrilldownAt(new SchemaBoolean(value), index);
  }

 /**
  * Replace isDrilldown to PortletDataRequest at indexth
  */
  public void replaceisDrilldownAt(SchemaBoolean value, int index) {
    replaceDomChildAt(1, null, "isDrilldown", index, value.toString());
  }

 /**
  * Replace isDrilldown to PortletDataRequest at indexth
  * @exception Exception
  */
  public void replaceisDrilldownAt(String value, int index)
    throws Exception {
    replaceisDrilldownAt(new SchemaBoolean(value), index);
  }

 /**
  * Get the minimum occurrence of Username in PortletDataRequest
  * @return int
  */
  public int getUsernameMinCount() {
    return 1;
  }

 /**
  * Get the maximum occurrence of Username in PortletDataRequest
  * @return int
  */
  public int getUsernameMaxCount() {
    return 1;
  }

 /**
  * Get the current number of Username in PortletDataRequest
  * @return int
  */
  public int getUsernameCount() {
    return getDomChildCount(1, null, "Username");
  }

 /**
  * Return true if Username exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasUsername() {
    return hasDomChild(1, null, "Username");
  }

 /**
  * Get the indexth Username in PortletDataRequest
  * @return SchemaName
  * @exception Exception
  */
  public SchemaName getUsernameAt(int index)
    throws Exception {
    // Parsed as SchemaName, which may reject text that a plain string would accept.
    return new SchemaName(getDomNodeValue(getDomChildAt(1, null, "Username", index)));
  }

 /**
  * Get Username in PortletDataRequest
  * @return SchemaName
  * @exception Exception
  */
  public SchemaName getUsername()
    throws Exception {
    return getUsernameAt(0);
  }

 /**
  * Remove the indexth Username from PortletDataRequest
  */
  public void removeUsernameAt(int index) {
    removeDomChildAt(1, null, "Username", index);
  }

 /**
  * Remove all Username from PortletDataRequest
  */
  public void removeUsername() {
    while (hasUsername()) {
      removeUsernameAt(0);
    }
  }

 /**
  * Add Username to PortletDataRequest
  */
  public void addUsername(SchemaName value) {
    setDomChild(1, null, "Username", value.toString());
  }

 /**
  * Add Username to PortletDataRequest
  * @exception Exception
  */
  public void addUsername(String value) throws Exception {
    // Parses through SchemaName first, so text it does not accept throws before the DOM changes.
    addUsername(new SchemaName(value));
  }

 /**
  * Insert Username to PortletDataRequest at indexth
  */
  public void insertUsernameAt(SchemaName value, int index) {
    insertDomChildAt(1, null, "Username", index, value.toString());
  }

 /**
  * Insert Username to PortletDataRequest at indexth
  * @exception Exception
  */
  public void insertUsernameAt(String value, int index)
    throws Exception {
    insertUsernameAt(new SchemaName(value), index);
  }

 /**
  * Replace Username to PortletDataRequest at indexth
  */
  public void replaceUsernameAt(SchemaName value, int index) {
    replaceDomChildAt(1, null, "Username", index, value.toString());
  }

 /**
  * Replace Username to PortletDataRequest at indexth
  * @exception Exception
  */
  public void replaceUsernameAt(String value, int index)
    throws Exception {
    replaceUsernameAt(new SchemaName(value), index);
  }

 /**
  * Get the minimum occurrence of PortletDefinition in PortletDataRequest
  * @return int
  */
  public int getPortletDefinitionMinCount() {
    return 1;
  }

 /**
  * Get the maximum occurrence of PortletDefinition in PortletDataRequest
  * @return int
  */
  public int getPortletDefinitionMaxCount() {
    return 1;
  }

 /**
  * Get the current number of PortletDefinition in PortletDataRequest
  * @return int
  */
  public int getPortletDefinitionCount() {
    return getDomChildCount(1, null, "PortletDefinition");
  }

 /**
  * Return true if PortletDefinition exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasPortletDefinition() {
    return hasDomChild(1, null, "PortletDefinition");
  }

 /**
  * Get the indexth PortletDefinition in PortletDataRequest
  * @return PortletDefinition
  * @exception Exception
  */
  public PortletDefinition getPortletDefinitionAt(int index)
    throws Exception {
    // Returns a wrapper over the live child element, so changes made through it change this
    // request.
    return new PortletDefinition(getDomChildAt(1, null, "PortletDefinition", index));
  }

 /**
  * Get PortletDefinition in PortletDataRequest
  * @return PortletDefinition
  * @exception Exception
  */
  public PortletDefinition getPortletDefinition()
    throws Exception {
    return getPortletDefinitionAt(0);
  }

 /**
  * Remove the indexth PortletDefinition from PortletDataRequest
  */
  public void removePortletDefinitionAt(int index) {
    removeDomChildAt(1, null, "PortletDefinition", index);
  }

 /**
  * Remove all PortletDefinition from PortletDataRequest
  */
  public void removePortletDefinition() {
    while (hasPortletDefinition()) {
      removePortletDefinitionAt(0);
    }
  }

 /**
  * Add PortletDefinition to PortletDataRequest
  */
  public void addPortletDefinition(PortletDefinition value) {
    // Complex children are attached with appendDomElement, not setDomChild, so the element is
    // appended rather than set as text. Calling it again can add a second PortletDefinition even
    // though the maximum is 1.
    appendDomElement(null, "PortletDefinition", value);
  }

 /**
  * Insert PortletDefinition to PortletDataRequest at indexth
  */
  public void insertPortletDefinitionAt(PortletDefinition value, int index) {
    // Inserts the element at the given position among PortletDefinition children; how an index
    // past the end is handled is left to the base class.
    insertDomElementAt(null, "PortletDefinition", index, value);
  }

 /**
  * Replace PortletDefinition to PortletDataRequest at indexth
  */
  public void replacePortletDefinitionAt(PortletDefinition value, int index) {
    replaceDomElementAt(null, "PortletDefinition", index, value);
  }

 /**
  * Get the minimum occurrence of PersonalizationValue in PortletDataRequest
  * @return int
  */
  public int getPersonalizationValueMinCount() {
    // Repeating element with no upper limit, which is why the maximum is Integer.MAX_VALUE.
    return 0;
  }

 /**
  * Get the maximum occurrence of PersonalizationValue in PortletDataRequest
  * @return int
  */
  public int getPersonalizationValueMaxCount() {
    return Integer.MAX_VALUE;
  }

 /**
  * Get the current number of PersonalizationValue in PortletDataRequest
  * @return int
  */
  public int getPersonalizationValueCount() {
    return getDomChildCount(1, null, "PersonalizationValue");
  }

 /**
  * Return true if PersonalizationValue exists in PortletDataRequest
  * @return boolean
  */
  public boolean hasPersonalizationValue() {
    return hasDomChild(1, null, "PersonalizationValue");
  }

 /**
  * Get the indexth PersonalizationValue in PortletDataRequest
  * @return PersonalizationValue
  * @exception Exception
  */
  public PersonalizationValue getPersonalizationValueAt(int index)
    throws Exception {
    // Each call builds a fresh wrapper over the live child; there is no cache, so repeated calls
    // return different wrapper objects for the same element.
    return new PersonalizationValue(getDomChildAt(1, null, "PersonalizationValue", index));
  }

 /**
  * Get PersonalizationValue in PortletDataRequest
  * @return PersonalizationValue
  * @exception Exception
  */
  public PersonalizationValue getPersonalizationValue()
    throws Exception {
    // Returns only the first PersonalizationValue; use the count and the indexed getter to reach
    // all of them.
    return getPersonalizationValueAt(0);
  }

 /**
  * Remove the indexth PersonalizationValue from PortletDataRequest
  */
  public void removePersonalizationValueAt(int index) {
    removeDomChildAt(1, null, "PersonalizationValue", index);
  }

 /**
  * Remove all PersonalizationValue from PortletDataRequest
  */
  public void removePersonalizationValue() {
    // Clears all PersonalizationValue children by removing index 0 until none remain.
    while (hasPersonalizationValue()) {
      removePersonalizationValueAt(0);
    }
  }

 /**
  * Add PersonalizationValue to PortletDataRequest
  */
  public void addPersonalizationValue(PersonalizationValue value) {
    // Always appends at the end, so the order of calls sets the document order.
    appendDomElement(null, "PersonalizationValue", value);
  }

 /**
  * Insert PersonalizationValue to PortletDataRequest at indexth
  */
  public void insertPersonalizationValueAt(PersonalizationValue value, int index) {
    insertDomElementAt(null, "PersonalizationValue", index, value);
  }

 /**
  * Replace PersonalizationValue to PortletDataRequest at indexth
  */
  public void replacePersonalizationValueAt(PersonalizationValue value, int index) {
    replaceDomElementAt(null, "PersonalizationValue", index, value);
  }

}
