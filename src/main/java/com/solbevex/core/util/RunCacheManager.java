/*
 * Command-line tool that connects to an RMI server and acts on its caches. Legacy caches, held in
 * the shared static oldCaches and oldCacheNames, are numbered 1 to n, and newly-registered caches
 * continue from n+1, so initOldCacheNames must run before initNewCacheNames. main takes the URL
 * and option from the arguments. If no option is given, it prints both lists and the letter
 * choices and reads a line from standard input. It then flushes all caches, the validation caches
 * or one cache, resets the statistics counters, or forces garbage collection on each listed
 * server.
 */
package com.solbevex.core.util;

import com.solbevex.core.cache.InvalidateCacheEvent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.FlushCacheEvent;
import com.solbevex.core.server.RemoteISIntegrityServer;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.tools.ToolUtils;
import com.solbevex.rmi.ObjectBroker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class RunCacheManager
{
    /**
     * Maps each legacy cache name to an Integer, and option B flushes the names whose value is 7.
     */
    public static HashMap oldCaches;
    /**
     * Holds the key order of oldCaches, where index i is shown and chosen as number i+1.
     */
    public static String oldCacheNames[];
    
    /**
     * upper bound for the cache number the user may select (old & new)
     */
    private int totalCacheCount;
    
    /**
     * Maps each new cache number to its cache name.
     */
    private HashMap intToCacheNameMap = null;
    public HashMap getIntToCacheNameMap()
    {
        return intToCacheNameMap;
    }
    
    /**
     * Maps each cache name to the display title that the server returned with it.
     */
    private HashMap cacheNameToCacheTitleMap = null;
    public HashMap getCacheNameToCacheTitleMap()
    {
        return cacheNameToCacheTitleMap;
    }
    
    /**
     * The new cache numbers in the order they were assigned, used for printing.
     */
    private List newCacheKeys = null;
    public List getNewCacheKeys()
    {
        return newCacheKeys;
    }

    
    /**
     * Exits with status 99, so callers never continue past it.
     */
    public static void printUsage()
    {
        System.out.println("Usage: sh kRunCacheManager.sh [<URL>] <cache number>");
        System.exit(99);
    }
    
    public void printOldCacheNames()
    {
        System.out.println("\n");
        for (int i = 1; i < oldCacheNames.length+1; i++)
        {
            System.out.println(StringUtils.rightPad(""+i, 5, ' ') + " ==> " + StringUtils.rightPad(oldCacheNames[i-1], 15, ' '));
        }
    }
    
    /**
     * Until initNewCacheNames runs, totalCacheCount equals the legacy count.
     */
    public void initOldCacheNames(HashMap oldCaches)
    {
        RunCacheManager.oldCaches = oldCaches;
        RunCacheManager.oldCacheNames = new String[RunCacheManager.oldCaches.size()];
        int i = 0;
        for ( Iterator iterator = RunCacheManager.oldCaches.keySet().iterator(); iterator.hasNext(); )
        {
            RunCacheManager.oldCacheNames[i++] = (String)iterator.next();
        }
        totalCacheCount = RunCacheManager.oldCaches.size();
    }
    
    public void initNewCacheNames(HashMap cacheNames) throws Exception
    {
        this.cacheNameToCacheTitleMap = cacheNames;
        this.intToCacheNameMap = new HashMap(cacheNames.size()); 
        this.newCacheKeys = new ArrayList(cacheNames.size());
        
        //Note: old cacheNames indicies end with oldCacheNames.size() -- so the new "cacheName index" (the number
        //that identifies which cache the user selected to flush) starts off at oldCacheNames.length+1
        int oldCacheCount = RunCacheManager.oldCacheNames.length + 1;
        // Post-increment: totalCacheCount gets length + 1, and the incremented oldCacheCount is
        // never read. With 3 legacy and 2 new caches, the new ones get 4 and 5, and
        // totalCacheCount ends at 6.
        this.totalCacheCount = oldCacheCount++;
        
        for (Iterator it = cacheNames.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry)it.next();
            
            // Numbers follow the iteration order of the map.
            Integer key = new Integer(totalCacheCount);
            
            this.intToCacheNameMap.put(key, 
                                        e.getKey());
            
            this.newCacheKeys.add(key);
                        
            totalCacheCount++;    
        }
    }

    public void printNewCacheNames() throws Exception
    {
        for (Iterator it = getNewCacheKeys().iterator(); it.hasNext(); )
        {
            Integer key = (Integer)it.next();
            String cacheName = (String)this.intToCacheNameMap.get(key);
            System.out.println(StringUtils.rightPad(key.toString(), 5, ' ') + " ==> " + 
        						StringUtils.rightPad((String)this.cacheNameToCacheTitleMap.get(cacheName), 15, ' '));
        }
    }

    /**
     * Returns the raw line, which may be a letter A to D or a cache number; a read error exits
     * with status 1.
     */
    public String readUserOption() throws Exception
    {
        String userOption = null;
        
        System.out.println("---");
        System.out.println(StringUtils.rightPad("A", 5, ' ') + " ==> " + StringUtils.rightPad("Flush All Caches", 15, ' '));
        System.out.println(StringUtils.rightPad("B", 5, ' ') + " ==> " + StringUtils.rightPad("Flush Validation Caches", 15, ' '));
        System.out.println(StringUtils.rightPad("C", 5, ' ') + " ==> " + StringUtils.rightPad("Reset Cache Statistics Counters", 15, ' '));
        System.out.println(StringUtils.rightPad("D", 5, ' ') + " ==> " + StringUtils.rightPad("Force Garbage Collection", 15, ' '));

        System.out.println("\n");
        System.out.println("Please enter the number corresponding to the cache you would like to flush: ");
        
        //now read the user option
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        try
        {
            userOption = br.readLine();
        }
        catch(IOException ioe){
            System.out.println("IO error trying to read your choice");
            System.exit(1);
        }          

        return userOption;
    }
    
    
    //Program entry point.
    public static void main(String args[])
    {
        // More than two arguments prints usage and exits with status 99.
        if((args.length > 2))
        {
            printUsage();
        }

        ObjectBroker broker = new ObjectBroker();
       
        try
        {
            String url;
            String option = null;

            // A single argument is the option, with the URL list taken from ToolUtils; two
            // arguments are the URL followed by the option.
            switch (args.length)
            {
                case 0:
                    url = ToolUtils.getRMIUrlList();
                break;
                
                case 1:
                    url = ToolUtils.getRMIUrlList();
                    option = args[0];
                break;
                
                case 2:
                    url = args[0];
                    option = args[1];
                break;
                
                default:
                    url = ToolUtils.getRMIUrlList();
                break;
            }

            RemoteISIntegrityServer server;
            server = Server.lookupServer(broker, url);
  
            RunCacheManager rcm = new RunCacheManager();
            rcm.initOldCacheNames(server.getOldCacheNames());
            rcm.initNewCacheNames(server.getCacheNames());
            
            if (option == null)
            {
                rcm.printOldCacheNames();
                rcm.printNewCacheNames();
                option = rcm.readUserOption();
            }

            /**
             * CASE: Flush All Caches
             */
            if (option.toUpperCase().equals("A"))
            {      
                // Every legacy cache gets a FlushCacheEvent, and every new cache gets an
                // InvalidateCacheEvent by name.
                for (int i = 0; i<RunCacheManager.oldCacheNames.length; i++)
                {
                    server.fireMultiServerEvent(new FlushCacheEvent(RunCacheManager.oldCacheNames[i]));
                }
                for(Iterator it = rcm.intToCacheNameMap.entrySet().iterator(); it.hasNext(); )
                {
                    Map.Entry e = (Map.Entry)it.next();
                    server.flushMultiServerCache(new InvalidateCacheEvent((String)e.getValue()));
                }
            }
            else
                
            /**
             * CASE: Flush all Validation Caches (old and newly-registered)
             */
            if (option.toUpperCase().equals("B"))
            {      
                for (int i = 0; i<RunCacheManager.oldCacheNames.length; i++)
                {
                    // Only legacy caches mapped to 7 are flushed here, and new caches are covered
                    // by the single invalidation by name below.
                    if(7 == ((Integer)RunCacheManager.oldCaches.get(RunCacheManager.oldCacheNames[i])).intValue())
                    {
                        server.fireMultiServerEvent(new FlushCacheEvent(RunCacheManager.oldCacheNames[i]));
                    }
                }
                //The newly-registered validation cache is flushed by name
                server.flushMultiServerCache(new InvalidateCacheEvent("validation"));
            }
            else
                
            /**
             * CASE: Reset the Cache statistics
             */    
            if (option.toUpperCase().equals("C"))
            {      
                server.resetServerCacheCounters();
            }
            else
                
            /**
             * CASE: Force GC on each server in the url list
             */    
            if (option.toUpperCase().equals("D"))
            {
                // Splits the same URL string on semicolons and handles each server on its own; a
                // lookup or GC failure is printed and the loop goes on to the next URL.
                StringTokenizer tokens = new StringTokenizer(url, ";");
                while (tokens.hasMoreTokens())
                {
                    String currentUrl = tokens.nextToken();
                    
                    System.out.println("\nForcing garbage collection on " + currentUrl + "...");
                    
                    try
                    {
                        server = Server.lookupServer(broker, currentUrl);
                        
                        long gcStats [] = server.forceGC();
                    
                        System.out.println("done.\n");
                    
                        // Index 0 is a time in milliseconds for Date, and indexes 1 to 3 are
                        // divided by 1000 and printed as KB, so 2048000 prints as 2048 KB.
                        System.out.println("        Time: " + new Date(gcStats[0]));
                        System.out.println("");
                        System.out.println(" Used Memory: " + (gcStats[1]/1000) + " KB");
                        System.out.println(" Free Memory: " + (gcStats[2]/1000) + " KB");
                        System.out.println("Total Memory: " + (gcStats[3]/1000) + " KB");
                    }
                    catch(Exception e)
                    {
                        System.out.println("Error connecting to " + currentUrl + ": " + e);
                    }
                }
            }
            else
                
            /**
             * CASE: user has selected a specific cache to flush
             */
            {
                String cacheName;
                
                // Any text that is neither A to D nor a number throws NumberFormatException, which
                // the general catch reports with a stack trace.
                int cacheNumber = Integer.parseInt(option);

                // totalCacheCount is one past the highest assigned cache number here
                if ((cacheNumber < 1) || (cacheNumber >= rcm.totalCacheCount))
                {
                    printUsage();
                    System.exit(-1);
                }
                    
                //Numbers beyond the old caches belong to the newly-registered caches;
                //the others fire the legacy cache event
                if(cacheNumber > RunCacheManager.oldCacheNames.length)
                {
                    // With 3 legacy and 2 new caches, 5 maps to a new name and gets an
                    // InvalidateCacheEvent, while 2 takes oldCacheNames[1] and fires a
                    // FlushCacheEvent.
                    cacheName = (String)rcm.intToCacheNameMap.get(Integer.valueOf(option));
                    server.flushMultiServerCache(new InvalidateCacheEvent(cacheName));
                }
                else
                {
                    cacheName = RunCacheManager.oldCacheNames[cacheNumber-1];
                    server.fireMultiServerEvent(new FlushCacheEvent(cacheName));
                }
            }

            // System.exit ends the JVM, so the finally block does not run on this path; the broker
            // is closed only when main returns from the general catch.
            System.exit(0);
        }
        catch(AppException ex)
        {
            // Prints the error, then usage, which exits with status 99.
            System.out.println(ex);
            printUsage();
            return;
        }
        catch(Exception ex)
        {
            //Worse errors. Stack trace needed.
            ex.printStackTrace();
            return;
        }
        finally
        {
            if(broker != null)
            {
                broker.close();
                broker = null;
            }
        }
    }
}
