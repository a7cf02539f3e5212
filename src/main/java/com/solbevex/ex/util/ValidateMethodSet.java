/*
 * Keeps an ordered list of ValidateMethod objects with no duplicates and runs them together. Only
 * code in the same package can add to it, through add, which uses equals to reject a method
 * already present. validateSet calls validate(null) on each entry in insertion order. An
 * InvalidDataException from any entry escapes at once, so the entries after it are not run.
 */
package com.solbevex.ex.util;

import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ValidateMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A collection for ValidateMethods.
 *
 */
public class ValidateMethodSet
{
  //+========================================================================
  //| ATTRIBUTES
  //+========================================================================
  private List v = null;

  //+========================================================================
  //| CONSTRUCTORS
  //+========================================================================
  public ValidateMethodSet ()
  {
    // The backing list keeps insertion order, and validateSet runs the entries in that order.
    v = new ArrayList();
  }

  public ValidateMethodSet (int initialCapacity)
  {
    // Presizes the backing ArrayList. As ArrayList does, a negative capacity throws
    // IllegalArgumentException.
    v = new ArrayList(initialCapacity);
  }

  //+========================================================================
  //| OPERATIONS
  //+========================================================================

  //+---------------------------------------------------------------------
  // size
  //+---------------------------------------------------------------------
  public int size() { return v.size(); }

  //+---------------------------------------------------------------------
  // isEmpty
  //+---------------------------------------------------------------------
  public boolean isEmpty() { return v.isEmpty(); }

  //+---------------------------------------------------------------------
  // add
  //+---------------------------------------------------------------------
  boolean add(ValidateMethod vm) 
  {
    // contains compares with equals, so an equal but distinct method is rejected too. For example,
    // adding A, then B, then A leaves [A, B], and the third call returns false.
    if(!v.contains(vm))
    {
      v.add(vm);
      return true;
    }
    else
      return false;
  }

  //+---------------------------------------------------------------------
  // remove
  //+---------------------------------------------------------------------
  public boolean remove(ValidateMethod vm) { return v.remove(vm); }

  //+---------------------------------------------------------------------
  // clear
  //+---------------------------------------------------------------------
  public void clear() { v.clear(); }
  
  //+----------------------------------------------------------------------
  //| elements
  //+----------------------------------------------------------------------
  public Iterator elements()
  {
    // Iterates the live list, so changing the set while iterating makes ArrayList's fail-fast
    // iterator throw ConcurrentModificationException.
    return v.iterator();
  }
  
  //+---------------------------------------------------------------------
  // validateSet
  //+---------------------------------------------------------------------
  public void validateSet() throws InvalidDataException {
    // An empty set loops zero times and returns normally.
    Iterator e = v.iterator();
    ValidateMethod vm = null;
    while(e.hasNext())
    {
      vm = (ValidateMethod) e.next();
      // Every method gets a null argument. The first one to throw ends the loop, and the exception
      // goes to the caller.
      vm.validate(null);

    }

  }

}
