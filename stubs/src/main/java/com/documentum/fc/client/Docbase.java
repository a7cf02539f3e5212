/*
 * Stand-in for the document server's client library (DFC), which no registry serves: a plain
 * file-system docbase with only the members the com.solbevex.dms documentum driver calls.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A docbase kept on the local file system, in the directory DATA/NAME where DATA is the system
 * property dfc.data.dir (default ./documentum):
 * <ul>
 * <li>docbase.properties: owner_name and owner_password of the docbase owner (the super user);
 * the docbase exists when this file does;</li>
 * <li>cabinets/CABINET/FOLDER/...: the cabinets and folders are directories (make them with
 * mkdir); each gets its object id in a file ".folder";</li>
 * <li>in the folder a document is linked to: ID.properties (the attributes of one version) and
 * ID.content (its content), one pair a version;</li>
 * <li>users/ID.properties: the users; types/NAME.properties: the types made by CREATE TYPE.</li>
 * </ul>
 * Login tickets live in memory for five minutes.
 */
public class Docbase {
    /** The server and client version this stand-in answers with. */
    public static final String VERSION = "5.3.0.000 SP2";

    /**
     * Pairs of file extension and format name, read two at a time by formatOfFile; this is a fixed
     * table, where a real docbase holds its formats as dm_format objects.
     */
    static final String[] FORMATS = {
        "txt", "crtext", "doc", "msw8", "docx", "msw12", "xls", "excel8book", "xlsx", "excel12book",
        "ppt", "ppt8", "pptx", "ppt12", "pdf", "pdf", "htm", "html", "xml", "xml", "rtf", "rtf",
        "zip", "zip", "jpg", "jpeg", "gif", "gif", "png", "png", "csv", "csv", "mpp", "msproject"
    };

    private static final long TICKET_LIFE = 5 * 60 * 1000L;
    private static final Map OPEN = new HashMap();
    private static final SecureRandom RANDOM = new SecureRandom();

    final String name;
    final File root;
    private final File cabinets;
    private final File users;
    private final File types;
    private final Map tickets = new HashMap();

    private Docbase(String name, File root) {
        this.name = name;
        this.root = root;
        this.cabinets = new File(root, "cabinets");
        this.users = new File(root, "users");
        this.types = new File(root, "types");
    }

    static synchronized Docbase open(String name) throws DfServiceException {
        File root = new File(System.getProperty("dfc.data.dir", "documentum"), name).getAbsoluteFile();
        if (!new File(root, "docbase.properties").isFile()) {
            throw new DfServiceException("DM_DOCBROKER_E_NO_SERVERS_FOR_DOCBASE",
                    "No docbase " + name + " (no " + new File(root, "docbase.properties") + ")");
        }
        Docbase db = (Docbase) OPEN.get(root.getPath());
        if (db == null) {
            db = new Docbase(name, root);
            db.cabinets.mkdirs();
            db.users.mkdirs();
            db.types.mkdirs();
            OPEN.put(root.getPath(), db);
        }
        return db;
    }

    /** The format named for a file's extension, or null. */
    public static String formatOfFile(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase();
        for (int i = 0; i < FORMATS.length; i += 2) {
            if (FORMATS[i].equals(ext)) {
                return FORMATS[i + 1];
            }
        }
        return null;
    }

    // ---- owner, users and tickets

    synchronized Properties conf() throws DfException {
        return read(new File(root, "docbase.properties"));
    }

    String ownerName() throws DfException {
        return conf().getProperty("owner_name", "");
    }

    /** Checks a user's password, which is the owner's password or a live ticket of the user. */
    synchronized void authenticate(String user, String password) throws DfException {
        Properties conf = conf();
        // Only the owner logs in with a password; any other user gets in only with a live ticket
        // from newTicket, as no other user passwords are kept here.
        if (user.equals(conf.getProperty("owner_name")) && password != null
                && password.equals(conf.getProperty("owner_password"))) {
            ensureOwner(user);
            return;
        }
        String[] ticket = (String[]) tickets.get(password);
        if (ticket != null && ticket[0].equals(user) && Long.parseLong(ticket[1]) > System.currentTimeMillis()) {
            return;
        }
        throw new DfAuthenticationException("DM_SESSION_E_AUTH_FAIL",
                "Authentication failed for user " + user + " with docbase " + name);
    }

    synchronized String newTicket(String user) {
        String t = "DM_TICKET=" + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        // Tickets are kept only in this in-memory map of the open Docbase, each as the user and
        // its expiry time, which authenticate compares with the clock.
        tickets.put(t, new String[] {user, Long.toString(System.currentTimeMillis() + TICKET_LIFE)});
        return t;
    }

    private void ensureOwner(String owner) throws DfException {
        if (findUser(owner, null) != null) {
            return;
        }
        DfObject u = newUser(null);
        u.put("user_name", owner);
        u.put("user_os_name", owner);
        u.put("user_login_name", owner);
        u.put("user_db_name", owner);
        u.put("user_address", name);
        u.put("user_privileges", "16");
        u.put("default_folder", "/" + owner);
        save(u);
    }

