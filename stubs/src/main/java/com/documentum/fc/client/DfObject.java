/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase (see Docbase) with only the members the com.solbevex.dms documentum
 * driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of the docbase: a document version, a folder or a user. Changes stay in this copy
 * until save, saveLock, checkin or saveAsNew writes them; checkout and cancelCheckout write the
 * lock at once.
 */
public class DfObject extends DfTypedObject implements IDfDocument, IDfFolder, IDfUser {
    private final Docbase db;
    private final DfSession session;
    /** The folder directory the object is stored in (null until linked). */
    File dir;
    boolean persisted = false;
    private File pendingContent;

    DfObject(Docbase db, DfSession session) {
        this.db = db;
        this.session = session;
    }

    File dirContent() {
        return db.contentFile(this);
    }

    boolean isCurrent() {
        List labels = (List) attrs.get("r_version_label");
        return labels != null && labels.contains("CURRENT");
    }

    private String now() {
        return Long.toString(System.currentTimeMillis());
    }

    private String user() {
        return session == null ? "" : session.user;
    }

    private boolean isDocument() {
        String type = get("r_object_type");
        return !type.equals("dm_user") && !type.equals("dm_folder") && !type.equals("dm_cabinet");
    }

    private void checkDocument() throws DfException {
        if (!isDocument()) {
            throw new DfException("DM_API_E_BADOBJ", get("r_object_type") + " has no versions or content");
        }
    }

    /** The stored copy of this version, to read the lock and labels as they are now. */
    private DfObject stored() throws DfException {
        DfObject o = db.find(get("r_object_id"), session);
        if (o == null) {
            throw new DfException("DM_API_E_EXIST", "Object " + get("r_object_id") + " does not exist");
        }
        return o;
    }

    /** The stored versions of this document, newest first. */
    private List versions() throws DfException {
        List result = new ArrayList();
        String chronicle = get("i_chronicle_id");
        for (Iterator it = db.allDocuments(session).iterator(); it.hasNext();) {
            DfObject o = (DfObject) it.next();
            if (chronicle.length() > 0 && chronicle.equals(o.get("i_chronicle_id"))) {
                result.add(o);
            }
        }
        Collections.reverse(result);
        return result;
    }

    private void writeContent(DfObject target) throws DfException {
        File to = db.contentFile(target);
        if (pendingContent != null) {
            Docbase.copy(pendingContent, to);
        } else if (persisted && db.contentFile(this).isFile() && !to.equals(db.contentFile(this))) {
            Docbase.copy(db.contentFile(this), to);
        }
        target.put("r_content_size", Long.toString(to.isFile() ? to.length() : 0));
    }

    // ---- IDfPersistentObject

    public IDfId getObjectId() throws DfException {
        return new DfId(get("r_object_id"));
    }

    /** Writes the object; a document's lock is released, a new document becomes version 1.0. */
    public void save() throws DfException {
        if (!isDocument()) {
            if (get("r_object_type").equals("dm_user")) {
                if (get("user_name").length() == 0) {
                    throw new DfException("DM_USER_E_NEED_NAME", "A user needs a name");
                }
                DfObject other = db.findUser(get("user_name"), session);
                if (other != null && !other.get("r_object_id").equals(get("r_object_id"))) {
                    throw new DfException("DM_USER_E_EXISTING_USER_NAME", "User " + get("user_name") + " exists");
                }
                put("r_modify_date", now());
                db.save(this);
                return;
            }
            // In DFC a folder is created by saving a new dm_folder object. In this stub, saving
            // any folder or cabinet throws.
            throw new DfException("DM_API_E_BADOBJ", "Folders are directories of the docbase");
        }
        save(false);
    }

    private void save(boolean keepLock) throws DfException {
        if (dir == null) {
            throw new DfException("DM_SYSOBJECT_E_NO_FOLDER", "The object is linked to no folder");
        }
        if (!persisted) {
            put("i_chronicle_id", get("r_object_id"));
            List labels = new ArrayList();
            labels.add("1.0");
            labels.add("CURRENT");
            attrs.put("r_version_label", labels);
            put("r_creation_date", now());
        } else {
            DfObject s = stored();
            if (s.isCheckedOut() && !s.get("r_lock_owner").equals(user())) {
                throw new DfException("DM_SYSOBJECT_E_LOCKED", "Locked by " + s.get("r_lock_owner"));
            }
        }
        if (!keepLock) {
            put("r_lock_owner", "");
            put("r_lock_date", "");
        }
        put("r_modify_date", now());
        writeContent(this);
        pendingContent = null;
        db.save(this);
    }

    // ---- IDfSysObject

    public void setObjectName(String name) throws DfException {
        setString("object_name", name);
    }

