/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see Docbase) with only the members the com.solbevex.dms documentum
 * driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/** A session of one user with one docbase. */
public class DfSession implements IDfSession {
    final Docbase db;
    final String user;
    private boolean connected = true;

    DfSession(Docbase db, String user) {
        this.db = db;
        this.user = user;
    }

    void checkConnected() throws DfException {
        if (!connected) {
            throw new DfException("DM_API_E_NO_SESSION", "The session is released");
        }
    }

    void disconnect() {
        connected = false;
    }

    public String getServerVersion() throws DfException {
        // Gives a fixed string built from Docbase.VERSION, where DFC reports the version of the
        // server the session is connected to.
        return Docbase.VERSION + " Linux.FileSystem";
    }

    public String getDocbaseName() throws DfException {
        return db.name;
    }

    public String getLoginUserName() throws DfException {
        return user;
    }

    public boolean isConnected() {
        return connected;
    }

    public IDfUser getUser(String userName) throws DfException {
        checkConnected();
        return db.findUser(userName, this);
    }

    /** Only the docbase owner may issue tickets; the user must exist. */
    public String getLoginTicketForUser(String userName) throws DfException {
        checkConnected();
        // Only the docbase owner passes this check, even when it asks a ticket for its own name;
        // DFC also lets any user get a ticket for itself.
        if (!user.equals(db.ownerName())) {
            throw new DfException("DM_SESSION_E_NOT_SUPERUSER", user + " may not issue login tickets");
        }
        if (db.findUser(userName, this) == null) {
            throw new DfException("DM_USER_E_NOT_FOUND", "No user " + userName);
        }
        return db.newTicket(userName);
    }

    public IDfPersistentObject newObject(String typeName) throws DfException {
        checkConnected();
        if ("dm_user".equals(typeName)) {
            return db.newUser(this);
        }
        List extra = db.typeAttributes(typeName);
        DfObject o = new DfObject(this.db, this);
        String[] base = {"r_object_id", "r_object_type", "object_name", "title", "i_chronicle_id",
            "i_antecedent_id", "r_version_label", "i_folder_id", "i_cabinet_id", "r_creation_date",
            "r_modify_date", "r_lock_owner", "r_lock_date", "a_content_type", "r_content_size", "owner_name"};
        for (int i = 0; i < base.length; i++) {
            o.put(base[i], "");
        }
        o.attrs.put("r_version_label", new java.util.ArrayList());
        o.attrs.put("i_folder_id", new java.util.ArrayList());
        for (Iterator it = extra.iterator(); it.hasNext();) {
            o.put((String) it.next(), "");
        }
        o.put("r_object_id", db.newId("09"));
        o.put("r_object_type", typeName);
        o.put("owner_name", user);
        o.strict = true;
        return o;
    }

    public IDfPersistentObject newObjectWithType(String typeName, String className) throws DfException {
        // The class name is ignored here; DFC uses it to choose the Java class of the new object.
        return newObject(typeName);
    }

    public IDfPersistentObject getObject(IDfId id) throws DfException {
        checkConnected();
        DfObject o = db.find(id.getId(), this);
        if (o == null) {
            throw new DfException("DM_API_E_EXIST", "Object " + id.getId() + " does not exist");
        }
        return o;
    }

    public IDfPersistentObject getObjectByPath(String path) throws DfException {
        checkConnected();
        String p = path.replace('\\', '/');
        int slash = p.lastIndexOf('/');
        if (slash <= 0) {
            return null;
        }
        File dir = db.folderDir(p.substring(0, slash));
        String name = p.substring(slash + 1);
        if (dir == null) {
            return null;
        }
        for (Iterator it = db.allDocuments(this).iterator(); it.hasNext();) {
            DfObject o = (DfObject) it.next();
            if (o.dir.equals(dir) && name.equals(o.get("object_name")) && o.isCurrent()) {
                return o;
            }
        }
        File sub = new File(dir, name);
        return sub.isDirectory() ? db.folder(sub, this) : null;
    }

    public IDfFolder getFolderByPath(String path) throws DfException {
        checkConnected();
        File dir = db.folderDir(path);
        return dir == null ? null : db.folder(dir, this);
    }
}
