package com.solbevex.core.net.ssh2;

/**
 * ByteBuffer allows one to add bytes as well as arrays of bytes to a
 * buffer that can be read later.  It is useful for an input stream
 * that receives data in variable size arrays.
 */
public class ByteBuffer
{
  /**
   * Internal linked list of byte arrays.
   */
  ListItem root = null;
  /**
   * index is the read position inside root's array. size counts the unread bytes across all
   * arrays.
   */
  int index = 0;
  int size = 0;

  public ByteBuffer()
  {
  }

  /**
   * Clear the buffer.
   */
  public void clear()
  {
    root = null;
    index = 0;
    size = 0;
  }

  /**
   * Return the next byte in the buffer.  If no bytes are
   * in the buffer then -1 is returned.
   */
  public int getByte()
  {
    // Arrays that are used up, or empty, are dropped from the head until a readable byte is found.
    while (root != null)
      {
	byte[] bytes = root.getBytes();
	if (index < bytes.length)
	  {
	    size--;
	    // The byte is returned sign-extended, so values 0x80-0xFF come back negative. Only -1
	    // marks an empty buffer, and a 0xFF data byte also reads as -1. Callers should check
	    // size() instead.
	    return bytes[index++];
	  }

	index = 0;
	root = root.next();
      }

    return -1;
  }

  /**
   * Return the number of bytes in the buffer.
   */
  public int size()
  {
    return size;
  }

  /**
   * Append an array of bytes.
   */
  public void append(byte[] bytes)
  {
    // The array is kept by reference, so later changes to it by the caller show up in what is
    // read.
    ListItem newItem = new ListItem(bytes);

    size += bytes.length;

    if (root == null)
      {
	root = newItem;
	index = 0;
      }
    else
      {
	ListItem item = root;
	// Append walks the whole list each time, so it costs time in proportion to the number of
	// arrays held.
	while (item.next() != null)
	  item = item.next();

	item.setNext(newItem);
      }
  }

  static class ListItem
  {
    byte[] bytes;
    ListItem next;

    ListItem(byte[] bytes)
    {
      this.bytes = bytes;
      this.next = null;
    }

    byte[] getBytes()
    {
      return bytes;
    }

    ListItem next()
    {
      return next;
    }

    void setNext(ListItem item)
    {
      next = item;
    }
  }

  public static void main(String[] args) 
  {
    ByteBuffer buf = new ByteBuffer();

    byte[] b1 = {1,2,3};
    byte[] b2 = {4};
    byte[] b3 = {5,6};
    byte[] b4 = {7,8,9};

    buf.append(b1);
    System.out.println(buf.getByte());
    buf.append(b2);
    System.out.println(buf.getByte());
    buf.append(b3);
    buf.append(b4);
    while (buf.size() > 0)
      System.out.println(buf.getByte());
  }
}
