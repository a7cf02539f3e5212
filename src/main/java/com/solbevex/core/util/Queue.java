/*
 * First-in, first-out queue kept in an ArrayList: push appends at the tail, peek and pop read
 * index 0, and each method declared here locks the instance.
 */
package com.solbevex.core.util;

import java.util.ArrayList;

public class Queue extends ArrayList
{

    public synchronized boolean empty()
    {
        return isEmpty();
    }

    public synchronized Object peek() throws EmptyQueueException
    {
        try
        {
            Object peekedObject = get(0);
            return peekedObject;
        } catch (IndexOutOfBoundsException e)
        {
            throw new EmptyQueueException();
        }
    }

    public synchronized Object pop() throws EmptyQueueException
    {
        try
        {
            // The head is read before removal; on an empty list get throws
            // IndexOutOfBoundsException, which is reported as EmptyQueueException.
            Object poppedObject = get(0);
            remove(0);
            return poppedObject;
        } catch (IndexOutOfBoundsException e)
        {
            throw new EmptyQueueException();
        }
    }

    public synchronized Object push(Object o)
    {
        add(o);
        return o;
    }

    /**
     * Gives the zero-based distance from the head, or -1 when absent.
     */
    public synchronized int search(Object o)
    {
        return indexOf(o);
    }

}
