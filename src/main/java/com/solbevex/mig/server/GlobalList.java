/*
 * Stores SolbevexObjects by hash key and separates the objects added at top level from their
 * dependencies. Both kinds share one Hashtable for lookup and counting, but only add also records
 * the key in an ordered list of top-level keys.
 */
package com.solbevex.mig.server;

import com.solbevex.mig.capsule.SolbevexObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class GlobalList {
  protected Hashtable hashtable;
  protected List topObjectKeys = new ArrayList(1);
  
  public GlobalList() {
    hashtable = new Hashtable();
  }
  
  public void add(SolbevexObject ko) {
    String hashKey = ko.getHashKey();
    hashtable.put(hashKey, ko);
    // Adding the same hash key twice replaces the stored object but lists the key twice, so
    // getTopObjectCount can exceed the number of distinct top objects.
    topObjectKeys.add(hashKey);
  }

  public void addDependency(SolbevexObject ko) {
    hashtable.put(ko.getHashKey(), ko);
  }
  
  public SolbevexObject get(String key) {
    return (SolbevexObject) hashtable.get(key);
  }
  
  public boolean contains(SolbevexObject ko) {
    return contains(ko.getHashKey());
  }
  
  public boolean contains(String key) {
    return hashtable.containsKey(key);
  }
  
  public Enumeration getElements() {
    return hashtable.elements();
  }
  
  public Iterator getTopObjectKeys() {
    return topObjectKeys.iterator();
  }
  
  /**
   * Counts distinct keys, dependencies included, unlike getTopObjectCount.
   */
  public int size() {
    return hashtable.size();
  }
  
  public int getTopObjectCount() {
    return topObjectKeys.size();
  }
  
  public void print() {
    Enumeration e = hashtable.keys();
    while (e.hasMoreElements()) {
      SolbevexObject ko = (SolbevexObject) hashtable.get(e.nextElement());
      ko.print();
    }
  }
}
