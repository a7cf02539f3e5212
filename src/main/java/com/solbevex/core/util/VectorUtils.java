/*
 * Static helpers that copy, convert and enumerate raw lists, reusing an existing Vector where one
 * is passed in.
 */
package com.solbevex.core.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class VectorUtils
{
  public static void merge(List sourceList, List destList)
  {
    // Only a null source is skipped; elements are appended to destList in index order.
    if (sourceList != null) {
      int num = sourceList.size();
      for (int i = 0; i < num; i++)
        destList.add(sourceList.get(i));
    }
  }

  public static Vector convertListToVector(List l)
  {
    Vector v = null;
    if (l != null) {
      if ((l instanceof Vector)) {
        // The caller's Vector is returned as is, so changes made through the result also change
        // the argument.
        return (Vector)l;
      }
      v = new Vector(l.size());
      for (ListIterator li = l.listIterator(); li.hasNext(); ) {
        v.add(li.next());
      }
    }
    return v;
  }

  public static List cloneList(List list)
  {
    if (list == null) {
      return null;
    }

    if ((list instanceof Vector))
      return (List)((Vector)list).clone();
    if ((list instanceof java.util.ArrayList))
      return (List)((java.util.ArrayList)list).clone();
    if ((list instanceof LinkedList)) {
      return (List)((LinkedList)list).clone();
    }

    // Any other list type is copied into an ArrayList first, so the result is an ArrayList sharing
    // the same element objects.
    return (List)new java.util.ArrayList(list).clone();
  }

  public static Enumeration getEnumerationFromList(List list)
  {
    if (list instanceof Vector) {
      return ((Vector)list).elements();
    }

    // Non-Vector lists are copied first, so later changes to the list aren't seen by the
    // enumeration.
    return new Vector(list).elements();
  }
}
