package com.solbevex.core.util;

import com.solbevex.core.web.util.PrevNextIDCache;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 Contains the result set from a query.

 */
public class QueryResultMessage
{
    /**
     * This field shares its name with its type, so inside this class java.sql.Timestamp has to be
     * written in full only in the getter's return type.
     */
    private Timestamp Timestamp;
    private List message;
    private int numCols;
    private int totalResults;
    private PrevNextIDCache prevNextIDCache = null;

    /**
     Constructor.

     @param _numCols The number of columns the message will have
     */
    public QueryResultMessage(int _numCols)
    {
        super();
        // LinkedList makes getObjectAt and removeObjectAt linear in pos, so iterate with
        // getMessageEnum for full scans.
        message = new LinkedList();
        // Time stamp the message
        Timestamp = new Timestamp(System.currentTimeMillis());
        // Save off the number of columns
        numCols = _numCols;
    }

    /**
     Default constructor. Sets the number of columns to 5
     */
    public QueryResultMessage()
    {
        // By default there will be five columns
        this(5);
    }

    /**
     Get the number of columns in the message

     @return THe number of columns in the message
     */
    public int getNumCols()
    {
        return numCols;
    }

    /**
     Add an object to the message

     @param obj New object for the message
     */
    public void addObject(Object obj)
    {
        message.add(obj);
    }

    /**
     Get an object from the message

     @param pos The position of the desired object in the message

     @return The object from the input position
     */
    public Object getObjectAt(int pos)
    {
        return message.get(pos);
    }

    /**
     Remove an object from the message

     @param pos The position of the object to be removed

     @return The removed object
     */
    public Object removeObjectAt(int pos)
    {
        Object o = message.remove(pos);
        return o;
    }

    /**
     Get the number of objects in the message

     @return The number of objects in the message
     */
    public int getCount()
    {
        return message.size();
    }

    /**
     Gets the message time stamp

     @return The time stamp of the message
     */
    public java.sql.Timestamp getTimeStamp()
    {
        return Timestamp;
    }

    /**
     Gets an iterator over all the objects in the message

     @return An iterator over all of the objects in the message
     */
    public Iterator getMessageEnum()
    {
        // Return an iterator over all items in the message
        return message.iterator();
    }

    /**
     * The list is replaced, not copied, so later outside changes show through; numCols and
     * totalResults are not updated.
     */
    public void setMessage(List newMessage)
    {
        message = newMessage;
    }

    public void setNumCols(int newNumCols)
    {
        this.numCols = newNumCols;
    }

    /**
     Return the total number of query result items, not just for the displayed page. Used for pagination

     @return the total number of query result items
     */
    public int getTotalResults()
    {
        // This value is set independently of getCount; it is 0 until setTotalResults is called.
        return totalResults;
    }

    /**
     Set the total query result items. Used for pagination

     @param totalResults the total number of rows in the query
     */
    public void setTotalResults(int totalResults)
    {
        this.totalResults = totalResults;
    }

    /**
     Return the prev/next IDs associated with this query result

     @return the prev/next IDs associated with this query result
     */
    public PrevNextIDCache getPrevNextIDCache()
    {
        return prevNextIDCache;
    }

    /**
     Set the prev/next IDs associated with this query result

     @param prevNextIDCache the prev/next IDs associated with this query result
     */
    public void setPrevNextIDCache(PrevNextIDCache prevNextIDCache)
    {
        this.prevNextIDCache = prevNextIDCache;
    }

    /**
     Sort the list of objects in the message based on the given comparator

     @param compare A comparator used to sort the list of objects
     */
    public void sort(Comparator compare)
    {
        // This sorts in place and uses raw types; the comparator must accept every stored object.
        Collections.sort(message, compare);
    }
}