    DfObject newUser(DfSession s) throws DfException {
        DfObject u = new DfObject(this, s);
        u.put("r_object_id", newId("11"));
        u.put("r_object_type", "dm_user");
        String[] names = {"user_name", "user_os_name", "user_login_name", "user_db_name", "user_address",
            "user_os_domain", "user_privileges", "user_state", "default_folder", "acl_domain", "acl_name",
            "client_capability", "r_modify_date"};
        for (int i = 0; i < names.length; i++) {
            if (!u.attrs.containsKey(names[i])) {
                u.put(names[i], "");
            }
        }
        u.put("user_state", "0");
        u.strict = true;
        return u;
    }

    synchronized DfObject findUser(String userName, DfSession s) throws DfException {
        File[] files = users.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(".properties")) {
                DfObject u = load(files[i], s);
                if (userName.equals(u.get("user_name"))) {
                    return u;
                }
            }
        }
        return null;
    }

    // ---- ids, folders and objects

    synchronized String newId(String tag) throws DfException {
        File f = new File(root, "docbase.properties");
        Properties conf = read(f);
        long next = Long.parseLong(conf.getProperty("next_id", "1"));
        conf.setProperty("next_id", Long.toString(next + 1));
        write(f, conf);
        // The middle six digits are fixed here, where real ids carry the docbase's own id; for
        // example, tag "09" with next_id 26 gives "090000010000001a".
        return tag + "000001" + String.format("%08x", Long.valueOf(next));
    }

    /** The directory of a folder path ("/Cabinet/Sub" or "\Cabinet\Sub"), or null. */
    synchronized File folderDir(String path) {
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.length() == 0 || Arrays.asList(p.split("/")).contains("..")) {
            return null;
        }
        File dir = new File(cabinets, p);
        return dir.isDirectory() ? dir : null;
    }

    synchronized String folderPath(File dir) {
        String rel = dir.getAbsolutePath().substring(cabinets.getAbsolutePath().length());
        return rel.replace(File.separatorChar, '/');
    }

    /** The folder's id, given on first use ("0c" a cabinet, "0b" a folder below one). */
    synchronized String folderId(File dir) throws DfException {
        File idFile = new File(dir, ".folder");
        Properties p = read(idFile);
        String id = p.getProperty("r_object_id");
        if (id == null) {
            id = newId(dir.getParentFile().equals(cabinets) ? "0c" : "0b");
            p.setProperty("r_object_id", id);
            write(idFile, p);
        }
        return id;
    }

    synchronized File folderDirById(String id) throws DfException {
        List dirs = new ArrayList();
        collectDirs(cabinets, dirs);
        for (Iterator it = dirs.iterator(); it.hasNext();) {
            File dir = (File) it.next();
            if (id.equals(read(new File(dir, ".folder")).getProperty("r_object_id"))) {
                return dir;
            }
        }
        return null;
    }

    private static void collectDirs(File dir, List dirs) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                dirs.add(files[i]);
                collectDirs(files[i], dirs);
            }
        }
    }

    /** Every stored version of every document, in id order. */
    synchronized List allDocuments(DfSession s) throws DfException {
        List dirs = new ArrayList();
        collectDirs(cabinets, dirs);
        List result = new ArrayList();
        for (Iterator it = dirs.iterator(); it.hasNext();) {
            File[] files = ((File) it.next()).listFiles();
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().endsWith(".properties")) {
                    result.add(load(files[i], s));
                }
            }
        }
        return result;
    }

    /** The stored object with this id (document version, folder or user), or null. */
    synchronized DfObject find(String id, DfSession s) throws DfException {
        if (id == null || !id.matches("[0-9a-f]{16}")) {
            return null;
        }
        if (id.startsWith("11")) {
            File f = new File(users, id + ".properties");
            return f.isFile() ? load(f, s) : null;
        }
        if (id.startsWith("0b") || id.startsWith("0c")) {
            File dir = folderDirById(id);
            return dir == null ? null : folder(dir, s);
        }
        List dirs = new ArrayList();
        collectDirs(cabinets, dirs);
        for (Iterator it = dirs.iterator(); it.hasNext();) {
            File f = new File((File) it.next(), id + ".properties");
            if (f.isFile()) {
                return load(f, s);
            }
        }
        return null;
    }

    DfObject folder(File dir, DfSession s) throws DfException {
        DfObject f = new DfObject(this, s);
        f.put("r_object_id", folderId(dir));
        f.put("r_object_type", dir.getParentFile().equals(cabinets) ? "dm_cabinet" : "dm_folder");
        f.put("object_name", dir.getName());
        f.put("r_folder_path", folderPath(dir));
        f.dir = dir;
        f.persisted = true;
        return f;
    }

    synchronized DfObject load(File f, DfSession s) throws DfException {
        Properties p = read(f);
        DfObject o = new DfObject(this, s);
        String[] order = p.getProperty(".order", "").split(",");
        for (int i = 0; i < order.length; i++) {
            if (order[i].length() == 0) {
                continue;
            }
            String v = p.getProperty(order[i], "");
            List values = new ArrayList();
            if (DfTypedObject.REPEATING.contains(order[i])) {
                if (v.length() > 0) {
                    values.addAll(Arrays.asList(v.split("\u001f", -1)));
                }
            } else {
                values.add(v);
            }
            o.attrs.put(order[i], values);
        }
        o.dir = f.getParentFile();
        o.persisted = true;
        o.strict = true;
        return o;
    }

    /** Writes the object's attributes: a user under users/, a document version in its folder. */
    synchronized void save(DfObject o) throws DfException {
        Properties p = new Properties();
        StringBuffer order = new StringBuffer();
        for (Iterator it = o.attrs.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            List v = (List) e.getValue();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < v.size(); i++) {
                sb.append(i > 0 ? "\u001f" : "").append(v.get(i));
            }
            p.setProperty((String) e.getKey(), sb.toString());
            order.append(order.length() > 0 ? "," : "").append(e.getKey());
        }
        p.setProperty(".order", order.toString());
        File dir = "dm_user".equals(o.get("r_object_type")) ? users : o.dir;
        write(new File(dir, o.get("r_object_id") + ".properties"), p);
        o.persisted = true;
    }

    synchronized void delete(DfObject o) {
        new File(o.dir, o.get("r_object_id") + ".properties").delete();
        new File(o.dir, o.get("r_object_id") + ".content").delete();
    }

    File contentFile(DfObject o) {
        return new File(o.dir, o.get("r_object_id") + ".content");
    }

    // ---- types

    synchronized boolean hasType(String type) {
        return new File(types, type + ".properties").isFile();
    }

    synchronized List typeNames() {
        List names = new ArrayList();
        String[] files = types.list();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].endsWith(".properties")) {
                names.add(files[i].substring(0, files[i].length() - ".properties".length()));
            }
        }
        return names;
    }

    /** The attribute names the type adds to dm_document (empty for dm_document itself). */
    synchronized List typeAttributes(String type) throws DfException {
        if ("dm_document".equals(type)) {
            return new ArrayList();
        }
        if (!hasType(type)) {
            throw new DfException("DM_QUERY_E_TYPE_NOT_FOUND", "Type " + type + " does not exist");
        }
        String attrs = read(new File(types, type + ".properties")).getProperty("attributes", "");
        return attrs.length() == 0 ? new ArrayList() : new ArrayList(Arrays.asList(attrs.split(",")));
    }

    synchronized void createType(String type, List attributes, String supertype) throws DfException {
        if (hasType(type)) {
            throw new DfException("DM_QUERY2_E_TYPE_ALREADY_EXISTS", "Type " + type + " already exists");
        }
        if (!"dm_document".equals(supertype)) {
            throw new DfException("DM_QUERY_E_TYPE_NOT_FOUND", "Supertype " + supertype + " is not dm_document");
        }
        Properties p = new Properties();
        StringBuffer sb = new StringBuffer();
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            sb.append(sb.length() > 0 ? "," : "").append(it.next());
        }
        p.setProperty("supertype", supertype);
        p.setProperty("attributes", sb.toString());
        write(new File(types, type + ".properties"), p);
    }

    synchronized void dropType(String type, DfSession s) throws DfException {
        if (!hasType(type)) {
            throw new DfException("DM_QUERY_E_TYPE_NOT_FOUND", "Type " + type + " does not exist");
        }
        for (Iterator it = allDocuments(s).iterator(); it.hasNext();) {
            if (type.equals(((DfObject) it.next()).get("r_object_type"))) {
                throw new DfException("DM_TYPE_MGR_E_INUSE", "Type " + type + " still has objects");
            }
        }
        new File(types, type + ".properties").delete();
    }

    // ---- files

    static Properties read(File f) throws DfException {
        Properties p = new Properties();
        if (!f.isFile()) {
            return p;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            p.load(in);
            return p;
        } catch (IOException e) {
            throw new DfException("DM_STORAGE_E_READ", f + ": " + e.getMessage());
        } finally {
            close(in);
        }
    }

    static void write(File f, Properties p) throws DfException {
        OutputStream out = null;
        File tmp = new File(f.getPath() + ".tmp");
        try {
            out = new FileOutputStream(tmp);
            p.store(out, null);
            out.close();
            out = null;
            if (!tmp.renameTo(f)) {
                f.delete();
                if (!tmp.renameTo(f)) {
                    throw new IOException("cannot replace " + f);
                }
            }
        } catch (IOException e) {
            throw new DfException("DM_STORAGE_E_WRITE", f + ": " + e.getMessage());
        } finally {
            close(out);
        }
    }

    static void copy(File from, File to) throws DfException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new DfException("DM_STORAGE_E_WRITE", to + ": " + e.getMessage());
        } finally {
            close(in);
            close(out);
        }
    }

    static byte[] readAll(File f) throws DfException {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] b = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < b.length && (n = in.read(b, off, b.length - off)) != -1) {
                off += n;
            }
            return b;
        } catch (IOException e) {
            throw new DfException("DM_STORAGE_E_READ", f + ": " + e.getMessage());
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    static Map row() {
        return new LinkedHashMap();
    }
}
