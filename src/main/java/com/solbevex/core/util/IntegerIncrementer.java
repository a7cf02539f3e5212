/*
 * Hands out wrapping integer IDs from a counter and bounds that are static, so every instance
 * shares them and the latest constructor sets the range.
 */
package com.solbevex.core.util;

public class IntegerIncrementer { 

    private static int myID = 0;
    private static int minValue;
    private static int maxValue ;
    
    public IntegerIncrementer(int minValue_, int maxValue_) {
        minValue = minValue_;
        maxValue = maxValue_;
    }

    /**
     * With min 1 and max 3, the calls return 0, 1, 2, 1, 2, 1 and so on, because the first run
     * starts at 0 and max itself is never returned.
     */
    public synchronized int getNextID() {
        if (myID < maxValue) 
            return myID++;
        else {
            myID = minValue;
            return myID++;
        }
    }

}
