package com.solbevex.core.web.util;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/*
A utility class to track the performance of HTTP requests.  Singleton is used
mostly for ease of access by all web classes throughout the app.

The singleton is used to log events and to gain access to the logged events so
that the information about them can be displayed to a browser.

Events can be logged and dropped off quickly and cheaply if the singleton is
disabled (via .setEnabled).  Be warned though that once there are logged events
inside the singleton, they will continue to use up memory until .clear() is
invoked.  This class provides only minimal facility for clearing up memory
automatically rather I recommend a user monitor usage and disable or clear the
singleton when appropriate.

Consider an URL to be a unique slot like /some/web/page.jsp but there can be
multiple events in each "slot", up to a maximum number per slot.  Adding events
to a full slot will cause the old events in that slot to be aged off.
*/
public class PerformanceTracker
{
    private Map map = null;
    private int maxSize;
    /**
     * Starts disabled, with up to 100 events kept per URL.
     */
    private static PerformanceTracker it = new PerformanceTracker(100, false);

    public static PerformanceTracker getSingleton()
    {
        return it;
    }

    public static void setSingleton(PerformanceTracker x)
    {
        it = x;
    }

    public PerformanceTracker(int maxSize, boolean enabled)
    {
        this.maxSize = maxSize;

        if (enabled)
            this.map = new HashMap();
    }

    public synchronized void setEnabled(boolean enabled)
    {
        // Already in the requested state. Returning early keeps the existing events instead of
        // discarding them.
        if ((map != null) == enabled)
            return;

        map = enabled ? new HashMap() : null;
    }

    public synchronized boolean isEnabled()
    {
        return map != null;
    }

    public static void checkAccess(HttpServletRequest request)
        throws AppException
    {
        HttpSession session = request.getSession(false);
        // Requires an existing session. getSession(false) does not create one.
        AccessKey accessKey = SessionData.getUserInfoPacket(session).getAccessKey();

        if (!accessKey.canUnlock(1011))
            throw new AppException("KNTA_Messages", "CANNOT_UNLOCK_ACCESS_GRANT");
    }

    /**
     * Returns null while disabled, so callers must check before calling finish.
     */
    public Event createEvent(HttpServletRequest request)
    {
        if (map != null)
            return new Event(request);
        else
            return null;
    }

    private synchronized void addEvent(Event e)
    {
        if (map == null)
            return;

        // Each slot is keyed by request URI only. The query string is not part of the key.
        CircularList list = (CircularList)map.get(e.getURL());

        if (list == null)
        {
            list = new CircularList(maxSize);
            map.put(e.getURL(), list);
        }

        list.add(e);
    }

    public synchronized void clear()
    {
        if (map != null)
            map = new HashMap();
    }

    /*
    Returns a summary of each slot.
    */
    public List getEventSummaries()
    {
        // Summaries are built under the lock but sorted outside it, so the lock is held as briefly
        // as possible.
        List l = new ArrayList(100);

        synchronized(this)
        {
            if (map == null)
                return l;

            Iterator i = map.keySet().iterator();

            while (i.hasNext())
                l.add(constructEventSummary((String)i.next()));
        }

        Collections.sort(l, AVG_TIME_COMPARATOR);
        return l;
    }

    /*
    Returns a list of the individual events for a given slot, newest first.
    */
    public List getEvents(String url)
    {
        List l = new ArrayList(maxSize);

        //find the slot
        synchronized(this)
        {
            if (map == null)
                return l;

            CircularList list = (CircularList)map.get(url);

            if (list == null)
                return l;

            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                l.add(iter.next());
            }
        }

