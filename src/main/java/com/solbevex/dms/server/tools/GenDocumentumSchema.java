/*
 * Runs DQL against a Documentum session to check for, create and drop one custom object type whose
 * supertype is dm_document. The three statements are built once, during static initialization,
 * from OBJECT_TYPE_NAME. Every call passes through executeDql, which builds a fresh query object
 * and returns an open collection. The caller then either counts its rows or simply closes it. The
 * entry point main does nothing.
 */
package com.solbevex.dms.server.tools;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

public class GenDocumentumSchema {
    private static String OBJECT_TYPE_NAME="itg_document";
    /**
     * OBJECT_TYPE_NAME is declared above, so its value is set before this initializer runs, and
     * the query reads SELECT "name" FROM "dm_type" WHERE "name" = 'itg_document'.
     */
    private static final String QUERY_ITG_DOC_TYPE = new StringBuffer()
    .append("SELECT \"name\" FROM \"dm_type\" WHERE \"name\" = '")
    .append(OBJECT_TYPE_NAME).append("'").toString();

    /**
     * Declares twelve custom attributes and publishes the new type; user IDs and entity keys are
     * INT, and text fields are fixed-length CHAR.
     */
    private static final String CREATE_ITG_DOC_TYPE = new StringBuffer()
            .append("CREATE TYPE \"").append(OBJECT_TYPE_NAME).append("\"")
            .append(
                          "(\"itg_checkin_user_id\" INT, \"itg_checkout_user_id\" INT, ")
            .append(
                    "\"itg_description\" CHAR(1800), \"itg_authors\" CHAR(200), ")
            .append(
                    "\"itg_keywords\" CHAR(1800), \"itg_version_comment\" CHAR(200), ")
            .append(
                    "\"itg_filename\" CHAR(200), \"itg_extension\" CHAR(50), ")
            .append(
                    "\"itg_parent_entity_id\" INT, \"itg_parent_primary_key\" INT, ")
            .append(
                    "\"itg_attachment_type\" CHAR(30), \"itg_attachment_holder_id\" INT)")
            .append("WITH SUPERTYPE \"dm_document\" PUBLISH").toString();

    private static final String DROP_ITG_DOC_TYPE = new StringBuffer()
            .append("DROP TYPE \"").append(OBJECT_TYPE_NAME).append("\"")
            .toString();

    private static void setObjectTypeName(String newName){
    		OBJECT_TYPE_NAME=newName;
    }
    
    public static void dropExistingObjectType(IDfSession idfSession)
        throws Exception {
        try {
            executeAndForget(idfSession, DROP_ITG_DOC_TYPE, 3);
        } catch (DfException de) {
            // Wraps the Documentum exception in a plain Exception, unlike createObjectType, which
            // lets DfException propagate as is.
            throw new Exception(de);
        }
    }
    
    public static boolean isObjectTypeExisted(IDfSession idfSession) throws Exception{
        int count = getQueryResultCount(idfSession, QUERY_ITG_DOC_TYPE,
                        IDfQuery.DF_READ_QUERY);
        // One or more returned rows means the type exists.
        if(count>0)
          return true;
        return false;
    }
    
    public static void createObjectType(IDfSession idfSession)
            throws Exception {
            executeAndForget(idfSession, CREATE_ITG_DOC_TYPE, 3);
    }

    public static void main(String[] args) {
    }

    private static int getQueryResultCount(IDfSession session, String dql,
            int queryType) throws DfException {
        IDfCollection collection = null;
        int retVal = 0;
        try {
            collection = executeDql(session, dql, queryType);
            if (collection != null) {
                // Counts rows by advancing the cursor to its end.
                while (collection.next()) {
                    retVal++;
                }
            }
            collection.close();
        } catch (DfException de) {
            throw de;
        } finally {
            // Close failures in the finally block are printed rather than thrown, so they do not
            // replace the count or an earlier exception.
            try {
                if (collection != null) {
                    collection.close();
                }
            } catch (DfException de) {
                de.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Used for statements whose result rows are not needed; the collection is closed right away.
     */
    private static void executeAndForget(IDfSession session, String dql,
            int queryType) throws DfException {
        IDfCollection collection = null;
        try {
            collection = executeDql(session, dql, queryType);
            if (collection != null) {
                collection.close();
            }
        } catch (DfException de) {
            throw de;
        } finally {
            try {
                if (collection != null) {
                    collection.close();
                }
            } catch (DfException de) {
                de.printStackTrace();
            }
        }
    }

    private static IDfCollection executeDql(IDfSession session, String dql,
            int queryType) throws DfException {
        IDfCollection collection = null;
        try {
            try {
                IDfClientX clientx = new DfClientX();
                IDfQuery q = clientx.getQuery();
                q.setDQL(dql);
                // The collection comes back open; each caller here closes it.
                collection = q.execute(session, queryType);
            } catch (DfException de) {
                throw de;
            }
        } finally {
        }
        return collection;
    }
}
