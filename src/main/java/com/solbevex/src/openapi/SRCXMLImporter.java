package com.solbevex.src.openapi;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.openapi.AbortException;
import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.xml.ExImportable;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DBUtils;
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.bean.ITGServiceItem;
import com.solbevex.src.openapi.xml.ExCatalog;
import com.solbevex.src.openapi.xml.ExCategory;
import com.solbevex.src.openapi.xml.ExServiceItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

/**
 * In order to let the XML importer differentiate between categories and items to
 * be imported to the SQL tables, the type of the object to be added is cached. This
 * type then determines which sort of SQL command will be run to update the source_type_code
 * (at the start of the import) and which objects are restricted afterwards.
 */
public class SRCXMLImporter extends ITGXMLImporter {
    // the type of object passed to addNewEntity to be added
    private Integer importType;

    // the catalog into which the import is being made
    private String catalogName;

    private Integer catalogId;



    /**
     * Parse method is overridden to allow us to catch exceptions thrown from addNewEntity().
     * If the Digester wraps an exception, the innermost cause is looked up; an AbortException
     * is discarded, any other exception is logged and put into the result.
     *
     * @param b the XML source
     */
    public void parse(byte[] b) {
        loggingLogger.debug("Entering parse......");

                try {
                    Digester digester = getDigester();
                    addRules(digester);
                    // The bytes are handed to the parser as a stream, so the encoding declared in
                    // the XML prolog decides how they are read.
                    digester.parse(new ByteArrayInputStream(b));

                } catch (IOException ioe) {
                    loggingLogger.error(ioe);
                    buildResultUsingException(ioe);
                } catch (SAXException ae) {
                    if (ae.getException() != null) {
                       Throwable t;
                       // Walk to the innermost cause so that an AbortException wrapped more than
                       // once by the Digester is still recognised.
                       for (t = ae.getException(); t.getCause() != null; t = t.getCause());
                       // An AbortException is a deliberate stop, so it is neither logged nor added
                       // to the result; any other root cause is.
                       if (!(t instanceof AbortException)) {
			  loggingLogger.error(t);
	                  buildResultUsingException(t);
                       }
    	            } else {
                        loggingLogger.error(ae);
                        buildResultUsingException(ae);
	            }
		}
            }



    /**
     * When an object is about to be added, remember its type
     *
     * @param newObject new object to be added or updated
     */
    public void addNewEntity(ExImportable newObject) throws AbortException{
        if (newObject instanceof ExCategory) {
            // Type codes used by unsetTempSourceType and removeItemsNotSeen: 0 catalog, 1
            // category, 2 service item.
            importType = new Integer(1);
            // In test mode no rows are rewritten; otherwise each type's reset runs once, on the
            // first category or item seen.
            if (! getImportContext().isTest())
                 unsetTempSourceTypeInit();
            categoriesSeen = true;
            ((ExCategory)newObject).setCatalogName(catalogName);
        } else if (newObject instanceof ExServiceItem) {
            importType = new Integer(2);
            if (! getImportContext().isTest())
                 unsetTempSourceTypeInit();
            itemsSeen = true;
        } else if (newObject instanceof ExCatalog) {
            importType = new Integer(0);
        }
	super.addNewEntity(newObject);
    }

    /**
     * Add the Digester rules to handle the service catalog tags
     * @param digester digester instance being used
     */
    private void addRules(Digester digester) {
        // Pushing this importer onto the stack lets the rule above call setCatalog on it.
        digester.push(this);
        // Calls setCatalog with the catalogName element's body text; this sets catalogId, which
        // the SQL below needs.
        digester.addCallMethod("src_dataImport/catalogName", "setCatalog", 0);
        ExCatalog.addRules(digester);
        ExCategory.addRules(digester);
        ExServiceItem.addRules(digester);
    }

    // this is here so we can fill in the catalog name in the newly added category
    public void setCatalog(String catalogName) {
        this.catalogName = catalogName;
        this.catalogId = new CatalogWrapper(getImportContext()).getIDForUserKey(catalogName);
    }


