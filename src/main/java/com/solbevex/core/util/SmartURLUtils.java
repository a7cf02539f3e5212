package com.solbevex.core.util;

import com.solbevex.core.client.LogonManagerConstants;
import com.solbevex.core.packet.SmartURLPacket;

import java.io.Serializable;
import java.util.Hashtable;

public class SmartURLUtils {

    /**
     * Maps each screen reference to the SmartURLInfo for that screen, and each entry's own
     * screenReference equals its key. The table is static, public and mutable, so every caller
     * shares the same entries.
     */
    public static Hashtable SMART_URL_INFO =new Hashtable();

    static{
        SMART_URL_INFO.put("PKG",new SmartURLInfo("PKG", true,1,LogonManagerConstants.DLV_PKG_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("REL",new SmartURLInfo("REL", false,38,LogonManagerConstants.RM_RELEASES_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("REQ_TYP",new SmartURLInfo("REQ_TYP", true,19,LogonManagerConstants.CRT_REQUEST_TYPE_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("WF",new SmartURLInfo("WF", true,9,LogonManagerConstants.COM_WF_BUILD_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("VAL",new SmartURLInfo("VAL", true,13,LogonManagerConstants.COM_VALIDATION_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("OBJ_TYP",new SmartURLInfo("OBJ_TYP", true,26,LogonManagerConstants.DLV_OBJ_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("ENV",new SmartURLInfo("ENV", true,4,LogonManagerConstants.EI_ENV_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("REP_TYP",new SmartURLInfo("REP_TYP", true,17,LogonManagerConstants.COM_REP_BUILD_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("SG",new SmartURLInfo("SG", true,15,LogonManagerConstants.SYS_SG_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
        // REF_OP and SCREEN_RESOURCE_FINDER have an empty screen name. SCREEN_RESOURCE_FINDER also
        // keeps entity id -1, the same as SmartURLInfo's default.
        SMART_URL_INFO.put("REF_OP",new SmartURLInfo("REF_OP", true,226,""));//$NON -NLS- 1$ //$NON-NLS-1$
        SMART_URL_INFO.put("SCREEN_RESOURCE_FINDER",new SmartURLInfo("SCREEN_RESOURCE_FINDER", true,-1,""));//$NON -NLS- 1$
        SMART_URL_INFO.put("USER",new SmartURLInfo("USER", true,8,LogonManagerConstants.SYS_USER_SCREEN));//$NON -NLS- 1$
        SMART_URL_INFO.put("DSH",new SmartURLInfo("DSH", true,509,LogonManagerConstants.DSH_DATA_SOURCE_SCREEN));//$NON -NLS- 1$ //$NON-NLS-1$
    }

    /**
     * Generates a smartURL String for a smartURL that looks similar to the following.
     *
     * /SmartURL?screen=REF_OP&pkname=<encoded create request reference parameters>
     *
     * @return String - the relative smartURL for creating a request reference.
     */
    public static String generateCreateRequestRefSmartURL(String refcid,String requestID){
        // The encoder's result is appended exactly as returned; nothing further is escaped here.
        String packetName=ReferenceSmartURLSupporter.encodeCreateRequestRefParams(refcid,requestID);
        return (new StringBuffer()).append("/SmartURL?screen=REF_OP&pkname=")
            .append(packetName).toString();
    }

    public static String generateResourceFinderSmartURL(){
        return "/SmartURL";
    }

    /**
     * @param reference
     * @return true if we can create a SmartURLRunnable for the screen, else false.
     */
    public static boolean isValidScreenReference(String reference){
        // This is an exact, case-sensitive key match. Hashtable throws on a null key, so callers
        // such as isValidSmartURL check for null first.
        return SMART_URL_INFO.containsKey(reference);
    }


    /**
     * @param reference
     * @return true if user can open the screen if we pass the entity name to it, else false.
     */
    public static boolean canOpenEntityByName(String reference){
        // An unknown reference gives a null info, and the next line then throws
        // NullPointerException. Call isValidScreenReference first; the same applies to the two
        // lookups below.
        SmartURLInfo info=(SmartURLInfo) SMART_URL_INFO.get(reference);
        return info.canOpenEntityByName();
    }

    /**
     * @param reference
     * @return the entity ID for getting information about the entity from the entityDefinitionManager
     * for the current screen.
     */
    public static int getEntityIDFromReference(String reference){
        SmartURLInfo info=(SmartURLInfo) SMART_URL_INFO.get(reference);
        return info.getEntityId();
    }


    /**
     * @param reference
     * @return the screen name that we can open the object in.
     */
    public static String getScreenNameFromReference(String reference){
        SmartURLInfo info=(SmartURLInfo) SMART_URL_INFO.get(reference);
        return info.getScreenName();
    }

    /**
     * @param smartURLPacket
     * @return true if the url is valid, else false.
     */
    public static boolean isValidSmartURL(SmartURLPacket smartURLPacket){
        //a valid screen reference without other parameters opens the screen in new mode
        String screenReference=smartURLPacket.getScreen();
        String selectedIDs[]=smartURLPacket.getIDs();
        String selectedNames[]=smartURLPacket.getNames();
        boolean isValidSmartURL =true;
        // The screen must be known. A single non-null ID is checked before names. If there is no
        // single ID or single name, for example two IDs or none, the URL stays valid and opens the
        // screen in new mode.
        if(screenReference!=null && isValidScreenReference(screenReference)) {
            if(selectedIDs!=null && selectedIDs.length==1 && selectedIDs[0]!=null) {
                //check for number format exception
                try{
                    // The parsed value is discarded; this is only a format check. For example "42"
                    // passes, while "42a", "" or a value beyond int range fails.
                    Integer.parseInt(selectedIDs[0]);
                }catch(NumberFormatException e){
                    isValidSmartURL =false;
                }
            }else if(selectedNames!=null && selectedNames.length==1 && selectedNames[0]!=null) {
                // This is reached only when there is no usable single ID, so a name is accepted
                // only for screens flagged as openable by name.
                if(!canOpenEntityByName(screenReference)) {
                    isValidSmartURL =false;
                }
            }
        } else {
            isValidSmartURL =false;
        }
        return isValidSmartURL;
    }

    /**
     * Serializable value holder for one table entry. The setters change the shared instance held
     * in SMART_URL_INFO.
     */
    public static class SmartURLInfo implements Serializable{
        public SmartURLInfo(String screenReference,boolean canOpenEntityByName,int entityId,String screenName){
            this.screenReference=screenReference;
            this.canOpenEntityByName=canOpenEntityByName;
            this.entityId=entityId;
            this.screenName=screenName;
        }

        /**
         * Parameter screenReference
        */
        protected String screenReference="";

        /** Get accessor for screenReference
         * @return String
         */
        public String getScreenReference(){
            return screenReference;
            
        }
        
        /**Set accessor for screenReference
         * @param screenReference
         */
        public void setScreenReference(String screenReference){
            this.screenReference = screenReference;
            
        }
        
        /**
         * Parameter canOpenEntityByName
        */
        protected boolean canOpenEntityByName=false;
        
        /** Get accessor for canOpenEntityByName
         * @return boolean
         */
        public boolean canOpenEntityByName(){
            return canOpenEntityByName;
            
        }
        
        /**Set accessor for canOpenEntityByName
         * @param canOpenEntityByName
         */
        public void setCanOpenEntityByName(boolean canOpenEntityByName){
            this.canOpenEntityByName = canOpenEntityByName;
            
        }
        
        /**
         * Parameter entityId
        */
        protected int entityId=-1;
        
        /** Get accessor for entityId
         * @return int
         */
        public int getEntityId(){
            return entityId;
            
        }
        
        /**Set accessor for entityId
         * @param entityId
         */
        public void setEntityId(int entityId){
            this.entityId = entityId;
            
        }
        
        /**
         * Parameter screenName
        */
        protected String screenName="";
        
        /** Get accessor for screenName
         * @return String
         */
        public String getScreenName(){
            return screenName;
            
        }
        
        /**Set accessor for screenName
         * @param screenName
         */
        public void setScreenName(String screenName){
            this.screenName = screenName;
            
        }
        
    }



}
