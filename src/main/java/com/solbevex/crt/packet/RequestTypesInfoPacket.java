package com.solbevex.crt.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.util.RequestTypeInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The comparator is fixed at construction, so every later sort uses the locale given there.
 */
public class RequestTypesInfoPacket extends BasePacket {
    
    // member variables
    protected RequestTypeDescriptionComparator comparator;
    protected int userId = -1;
    protected List requestTypes = null;
    protected List recentRequestTypes = null;
    protected List categories = null;
    protected Hashtable requestTypesByCategory = null;    
    
    /**
     * Class constructor - based on the locale of the request taker
     * @param Locale The locale used when comparing the names of the request types
     */
    public RequestTypesInfoPacket(Locale locale){
        this.comparator = new RequestTypeDescriptionComparator(locale);
    }
    
    /**
     * Get the user ID of the request taker based on whom the information for this packet
     * was retrieved
     * @return int - the user ID
     */
    public int getUserId(){
        return this.userId;
    }
    
    /**
     * Set the user ID of the request taker based on whom the information for this packet
     * was retrieved
     * @param int - the user ID
     */
    public void setUserId(int id){
        this.userId = id;
    }
    
    /**
     * Get the complete list of request types available to the request taker
     * @return List - the RequestTypeInfo objects sorted by name 
     */
    public List getAllRequestTypes(){
        
        return this.requestTypes;
    }
    
    /**
     * Set the complete list of request types available to the request taker; the list is sorted by name
     * @param List - a list of RequestTypeInfo objects
     */
    public void setAllRequestTypes(List rts){
        
        this.requestTypes = rts;
        
        sortByName(requestTypes);
    }
    
    /**
     * Get the list of request types available to the request taker and
     * most recently opened by the request taker. 
     * @return List - a list of RequestTypeInfo objects 
     */
    public List getMostRecentRequestTypes(){
        
        return this.recentRequestTypes;
    }
    
    /**
     * Set the list of request types available to the request taker and
     * most recently used by that request taker
     * @param List - a list of RequestTypeInfo objects 
     */
    public void setMostRecentRequestTypes(List rts){
        
        this.recentRequestTypes = rts;
    }
    
    /**
     * Get the number of request types held in the requestTypes member variable
     * @return int - the number of request types 
     */
    public int getNumRequestTypes(){
        
        if (this.requestTypes == null){
            return 0;
        }
        
        return this.requestTypes.size();
    }
    
    /**
     * Get the number of request types held in the recentRequestTypes member variable
     * @return int - the number of request types 
     */
    public int getNumMostRecentRequestTypes(){
        
        if (this.recentRequestTypes == null){
            return 0;
        }
        
        return this.recentRequestTypes.size();
    }
    
        /**
     * Get the request type name of the RequestTypeInfo at the given
     * position in the requestTypes List
     * @param int - The position in the request types list of the request type name we 
     * want to retrieve
     * @return String - the name of the request type (or null if there is no list or the
     * 				index is past its end).
     */
    public String getRequestTypeNameAt(int index){
        
        // get the RequestTypeInfo at this location and return the request type name
        if ((this.requestTypes != null) && (index < requestTypes.size())){
            
            RequestTypeInfo rt = (RequestTypeInfo) this.requestTypes.get(index);
            return rt.requestTypeName;
        }
        else{
            return null;
        }
    }
    
    /**
     * Get the description of the request type of the RequestTypeInfo at the 
     * given position in the requestTypes List
     * @param int - The position in the request types list of the request type description 
     * we want to retrieve
     * @return String - the description of the request type (or null if there is no list or
     * 				the index is past its end)
     */
    public String getDescriptionAt(int index){
        
        // get the RequestTypeInfo at this location and return the request type description
        if ((this.requestTypes != null) && (index < requestTypes.size())){
            
            RequestTypeInfo rt = (RequestTypeInfo) this.requestTypes.get(index);
            return rt.description;
        }
        else{
            return null;
        }
        
    }
    
