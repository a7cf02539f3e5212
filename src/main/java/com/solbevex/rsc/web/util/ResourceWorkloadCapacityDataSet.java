package com.solbevex.rsc.web.util;

import com.solbevex.rsc.web.ctrl.VisAssignmentLoadController;

import java.util.HashMap;

/**
 * Class to store capacity and workload data by resource
 */
public class ResourceWorkloadCapacityDataSet {
 
  /**
   * The username, given to this resource
   */
  protected String username;
  
  protected String firstName = null;
  protected String lastName = null;
  protected String fullName = null;
  protected String emailAddress = null;
  protected String phoneNumber = null;
  protected String userID = null;
  
  /**
   * The map of object keys to the capacity data
   */
  protected HashMap capacity;
  
  /**
   * The map of object keys to the workload data
   */
  protected HashMap workload;
  
  /**
   * Default constructor
   */
  public ResourceWorkloadCapacityDataSet() {
    //The HashMaps are initialized with the default capacity
    super();
    // The username stays null with this constructor until setName is called.
    capacity = new HashMap();
    workload = new HashMap();
  }
  
  /**
   * Constructor, sets username
   */
  public ResourceWorkloadCapacityDataSet(String _username) {
    username = _username;
    //The underlying two HashMaps are initialized with the default capacity
    capacity = new HashMap();
    workload = new HashMap();
  }
  
  /**
   * Constructor, to allow setting size
   */
  public ResourceWorkloadCapacityDataSet(int size) {
    super();
    //Set the size of the underlying two HashMaps
    capacity = new HashMap(size);
    workload = new HashMap(size);
  }
  
  /**
   * Constructor, sets username and allows setting size
   */
  public ResourceWorkloadCapacityDataSet(String _username, int size) {
    username = _username;
    //Set the size of the underlying two HashMaps
    capacity = new HashMap(size);
    workload = new HashMap(size);
  }
  
  /**
   * To manually set the name
   */
  public void setName(String _username){
    username = _username;
  }
  
  /**
   * Returns the username of this resource
   */
  public String getName(){
    return username;
  }
  
  /**
   * manually set the full name
   */
    public void setFullName(String _fullName){
    fullName = _fullName;
  }
  
  /**
   * Returns the full name of this resource
   */
  public String getFullName(){
    return fullName;
  }
  
  /*
   *  manually set the userID
   */
  public void setUserID(String _userID){
    userID = _userID;
  }
  
  /**
   * Returns the userID of this resource
   */
  public String getUserID(){
    return userID;
  }
  
   /*
    *  manually set the first Name
    */
  public void setFirstName(String _firstName){
    firstName = _firstName;
  }
   
   /**
    * Returns the _firstName of this resource
    */
  public String getFirstName(){
    return firstName;
  }
   
  /*
    *  manually set the lastName
    */
  public void setLastName(String _lastName){
    lastName = _lastName;
  }
   
   /**
    * Returns the _lastName of this resource
    */
  public String getLastName(){
    return lastName;
  }
   
  /*
    *  manually set the emailAddress
    */
  public void setEmailAddress(String _emailAddress){
    emailAddress = _emailAddress;
  }
   
   /**
    * Returns the emailAddress of this resource
    */
  public String getEmailAddress(){
    return emailAddress;
  }
   
   /*
    *  manually set the phoneNumber
    */
  public void setPhoneNumber(String _phoneNumber){
    phoneNumber = _phoneNumber;
  }
   
   /**
    * Returns the phoneNumber of this resource
    */
  public String getPhoneNumber(){
    return phoneNumber;
  }

  /**
   * To add capacity data to the set
   */
  public void addCapacity(Object key, Object value) {
    // Capacity and workload are kept in separate maps, so the same key can have a value in one map
    // and not in the other. A repeated key replaces the earlier value.
    capacity.put(key, value);
  }
  
  /**
   * To add workload data to the set
   */
  public void addWorkload(Object key, Object value) {
    workload.put(key, value);
  }
  
  /**
   * Both highlight flags start off, so getClass returns CLASS_NONE until one of them is set.
   */
  protected boolean highlightAvail = false;
  protected boolean highlightOver = false;
  /**
   * viewBy is passed unchanged to getBreakdownValue. Its default is 2.
   */
  protected int viewBy = 2;
  
  protected static final int NONE = 0;
  protected static final int OVERALLOCATION = 1;
  protected static final int AVAILABILITY = 2;
  

  /**
   * Set the viewBy mode passed on when computing breakdown values
   */
  public void setViewBy(int _val) {
    this.viewBy = _val;
  }
  
  /**
   * Set the highlightAvailability flag
   */
  public void setHighlightAvailability(boolean _val) {
    this.highlightAvail = _val;
  }
  
  /**
   * Set the highlightOverallocation flag
   */
  public void setHighlightOverallocation(boolean _val) {
    this.highlightOver = _val;
  }
  
  /**
   * Get the css classname based on the value type
   */
  public String getClass(Object key) {
    
    // With both highlights off, every cell gets the same class, whatever the data.
    if (!highlightAvail && !highlightOver) return CLASS_NONE;
    
    // Example: workload 30 and capacity 40 gives AVAILABILITY, which returns CLASS_AVAIL only if
    // highlightAvail is set. If only highlightOver is set, the same cell gets CLASS_LIGHT. Equal
    // values always get CLASS_LIGHT while any highlight is on.
    int type = getType(key);
    
    if (type == AVAILABILITY && highlightAvail)
      return CLASS_AVAIL;
    else if (type == OVERALLOCATION && highlightOver)
      return CLASS_OVER;
    
    return CLASS_LIGHT;
  }
  
  /**
   * Each value starts with a space and holds a whole class attribute, so it can be placed straight
   * after a tag name.
   */
  protected static final String CLASS_NONE = " class='txtbody2a'";
  protected static final String CLASS_LIGHT = " class='txtgrayback'";
  protected static final String CLASS_OVER = " class='txthighlightover'";
  protected static final String CLASS_AVAIL = " class='txthighlightunder'";
  
  /**
   * Get the value from the data set, using the given key.
   */
  public String getValue(Object key) {
    double capacity, workload;
    capacity = getCapacity(key);
    workload = getWorkload(key);
    // Capacity is passed before workload, and the order must match getBreakdownValue's parameters.
    return VisAssignmentLoadController.getBreakdownValue(capacity, workload, viewBy);
  }
  
  /**
   * Get the type of value (overallocation or availability), for the given key
   */
  protected int getType(Object key) {
    double workload = getWorkload(key);
    double capacity = getCapacity(key);
    // The doubles are compared exactly, so 40.0 against 39.9999 counts as AVAILABILITY and not
    // NONE.
    if (workload < capacity) return AVAILABILITY;
    else if (workload > capacity) return OVERALLOCATION;
    else return NONE;
  }
  
  /**
   * To get the double value of capacity, for the given key
   */
  public double getCapacity(Object key) {
    return getDouble(capacity.get(key));
  }

  /**
   * To get the double value of workload, for the given key
   */
  public double getWorkload(Object key) {
    return getDouble(workload.get(key));
  }

  /**
   * Utility method to get the double value of the data passed in.
   */
  protected double getDouble(Object val) {
    // Capacity and workload both go through this one conversion, so a value of either kind turns
    // into a double the same way.
    return VisualizationUtils.getDouble(val);
  }
  
}
