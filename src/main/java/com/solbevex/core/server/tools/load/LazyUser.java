/*
 * Holds one logged-on session open for a set time. run logs on with USERNAME and PASSWORD,
 * registers itself for MESSENGER_MESSAGE events, fetches the server settings once and sleeps
 * CONNECT_TIME_IN_SECONDS seconds. Each event that arrives during that time reaches serverNotify
 * and is logged.
 */
package com.solbevex.core.server.tools.load;

import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerEvent;

import java.util.Properties;

// Virtual user that logs on, listens for messenger messages for a while, then logs off
public class LazyUser extends VirtualUser implements ServerEventListener
{
	public void init(String url, Properties params, Timer timer, LoadTestDriver driver)
	{
		super.init(url, params, timer, driver);
	}

	String getUsername()
	{
		return (String)params.get("USERNAME");
	}
	String getPassword()
	{
		return (String)params.get("PASSWORD");
	}
	/**
	 * The parameter must be present and hold an integer string; otherwise parseInt throws, run
	 * catches it, and the user logs off at once.
	 */
	long getSleepTime()
	{
		return Integer.parseInt((String)params.get("CONNECT_TIME_IN_SECONDS"));
	}

	public void run()
	{
		try
		{
			logon(getUsername(), getPassword());

			client.addServerEventListener("MESSENGER_MESSAGE", this);
            

            getServerConnection().getServerSettings();
            
			Thread.sleep(getSleepTime() * 1000);
		}
		catch (AppException e)
		{
			e.printStackTrace();
			log("detail:");
			log(e.getDetailMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Logoff is tried even when logon, the settings call or the sleep failed.
		try
		{
			logoff();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    public void serverNotify(ServerEvent serverEvent)
    {
		log(serverEvent.getArg().toString());
    }
}
