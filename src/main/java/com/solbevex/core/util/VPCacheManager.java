package com.solbevex.core.util;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.packet.ScreenProfilePacket;
import com.solbevex.core.server.AppException;

import java.util.Hashtable;

/**
 * =================================================================
 * VPCacheManager
 * 
 * Static. Load validation profiles or return a prompt for a specified
 * screen ID and component.  There is not much error checking performed.
 * =================================================================
 */
public class VPCacheManager
{
    /** 
     * Key: screen ID
     * Value: the profile packet for that screen 
     */
    public static Hashtable screenHash;

    /**
     * The NUM_SUPPORTED_SCREENS is a constant used to size the Hashtable.
     */
    public static int NUM_SUPPORTED_SCREENS = 2;
    
    
    /**
     * Static to allocate the table
     */
    static
    {
        // Capacity is only a starting size; more screens can be stored.
        screenHash = new Hashtable(NUM_SUPPORTED_SCREENS);
    }
    
    /**
     * Constructor; all members are static
     */
    public VPCacheManager()
    {}
   
    
    /**
     * Returns the prompt to be used on the requesting UI for the
     * component passed in.
     *
     * @param providerID - the ID of the screen whose profile holds the prompt
     * 
     * @param componentName - should match the *static final String*
     * value defined on the Component as a constant.
     *
     * @return the prompt defined by the screen's profile for the component
     */
    public static String getPrompt(Integer providerID, String componentName)
    {
        // A screen that has not been loaded returns null here, and the next line then throws
        // NullPointerException.
        ScreenProfilePacket spp = (ScreenProfilePacket)screenHash.get(providerID);
        return spp.getPrompt(componentName);
    }
    
    
	/**
	 * Replaces the *screenHash* object with a new, empty table
	 */
	public static void clearCache()
	{ screenHash = new Hashtable(NUM_SUPPORTED_SCREENS); }

    public static void preloadValidationProfiles() throws AppException
    {
		// just get the profiles
		try {
        	// The loaded table replaces the whole cache, so anything stored earlier is dropped.
        	screenHash = SessionManager.sysPlugin.preloadValidationProfiles();
        } catch (Exception e){
        	// Any failure, including runtime exceptions, is wrapped so callers only have to handle
        	// AppException.
        	throw new AppException(20, "Fatal Error: Failed loading validation profiles: " + e);
        }
	}
}
