package com.solbevex.src.impl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.src.bean.ITGServiceCatalog;
import com.solbevex.src.cadm.ServiceCatalog;
import com.solbevex.src.cadm.ServiceRequestCatalogAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**   
 * Factory class used for instanstiating a SRC Adapter for a given catalog
 * id.   
 */
public class SRCAdapterFactory
{

    // ============================================================
    // 					Class Variables
    // ============================================================
    private static volatile Map adapterClassMap = null;
    /**
     * Adapters of exactly this class get the caller's connection set after creation; other adapter
     * classes must obtain their own.
     */
    public static final String DEFAULT_ADAPTER_CLASS = "com.solbevex.src.impl.ITGServiceRequestCatalogAdapter";

    // ============================================================
    //   			Class Methods
    // ============================================================
    /**
     * Based on the catalog id and Http Session lookup what class to use for that catalog and 
     * instantiate/return an instance of that class.
     * 
     * @param catalogId
     * @param session
     * @return adapter for the given catalog
     * @throws Exception
     */
    public static ServiceRequestCatalogAdapter getInstance( String catalogId, HttpSession session ) throws Exception
    {
        // get a connection to send to adapters
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin( session );
        RemoteServerConnection rsc = ( ServerConnectionImpl )plugin.getServerConnection();

        return getInstance( catalogId, rsc );
    }

    /**
     * Based on the catalog id and server connection lookup what class to use for that catalog and 
     * instantiate/return an instance of that class.
     * 
     * @param catalogId
     * @param rsc
     * @return adapter for the given catalog
     * @throws Exception
     */
    public static ServiceRequestCatalogAdapter getInstance( String catalogId, RemoteServerConnection rsc ) throws Exception
    {
        String className = getAdapterClass( rsc, catalogId );
        ServiceRequestCatalogAdapter adapter = null;

        try {
            // Needs a public no-arg constructor; any failure here, or a class that is not an
            // adapter, ends up as INVALID_ADAPTER_CLASS.
            Object obj = Class.forName( className ).newInstance();

            if ( obj instanceof ServiceRequestCatalogAdapter ) {
                adapter = ( ServiceRequestCatalogAdapter )obj;
            }
        }
        catch ( Exception e ) {
            adapter = null;
        }

        if ( adapter == null ) {
            throw new AppException("SRC_Messages", "INVALID_ADAPTER_CLASS");
        }

        // The check is by exact class name, so a subclass of the default adapter does not get its
        // connection set.
        if (SRCAdapterFactory.DEFAULT_ADAPTER_CLASS.equals( adapter.getClass().getName())){
        		adapter = setDefaultAdapterAttributes(adapter, rsc);
        }
        
        return adapter;
        
    }

    /**
     * Return the name of the class the factory will use to create the adapter.
     * @param rsc
     * @param catalogId
     * @return String full name of class file to instantiate
     * @throws Exception
     */
    private static String getAdapterClass( RemoteServerConnection rsc, String catalogId ) throws Exception
    {
        String retVal = SRCAdapterFactory.DEFAULT_ADAPTER_CLASS;

        // The map is built once per JVM from the first caller's connection; catalogs added later
        // fall back to the default adapter.
        if ( adapterClassMap == null ) {
            setupAdapterClassMap( rsc );
        }
        // A catalog id missing from the map, including one added after the map was built, uses the
        // default adapter.
        String adapterClassName = ( String )adapterClassMap.get( catalogId );

        if ( adapterClassName != null ) {
            retVal = adapterClassName;
        }
        
        return retVal;
    }

    /**
     * Using the given connection setup the Map of catalogs to classes containing the adapter
     * which will be used for the catalog.  If no adapter is associcated with a catalog
     * we'll use the default adapter.
     * 
     * @param rsc
     * @throws Exception
     */
    private static synchronized void setupAdapterClassMap( RemoteServerConnection rsc ) throws Exception
    {
        // Checked again under the lock so that two threads racing past the first check build the
        // map only once.
        if ( adapterClassMap == null ) {
	        	Map classMap = new HashMap();
	
	        // setup the catalogs 
	        List catalogs = ITGServiceCatalog.getAllCatalogs(rsc , null);
	        // go through catalogs and find if adapter has been set up for that cataloge.
	        Iterator itr = catalogs.iterator();
	        while ( itr.hasNext() ) {
	            ServiceCatalog catalog = ( ServiceCatalog )itr.next();
	            String catalogId = catalog.getId();
	            String adapterClassName = SRCAdapterFactory.DEFAULT_ADAPTER_CLASS;
	            
	            // if the catalog marked as a external catalog we will 
	            // use the adapter set up there.
	            Boolean externalFlag = (Boolean)catalog.getAttribute("EXTERNAL_FLAG", null);
	            
	            if ((externalFlag != null) && Boolean.TRUE.equals(externalFlag)){
	            		// An external catalog with no ADAPTER_CLASS stores null, which
	            		// getAdapterClass then turns into the default adapter.
	            		adapterClassName = (String)catalog.getAttribute("ADAPTER_CLASS", null);
	            }           
	            classMap.put( catalogId, adapterClassName );            	
	        }      
	        // publish only the fully built map
	        adapterClassMap = classMap;
        }
    }
    
    
    /**
     * Set up the remoteServerConnection and any other attributes of the 
     * default adapter.  
     */
    private static ServiceRequestCatalogAdapter setDefaultAdapterAttributes(ServiceRequestCatalogAdapter adapter, RemoteServerConnection rsc){
    		
    		ITGServiceRequestCatalogAdapter defaultAdapter = (ITGServiceRequestCatalogAdapter)adapter;
    		defaultAdapter.setRemoteServerConnection(rsc);
    		return defaultAdapter;
    }

}
