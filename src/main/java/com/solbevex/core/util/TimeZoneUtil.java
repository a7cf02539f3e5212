/*
 * Every overload returns one TimeZone, the JVM default read once when the class is initialized;
 * the connection, user id and username arguments are ignored.
 */
package com.solbevex.core.util;

import com.solbevex.core.server.ServerConnectionImpl;

import java.util.TimeZone;

/**
 * Every lookup returns the default time zone.
 */
public class TimeZoneUtil
{
    private static TimeZone userTimeZone = TimeZone.getDefault();

    public static TimeZone getTimeZone()
      {
        return userTimeZone;
      }

    public static TimeZone getTimeZone( ServerConnectionImpl serverCon )
    {
        return userTimeZone;
    }

    public static TimeZone getTimeZone( int userId )
    {
        return userTimeZone;
    }

    public static TimeZone getTimeZone( String username )
    {
        return userTimeZone;
    }
}
