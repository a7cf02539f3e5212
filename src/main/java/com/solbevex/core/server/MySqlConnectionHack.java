/*
 * Lazily creates one shared JDBC connection to MySQL from the MYSQL_URL server property, or from a
 * built-in URL when that property is null. getConnection reopens the connection with the same URL
 * once it has been closed.
 */
package com.solbevex.core.server;

import java.sql.Connection;
import java.sql.DriverManager;

public class MySqlConnectionHack {
    private static MySqlConnectionHack ourInstance = null;
    private Connection connection = null;
    private static String mySqlUrl = "jdbc:mysql:///pm?user=pm";

    private MySqlConnectionHack() {
    }

    static public MySqlConnectionHack getInstance() throws Exception {
        if (ourInstance == null) {
            MySqlConnectionHack instance = new MySqlConnectionHack();
            // Loads the driver class so DriverManager can find it before connecting.
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            // read the url from the server properties.
            mySqlUrl = Server.getStringServerProperty("MYSQL_URL");
            if (mySqlUrl == null) // if we haven't set up a url for mysql, default to the obvious guess!
            {
                mySqlUrl = "jdbc:mysql:///pm?user=pm";
            }
            instance.setConnection(DriverManager.
                    getConnection(mySqlUrl));
            // Set only after connecting succeeds, so a failed connect leaves ourInstance null and
            // the next call tries again.
            ourInstance = instance;
        }
        return ourInstance;
    }

    public void setConnection(Connection c) {

        connection = c;
    }

    public Connection getConnection() throws Exception {

        if (connection.isClosed()) {
            connection = DriverManager.
                    getConnection(mySqlUrl);

        }

        return connection;
    }

}
