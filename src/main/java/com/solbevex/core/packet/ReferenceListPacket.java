package com.solbevex.core.packet;

import java.util.Iterator;
import java.util.Vector;

/**
 * This packet holds lists of referenes for a given entity.
 */
public class ReferenceListPacket extends BasePacket
{
    /**
     * Reference type column
     */
    public static final int REFERENCE_TYPE_COLUMN = 1;

    /**
     * Referring entity name column
     */
    public static final int REFERRING_ENTITY_COLUMN = 2;

    /**
     * Reference details column
     */
    public static final int REFERENCE_DETAILS_COLUMN = 3;

    /**
     * Total number of reference list columns
     */
    public static final int NUM_REF_LIST_COLUMNS = 3;

    /**
     * The maximum number of refernces to retrieve before
     * stopping the count (overflow threshold).
     */
    public static final int REFERENCE_OVERFLOW_THRESHOLD = 200;

    /**
     * The reference list in displayable format
     * Each reference is represented as a string array of reference definitions
     * - reference type
     * - referring entity name
     * - reference details
     */
    protected Vector referenceList;

    /**
     * Counts total references added.
     * Once it reaches the overflow threshold no more
     * references are added.
     */
    protected int referenceCount;

    /**
     * Indicates whether the reference list reached the
     * overflow limit (meaning, we stopped counting references).
     */
    protected boolean referenceOverflow;

    /**
     * Base constructor.
     */
    public ReferenceListPacket()
    {
        // A fresh packet starts with no entries and no overflow, so hasOverflowed is false until
        // 200 items are added.
        referenceList = new Vector();
        referenceCount = 0;
        referenceOverflow = false;
    }

    /**
     * Add a reference to the collection.
     * If we haven't expeeded the overflow limit,
     * adds the reference to the list.
     *
     * @param referenceType
     * @param referringEntity
     * @param details
     */
    public void addReferenceItem( String referenceType, String referringEntity, String details )
    {
        // if we've already overflowed, ignore this entry
        if ( !referenceOverflow )
        {
            // check if we're within the limit yet
            if ( referenceCount < REFERENCE_OVERFLOW_THRESHOLD )
            {
                // Each entry is a three-element array in the order type, referring entity,
                // details, matching the 1-based column constants minus one.
                referenceList.add( new String[] { referenceType, referringEntity, details } );

                // With a threshold of 200, the 200th add stores the item and sets the overflow
                // flag; the 201st and later calls are dropped. Overflow therefore means the list
                // holds exactly 200 entries, not that any were lost.
                referenceCount++;

                // check if we've reached the threshold yet
                if ( referenceCount == REFERENCE_OVERFLOW_THRESHOLD )
                {
                    // set the overflow flag
                    referenceOverflow = true;
                }
            }
            else
            {
                // we're already over the limit
                referenceOverflow = true;
            }
        }
    }

    /**
     * Retrieve the reference list
     *
     * @return the reference list
     */
    public Iterator getReferenceList()
    {
        // The iterator is over the live Vector, so adding items while iterating fails with
        // ConcurrentModificationException.
        return referenceList.iterator();
    }

    /**
     * Check if the reference has overflowed
     *
     * @return true if the reference list is large
     */
    public boolean hasOverflowed()
    {
        return referenceOverflow;
    }

}
