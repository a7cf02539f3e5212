/*
 * Delivery record handed to a MulticastListener: the agent, the sender name, the destination names
 * and the message object, on whose runtime type listeners dispatch.
 */
package com.solbevex.core.server.cluster;

public class MulticastEvent
{
	private MulticastAgent agent;
	private String sender;
	private String []dest;
	private Object message;

	public MulticastEvent (MulticastAgent agent, String sender, String []dest, Object message)
	{
		this.agent = agent;
		this.sender = sender;
		this.dest = dest;
		this.message = message;
	}

	public MulticastAgent getMulticastAgent()
	{
		return agent;
	}

	public String getSender()
	{
		return sender;
	}

	public String[] getDest()
	{
		return dest;
	}

	public Object getMessage()
	{
		return message;
	}
}
