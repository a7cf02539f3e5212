package com.solbevex.core.openapi;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.rmi.RemoteException;

/**
 * This class contains the methods common to the open API
 * entity wrappers.
 *
 */
public abstract class EntityWrapper {
	public static final String IMPORT_SOURCE = "XML_IMPORT";
	public static final String IMPORT_SOURCE_TEMP = "XML_IMPORT_TEMP";

	protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    /**
     * Context of the import, holding the connection and the error collector
     */
    protected OpenAPIContext importContext;
    
    /**
     * Reference to a plugin that can be use to
     * do various things like create domain
     * objects and query against the database.
     */
    protected RemoteBasePlugin plugin;
            
    /**
     * The id of the user that is running
     * this import.
     */
    protected Integer userId;

    /**
     * The name of the user that is running
     * this import.
     */
    protected String username; 	

    /**
     * Constructor
     */
    public EntityWrapper() {
    }

    /**
     * Runs init at once, so the context must already hold a ServerConnectionImpl. The no-argument
     * constructor leaves userId, username and plugin null until setImportContext is called.
     */
    public EntityWrapper (OpenAPIContext importContext) {
        this.importContext = importContext;
        this.init();
    }
	
    public void setImportContext(OpenAPIContext _importContext){
    	this.importContext = _importContext;
    	this.init();
    }
    
    /**
     * Caches the user id, user name and Base plugin from the current context. Each setter that
     * swaps the context or connection calls this again so the cached values follow the new one.
     */
    protected void init(){
        this.userId = importContext.getServerConnectionImpl().getUserID();
        this.username = importContext.getServerConnectionImpl().getUsername();
        try {
			this.plugin = (RemoteBasePlugin) importContext.getRemoteServerConnection().getServerPlugin("Base");
		} catch (RemoteException re) {
		}    	
    }
    
    public OpenAPIContext getImportContext () {
    	return importContext;
    }
    
    /**
     * Accepts an error collector from a calling class.  To collect messages in a central location.  
     * @param _errorCollector
     */
    public void setErrorCollector(ErrorCollector _errorCollector){    	
    	// The collector lives in the context, not in the wrapper, so every wrapper sharing this
    	// context reports into it. The context must be set first.
    	importContext.setErrorCollector(_errorCollector);    	
    }
    
    /**
     * Use this to get the errors collected for this import.
     * 
     * @return ErrorCollector
     */
    public ErrorCollector getErrorCollector() {
    	return importContext.getErrorCollector();
    }
    
    /**
     * Only the remote connection is replaced. init then re-reads user id and name from the
     * context's ServerConnectionImpl, which this call leaves as it was.
     */
    public void setServerConnection(RemoteServerConnection _serverCon) {
    	importContext.setRemoteServerConnection( _serverCon );
    	this.init();
    }
    
    public RemoteServerConnection getRemoteServerConnection() {
    	return importContext.getRemoteServerConnection();
    }
    
    public ServerConnectionImpl getServerConnectionImpl() {
    	return importContext.getServerConnectionImpl();
    }

    public RemoteBasePlugin getRemotePlugin() {
        return plugin;
    }
    
    public Integer getUserId () {
    	return userId;
    }

    public String getUsername () {
        return username;
    }		
    
    
    public boolean isAddLookupsIfNotExist(){
    	return importContext.isAddLookupsIfNotExist();
    }
    public void setAddLookupsIfNotExist(boolean addLookupsIfNotExist){
    	importContext.setAddLookupsIfNotExist(addLookupsIfNotExist);
    }
    	
	protected ValidationContextPacket vcp;
    protected TokenValueProviderSupport resolvedTokens = new TokenValueProviderSupport(1);

    public abstract Integer getIDForUserKey(String userKey);

    /**
     * The packet is built once and cached. A later init with another user does not update the
     * USER_ID already stored. userId must be non-null on the first call.
     */
    public ValidationContextPacket getContextPacket() {
    	if (null != vcp) {
    		return vcp;
    	}
		vcp = new ValidationContextPacket();
		vcp.setFieldAt(ValidationContextPacket.USER_ID, userId.toString());
		return vcp;
    }

    public TokenValueProviderSupport getResolvedTokens() {
    	return resolvedTokens;
    }
}
