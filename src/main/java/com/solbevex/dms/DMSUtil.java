package com.solbevex.dms;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.dms.applet.DMSDocumentRemotable;
import com.solbevex.dms.applet.DMSDocumentVersionRemotable;
import com.solbevex.dms.applet.DMSRemoteDocument;
import com.solbevex.dms.applet.DMSRemoteDocumentVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides some utility functions to perform operations on DMSDocument and it versions
 * 
 * 
 */
public class DMSUtil {

  private static Logger logger = LogManager.getLogger("com.solbevex.dms");

  /**
   * Gets the server DMSDocument for a remote DMSDocument, filled with the remote document's data
   * 
   * @param doc
   *          DMSRemoteDocument object
   * @param txn
   * @throws DMSConnectionException
   * @throws DMSDocumentException
   * @return DMSDocument
   */
  public static DMSDocument convertToServerDocument(DMSTransaction txn, DMSRemoteDocument doc) throws DMSConnectionException, DMSDocumentException {
    DMSDocument serverDoc = null;

    // New documents exist only on the client, so a fresh object is made instead of being looked
    // up.
    if (doc.isNew()) {
      serverDoc = DMSManager.getDriver().createDMSDocument(doc.getDocumentId(), true);
    } else {
      serverDoc = DMSManager.getDriver().getDMSDocument(txn, doc.getDocumentId());
    }

    // Only remotable server documents can take in client data; any other type is rejected.
    if (serverDoc instanceof DMSDocumentRemotable) {
      DMSDocumentRemotable remotableDoc = (DMSDocumentRemotable) serverDoc;
      remotableDoc.mergeRemoteDocument(doc); // Fill the object with data

    } else {
      throw new DMSDocumentException("Server DMSDocument does not implement DMSDocumentRemotable");
    }

    return serverDoc;
  }

  /**
   * Gets remote DMSDocument object of DMSDocument
   * 
   * @param serverDoc
   *          DMSDocument object
   * @return DMSRemoteDocument
   */
  public static DMSRemoteDocument convertToRemoteDocument(DMSDocument serverDoc) throws DMSDocumentException {
    if (serverDoc instanceof DMSDocumentRemotable) {
      DMSDocumentRemotable remotableDoc = (DMSDocumentRemotable) serverDoc;
      return remotableDoc.getRemoteDocument();
    }

    // The message names the version interfaces although the check is on the document type.
    throw new DMSDocumentException("Server DMSDocumentVersion does not implement DMSDocumentVersionRemotable");
  }

  /**
   * Gets remote DMSDocumentVersion object of DMSDocumentVersion
   * 
   * @param serverVer
   *          DMSDocumentVersion object
   * @return DMSRemoteDocumentVersion
   */
  public static DMSRemoteDocumentVersion convertToRemoteDocumentVersion(DMSDocumentVersion serverVer) throws DMSDocumentException {

    if (serverVer instanceof DMSDocumentVersionRemotable) {
      DMSDocumentVersionRemotable remotableVer = (DMSDocumentVersionRemotable) serverVer;
      return remotableVer.getRemoteVersion();
    }

    throw new DMSDocumentException("Server DMSDocumentVersion does not implement DMSDocumentVersionRemotable");
  }

  /**
   * Get the ids of all documents associated to the entity, optionally including fields/refs
   */
  public static Set getDocumentIdsForEntity(DBSession dbSession, Integer entityId, Integer entityPrimaryKey, boolean getFields, boolean getReferences) throws DMSConnectionException, DMSDocumentException {

    // A set, so a document id can appear only once in the result.
    Set s = new HashSet();

    String sql = "select document_id from knta_documents where parent_entity_id = ? and parent_primary_key = ?";
    // Each excluded type adds a further filter, so with both flags false FIELD and REF rows are
    // left out.
    if (!getFields) {
      sql += " and document_type_id != 'FIELD' ";
    }
    if (!getReferences) {
      sql += " and document_type_id != 'REF' ";
    }
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = dbSession.getConnection();
      stmt = conn.prepareStatement(sql);
      // Unboxing throws NullPointerException if either id is null.
      stmt.setInt(1, entityId.intValue());
      stmt.setInt(2, entityPrimaryKey.intValue());

      ResultSet rs = stmt.executeQuery();
      while (rs.next()) {
        s.add(rs.getString(1));
      }
    } catch (SQLException e) {
      logger.log(LogLevel.ERROR, e);
      // The SQL error is logged and also written into the message text through the
      // message-and-cause constructor.
      throw new DMSDocumentException(ResourceUtil.getMessage("KDMS_Messages", "DMS_DB_SELECT_ERROR").getMessage(), e);
    } finally {
      try {
        if (stmt != null) {
          // Only the statement is closed here; the connection belongs to the database session and
          // is left open.
          stmt.close();
        }
      } catch (SQLException e) {
        throw new DMSConnectionException(ResourceUtil.getMessage("KDMS_Messages", "DMS_DB_SELECT_ERROR").getMessage(), e);
      }
    }
    return s;
  }

}
