/*
 * Serves the remote extraction API: it gathers migration objects and their dependencies, then
 * writes them into a content bundle archive. init must be called first, because it stores the
 * server connection that every other call uses and rejects users without the required access.
 * addSolbevexObject may be called repeatedly and grows one shared global list. writeContentBundle
 * extracts and writes everything in that list, and close drops the list so that a later
 * addSolbevexObject starts a new one. The connection-listener callbacks do nothing.
 */
package com.solbevex.mig.server;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AuthenticationException;
import com.solbevex.core.server.LogonAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.ServerConnectionListener;
import com.solbevex.core.util.Queue;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.mig.server.agent.EntityAgent;
import com.solbevex.mig.server.agent.ExternalEntityAgent;
import com.solbevex.mig.zip.ContentBundleArchive;
import com.solbevex.rmi.RemoteException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Performs RPC requests for the Extraction API.
 */
public class ExtractTransactionImpl implements RemoteExtractTransaction, ServerConnectionListener {
    ServerConnectionImpl serverCon = null;
    /**
     * Created by the first addSolbevexObject and reset to null by close; holds the requested roots
     * and the dependencies found beneath them.
     */
    GlobalList globalList;
    protected static final boolean DEBUG = false;

    public ExtractTransactionImpl() throws RemoteException {

    }

    public void init(ServerConnectionImpl _serverCon) throws AuthenticationException, AppException {
        this.serverCon = _serverCon;
        AccessKey userKey = LogonAgent.getUserAccess(serverCon);
        // the user must hold the migration access grant
        if (!userKey.canUnlock(1017)) {
            throw new AppException("KNTA_Messages", "MIG_USER_NOT_AUTHORIZED");
        }
    }

    public void serverConnectionClosing(ServerConnectionImpl serverCon)
    {}

    public void serverConnectionClosed(ServerConnectionImpl serverCon)
    {}

