package com.solbevex.crt.packet;

import com.solbevex.core.util.CLCollator;
import com.solbevex.crt.util.RequestTypeInfo;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Locale;

/** 
* This comparator class is used to sort request types by their name
* in ascending order using a locale specific collator
* 
*/
class RequestTypeDescriptionComparator implements Comparator {
    
    private String localeName;
    
    // this container holds CLCollator objects based on a specific locale name
    private static Hashtable collators = new Hashtable();

	/**
	 * Class constructor specifying a locale specific string ordering for the comparator
	 * @param Locale The locale to use when comparing the names of the request types
	 */
    public RequestTypeDescriptionComparator(Locale locale) {        
        // The display name is the cache key. Two locales with the same display name share one
        // collator.
        this.localeName = locale.getDisplayName();
        if (collators.get(localeName) == null) {
            collators.put(localeName, new CLCollator(locale));
        }
    }
	/**
	 * Compares 2 RequestTypeInfo objects
	 * @param Object The first object to compare 
	 * @param Object The second object to compare
	 * @return  int A negative integer, zero, or a positive integer as the first argument is less than, equal to, 
	 * or greater than the second.
	 */
    public int compare(Object o1, Object o2) {
        RequestTypeInfo rt1 = (RequestTypeInfo) o1;    
        RequestTypeInfo rt2 = (RequestTypeInfo) o2;    
        String name1 = rt1.requestTypeName;
        String name2 = rt2.requestTypeName;
        // The collator was put in by the constructor, so this lookup finds it.
        return ((CLCollator) collators.get(localeName)).compare(name1, name2);

    }
}
