package com.solbevex.core.packet;

import com.solbevex.core.capsule.CLReferenceCapsule;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Intended for use when adding multiple references to an entity simultaneously.
 * This packet stores which of those references are uninsertable, where uninsertablity
 * is based on the reference characteristic (i.e. is it a self-ref, or a ref that
 * would cause an infinite loop).
 * Valid (insertable) references can be tracked by this packet as well.
 *
 */
public class ReferenceMessagePacket extends BasePacket
{
    /*
     * Reasons why a reference could not be saved.
     */
    public static final int CANNOT_ADD_REFERENCE_TO_SELF         = 0;
    /**
     * These codes are stored as UnsaveableReference.errorType and matched by getUnsaveablesOfType;
     * values must stay distinct.
     */
    public static final int CANNOT_ADD_DEPENDENT_REFS            = 1;
    public static final int CANNOT_EDIT_TARGET_REFS              = 2;
    public static final int DUPLICATE_REFERENCE                  = 3;
    public static final int CANNOT_ADD_CANCELLED_AUTO_UPDATE_REQ = 4;
    public static final int CANNOT_ADD_DELETED_TARGET_REFS       = 5;

    private List unsaveableRefs;
    private List validRefs;

    /**
     * Constructor
     */
    public ReferenceMessagePacket()
    {
        // Both lists start empty so the add and has methods work without null checks.
        unsaveableRefs = new Vector();
        validRefs      = new Vector();
    }

    /**
     * Constructor
     * @param unsaveableRefs The uninsertable references
     * @param validRefs The insertable references
     */
    public ReferenceMessagePacket(List unsaveableRefs,
                                  List validRefs)
    {
        // The lists are stored as given, not copied; a null list makes the add, has and type-query
        // methods throw NullPointerException.
        this.unsaveableRefs = unsaveableRefs;
        this.validRefs      = validRefs;
    }

    /**
     * Set the uninsertable references
     * @param refs uninsertable references
     */
    public void setUnsaveableRefs(List refs)
    {
        unsaveableRefs = refs;
    }

    /**
     * Set the insertable references
     * @param refs valid (insertable) references
     */
    public void setValidRefs(List refs)
    {
        validRefs = refs;
    }

    /**
     * Retrieve the uninsertable references
     * @return List of uninsertable references
     */
    public List getUnsaveableRefs()
    {
        return unsaveableRefs;
    }

    /**
     * Retrieve the insertable references
     * @return List of valid (insertable) references
     */
    public List getValidRefs()
    {
        return validRefs;
    }

    /**
     * Add an uninsertable reference to the collection
     * @param ref reference that is uninsertable
     * @param errorType reason the reference is uninsertable
     */
    public void addUnsaveableRef(ReferenceInfoPacket ref, int errorType)
    {
        // Unlike the overload below, this one does not check ref for null, so null references can
        // be recorded with an error type.
        unsaveableRefs.add(new UnsaveableReference(ref,errorType));
    }

    /**
     * Add an uninsertable reference to the collection
     * @param ref reference that is uninsertable
     */
    public void addUnsaveableRef(UnsaveableReference ref)
    {
        if (ref != null)
            unsaveableRefs.add(ref);
    }

    /**
     * Add an insertable references to the collection
     * @param ref valid reference
     */
    public void addValidRef(CLReferenceCapsule ref)
    {
        if (ref != null)
            validRefs.add(ref);
    }

    /**
     * Add insertable references to the collection
     * @param refs list of valid refs
     */
    public void addValidRefs(List refs)
    {
        if (refs != null)
        {
            for (int i = 0; i < refs.size(); i++)
            {
                // Each element must be a CLReferenceCapsule or the cast throws; null elements are
                // skipped by addValidRef.
                addValidRef((CLReferenceCapsule)refs.get(i));
            }
        }
    }

    /**
     * Indicate whether the list of uninsertable references has any contents
     * @return boolean indicating if there are any contents
     */
    public boolean hasUnsaveableRefs()
    {
        return unsaveableRefs.size() > 0;
    }

    /**
     * Retrieves a list of references that failed for the given error type.
     *
     * @param errorType Error type.
     * @return List of unsaveables.
     */
    public List getUnsaveablesOfType( int errorType )
    {
        // Matches are returned as the ReferenceInfoPacket inside each entry, not the
        // UnsaveableReference wrapper.
        List typeMatches = new Vector( unsaveableRefs.size() );
        UnsaveableReference unsaveable;

        for ( int i = 0; i < unsaveableRefs.size(); i++ )
        {
            unsaveable = (UnsaveableReference) unsaveableRefs.get( i );

            if ( unsaveable.getErrorType() == errorType )
            {
                typeMatches.add( unsaveable.getUnsaveableRef() );    
            }
        }

        return typeMatches;
    }
    
    /**
     * Returns true if ref equals any recorded unsaveable reference, whatever its error type; ref
     * must not be null.
     */
    public boolean isRefUnsaveable(ReferenceInfoPacket ref)
    {
        int i;
        UnsaveableReference unsaveable;
        for (i=0;i<unsaveableRefs.size();i++)
        {
            unsaveable = (UnsaveableReference)unsaveableRefs.get(i);
            // Comparison uses equals on ReferenceInfoPacket, so the result depends on how
            // BasePacket defines equality.
            if (ref.equals(unsaveable.getUnsaveableRef())) return true;
        }
        
        return false;
    }

    /**
     * Merges the given packet's contents into the callee packet.
     * 
     * @param mergePacket Packet with data to merge.
     */
    public void mergeContents( ReferenceMessagePacket mergePacket )
    {
        // Entries are appended, not de-duplicated; merging the same packet twice records
        // everything twice.
        if ( mergePacket != null )
        {
            List unsaveableReferences = mergePacket.getUnsaveableRefs();
            
            if ( unsaveableReferences != null )
            {
                for (int i = 0;i < unsaveableReferences.size();i++)
                {
                    // The UnsaveableReference objects are shared with mergePacket, not copied.
                    addUnsaveableRef( (UnsaveableReference) unsaveableReferences.get( i ) );                
                }
            }
            
            List validReferences = mergePacket.getValidRefs();

            if ( validReferences != null )
            {
                for ( int i = 0; i < validReferences.size(); i++ )
                {
                    addValidRef( (CLReferenceCapsule) validReferences.get( i ) );
                }
            }
        }
    }

    /**
     * Inner class for tracking an unsaveable ref together with the reason
     * it could not be saved.
     */
    public class UnsaveableReference implements Serializable
    {
        /**
         * This inner class is non-static, so each instance holds a reference to its enclosing
         * ReferenceMessagePacket, which is serialized along with it.
         */
        private ReferenceInfoPacket unsaveableRef;
        private int                 errorType;

        public UnsaveableReference(ReferenceInfoPacket unsaveableRef, int errorType)
        {
            this.unsaveableRef = unsaveableRef;
            this.errorType     = errorType;
        }

        public ReferenceInfoPacket getUnsaveableRef()
        {
            return unsaveableRef;
        }

        public int getErrorType()
        {
            return errorType;
        }
    }
}
