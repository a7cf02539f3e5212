/*
 * Returns each distinct time zone name from the database's v$timezone_names view as a String, read
 * with the shared string constructor on the caller's connection.
 */
package com.solbevex.core.server;

import com.solbevex.core.util.AgentUtils;

import java.util.List;

public class TimeZoneAgent {

    static String SELECT_TIME_ZONES_QUERY = "SELECT distinct tzname from v$timezone_names";

    public static List loadValidDBTimeZones(ServerConnectionImpl serverCon)
    throws AppException {
        return AgentUtils.runPSQuery(serverCon, SELECT_TIME_ZONES_QUERY, AgentUtils.getStringConstructor());

    }
}
