/*
 * Loads and saves the notes attached to one parent record, given by a parent entity id and that
 * parent's primary key. Loading fetches user note entries and field change notes separately,
 * appends both to one NoteCollection, and then sorts the result by authored date. Saving takes
 * only the dirty notes and splits them by note type into two persister batches. Each batch result
 * is written back into a DataPacket under a key for its bean, together with the authored date and
 * the saving user's author details. The overloads that take a Connection or ConnectionHolder never
 * commit, while the ServerConnectionImpl save opens its own session and commits, and the
 * ChildDBAdapter hooks route a parent object's load and save through these methods.
 */
package com.solbevex.core.note.server;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ChildDBAdapter;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.DataBeanLoader;
import com.solbevex.core.arch.DataBeanPersister;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.LoaderContext;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.FieldChangeNote;
import com.solbevex.core.note.bean.FieldChangeNoteDataBean;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.bean.NoteEntry;
import com.solbevex.core.note.bean.NoteEntryDataBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotesDBAdapter extends ChildDBAdapter {
    public static final NotesDBAdapter ME = new NotesDBAdapter();
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.notes");
    // <lazy init>
    static Class fieldChangeNoteDataBeanClass;
    static Class noteEntryDataBeanClass;

    // </lazy init>
    public static NoteCollection loadNotes(Integer parentEntityId, Integer parentEntityPrimaryKey, ConnectionHolder c) throws AppException {
        NoteCollection noteCollection = new NoteCollection();

        try {
            logger.log(LogLevel.DEBUG,"Notes Loading Started for:"+parentEntityId+" / "+parentEntityPrimaryKey);
            //	Load the Note Entries
            loadNoteEntries(parentEntityId, parentEntityPrimaryKey, c.con, noteCollection);
            //	Load the FieldChange Notes
            loadFieldChangeNotes(parentEntityId, parentEntityPrimaryKey, c.con,
                noteCollection);
            // Each loader returns its own rows ordered by AUTHORED_DATE DESC, but the two lists
            // are appended one after the other, so this sort is what orders the merged collection.
            noteCollection.sortByProperty("authoredDate", false);
            logger.log(LogLevel.DEBUG, "DONE.!...................................");
            return noteCollection;
        }
        catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, c.srv.getUsername());
            throw new AppException(ex);
        }
    }

    /**
     * Wraps the server connection in a ConnectionHolder and calls cleanup in finally, so the
     * holder is cleaned up whether the load returns or throws.
     */
    public static NoteCollection loadNotes(Integer parentEntityId, Integer parentEntityPrimaryKey, ServerConnectionImpl serverCon) throws AppException {
        ConnectionHolder c = new ConnectionHolder();
        try {
            c.setup(serverCon);
            return loadNotes(parentEntityId, parentEntityPrimaryKey, c);
        }
        finally {
            c.cleanup();
        }
    }

    /**
     * Selects field change notes whose PARENT_ENTITY_ID and PARENT_ENTITY_PRIMARY_KEY equal the
     * string forms of the keys, so 42 and 7 are matched as "42" and "7". A null key makes toString
     * throw inside the try, and that exception comes back wrapped in AppException.
     */
    public static void loadFieldChangeNotes(Integer parentEntityId,
        Integer parentEntityPrimaryKey, Connection con, NoteCollection noteCollection)
        throws AppException {
        try {
            DataBeanLoader loader = new DataBeanLoader(con,
                (fieldChangeNoteDataBeanClass
                    == null)
                    ? (fieldChangeNoteDataBeanClass
                    = classForName("com.solbevex.core.note.bean.FieldChangeNoteDataBean"))
                    : fieldChangeNoteDataBeanClass,
                new String[] {
                    "PARENT_ENTITY_ID",
                    "PARENT_ENTITY_PRIMARY_KEY"
                },
                new String[] { parentEntityId.toString(),
                    parentEntityPrimaryKey.toString() },
                new String[] { "AUTHORED_DATE DESC" });
            Iterator beans = loader.fetch().iterator();
            // Each fetched bean is wrapped in a FieldChangeNote and added, and the collection is
            // not cleared first, so these notes join any notes it already holds.
            while (beans.hasNext()) {
                noteCollection.add(new FieldChangeNote(
                    (FieldChangeNoteDataBean)beans.next()));
            }
        }
        catch (Exception ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Same filter and order as loadFieldChangeNotes, but the rows are read as note entry beans and
     * wrapped in NoteEntry.
     */
    public static void loadNoteEntries(Integer parentEntityId,
        Integer parentEntityPrimaryKey, Connection con, NoteCollection noteCollection)
        throws AppException {
        try {
            DataBeanLoader loader = new DataBeanLoader(con,
                (noteEntryDataBeanClass == null)
                    ? (noteEntryDataBeanClass = classForName(
                    "com.solbevex.core.note.bean.NoteEntryDataBean"))
                    : noteEntryDataBeanClass,
                new String[] { "PARENT_ENTITY_ID",
                    "PARENT_ENTITY_PRIMARY_KEY" },
                new String[] { parentEntityId.toString(),
                    parentEntityPrimaryKey.toString() },
                new String[] { "AUTHORED_DATE DESC" });
            Iterator beans = loader.fetch().iterator();
            while (beans.hasNext()) {
                logger.log(LogLevel.DEBUG, "Loading notes...");
                noteCollection.add(new NoteEntry((NoteEntryDataBean)beans.next()));
            }
        }
        catch (Exception ex) {
            throw new AppException(ex);
        }
    }

    /**
     * Opens a fresh DB session and commits only after the delegated save returns. If nothing is
     * dirty, that save returns null, yet the commit still runs and null is returned. The session
     * is released in finally on both paths.
     */
    public static DataPacket save(NoteCollection noteCollection, ServerConnectionImpl serverCon) throws AppException {
        DBSession dbs = null;
        Connection con = null;

            dbs = serverCon.getNewDBSession();
            con = dbs.getConnection();

        try {
            DataPacket dp = save(noteCollection, con, serverCon.getUserID());
            logger.log(LogLevel.DEBUG, "COMMITTING DB changes.");
            con.commit();
            return dp;
        }
        catch (Exception ex) {
            logger.log(LogLevel.DEBUG, ex, serverCon.getUsername());
            throw new AppException(ex);
        } finally {
			serverCon.releaseDBSession(dbs);
		}
    }

    /**
     * Returns null, with no database access, when the collection is null or has no dirty beans.
     * Otherwise it saves and reports each dirty note on the given connection without committing.
     */
    public static DataPacket save(NoteCollection noteCollection, Connection con, Integer userID) throws AppException {

        if (noteCollection == null) {
            return null;
        }
        List beanList = noteCollection.getDirtyBizBeans();
        if (beanList.size() == 0) {
            return null;
        }

        DataPacket dp = new DataPacket();

		// Author details are looked up once, for the saving userID, and the same username and full
		// name are attached to every saved note's result.
		String[] authorInfo = getAuthorDetails(userID, con);
        String noteAuthorUsername = authorInfo[0];
        String noteAuthorFullName = authorInfo[1];

		logger.log(LogLevel.DEBUG,"Saving Notes.....");
        DataBeanPersister pers = new DataBeanPersister();

        pers.setConnection(con);
        pers.setUserID(userID);
        // Each bean list is kept in step with its data list, so index i in a return-packet array
        // maps back to business bean i of the same type.
        List noteEntryBizList=new ArrayList(beanList.size());
        List noteEntrydataList=new ArrayList(beanList.size());		
		List fieldChangeNoteBizList=new ArrayList(beanList.size());
        List fieldChangeNoteDataList = new ArrayList(beanList.size());
        for (int i = 0; i < beanList.size(); i++) {
		Timestamp noteAuthoredDate = null;
            Note n = (Note)beanList.get(i);
        	// A note with no authored date is stamped with the database's timestamp and keeps it,
        	// so the date is also reported in the DataPacket below.
        	if(n.getAuthoredDate() == null) {
            	noteAuthoredDate = Server.getDatabaseTimestamp(con);
                n.setAuthoredDate(noteAuthoredDate);
    		}
			else
			{
				noteAuthoredDate = n.getAuthoredDate();			
			}
            // Only type "USER_NOTE" is treated as a NoteEntry; any other type is cast to
            // FieldChangeNote, and that cast throws ClassCastException for any other class.
            if(n.getNoteType().equals("USER_NOTE"))
            {
                noteEntryBizList.add(n);
                noteEntrydataList.add(((NoteEntry)n).getDataBean());
            }
			else
			{
				fieldChangeNoteBizList.add(n);
                fieldChangeNoteDataList.add(((FieldChangeNote)n).getDataBean());
			}
        }
        // User notes are persisted before field change notes, through the same persister and
        // connection, so both batches share the caller's transaction.
        DataBeanReturnPacket[] noteEntriesDataBeanRetPackets = pers.save(
            noteEntrydataList);
        DataBeanReturnPacket[] fcnDataBeanReturnPackets = pers.save(
            fieldChangeNoteDataList);
            // This loop assumes the persister returns one packet per data bean, in input order; it
            // indexes the bean list by the packet index.
            for (int i = 0; i < noteEntriesDataBeanRetPackets.length; i++) {
            BizBean b = (BizBean)noteEntryBizList.get(i);
            dp.setDataBeanPacket(b, noteEntriesDataBeanRetPackets[i]);

			// Extra values go under the bean's key plus a suffix, so for a key K the entries are
			// "K-note_authored_date", "K-note_author_full_name" and "K-note_author_username".
			dp.setObject(DataPacket.makeKey(b) + "-note_authored_date", (
                (Note)b).getAuthoredDate());
            dp.setObject(DataPacket.makeKey(b) + "-note_author_full_name", noteAuthorFullName);
            dp.setObject(DataPacket.makeKey(b) + "-note_author_username", noteAuthorUsername);
        }
        
        for (int i = 0; i < fcnDataBeanReturnPackets.length; i++) {
            BizBean b = (BizBean)fieldChangeNoteBizList.get(i);
            dp.setDataBeanPacket(b, fcnDataBeanReturnPackets[i]);

			dp.setObject(DataPacket.makeKey(b) + "-note_authored_date", (
                (Note)b).getAuthoredDate());
            dp.setObject(DataPacket.makeKey(b) + "-note_author_full_name", noteAuthorFullName);
            dp.setObject(DataPacket.makeKey(b) + "-note_author_username", noteAuthorUsername);
        }

        logger.log(LogLevel.DEBUG, "Ret Pack Array size NE:" + noteEntriesDataBeanRetPackets.length);
        logger.log(LogLevel.DEBUG, "Ret Pack Array size FCN:" + fcnDataBeanReturnPackets.length);
        logger.log(LogLevel.DEBUG,"Saving Notes.....DONE!!!!!!!!!!");
        return dp;
    }

    /**
     * Builds one NoteEntry from the connection's user id and user name and the given text and
     * context values, then saves it through the overload that opens a session and commits.
     */
    public static DataPacket save(Integer parentEntityId, Integer parentEntityPrimaryKey, String notesText, String noteContextValue, String noteContextVisibleValue, ServerConnectionImpl serverCon) throws AppException {
        NoteEntry noteEntry = new NoteEntry(parentEntityId, parentEntityPrimaryKey, serverCon.getUserID(), serverCon.getUsername(), null, noteContextValue, noteContextVisibleValue, notesText,serverCon);
        NoteCollection noteCollection = new NoteCollection();
        noteCollection.add(noteEntry);
        
        return save(noteCollection, serverCon);
    }

	/**
	 * Saves inside the caller's transaction on dbCon. A new note is added only when the text is
	 * non-empty, and a collection is created for it if none was passed.
	 */
	public static void save(Integer parentEntityId, Integer parentEntityPrimaryKey, String newNoteText, NoteCollection noteCollection, Connection dbCon, ServerConnectionImpl serverCon) throws AppException
	{
        if (newNoteText != null && newNoteText.length() > 0) {
        	NoteEntry noteEntry = new NoteEntry(parentEntityId, parentEntityPrimaryKey, serverCon.getUserID(), serverCon.getUsername(), null, null, null, newNoteText,serverCon);
			if (noteCollection == null) {
				noteCollection = new NoteCollection();
            }
			noteCollection.add(noteEntry);
        }
		
		if (noteCollection != null && noteCollection.getDirtyBizBeans() != null)
		{
			// Every dirty note, including ones loaded for another parent, is re-pointed at the
			// given parent id and key before saving. The DataPacket from save is not returned.
			List dirtyNoteBeans = noteCollection.getDirtyBizBeans();
            for (int i = 0; i < dirtyNoteBeans.size(); i++) {
            	Note n = (Note)dirtyNoteBeans.get(i);
                n.setParentEntityPrimaryKey(parentEntityPrimaryKey);
                n.setParentEntityId(parentEntityId);
            }
            save(noteCollection, dbCon, serverCon.getUserID());
        }
    }
    
    /**
     * Returns a two-element array holding username then full name, or two empty strings when no
     * user row matches. If several rows match, the last one read wins. A null userID throws
     * NullPointerException, which is not wrapped, because only SQLException is caught.
     */
    public static String[] getAuthorDetails(Integer userID, Connection conn) throws AppException {
		try{
        	String[] authorDetails={"",""};
        	String SQL = "SELECT username, full_name"+ " FROM knta_users"+ " WHERE user_id = ?";
        	ResultSet rs = null;
        	PreparedStatement ps = null;
        	ps = conn.prepareStatement(SQL);
        	ps.setInt(1, userID.intValue());
        	rs = ps.executeQuery();
            while(rs.next())
            {
                authorDetails[0]=rs.getString(1);
                authorDetails[1]=rs.getString(2);
            }
            ps.close();
            ps=null;         
        	logger.log(LogLevel.DEBUG,"authorDetails:-"+authorDetails);
        	return authorDetails;
        }
		catch(SQLException se)
        {
            logger.log(LogLevel.ERROR, se);
			throw new AppException(se);
        }
    }

    /**
     * The parent's entity id comes from the BizObject and is boxed, and the first foreign key is
     * used as the parent's primary key.
     */
    public Object loadChild(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys) throws AppException {
        return loadNotes(new Integer(((BizObject)parentObj).getBeanEntityId()), (Integer)foreignKeys[0], c);
    }

    /**
     * Returns the already loaded object unchanged; nothing beneath the notes is loaded here.
     */
    public Object loadDescendants(ConnectionHolder c, LoaderContext context, Object parentObj, Object[] foreignKeys, Object loadedObj) throws AppException {
        return loadedObj;
    }

    /**
     * Saves through the holder's connection and user without committing, leaving the commit to
     * whoever owns that connection.
     */
    public void saveChild(ConnectionHolder c, Object parentObj, Object obj, DataPacket rv) throws AppException {
        save((NoteCollection)obj, c.con, c.srv.getUserID());
    }

    // <lazy init>
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    // </lazy init>
}
