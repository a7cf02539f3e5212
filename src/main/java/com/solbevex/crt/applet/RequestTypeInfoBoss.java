/*
 * Caches request type beans and request type sub-info packets for the client, loading them from
 * the server on a miss, in two small lists that keep the most recently used entry last and hold at
 * most five entries each. It also caches a packet for a null request type ID and the default
 * workflow. Every getter calls mark first, which empties all caches when the last access is older
 * than the refresh interval. Zeroing the static mark through requestTypeChanged or clearCachedData
 * forces that clear on the next access. Server events registered at construction drop single
 * entries or replace cached values through tasks queued on the Swing event thread.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.packet.RequestTypeSubInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Lookup;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class RequestTypeInfoBoss extends BaseBoss implements ServerEventListener
{

    /**
     * Capacity of each list: a miss while the list already holds five entries drops index 0, the
     * least recently used entry, before the new one is added.
     */
    private static final int VECTOR_SIZE_REQUEST_TYPE = 5;
    /**
     * 30 * 100000 = 3,000,000 ms (50 minutes); registerServerEventListener multiplies this by ten.
     */
    private static final long defaultRefreshTimeMillis = 30 * 100000L;
    /**
     * Ordered from least to most recently used, so the tail is the newest entry and the search
     * starts there.
     */
    private ArrayList /* RequestType */ storedIssueTypeInfoVector = new ArrayList(
        VECTOR_SIZE_REQUEST_TYPE);

    private ArrayList /* RequestTypeSubInfoPacket */ storedIssueTypeSubInfoVector = new ArrayList(
        VECTOR_SIZE_REQUEST_TYPE);

    /**
     * Built lazily on the first null-ID request and reset by status events and by clear, so the
     * statuses it holds are re-read on the next use.
     */
    private RequestTypeSubInfoPacket nullIssueTypeIDPacket = null;

    private Lookup defaultWorkflow;

    /**
     * Static, so every instance shares one access time; a value of 0 makes the next mark on any
     * instance clear its caches.
     */
    private static long markTimeMillis;

    private long refreshTimeMillis;

    public RequestTypeInfoBoss()
    {
        markTimeMillis = System.currentTimeMillis();
        // The constructor's next call, registerServerEventListener, overwrites this with
        // 30,000,000 ms.
        this.refreshTimeMillis = defaultRefreshTimeMillis;
        registerServerEventListener();
    }

    public synchronized RequestTypeSubInfoPacket getRequestTypeSubInfo(
            final Integer requestTypeID) throws AppException, RemoteException
    {
        // mark the time
        this.mark();

        // A null ID never touches the sub-info list, because the list lookup calls equals on each
        // packet's request type ID.
        if (requestTypeID == null)
        {
            // without a request type, use a cached packet with no links and the available statuses
            if (this.nullIssueTypeIDPacket == null)
            {
                this.nullIssueTypeIDPacket = new RequestTypeSubInfoPacket(
                                    null,
                                    new ArrayList(),
                                    RequestType.getAvailableRequestStatuses(SessionManager.serverCon));
            }

            return this.nullIssueTypeIDPacket;
        }

        RequestTypeSubInfoPacket infoPacket = null;
        int vectorSize = this.storedIssueTypeSubInfoVector.size();

        int i;

        // If nothing matches, the loop leaves i at -1 and infoPacket at null.
        for (i = vectorSize - 1; i > -1; i--)
        {
            RequestTypeSubInfoPacket currentPacket = (RequestTypeSubInfoPacket) this.storedIssueTypeSubInfoVector.get(i);
            if (currentPacket.getRequestTypeID().equals(requestTypeID))
            {
                infoPacket = currentPacket;
                break;
            }
        }

        if (infoPacket != null)
        {
            // Moves a hit to the tail unless it is already there: with [A, B, C] and a hit on B at
            // i = 1, the list becomes [A, C, B].
            if (i != (vectorSize - 1))
            {
                this.storedIssueTypeSubInfoVector.remove(i);
                this.storedIssueTypeSubInfoVector.add(infoPacket);
            }
        } else
        {
            // If the server call throws, the exception propagates and the list is left unchanged.
            infoPacket = RequestType.getRequestTypeSubInfo(SessionManager.serverCon,
                                                            requestTypeID);

            // vectorSize was taken before the add, so with five entries [A..E] a miss removes A
            // and appends the new packet, leaving five.
            if (vectorSize >= VECTOR_SIZE_REQUEST_TYPE)
            {
                this.storedIssueTypeSubInfoVector.remove(0);
            }

            this.storedIssueTypeSubInfoVector.add(infoPacket);
        }

        return infoPacket;
    }

    public synchronized RequestType getRequestTypeInfo(final Integer requestTypeID)
            throws AppException, RemoteException
    {
        // mark the time
        this.mark();

        RequestType infoPacket = null;
        int vectorSize = this.storedIssueTypeInfoVector.size();

        int i;

        for (i = vectorSize - 1; i > -1; i--)
        {
            RequestType currentPacket = (RequestType) this.storedIssueTypeInfoVector.get(i);
            if (currentPacket.getKey().equals(requestTypeID))
            {
                infoPacket = currentPacket;
                break;
            }
        }

        if (infoPacket != null)
        {
            if (i != (vectorSize - 1))
            {
                this.storedIssueTypeInfoVector.remove(i);
                this.storedIssueTypeInfoVector.add(infoPacket);
            }
        } else
        {
            // Caches the Class object in the static requestTypeClass on the first miss and reuses
            // it on later misses.
            infoPacket = (RequestType) Home.load(requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType"))
                                                                         : requestTypeClass, 
                                                                        requestTypeID,
                                                                        SessionManager.serverCon);

            if (vectorSize >= VECTOR_SIZE_REQUEST_TYPE)
            {
                this.storedIssueTypeInfoVector.remove(0);
            }

            this.storedIssueTypeInfoVector.add(infoPacket);
        }

        return infoPacket;
    }

    public synchronized Lookup getDefaultWorkflow() throws AppException, RemoteException
    {
        // mark the time
        this.mark();

        // Stays cached until clear runs or a default-workflow event replaces it.
        if (this.defaultWorkflow != null)
            return this.defaultWorkflow;

        this.defaultWorkflow = SessionManager.riPlugin.getDefaultWorkFlowLookup();

        return this.defaultWorkflow;
    }

    /**
     * clear out the vector
     */
    protected synchronized void clear()
    {
        // Removing a list's own elements from itself empties it.
        this.storedIssueTypeInfoVector.removeAll(this.storedIssueTypeInfoVector);
        this.storedIssueTypeSubInfoVector.removeAll(this.storedIssueTypeSubInfoVector);
        this.nullIssueTypeIDPacket = null;

        this.defaultWorkflow = null;
    }

    /**
     * mark the time
     */
    protected synchronized void mark()
    {
        long currentTimeMillis = System.currentTimeMillis();
        // Clears only when the last access is more than the interval ago: with an interval of
        // 30,000,000 ms and a mark at t, an access at t + 30,000,001 clears, and one at t +
        // 30,000,000 does not.
        if (markTimeMillis < (currentTimeMillis - this.refreshTimeMillis))
            this.clear();
        // Updated on every access, so the interval counts from the last use rather than from the
        // last clear.
        markTimeMillis = currentTimeMillis;
    }

    /**
     * Forces the cached data to be cleared on the next access.
     */
    public static synchronized void requestTypeChanged()
    {
        markTimeMillis = 0;
    }

    public synchronized void clearCachedData()
    {
        markTimeMillis = 0;
    }

    public synchronized void registerServerEventListener()
    {
        // The handler's callbacks arrive in serverNotify, which acts only on the issue type,
        // status and default workflow IDs.
        SessionManager.addServerEventListener("RI#ISSUETYPE#U", this);
        SessionManager.addServerEventListener("RI#STATUS#A", this);
        SessionManager.addServerEventListener("RI#STATUS#D", this);
        SessionManager.addServerEventListener("RI#STATUS#U", this);
        SessionManager.addServerEventListener("RI#DEFAULTWF#U", this);
        SessionManager.addServerEventListener("RI#DEFAULTIHT#U", this);

        // server events keep the cache current, so the refresh interval can be much larger
        this.refreshTimeMillis = (defaultRefreshTimeMillis * 10);
    }

    public synchronized void removeServerEventListener()
    {
        SessionManager.removeServerEventListener(this);
    }

    /**
     * Work is deferred with invokeLater, so the cache changes on the Swing event thread after this
     * method returns.
     */
    public synchronized void serverNotify(ServerEvent serverEvent)
    {
        if ("RI#ISSUETYPE#U".equals(serverEvent.getID()))

        {
            SwingUtilities.invokeLater(new UpdateRequestTypeClass((Integer) serverEvent.getArg()));

        } else if ("RI#STATUS#A".equals(serverEvent.getID())
                || "RI#STATUS#D".equals(serverEvent.getID())
                || "RI#STATUS#U".equals(serverEvent.getID())) // Request Status update 

        {
            // for null value package
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    // The next null-ID request rebuilds the packet with the current available
                    // statuses.
                    RequestTypeInfoBoss.this.nullIssueTypeIDPacket = null;
                }
            });
        } else if ("RI#DEFAULTWF#U".equals(serverEvent.getID()))

        {
            SwingUtilities.invokeLater(new UpdateDefaultWorkflowClass((Lookup) serverEvent.getArg()));
        }
    }

    /**
     * Removes only the first match in each list; a getter adds an ID only on a miss, so each list
     * holds at most one entry per ID.
     */
    private synchronized void handleUpdateRequestTypeEvent(Integer id)
    {
        int i = 0;

        for (i = 0; i < this.storedIssueTypeInfoVector.size(); i++)
        {
            RequestType currentPacket = (RequestType) this.storedIssueTypeInfoVector.get(i);
            if (currentPacket.getKey().equals(id))
            {
                this.storedIssueTypeInfoVector.remove(i);
                break;
            }
        }

        for (i = 0; i < this.storedIssueTypeSubInfoVector.size(); i++)
        {
            RequestTypeSubInfoPacket currentsubPacket = (RequestTypeSubInfoPacket) this.storedIssueTypeSubInfoVector.get(i);
            if (currentsubPacket.getRequestTypeID().equals(id))
            {
                this.storedIssueTypeSubInfoVector.remove(i);
                break;
            }
        }
    }

    class UpdateRequestTypeClass implements Runnable
    {
        private Integer id;

        public UpdateRequestTypeClass(Integer id)
        {
            this.id = id;
        }

        public void run()
        {
            try
            {
                RequestTypeInfoBoss.this.handleUpdateRequestTypeEvent(this.id);
            } finally
            {
                // Runs in finally, so the cleanup happens even if the handler throws.
                Logger.cleanupForThread();
            }
        }
    }

    class UpdateDefaultWorkflowClass implements Runnable
    {
        private Lookup lookup;

        public UpdateDefaultWorkflowClass(Lookup lookup)
        {
            this.lookup = lookup;
        }

        public void run()
        {
            try
            {
                // The event's Lookup becomes the cached default workflow without a server call.
                RequestTypeInfoBoss.this.defaultWorkflow = this.lookup;
            } finally
            {
                Logger.cleanupForThread();
            }
        }
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Null until the first cache miss in getRequestTypeInfo sets it.
     */
    static Class requestTypeClass;
}
