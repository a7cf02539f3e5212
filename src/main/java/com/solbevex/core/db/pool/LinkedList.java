/*
 * Keeps a doubly linked chain of nodes plus a Hashtable from each element to its node, so lookups
 * and unlinking need no walk. Every public method locks the list. Hashtable rejects null keys, so
 * null elements cannot be added. Adding an element equal to one already held links a second node,
 * and the map then refers only to the newer node.
 */
package com.solbevex.core.db.pool;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Linked list implementation supporting O(1) operations. Also supports
 * "moveToFront" functionality, as well as fast contains().
 */
public class LinkedList
{
  /**
   * Keys are compared with equals and hashCode; size() and contains() read only this map.
   */
  Hashtable map = new Hashtable();

  Node start;

  Node end = null;

  public LinkedList()
  {
    start = null;
  }

  /**
   * Does nothing for an unknown element; otherwise unlinks the node and relinks it at the head,
   * and the empty-chain branch covers a node that was the only one.
   */
  public synchronized void moveToFront(Object obj)
  {
    /**
     * Locate the entry.
     */
    Node n = (Node) map.get(obj);
    if (n == null)
    {
      // not found
      return;
    }

    // remove it from existing location.
    remove(n);

    // and put it at the front.
    if (start == null)
    {
      end = n;
      start = n;
      n.prev = null;
      n.next = null;
    }
    else
    {
      n.prev = null;
      n.next = start;
      start.prev = n;
      start = n;
    }
  }

  /**
   * Prepends: the new node becomes start, and it also becomes end when the list was empty.
   */
  public synchronized void insertElement(Object obj)
  {
    Node n = new Node(obj);
    map.put(obj, n);
    if (start == null)
    {
      end = n;
      start = n;
      n.prev = null;
      n.next = null;
    }
    else
    {
      n.prev = null;
      n.next = start;
      start.prev = n;
      start = n;
    }
  }

  public synchronized void appendElement(Object obj)
  {
    Node n = new Node(obj);
    map.put(obj, n);
    if (end == null)
    {
      end = n;
      start = n;
      n.prev = null;
      n.next = null;
    }
    else
    {
      end.next = n;
      n.prev = end;
      n.next = null;
      end = n;
    }
  }

  /**
   * Fixes the neighbours' links and start or end, then clears the node's own links; it never
   * touches the map, so callers must keep the map in step.
   */
  private void remove(Node n)
  {
    if (n.next != null)
    {
      n.next.prev = n.prev;
    }

    if (n.prev != null)
    {
      n.prev.next = n.next;
    }

    if (start == n)
    {
      start = n.next;
    }

    if (end == n)
    {
      end = n.prev;
    }
    n.next = null;
    n.prev = null;
  }

  public synchronized boolean contains(Object obj)
  {
    return (map.get(obj) != null);
  }

  public synchronized Object removeElement(Object obj)
  {
    Node n = (Node) map.remove(obj);
    if (n != null)
    {
      remove(n);
      return n.obj;
    }
    else
    {
      return null;
    }
  }

  /**
   * Throws NoSuchElementException when empty; removal looks the node up again in the map through
   * removeElement.
   */
  public synchronized Object removeFirstElement()
  {
    if (start == null)
    {
      throw new java.util.NoSuchElementException();
    }
    Object obj = start.obj;
    removeElement(start.obj);
    return obj;
  }

  public synchronized Object removeLastElement()
  {
    if (end == null)
    {
      throw new java.util.NoSuchElementException();
    }
    Object obj = end.obj;
    removeElement(end.obj);
    return obj;
  }

  /**
   * Drops only the map and the head and tail references; the old nodes become unreachable.
   */
  public synchronized void removeAllElements()
  {
    map.clear();
    end = null;
    start = null;
  }

  public synchronized boolean isEmpty()
  {
    return start == null;
  }

  public synchronized int size()
  {
    return map.size();
  }

  public synchronized Enumeration elements()
  {
    return new ListEnumerator();
  }

  public synchronized Enumeration getRobustEnumerator()
  {
    return new SafeEnumerator();
  }

  class Node
  {
    Node prev;

    Node next;

    Object obj;

    Node(Object obj)
    {
      this.obj = obj;
    }
  }

  /**
   * Walks the live chain without taking the list's lock, so later changes show in what it returns;
   * removing the node it is about to return ends the walk early, because remove clears that node's
   * next link.
   */
  class ListEnumerator implements Enumeration
  {
    Node n;

    ListEnumerator()
    {
      n = start;
    }

    public boolean hasMoreElements()
    {
      return n != null;
    }

    public Object nextElement()
    {
      if (n == null)
      {
        throw new java.util.NoSuchElementException();
      }

      Object obj = n.obj;
      n = n.next;
      return obj;
    }
  }

  class SafeEnumerator implements Enumeration
  {
    Vector v = new Vector();

    int index;

    /**
     * Copies the elements into a Vector while getRobustEnumerator holds the list's lock, so later
     * changes to the list never affect this enumeration.
     */
    SafeEnumerator()
    {
      Node n = start;
      while (n != null)
      {
        v.add(n.obj);
        n = n.next;
      }
      index = 0;
    }

    public boolean hasMoreElements()
    {
      return index < v.size();
    }

    public Object nextElement()
    {
      try
      {
        // Reading past the end makes Vector.get throw, and that exception is turned into
        // NoSuchElementException to meet the Enumeration contract.
        return v.get(index++);
      }
      catch (ArrayIndexOutOfBoundsException ex)
      {
        throw new java.util.NoSuchElementException();
      }
    }
  }

}
