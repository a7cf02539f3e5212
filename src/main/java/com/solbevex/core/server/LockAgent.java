/*
 * Sets and clears the lock state of a LockableCapsule through the server connection, keeping the
 * pool ID the server returns so unlock can release the same lock.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.LockPacket;
import com.solbevex.rmi.RemoteException;

public class LockAgent {

    public static void lock(
        ServerConnectionImpl serverCon,
        LockableCapsule lcap)
        throws RemoteException, AppException {
        try {
            // The locked flag is set only after lock returns, so a failed lock leaves the capsule
            // unlocked.
            lcap.setPoolID(serverCon.lock(new LockPacket(lcap)));
            lcap.setLocked(true);
        } catch (AppException appEx) {
            throw appEx;
        } catch (RemoteException remoteEx) {
            throw remoteEx;
        } catch (LockException lockEx) {
            throw new AppException(
                lockEx.getMessageType(),
                lockEx.getMessageName(),
                lockEx.getMessage());
        }
    }

    public static void unlock(
        ServerConnectionImpl serverCon,
        LockableCapsule lcap)
        throws RemoteException {
        // A capsule that is not locked is skipped, so a second unlock call does nothing; if unlock
        // throws, the flag stays true.
        if (lcap.isLocked()) {
            serverCon.unlock(lcap.getPoolID());
            lcap.setLocked(false);
        }

    }
}