    public String getObjectName() throws DfException {
        return getString("object_name");
    }

    public void link(String folderSpec) throws DfException {
        File folder = folderSpec.matches("0[bc][0-9a-f]{14}") ? db.folderDirById(folderSpec) : db.folderDir(folderSpec);
        if (folder == null) {
            throw new DfException("DM_SYSOBJECT_E_CANT_LINK", "No folder " + folderSpec);
        }
        if (persisted && !folder.equals(dir)) {
            throw new DfException("DM_SYSOBJECT_E_CANT_LINK", "The object is already linked to " + db.folderPath(dir));
        }
        dir = folder;
        List ids = new ArrayList();
        ids.add(db.folderId(folder));
        attrs.put("i_folder_id", ids);
        File cabinet = folder;
        while (!cabinet.getParentFile().getName().equals("cabinets")) {
            cabinet = cabinet.getParentFile();
        }
        put("i_cabinet_id", db.folderId(cabinet));
    }

    public void setContentType(String format) throws DfException {
        setString("a_content_type", format);
    }

    public void setFileEx(String fileName, String formatName, int pageNumber, String otherFile) throws DfException {
        // pageNumber and otherFile are ignored here, so content always replaces the single file.
        // DFC stores the content at the given page.
        File f = new File(fileName);
        if (!f.isFile()) {
            throw new DfException("DM_SYSOBJECT_E_CANT_ACCESS_FILE", "No file " + fileName);
        }
        pendingContent = f;
        if (formatName != null) {
            put("a_content_type", formatName);
        }
    }

    public ByteArrayInputStream getContent() throws DfException {
        checkDocument();
        File f = pendingContent != null ? pendingContent : db.contentFile(this);
        if (!f.isFile()) {
            throw new DfException("DM_SYSOBJECT_E_NO_CONTENT", "Object " + get("r_object_id") + " has no content");
        }
        return new ByteArrayInputStream(Docbase.readAll(f));
    }

    public long getContentSize() throws DfException {
        String s = get("r_content_size");
        return s.length() == 0 ? 0 : Long.parseLong(s);
    }

    /** Saves the attributes and content, keeping the lock. */
    public void saveLock() throws DfException {
        checkDocument();
        save(true);
    }

    public void checkout() throws DfException {
        checkDocument();
        DfObject s = stored();
        if (s.isCheckedOut()) {
            throw new DfException("DM_SYSOBJECT_E_LOCKED", "Already checked out by " + s.get("r_lock_owner"));
        }
        // DFC lets a non-current version be checked out, so that its checkin makes a branch
        // version. This stub refuses it.
        if (!s.isCurrent()) {
            throw new DfException("DM_SYSOBJECT_E_NOT_CURRENT", "Only the current version can be checked out");
        }
        String date = now();
        s.put("r_lock_owner", user());
        s.put("r_lock_date", date);
        db.save(s);
        put("r_lock_owner", user());
        put("r_lock_date", date);
    }

    /**
     * Stores this copy as the next version. The first label names the version when it is a whole
     * number N (version N.0), else the major number goes up by one; the others are kept as
     * symbolic labels, and CURRENT moves to the new version.
     */
    public IDfId checkin(boolean keepLock, String versionLabels) throws DfException {
        checkDocument();
        DfObject s = stored();
        if (!user().equals(s.get("r_lock_owner"))) {
            throw new DfException("DM_SYSOBJECT_E_NOT_LOCKED", "Object " + get("r_object_id") + " is not checked out by " + user());
        }
        List labels = new ArrayList();
        List symbolic = new ArrayList();
        String[] given = versionLabels == null ? new String[0] : versionLabels.split(",");
        for (int i = 0; i < given.length; i++) {
            if (given[i].trim().length() > 0) {
                symbolic.add(given[i].trim());
            }
        }
        int major = 0;
        for (Iterator it = versions().iterator(); it.hasNext();) {
            String implicit = ((DfObject) it.next()).get("r_version_label");
            major = Math.max(major, Integer.parseInt(implicit.substring(0, implicit.indexOf('.'))));
        }
        int next = major + 1;
        if (!symbolic.isEmpty() && ((String) symbolic.get(0)).matches("\\d+")) {
            next = Integer.parseInt((String) symbolic.get(0));
            if (next <= major) {
                throw new DfException("DM_SYSOBJECT_E_VERSION_EXISTS", "Version " + next + ".0 is not above " + major + ".0");
            }
        }
        labels.add(next + ".0");
        labels.addAll(symbolic);
        if (!labels.contains("CURRENT")) {
            labels.add("CURRENT");
        }

        DfObject v = new DfObject(db, session);
        v.attrs = copyAttrs();
        v.dir = dir;
        v.strict = true;
        String newId = db.newId("09");
        v.put("r_object_id", newId);
        v.put("i_antecedent_id", get("r_object_id"));
        v.attrs.put("r_version_label", labels);
        v.put("r_creation_date", now());
        v.put("r_modify_date", now());
        if (!keepLock) {
            v.put("r_lock_owner", "");
            v.put("r_lock_date", "");
        }
        writeContent(v);
        db.save(v);

        for (Iterator it = versions().iterator(); it.hasNext();) {
            DfObject old = (DfObject) it.next();
            if (!old.get("r_object_id").equals(newId)) {
                boolean changed = ((List) old.attrs.get("r_version_label")).removeAll(labels.subList(1, labels.size()));
                if (old.isCheckedOut() || changed) {
                    old.put("r_lock_owner", "");
                    old.put("r_lock_date", "");
                    db.save(old);
                }
            }
        }
        pendingContent = null;
        return new DfId(newId);
    }