    /**
     * The entity id in the request selects the agent. AppException passes through unchanged, while
     * any other exception is wrapped in one.
     */
    public SolbevexObjectSearchResult search(SolbevexObjectSearchRequest req) throws RemoteException, AppException {
        try {
            EntityAgent agent = MigratorUtils.getAgent(req.getEntityId());
            SolbevexObjectSearchResult res = agent.search(req,serverCon);
            return res;
        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Walks the object graph breadth first from ko. Each popped object is skipped if already
     * listed; otherwise it is added, its agent loads its children, and each child not yet listed
     * is queued. Only ko itself is added as a root and everything reached from it goes in as a
     * dependency, so a root already in the list from an earlier call adds nothing.
     */
    public void addSolbevexObject(SolbevexObject ko, String password) throws RemoteException, AppException {
        if(globalList == null) {
            globalList = new GlobalList();
        }

        Queue q = new Queue();
        q.add(ko);

        SolbevexObject qKO;
        EntityAgent agent;
        Enumeration children;
        SolbevexObject child;

        while(!q.isEmpty()) {
            qKO = (SolbevexObject)q.pop();
            if(!globalList.contains(qKO)) {
                // Reference equality with the argument decides root versus dependency.
                if(qKO == ko) {
                    globalList.add(qKO);
                } else {
                    globalList.addDependency(qKO);
                }
                agent = MigratorUtils.getAgent(qKO.getEntityId());
                // The password and root object are set on an external agent before loadChildren is
                // called for that object.
                if(agent instanceof ExternalEntityAgent) {
                    ((ExternalEntityAgent)agent).setPassword(password, ko);
                }
                agent.loadChildren(qKO,serverCon);
                children = qKO.children();
                while(children.hasMoreElements()) {
                    child = (SolbevexObject)children.nextElement();
                    // A child shared by two parents can still be queued twice; the contains check
                    // after popping discards the second copy.
                    if(globalList.contains(child)) {
                        continue;
                    }
                    q.add(child);
                }
            }
        }
    }

    public String writeContentBundle(String filename, boolean compress) throws RemoteException, AppException {
        try {
            // Throws a NullPointerException if addSolbevexObject was never called, since globalList
            // is still null.
            if(globalList.size() == 0) {
                throw new AppException("KNTA_Messages","MIG_CANNOT_EXTRACT_EMPTY_BUNDLE");
            }
            // With no filename, the bundle goes to TRANSFER_PATH plus bundle.zip. A supplied name
            // must resolve to somewhere under that directory, or the call fails before any file is
            // touched.
            if(filename == null) {
                filename = Server.getStringServerProperty("TRANSFER_PATH") + "bundle.zip";
            } else {
                String transferPath = Server.getStringServerProperty("TRANSFER_PATH");
                // An unset TRANSFER_PATH becomes an empty path, whose canonical form is the
                // process working directory.
                if(!isInsideDirectory(new File(transferPath == null ? "" : transferPath), new File(filename))) {
                    throw new AppException(new IllegalArgumentException("Bundle file must be located in the transfer directory: " + filename));
                }
            }
            File zipFile = new File(filename);
            // An existing file is removed first so the archive is not created over an old one; if
            // the delete fails, the call aborts with MIG_CANNOT_DELETE_FILE.
            if(zipFile.exists()) {
                if(!zipFile.delete()) {
                   throw new AppException("KNTA_Messages", "MIG_CANNOT_DELETE_FILE",new String[] {filename});
                }
            }
            zipFile = null;
            ContentBundleArchive bundle = ContentBundleArchive.newArchive(filename, compress);
            // Archive entries go in this order: the source instance descriptor, the global list,
            // then each listed object after its agent extracts it.
            SolbevexInstanceDescriptor sourceSolbevexInstance = SolbevexInstanceDescriptorAgent.load(serverCon);
            bundle.addSolbevexInstanceDescriptor(sourceSolbevexInstance);
            bundle.addGlobalList(globalList);
            for(Enumeration e = globalList.getElements(); e.hasMoreElements(); ) {
                SolbevexObject ko = (SolbevexObject) e.nextElement();
                EntityAgent agent = MigratorUtils.getAgent(ko.getEntityId());
                agent.extract(ko,serverCon);
                if(agent instanceof ExternalEntityAgent) {
                    // External objects are stored with the content their agent returns rather than
                    // as the object itself.
                    bundle.addExternalObject(ko,((ExternalEntityAgent)agent).getContent(ko, true));
                } else {
                    bundle.addSolbevexObject(ko);
                }
            }
            bundle.close();
            return filename;
        } catch(AppException ae) {
            throw ae;
        } catch(Exception e) {
            throw new AppException(e);
        }
    }

    public void close() throws RemoteException, AppException {
        globalList = null;
    }

    /**
     * Compares canonical paths, so symbolic links and .. segments are resolved before the check.
     * It walks up from the file's parent and returns true at the first ancestor equal to the base.
     * With base /data/transfer, /data/transfer/sub/b.zip matches at its second ancestor, while
     * /data/transfer/../b.zip resolves to /data/b.zip and fails.
     */
    private static boolean isInsideDirectory(File base, File file) throws IOException {
        File dir = base.getCanonicalFile();
        for(File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
            if(f.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at -1 and increments before each lookup, so ids 0 through 500 are tried; 500 is
     * included because 499 < 500 still passes. Ids with no agent throw AppException, which is
     * ignored.
     */
    public void test() throws RemoteException, AppException {
        int entityId = -1;
        EntityAgent agent = null;
        while(entityId < 500) {
            entityId++;
            agent = null;
            try {
                agent = MigratorUtils.getAgent(entityId);
            } catch(AppException ignore) {}
            if(agent != null) {
                agent.testForRegression(serverCon);
            }
        }
    }

    /**
     * Looks up an object by primary key name in the given entity through ExtractionUtils, with a
     * throwaway exception list, and returns the existing destination object found on it.
     */
    public SolbevexObject search(String primaryKeyName, int entityId) throws RemoteException, AppException {
        SolbevexObject ko = ExtractionUtils.checkForExistence(serverCon,
                                             -99999,
                                             primaryKeyName,
                                             entityId,
                                             new BundleValidationExceptionList(),
									 		 false);
        return ko.getExistingDestinationObject();
    }
}
