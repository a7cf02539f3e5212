/*
 * Maps presentation key names to the directory keys for the DRIVE, CREATE and DELIVER products,
 * and keeps a list of every distinct directory key seen. A static block registers KNTA with drv,
 * crt and dlv; init then adds or replaces entries parsed from a server parameter string, and
 * getDirKey resolves a product key and presentation key pair to one directory key.
 */
package com.solbevex.ex.util;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * encapsulates and provides utilities for dealing with
 * Express styling information.
 */

public class ExPresentationUtils implements ExpressConstants
{

	/**
	 * Logger for this class
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.express");

	/**
	 * A repeated name in init replaces the earlier entry here.
	 */
	private static Hashtable keys = new Hashtable();
	
	private static List directories = new ArrayList();
	
	/**
	 * An init string holds entries split by ";", each a name, ":", and three directory keys split
	 * by ",", for example "ABC:a,b,c".
	 */
	private static final String SET_DELIMITER = ";";
	
	private static final String NAME_DELIMITER = ":";
	
	private static final String DIR_DELIMITER = ",";
	
	/**
	 * The getters fall back to drv, crt and dlv when a field is null.
	 */
	public static class PresentationKeys
	{
		
		String driveDirKey;
		
		String createDirKey;
		
		String deliverDirKey;
		
		public PresentationKeys(String driveDirKey,String createDirKey,String deliverDirKey)
		{
			this.driveDirKey = driveDirKey;
			this.createDirKey = createDirKey;
			this.deliverDirKey = deliverDirKey;
		}
		
		public String getDriveDirKey()
		{
			return (driveDirKey != null) ? driveDirKey : "drv";
		}
		
		public String getCreateDirKey()
		{
			return (createDirKey != null) ? createDirKey : "crt";
		}
		
		public String getDelieverDirKey()
		{
			return (deliverDirKey!= null) ? deliverDirKey : "dlv";
		}
	}
	
	static
	{		
        keys.put("KNTA",new PresentationKeys("drv" ,"crt","dlv"));		
		addDirectory("drv");
		addDirectory("crt");
		addDirectory("dlv");
	}
	
	public static void init(String serverParam)
	{
		StringTokenizer setST = new StringTokenizer(serverParam,SET_DELIMITER);
		
		String driveDirKey = null;
		String createDirKey = null;
		String deliverDirKey = null;
		String presentationKeyName = null;
		
		// Each entry is parsed on its own, so a malformed one is logged and skipped while the
		// others still register.
		while (setST.hasMoreTokens()) 
		{
			String nameString = setST.nextToken();
			StringTokenizer nameST = new StringTokenizer(nameString,NAME_DELIMITER);
			
            try
            {
                presentationKeyName = nameST.nextToken();
                StringTokenizer directoryST = new StringTokenizer(nameST.nextToken(),DIR_DELIMITER);		

                // Fewer than three directory tokens throws before anything is stored; a fourth, as
                // in "a,b,c,d", is never read and so ignored.
                driveDirKey = directoryST.nextToken();
                createDirKey = directoryST.nextToken();
                deliverDirKey = directoryST.nextToken();

                // A second ":" part, as in "ABC:a,b,c:x", rejects the entry before it is stored.
                if (nameST.hasMoreTokens())
                {
                    //Exception for more than a name and a directory list
                    throw new NoSuchElementException();
                }
                
                keys.put(presentationKeyName,new PresentationKeys(driveDirKey,createDirKey,deliverDirKey));		
                // Directories of a replaced entry stay in the list.
                addDirectory(driveDirKey);
                addDirectory(createDirKey);
                addDirectory(deliverDirKey);
            }
            catch (NoSuchElementException e)
            {
                logger.log(LogLevel.DEBUG, "Invalid Express Presentation Key Definition: " + nameString + " in server.conf.");
            }
		}
	}
	
	public static String getDirKey(String productKey,String presentationKey)
		throws AppException
	{
	    PresentationKeys pkeys = null;
	    
	    if (productKey == null)
	        throw new AppException("KEXP_Messages", "INVALID_PRODUCT_KEY");
	    
	    try
	    {
    	    // Hashtable rejects a null key with NullPointerException, which the catch turns into
    	    // INVALID_PRESENTATION_KEY.
    	    pkeys = (PresentationKeys) keys.get(presentationKey);
	    }
	    catch (Exception e)
	    {
	        throw new AppException("KEXP_Messages", "INVALID_PRESENTATION_KEY");
	    }	    
		
		if(pkeys == null)
            throw new AppException("KEXP_Messages", "INVALID_PRESENTATION_KEY");
			    
		// Matching is exact and case-sensitive, so "create" falls through to INVALID_PRODUCT_KEY.
		if(productKey.equals("CREATE"))
			return pkeys.getCreateDirKey();
				
		if(productKey.equals("DRIVE"))
			return pkeys.getDriveDirKey();
		
		if(productKey.equals("DELIVER"))
			return pkeys.getDelieverDirKey();
					
        throw new AppException("KEXP_Messages", "INVALID_PRODUCT_KEY");
	}
	
	public static void addDirectory(String dir)
	{
		boolean exists = false;
		
		// A linear scan keeps the list free of duplicates, in first-seen order.
		for (int i =0;i < directories.size();i++)
		{
			if (((String)directories.get(i)).equals(dir))
			{
				exists = true;
				break;
			}
		}	
		
		if (!exists)
			directories.add(dir);
	}
	
	public static List getAllDirectories()
	{
		// Returns the shared list itself, so a caller's changes alter what later calls see.
		return directories;		
	}
}
