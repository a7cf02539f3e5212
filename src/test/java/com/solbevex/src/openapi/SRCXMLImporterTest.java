/*
 * Runs the service catalog importer against an in-memory H2 database holding one catalog, a
 * temp-marked category and two temp-marked items. It checks that adding a category and then an
 * item also resets the marking on the catalog's items. Server properties are swapped by reflection
 * so that web services are enabled for the entity context, then restored in finally, where the
 * connection is also closed. The added entities do nothing themselves, so only the importer's own
 * updates touch the tables. The item of catalog 123 must keep its marking, showing that catalog 12
 * does not match it merely because 123 starts with 12.
 */
package com.solbevex.src.openapi;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.openapi.ITGXMLImporter;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.server.RemoteServerPlugin;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.src.openapi.xml.ExCategory;
import com.solbevex.src.openapi.xml.ExServiceItem;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

public class SRCXMLImporterTest {

    @Test
    public void aFileWithCategoriesAndItemsResetsTheItemsToo() throws Exception {
        // the web service context that each entity gets reads these, the same as the web service tests give
        Properties props = new Properties();
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "ENABLE_WEB_SERVICES", "true");
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "BASE_URL", "http://127.0.0.1/itg");
        // serverProperties is a static field replaced by reflection; its old value is kept so
        // finally can put it back.
        Field f = Server.class.getDeclaredField("serverProperties");
        f.setAccessible(true);
        Object oldProps = f.get(null);
        f.set(null, props);
        // There is no DB_CLOSE_DELAY, so the in-memory database lives only as long as this one
        // connection, which every session shares.
        final Connection con = DriverManager.getConnection("jdbc:h2:mem:srcxmlimporter", "sa", "");
        try {
            Statement st = con.createStatement();
            st.execute("create table itg_service_catalogs (service_catalog_id int, service_catalog_name varchar(80))");
            st.execute("create table itg_service_categories (path_id_list varchar(80), source_type_code varchar(30))");
            st.execute("create table itg_service_items (path_id_list varchar(80), source_type_code varchar(30))");
            // setCatalog later names Hardware, and this row gives it id 12.
            st.execute("insert into itg_service_catalogs values (12, 'Hardware')");
            // markings left by an earlier import of catalog 12
            st.execute("insert into itg_service_categories values ('12#@#40', 'XML_IMPORT_TEMP')");
            // Path 12#@#40#@#70 begins with catalog 12, so this item belongs to the catalog being
            // imported.
            st.execute("insert into itg_service_items values ('12#@#40#@#70', 'XML_IMPORT_TEMP')");
            // an item of catalog 123, which the import of catalog 12 leaves alone
            st.execute("insert into itg_service_items values ('123#@#41#@#71', 'XML_IMPORT_TEMP')");

            // Every session shares the one H2 connection, and release does nothing, so the
            // connection stays open for the query afterwards.
            ServerConnectionImpl user = new ServerConnectionImpl(null, new Integer(7)) {
                public DBSession getNewDBSession() {
                    return DBSession.getStandaloneDBSession(this, con);
                }

                public void releaseDBSession(DBSession dbs) {
                }

                // No server plugin is available in this run; every lookup returns null.
                public RemoteServerPlugin getServerPlugin(String name) {
                    return null;
                }

                public boolean getTraceMode() {
                    return false;
                }
            };
            SRCXMLImporter importer = new SRCXMLImporter();
            importer.init(null, new OpenAPIContext(user), null);
            importer.setCatalog("Hardware");
            // the entities themselves are stored elsewhere; only the importer's own steps run here
            importer.addNewEntity(new ExCategory() {
                public void addNewEntity(ITGXMLImporter i) {
                }
            });
            importer.addNewEntity(new ExServiceItem() {
                public void addNewEntity(ITGXMLImporter i) {
                }
            });

            // Ordered by path, the catalog 12 item sorts before the catalog 123 item because '#'
            // comes before '3' at the third character.
            ResultSet rs = st.executeQuery("select source_type_code from itg_service_items order by path_id_list");
            rs.next();
            // The catalog 12 item has lost its temp marking.
            assertEquals("XML_IMPORT", rs.getString(1));
            rs.next();
            // The catalog 123 item still carries XML_IMPORT_TEMP.
            assertEquals("XML_IMPORT_TEMP", rs.getString(1));
        } finally {
            // Closing the only connection drops the in-memory database, so a rerun starts with no
            // tables.
            con.close();
            // Puts back the server properties that were in place before the test.
            f.set(null, oldProps);
        }
    }
}