    private Map copyAttrs() {
        Map copy = new LinkedHashMap();
        for (Iterator it = attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            copy.put(e.getKey(), new ArrayList((List) e.getValue()));
        }
        return copy;
    }

    public void cancelCheckout() throws DfException {
        checkDocument();
        DfObject s = stored();
        if (!s.isCheckedOut()) {
            throw new DfException("DM_SYSOBJECT_E_NOT_LOCKED", "Object " + get("r_object_id") + " is not checked out");
        }
        s.put("r_lock_owner", "");
        s.put("r_lock_date", "");
        db.save(s);
        put("r_lock_owner", "");
        put("r_lock_date", "");
        pendingContent = null;
    }

    public boolean isCheckedOut() {
        return get("r_lock_owner").length() > 0;
    }

    public boolean isCheckedOutBy(String userName) throws DfException {
        return userName != null && userName.equals(get("r_lock_owner"));
    }

    public IDfTime getLockDate() throws DfException {
        return getTime("r_lock_date");
    }

    public IDfTime getCreationDate() throws DfException {
        return getTime("r_creation_date");
    }

    public String getImplicitVersionLabel() throws DfException {
        return getRepeatingString("r_version_label", 0);
    }

    public IDfCollection getVersions(String attrNames) throws DfException {
        checkDocument();
        String[] names = attrNames.split(",");
        List rows = new ArrayList();
        for (Iterator it = versions().iterator(); it.hasNext();) {
            DfObject o = (DfObject) it.next();
            Map row = Docbase.row();
            for (int i = 0; i < names.length; i++) {
                String n = names[i].trim();
                row.put(n, new ArrayList(o.values(n)));
            }
            rows.add(row);
        }
        return new DfCollection(rows);
    }

    public void destroyAllVersions() throws DfException {
        checkDocument();
        List all = versions();
        for (Iterator it = all.iterator(); it.hasNext();) {
            DfObject o = (DfObject) it.next();
            if (o.isCheckedOut()) {
                throw new DfException("DM_SYSOBJECT_E_LOCKED", "Version " + o.get("r_object_id") + " is checked out by " + o.get("r_lock_owner"));
            }
        }
        for (Iterator it = all.iterator(); it.hasNext();) {
            db.delete((DfObject) it.next());
        }
    }

    /** Stores this copy as a new document (version 1.0) with a copy of the content. */
    public IDfId saveAsNew(boolean shareContent) throws DfException {
        // shareContent is ignored, and the content file is always copied. In DFC, true makes the
        // new object share the existing content instead.
        checkDocument();
        DfObject c = new DfObject(db, session);
        c.attrs = copyAttrs();
        c.dir = dir;
        c.strict = true;
        String newId = db.newId("09");
        c.put("r_object_id", newId);
        c.put("i_chronicle_id", newId);
        c.put("i_antecedent_id", "");
        List labels = new ArrayList();
        labels.add("1.0");
        labels.add("CURRENT");
        c.attrs.put("r_version_label", labels);
        c.put("r_creation_date", now());
        c.put("r_modify_date", now());
        c.put("r_lock_owner", "");
        c.put("r_lock_date", "");
        writeContent(c);
        db.save(c);
        return new DfId(newId);
    }

    // ---- IDfUser

    public void setUserName(String name) throws DfException {
        setString("user_name", name);
    }

    public void setUserOSName(String osName, String domain) throws DfException {
        setString("user_os_name", osName);
        setString("user_os_domain", domain);
    }

    public void setUserDBName(String dbName) throws DfException {
        setString("user_db_name", dbName);
    }

    public void setUserAddress(String address) throws DfException {
        setString("user_address", address);
    }
}
