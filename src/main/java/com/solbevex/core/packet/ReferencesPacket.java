package com.solbevex.core.packet;

import java.util.List;

/**
 * Packet that holds a list of References capsules.
 */
public class ReferencesPacket extends TablePacket
{


    /**
     * Creates a packet holding the given Reference capsules.
     * @param capsuleVector a Vector of Reference capsules.
     */
    public ReferencesPacket( List capsuleVector)
    {
        // The caller's list is kept as the table's result vector rather than copied.
        super();
        setReferenceVector(capsuleVector);
    }



   /**
    * Get the vector of  capsules.
    **/
    public List getReferenceVector()
    {
        // This is the same list object as getResultVector, so changes through either are shared.
        return getResultVector();
    }


   /**
    * Set the vector of Reference capsules.
    * @param capsuleVector a Vector of Reference capsules.
    **/
    public void setReferenceVector( List capsuleVector )
    {
        setResultVector(capsuleVector);
    }


}
