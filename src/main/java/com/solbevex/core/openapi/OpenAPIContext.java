/*
 * Holds the mutable state of one import, shared between the importer and whoever reports on it:
 * options, the server connection, the current error collector, counts of succeeded, failed and
 * skipped entities, and a fatal exception message. getResult turns the counts, maxErrors and the
 * exception message into a single outcome code. The LogonPacket constructor takes its server
 * connection from the packet and sets that connection's user key.
 */
package com.solbevex.core.openapi;

import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.ArrayList;
import java.util.List;

public class OpenAPIContext {

	private boolean test;
	private boolean addLookupsIfNotExist;
	private boolean allowEntityUpdates;
	private Integer entityIDToUpdate;
	private ErrorCollector errorCollector;
	private ServerConnectionImpl serverCon;
	private LogonPacket logonPacket;
	
	/**
	 * getResult checks these in priority order: exception, then abort, then fail, then succeed.
	 */
	public static final int RESULT_SUCCEED = 0;
	public static final int RESULT_FAIL    = 1;
	public static final int RESULT_ABORT   = 2;
	public static final int RESULT_EXCEPTION = 3;
	
	private int numSucceeded=0;
	private int numFailed=0;
	private int numSkipped=0;
	/**
	 * Zero disables the abort check in both getResult and the importer's addNewEntity.
	 */
	private int maxErrors = 0;
	
	private String logURL;	
	private String exception;
	
	private String entityName;		
	/**
	 * Stays null until the first id is added, so getImportedEntityIds can return null.
	 */
	private List importedEntityIds = null;	 
	
	private int dataSourceId = 0;
	
	public static final int DS_IMPORT_TOOL = 1;

	/**
	 * setLogonPacket dereferences the packet, so a null packet throws NullPointerException here.
	 */
	public OpenAPIContext(LogonPacket logonPacket){
		setTest(false);
		setAddLookupsIfNotExist(false);
		setLogonPacket(logonPacket);
		allowEntityUpdates = false;
		entityIDToUpdate = null;
	}
	/**
	 * This constructor leaves logonPacket null.
	 */
	public OpenAPIContext(ServerConnectionImpl serverCon){
		setTest(false);
		setAddLookupsIfNotExist(false);
		setServerConnectionImpl(serverCon);
		allowEntityUpdates = false;
		entityIDToUpdate = null;
	}
	
	public boolean isTest() { return test;	}
	public void setTest(boolean test) { this.test = test;	}
	
	public boolean isAddLookupsIfNotExist() { return addLookupsIfNotExist;	}
	public void setAddLookupsIfNotExist(boolean addLookupsIfNotExist) {	this.addLookupsIfNotExist = addLookupsIfNotExist;	}
		
	/**
	 * Created lazily, so this getter never returns null; a setter call replaces the collector for
	 * later callers.
	 */
	public ErrorCollector getErrorCollector() { 
		if (errorCollector==null)
			errorCollector = new ErrorCollector();
		
		return errorCollector;	
	}
	public void setErrorCollector(ErrorCollector errorCollector) {	this.errorCollector = errorCollector;	}	
	
	public ServerConnectionImpl getServerConnectionImpl() { return serverCon; }
	public RemoteServerConnection getRemoteServerConnection() { return serverCon; }
	public void setServerConnectionImpl(ServerConnectionImpl serverCon) {	 this.serverCon = serverCon;}
	/**
	 * The cast throws ClassCastException for any RemoteServerConnection that is not a
	 * ServerConnectionImpl.
	 */
	public void setRemoteServerConnection(RemoteServerConnection serverCon) {	 this.serverCon =  (ServerConnectionImpl)serverCon;}
	
	public LogonPacket getLogonPacket(){ return logonPacket;}
	public void setLogonPacket(LogonPacket logonPacket){ 
		this.logonPacket = logonPacket;
		//set the serverCon here		
		setRemoteServerConnection( logonPacket.getServerConnection());
		// Must follow the previous line, which is where serverCon is taken from the packet.
		serverCon.setUserKey(logonPacket.getUserKey());
	}
	
	
    public String getEntityName() { return entityName;	}
	public void setEntityName(String entityName) { this.entityName = entityName;	}
		 	
	/** return the fatal exception that occurred during the import */
	public String getException() { return exception;	}
	/** set the fatal exception that occurred during the import */
	public void setException(String exception) { this.exception = exception;	}
	
	
		
	/** get the number of imported objects that failed with an error*/
	public int getNumFailed() { return numFailed;}	
	public void setNumFailed(int numImportsFailed) { this.numFailed = numImportsFailed; }	
	public void incrementNumFailed(){ numFailed++; }	
	
	/** get the number of imported objects that succeeded */
	public int getNumSucceeded() { return numSucceeded;}		
	public void setNumSucceeded(int numSucceeded) { this.numSucceeded = numSucceeded; }	
	public void incrementNumSucceeded(){ numSucceeded++; }
	
	/** get the URL that points to the Execution log */
	public String getLogURL() {	return logURL;}	
	/** set the URL that points to the Execution log */
	public void setLogURL(String logURL) {	this.logURL = logURL;	}

	/** 
	 * @return
	 *    RESULT_SUCCEED  - The import succeeded with no errors
	 *    RESULT_FAIL	  - The import succeeded, but with >=1 errors
	 *    RESULT_ABORT    - The import was aborted 	     
 	 *    RESULT_EXCEPTION - A fatal exception occurred
     */
    public int getResult() { 
    	// For example, with an exception message set the result is 3 whatever the counts; with
    	// maxErrors 5 and numFailed 5 it is 2; with maxErrors 0 and numFailed 2 it is 1.
    	if ( exception != null)
    		return RESULT_EXCEPTION;
    	
    	if ( maxErrors > 0 && numFailed >= maxErrors )
    		return RESULT_ABORT;
    	
    	if (numFailed > 0)
    		return RESULT_FAIL;
    	    	
    	return RESULT_SUCCEED;    	
    }
	 
    
    public int getNumSkipped() { return numSkipped; }
    public void setNumSkipped(int numSkipped) {    this.numSkipped = numSkipped;   }
    public void incrementNumSkipped(){ numSkipped++; } 
    
    public void setMaxErrors(int maxErrors){ this.maxErrors = maxErrors; }
	public int getMaxErrors() {	return maxErrors;}
    
	/** save ids of imported entities */		
	public void addImportedEntityIds(Integer id){
		// The list is created on the first call.
		if (importedEntityIds == null)
			importedEntityIds = new ArrayList();
		importedEntityIds.add(id);
	}
	public List getImportedEntityIds(){	return importedEntityIds; }

	public boolean getAllowEntityUpdates() { return allowEntityUpdates; }
	public void setAllowEntityUpdates(boolean value){ allowEntityUpdates = value; }
	public void setEntityIDToUpdate(Integer entityID){ entityIDToUpdate = entityID; }
	public Integer getEntityIDToUpdate(){ return entityIDToUpdate;  }
	
    /** the source of the import request, e.g. DS_IMPORT_TOOL */
    public void setDataSourceId(int id){ this.dataSourceId = id; }
    /**
     * Defaults to 0 unless set; DS_IMPORT_TOOL is 1.
     */
    public int getDataSourceId(){ return dataSourceId; }
    	
}