    /**
     * The types seen so far; they guard the one-time reset of each type and are never set
     * back, so an importer object resets each type only once, and cleans each type at the end.
     */
    private boolean categoriesSeen = false;

    private boolean itemsSeen = false;
    
    private void unsetTempSourceTypeInit(){
    	if (importType.intValue() == 1 ? !categoriesSeen : !itemsSeen){
    		unsetTempSourceType(importType.intValue());
    	}
    		
    }
   
    /**
     * Resets the source type of each type seen in the import.
     */
    public void unsetTempSourceType() {
        if (categoriesSeen)
            unsetTempSourceType(1);
        if (itemsSeen)
            unsetTempSourceType(2);
    }

    private void unsetTempSourceType(int type) {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ServerConnectionImpl serverCon = getImportContext().getServerConnectionImpl();
        try {
            dbs = serverCon.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            String sql = null;
            // Rows are matched by the catalog id as the first entry of path_id_list; the "#@#"
            // added to the path lets id 12 match "12" and "12#@#..." but not "123...". A null
            // catalogId yields the entry "null".
            if (type == 1) {
                sql = new StringBuffer()
                          .append("update itg_service_categories set source_type_code = 'XML_IMPORT' where path_id_list || '#@#' like '")
                          .append(catalogId)
                          .append("#@#%'").toString();
            } else if (type == 2) {
                sql = new StringBuffer()
                    .append("update itg_service_items set source_type_code = 'XML_IMPORT' where path_id_list || '#@#' like '")
                    .append(catalogId)
                    .append("#@#%'").toString();
             } else
                return;
            pstmt = dbCon.prepareStatement(sql);
            pstmt.executeUpdate();
            // Committed on its own session, so the marking persists independently of the import's
            // own transaction.
            dbCon.commit();

        } catch(Exception e) {
            loggingLogger.error(e);
            buildResultUsingException(e);
       } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            // The session is always released; a failure to release is ignored.
            try {serverCon.releaseDBSession(dbs);} catch (AppException ae) {;}
        }
    }

    /**
     * Loop over the database objects of the types we imported and, for any
     * object whose source type is not XML_IMPORT_TEMP, add restriction data.
     */
    public void removeItemsNotSeen() {
        DBSession dbs = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ServerConnectionImpl serverCon = getImportContext().getServerConnectionImpl();
        try {
            dbs = serverCon.getNewDBSession();
            Connection dbCon = dbs.getConnection();
            String sql = null;
            // Categories are selected by service_catalog_id, while items below are selected by
            // the first entry of path_id_list.
            if (categoriesSeen) {
                sql = new StringBuffer()
                          .append("select service_category_id from itg_service_categories where source_type_code != 'XML_IMPORT_TEMP' and service_catalog_id = ")
                          .append(catalogId).toString();
                pstmt = dbCon.prepareStatement(sql);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    Integer categoryId = new Integer(rs.getInt("service_category_id"));
                    // Each row whose source type is not XML_IMPORT_TEMP is restricted, with the
                    // current user recorded.
                    ITGServiceCategory.addRestrictionData(serverCon, categoryId, serverCon.getUserID(), null, null, true);
                }
            }
            if (itemsSeen) {
                DBUtils.hardClose(rs);
                DBUtils.hardClose(pstmt);
                sql = new StringBuffer()
                    .append("select service_item_id from itg_service_items where source_type_code != 'XML_IMPORT_TEMP' and path_id_list || '#@#' like '")
                    .append(catalogId)
                    .append("#@#%'").toString();
                pstmt = dbCon.prepareStatement(sql);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    Integer itemId = new Integer(rs.getInt("service_item_id"));
                    ITGServiceItem.addRestrictionData(serverCon, itemId, serverCon.getUserID(), null, null, true);
                }
             }
            dbCon.commit();

        } catch(Exception e) {
            // errors are ignored
        } finally {
            DBUtils.hardClose(pstmt);
            DBUtils.hardClose(rs);
            try {serverCon.releaseDBSession(dbs);} catch (AppException ae) {;}
        }
    }

}
