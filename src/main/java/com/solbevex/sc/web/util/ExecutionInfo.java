/*
 * Holds one execution row (entity, launching user, status, server, launch time) and also gathers
 * the distinct launching users across rows. addUser merges a row's launcher into four maps keyed
 * by user ID, and the getAll methods join each map's values with "#@#" in ascending ID order. The
 * launcher ID, username, phone and email setters each call addUser(this), so the row records its
 * own launcher as those fields arrive. setSourceType also sets entityID from the source type code.
 */
package com.solbevex.sc.web.util;

import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.util.StringUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class ExecutionInfo {

	private 		String 	entityPrimaryBusinessKey;
	private 		int 		hyperlinkID;
	private 		int 		serverRestartID;
	private 		int 		batchID;
	private 		boolean	canBeCancelled = false;
	private 		int 		entityID;
	private 		String 	sourceType;
	private 		int 		entityPrimaryKeyID;
	private 		String 	entitySpecificInformation;
	private 		int		launchedByID;
	private 		String 	launchedByUsername;
	private 		String 	launchedByPhoneNumber;
	private 		String 	launchedByEmailAddress;
	private 		String 	runningStatus;
	private 		Timestamp	launchTimestamp;
	private 		String 	serverName;
	/**
	 * All four maps use the same Integer keys, which keeps the joined strings aligned position by
	 * position: users 5 and 2 give IDs "2#@#5" and usernames in that same order.
	 */
	private TreeMap allUsernames = new TreeMap();
	private TreeMap allUserIds = new TreeMap();
	/**
	 * The list is split from a "#@#"-delimited string and is kept apart from the maps that addUser
	 * fills.
	 */
	private       List userIdsList;
	private TreeMap allPhoneNumbers = new TreeMap();
	private TreeMap allEmailAddresses = new TreeMap();
	
	public 	final static String 		RUNNING = "RUNNING";
	public 	final static String 		WAITING = "WAITING";
	
	public 	void 	 setHyperlinkID(int id) 	{ hyperlinkID = id; }
	public 	int 		 getHyperlinkID() 		{ return hyperlinkID; }
	
	public 	void 	 setEntityPrimaryBusinessKey(String s) 	{ entityPrimaryBusinessKey = s; }
	public 	String 	 getEntityPrimaryBusinessKey() 			{ return entityPrimaryBusinessKey; }
	
	public 	void 			 setUserIdsList(String allIds) { userIdsList = StringUtils.getArrayListFromString(allIds, "#@#"); }
	public 	List 			 getUserIdsList()						 { return userIdsList; }
	
	public String getAllUsernames()
	{
		return StringUtils.getStringFromCollection(allUsernames.values(), "#@#");
	}
	
	public String getAllUserIDs()
	{
		return StringUtils.getStringFromCollection(allUserIds.values(), "#@#");
	}
	
	public String getAllPhoneNumbers()
	{
		return StringUtils.getStringFromCollection(allPhoneNumbers.values(), "#@#");
	}
	
	public String getAllEmailAddresses()
	{
		return StringUtils.getStringFromCollection(allEmailAddresses.values(), "#@#");
	}
	
	/**
	 * Launcher ID 0 counts as no launcher. Because setters call this as each field is set, order
	 * matters: a username set before the ID is not recorded until setLaunchedByID runs, and later
	 * setters then overwrite that ID's entry. Repeated user IDs keep only the latest values.
	 */
	public void addUser(ExecutionInfo ei) 
	{
		if(ei.getLaunchedByID()==0)
		{
			//no launching user to record
			return;
		}
		Integer userID = new Integer(ei.getLaunchedByID());
		allUsernames.put(userID, ei.getLaunchedByUsername());
		allUserIds.put(userID, userID);
		allPhoneNumbers.put(userID, ei.getLaunchedByPhoneNumber());
		allEmailAddresses.put(userID, ei.getLaunchedByEmailAddress());
	}
	
	public String 	 getLaunchedByPhoneNumber() 								 { return launchedByPhoneNumber;}
	/**
	 * A null phone number is stored as "", as is a null email below.
	 */
	public void      setLaunchedByPhoneNumber (String num) 	 { if(num == null) {num = "";} this.launchedByPhoneNumber = num; addUser(this);}
	
	public String 	 getLaunchedByEmailAddress() 								 { return launchedByEmailAddress; }
	public void      setLaunchedByEmailAddress(String address){ if(address == null) {address = "";}this.launchedByEmailAddress = address; addUser(this); }


	
	public 	void 	 setServerRestartID(int id) 	{ serverRestartID = id; }
	public 	int 	 getServerRestartID() 		{ return serverRestartID; }
	
	public 	int 	 getBatchID() 					{ return batchID; }
	public 	void 	 setBatchID(int id) 			{ batchID = id; }
	
	public 	boolean  getCanBeCancelled() 			{ return canBeCancelled; }
	public 	void 	 setCanBeCancelled(boolean bool){ canBeCancelled = bool; }
	
	public 	int 	 getEntityID() 					{ return entityID; }
	public 	void 	 setEntityID(int id) 				{ entityID = id; }
	
	public 	void 	 setSourceType(String type) 	
	{ 
		sourceType = type;
		// CR sets entityID 1, IR sets 20, DIST sets 40 and REPORT sets 24. Any other code leaves
		// entityID unchanged, and a null type throws a NullPointerException.
		if (sourceType.equals("CR")) 			entityID = 1;
		else if (sourceType.equals("IR")) 		entityID = 20;
		else if (sourceType.equals("DIST")) 	entityID = 40;
		else if (sourceType.equals("REPORT")) 	entityID = 24;
		}
	public 	String 	 getSourceType() 			{ return sourceType; }
	
	public 	void 	 setEntityPrimaryKeyID(int id) 	{ entityPrimaryKeyID = id; }
	public 	int 	 getEntityPrimaryKeyID() 		{ return entityPrimaryKeyID; }
	
	public 	String 	 getEntitySpecificInformation() 		{ return entitySpecificInformation; }
	public 	void 	 setEntitySpecificInformation(String info) 
	{ 
		entitySpecificInformation = info; 
	}
	
	public 	int 	 getLaunchedByID() 					{ return launchedByID; }
	public 	void 	 setLaunchedByID(int id) 			{ launchedByID = id;  addUser(this);}
	
	public 	String 	 getLaunchedByUsername() 			{ return launchedByUsername; }
	public 	void 	 setLaunchedByUsername(String name) 
	{ 
		launchedByUsername = name;
		addUser(this); 
	}
	
	public 	void 	 setRunningStatus(String status) 	{ runningStatus = status; }
	public 	String 	 getRunningStatus() 				{ return runningStatus; }
	
	public 	Timestamp getLaunchTimestamp() 				{ return launchTimestamp; }
	public 	void 	  setLaunchTimestamp(Timestamp time) { launchTimestamp = time; }
	
	public 	String 	 getServerName() 					{ return serverName; }
	public 	void 	 setServerName(String name)		 	{ serverName = name; }
	
	/**
	 * Returns the same Timestamp object, typed as Date, which Timestamp extends.
	 */
	public 	Date	 getLaunchDate()					{ return launchTimestamp; }
	
	/**
	 * Only the exact status "RUNNING" counts, so null, WAITING or any other value gives false.
	 */
	public boolean isRunning() {
		if ( (runningStatus != null) && (runningStatus.equals(ExecutionInfo.RUNNING)) )
			return true;
		else
			return false;
	}
	
	/**
	 * Tab-separated fields: the entity name comes from EntityInfo by entityID, and users appear as
	 * the joined username string.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(EntityInfo.getEntityName(entityID));
		sb.append("\t").append(entityPrimaryKeyID);
		sb.append("\t").append(entitySpecificInformation);
		sb.append("\t").append(getAllUsernames());
		sb.append("\t").append(launchTimestamp);
		sb.append("\t").append(runningStatus);
		sb.append("\t").append(serverName);
		return sb.toString();
	}
}