    /**
     * Gets the request type name of the RequestTypeInfo at the given
     * position in the recentRequestTypes List
     * @param index - The position in the most recently used request types list of the request 
     * type name we want to retrieve
     * @return name of the most recently used request type (or null if there is no list or
     * the index is past its end)
     */
    public String getMostRecentRequestTypeNameAt(int index){
        
        // get the RequestTypeInfo at this location and return the request type name
        if ((this.recentRequestTypes != null) && (index < recentRequestTypes.size())){
            
            RequestTypeInfo rt = (RequestTypeInfo) this.recentRequestTypes.get(index);
            return rt.requestTypeName;
        }
        else{
            return null;
        }
    }
    
    /**
     * Get the description of the request type of the RequestTypeInfo at the 
     * given position in the recentRequestTypes List
     * @param index - The position in the request types list of the request type description 
     * we want to retrieve
     * @return description of the most recently used request type (or null if there is no
     * list or the index is past its end)
     */
    public String getMostRecentDescriptionAt(int index){
        
        // get the RequestTypeInfo at this location and return the request type description
        if ((this.recentRequestTypes != null) && (index < recentRequestTypes.size())){
            
            RequestTypeInfo rt = (RequestTypeInfo) this.recentRequestTypes.get(index);
            return rt.description;
        }
        else{
            return null;
        }
    }
    
    /**
     * Sort the provided list of RequestTypeInfo objects by their request type names
     * @param toSort a List of RequestTypeInfo objects that we want to sort
     */
    private void sortByName(List toSort){
        // sort the list by name
        CLSortMethods.sort(toSort, this.comparator);
        
    }

    /**
     * Gets the request types for each request type category.  The hashtable's
     * key is the category code, and the value maps to a list of RequestTypeInfo objects
     * @return Hashtable - a hashtable whose keys specify the available 
     * request type categories and whose values represents a list which holds 
     * the request types for the category specified by its corresponding hashtable key
     */
    public Hashtable getRequestTypesByCategory(){
        
        return this.requestTypesByCategory;
    }
    
    
    /**
     * Sets the request types for each request type category.  
     * @param Hashtable - a hashtable whose keys specify the available 
     * request type categories and whose values represents a list which holds 
     * the request types for the category specified by its corresponding hashtable key
     */
    public void setRequestTypesByCategory(Hashtable rts){
        
        this.requestTypesByCategory = rts;
    }    
    
    /**
     * Returns the number of categorized request types
     * Returns 0 if there is no request type to display by category
     */
    public int getNumCategorizedRequestTypes(){
        
        if (this.requestTypesByCategory == null){
            return 0;
        }
        else{
            
            // the number of request types is the sum of the size of all the
            // lists stored in the hashtable
            int numRTs = 0;
            // Adds up the list sizes over every category. A type listed under two categories is
            // counted twice, for example lists of 3 and 2 give 5.
            Enumeration rts = this.requestTypesByCategory.elements();
            
            while (rts.hasMoreElements()){
             
                // Every value has to be a List, or the cast fails.
                List v = (List) rts.nextElement();
                numRTs += v.size();
            }
            return numRTs;
        }
    }
    
    /**
     * Gets the request type categories
     * @return List - the category list or <i> null</i> if none was set
     */
    public List getCategories(){
        return this.categories;
    }
    
    /**
     * Sets the request type categories
     * @param List - the categories to set
     */
    public void setCategories(List cats){
        this.categories = cats;
    }
    
    /**
     * Gets the request types of a specific category
     * @param category - Category for which request types are to be fetched
     * @return List - the request types stored under the category's code
     */
    public List getRequestTypesInCategory(CodeString category){
        // Keyed by the code string. Throws NullPointerException if no map has been set, and
        // returns null for a category with no entry.
        return (List) this.requestTypesByCategory.get(category.getCodeAsString());
    }
}
