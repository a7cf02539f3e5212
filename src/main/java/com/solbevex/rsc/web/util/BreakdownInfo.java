package com.solbevex.rsc.web.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to manage the breakdown visualization data
 */
public class BreakdownInfo extends VisualizationInfo {
  
  /**
   * The main visualization data
   */
  protected HashMap xyHashMap;
  
  /**
   * The x-axis points
   */
  protected ArrayList xValues;
  
  /**
   * The header text for the graph
   */
  protected String headerText;
  
  /**
   * Map of indexes to message names
   */
  protected HashMap messageNames;
  
  /**
   * Indexes for custom error messages
   */
  public static final String NO_ACCESS_NO_RESULTS = "1";
  /**
   * These indexes are String keys into messageNames, not ints. Each one must stay distinct, or
   * putMessage for one replaces the other.
   */
  public static final String NO_ACCESS_SOME_RESULTS = "2";
  public static final String NOT_ENOUGH_USER_INFO = "3";
  public static final String NO_DATA_FOUND = "4";
  
  /** initial size of the message map */
  public static final int messageNameSize = 4;
  
  /**
   * Default constructor
   */
  public BreakdownInfo() {
    // xValues and xyHashMap stay null here, so isSufficient returns false until both are set and
    // non-empty.
    super();
    messageNames = new HashMap(messageNameSize);
  }
  
  /**
   * Constructor that accepts x values and graph data
   */
  public BreakdownInfo(ArrayList _xValues, HashMap _xyHashMap) {
    // The lists and maps passed in are kept by reference, so later changes by the caller show up
    // here.
    super();
    xValues = _xValues;
    xyHashMap = _xyHashMap;
    messageNames = new HashMap(messageNameSize);
  }
  
  /** @return the ArrayList of x-values */
  public ArrayList getXValues(){
    return xValues;
  }
  
  /** @param _xValues manually set the ArrayList of x-values */
  public void setXValues(ArrayList _xValues) {
    xValues = _xValues;
  }
  
  /**
   * @return the HashMap of visualization data
   */
  public HashMap getXYHashMap() {
    return xyHashMap;
  }
  
  /**
   * @param _xyHashMap, the HashMap of visualization data to set
   */
  public void setXYHashMap(HashMap _xyHashMap){
    xyHashMap = _xyHashMap;
  }
  
  /**
   * To set the graph header text
   */
  public void setHeaderText(String _headerText){
    headerText = _headerText;
  }
  
  /**
   * To get the header text for this graph
   */
  public String getHeaderText() {
    return headerText;
  }
  
  /**
   * @return true if there is enough user info, workload or capacity was found,
   * and the x-values and visualization data are non-empty
   */
  public boolean isSufficient() {
    // All four checks must pass. With user info and data, but neither workload nor capacity found,
    // the result is still false. The user-info and found flags are inherited fields.
    boolean isSufficient = hasEnoughUserInfo;
    isSufficient = isSufficient && (workloadFound || capacityFound);
    // Null and empty are treated the same: either one makes the result false.
    isSufficient = isSufficient && ((xValues != null) && (xValues.size() > 0));
    isSufficient = isSufficient && ((xyHashMap != null) && (xyHashMap.size() > 0));
    return isSufficient;
  }
  
  /**
   * To add an error message, mapped by the given index
   */
  public void putMessage(String index, String messageName) {
    // A second message under the same index replaces the first.
    this.messageNames.put(index, messageName);
  }
  
  /**
   * To retrieve a message, using the index
   */
  public String getMessage(String index) {
    Object messageName = this.messageNames.get(index);
    // An index that was never put returns null instead of the string "null".
    if(messageName == null) return null;
    return messageName.toString();
  }
}