        Collections.sort(l, START_TIME_DESC_COMPARATOR);
        return l;
    }

    private EventSummary constructEventSummary(String url)
    {
        long avgTime;
        long totalTime = 0;
        long maxTime = 0;
        long minTime = Long.MAX_VALUE;
        CircularList list = (CircularList)map.get(url);

        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            Event e = (Event)iter.next();
            long time = e.getTime();

            totalTime += time;
            maxTime = Math.max(time, maxTime);
            minTime = Math.min(time, minTime);
        }

        // Each list holds at least one event, because slots are only created by addEvent. So
        // list.size() is never zero here.
        avgTime = totalTime / list.size();

        return new EventSummary(url, list.size(), avgTime, minTime, maxTime);
    }

    /*-----------------------------------------------------------------------
    Nested classes.
     */

    public class EventSummary
    {
        private String url;
        private int count;
        private long avgTime;
        private long minTime;
        private long maxTime;

        private EventSummary(String url, int count, long avgTime, long minTime, long maxTime)
        {
            this.url = url;
            this.count = count;
            this.avgTime = avgTime;
            this.minTime = minTime;
            this.maxTime = maxTime;
        }

        public String getURL()
        {
            return url;
        }

        public int getCount()
        {
            return count;
        }

        public long getAvgTime()
        {
            return avgTime;
        }

        public long getMinTime()
        {
            return minTime;
        }

        public long getMaxTime()
        {
            return maxTime;
        }
    }

    public class Event
    {
        private String url;
        private String queryString;
        private String name;
        private long startTime;
        private long endTime;

        private Event(HttpServletRequest request)
        {
            url = request.getRequestURI();
            queryString = request.getQueryString();

            if (queryString == null)
                queryString = "";

            name = "<unknown>";

            // getSession() with no argument creates a session if none exists, so the null check
            // never fires.
            HttpSession session = request.getSession();

            if (session != null)
            {
                LogonPacket p = SessionData.getLogonPacket(session);

                if (p != null)
                    name = p.getUser().getUserName();
            }

            startTime = System.currentTimeMillis();
            endTime = 0;
        }

        public String getURL()
        {
            return url;
        }

        public long getStartTime()
        {
            return startTime;
        }

        public long getEndTime()
        {
            return endTime;
        }

        public String getUserName()
        {
            return name;
        }

        public String getQueryString()
        {
            return queryString;
        }

        /**
         * Throws until finish has run. Only finished events are added, so the summaries can always
         * call this.
         */
        public long getTime()
        {
            if (endTime == 0)
                throw new IllegalStateException("event has not finished yet");

            return endTime - startTime;
        }

        /**
         * Only the first call records the event. A second call throws.
         */
        public void finish()
        {
            if (endTime == 0)
            {
                endTime = System.currentTimeMillis();
                // An event finishing after tracking is disabled is dropped inside addEvent.
                addEvent(this);
            }
            else
                throw new IllegalStateException("event already finished");
        }

        public String toString()
        {
            return getClass().getName() +
                    "[url=" + url +
                    ",name=" + name +
                    ",start=" + startTime +
                    ",endTime=" + endTime +
                    ",time=" + (endTime-startTime) +
                    ",queryString=" + queryString;
        }
    }

    /*
    This class acts like a circular array list.  Data can be added and retrieved, but
    once a certain threshold has been hit, the data will age off.
    */
    private static class CircularList
    {
        private int maxItems;
        private int cursor;

        ArrayList actualList;

        private CircularList(int maxItems)
        {
            this.maxItems = maxItems;
            this.cursor = 0;
            this.actualList = new ArrayList(maxItems);
        }

        public int size()
        {
            return actualList.size();
        }

        public Iterator iterator()
        {
            return actualList.iterator();
        }

        /**
         * Once the list is full, the cursor overwrites the oldest entry. For example, with
         * maxItems 3, the fourth add replaces index 0 and the fifth replaces index 1. Iteration
         * order is therefore not insertion order.
         */
        public boolean add(Object o)
        {
            if (actualList.size() == maxItems)
            {
                actualList.set(cursor, o);
                cursor = (cursor + 1) % maxItems;
                return true;
            }
            else
                return actualList.add(o);
        }
    }

    private static Comparator AVG_TIME_COMPARATOR = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            EventSummary ea = (EventSummary)a;
            EventSummary eb = (EventSummary)b;
            // Sorts by average time, largest first. Casting the long difference to int can
            // overflow for very large gaps.
            return (int)(eb.getAvgTime() - ea.getAvgTime());
        }
    };

    private static Comparator START_TIME_DESC_COMPARATOR = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            Event ea = (Event)a;
            Event eb = (Event)b;
            // Sorts by start time, newest first.
            return (int)(eb.getStartTime() - ea.getStartTime());
        }
    };
}
