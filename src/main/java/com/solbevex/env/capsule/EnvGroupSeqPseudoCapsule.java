/*
 * Holds a mutable pair of an environment ID and its sequence number, and reports the same entity
 * id, 58, as EnvGroupEnvsCapsule.
 */
package com.solbevex.env.capsule;

public class EnvGroupSeqPseudoCapsule {
    private Integer environmentID;
    private Integer seq;

    public EnvGroupSeqPseudoCapsule(Integer envID, Integer envSeq) {
        environmentID = envID;
        seq = envSeq;
    }
    public void setEnvID(Integer envID) { environmentID = envID; }
    public Integer getEnvID() { return environmentID; }
    public void setSeq(Integer envSeq) { seq = envSeq; }
    public Integer getSeq() { return seq; }
    public int getEntityID() {
        return 58;
    }
}
