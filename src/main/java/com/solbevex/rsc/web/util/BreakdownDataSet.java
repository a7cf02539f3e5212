package com.solbevex.rsc.web.util;

import java.util.HashMap;

/**
 * Class to store the data about a set of breakdown data
 */
public class BreakdownDataSet {
 
  /**
   * The name, given to this data set
   */
  protected String name;
  
  /**
   * The map of object keys to the data
   */
  protected HashMap dataHashMap;
  
  /**
   * True if this data point should be included in calculation of totals
   */
  protected boolean shouldTotal;
  
  /**
   * Default constructor
   */
  public BreakdownDataSet() {
    //The HashMap is initialized with the default capacity
    dataHashMap = new HashMap();
  }
  
  /**
   * Constructor, sets name
   */
  public BreakdownDataSet(String _name) {
    // Name is set before the map is built; neither step depends on the other.
    name = _name;
    //The HashMap is initialized with the default capacity
    dataHashMap = new HashMap();
  }
  
  /**
   * Constructor, to allow setting size
   */
  public BreakdownDataSet(int size) {
    // The name stays null here, so toString returns an empty string until setName is called.
    super();
    //Set the size of the HashMap
    dataHashMap = new HashMap(size);
  }
  
  /**
   * Constructor, sets name and allows setting size
   */
  public BreakdownDataSet(String _name, int size) {
    name = _name;
    //Set the size of the HashMap
    dataHashMap = new HashMap(size);
  }
  
  /**
   * To manually set the name
   */
  public void setName(String _name){
    name = _name;
  }
  
  /**
   * Returns the name of this data point
   */
  public String getName(){
    return name;
  }
  
  /**
   * To add data to the set
   */
  public void addData(Object key, Object value) {
    // A key already present has its value replaced, not added to.
    dataHashMap.put(key, value);
  }
  
  /**
   * To get the String value of the data, for the given key
   * The value will be rounded and returned as a String
   */
  public String getValue(Object key) {
    // The value is converted to a double first and then rounded, so any value getDouble accepts
    // can be shown as text.
    double val = VisualizationUtils.getDouble(dataHashMap.get(key));
    return VisualizationUtils.getRoundedDoubleString(val);
  }

  /**
   * To get the double value of the data, for the given key
   */
  public double getDoubleValue(Object key) {
    double val = VisualizationUtils.getDouble(dataHashMap.get(key));
    return val;
  }
  
  /**
   * String version of this Object
   * If there is a name, returns that, otherwise returns an empty string
   */
  public String toString() {
    // A null name gives "" rather than null, so callers can print this without checking for null.
    if (name != null) return name;
    return "";
  }
  
  /**
   * Returns true if this data point should be included in totals calculations
   */
  public boolean shouldTotal(){
    return shouldTotal;
  }
  
  /**
   * To manually set if this data set should be totaled
   */
  public void setShouldTotal(boolean _shouldTotal) {
    shouldTotal = _shouldTotal;
  }
}
