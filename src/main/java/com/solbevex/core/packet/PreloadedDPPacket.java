package com.solbevex.core.packet;

/**
 * A wrapper packet holding a combination of:
 * <ul>
 *   <li>the context packet</li>
 *   <li>details of the parameterField for rendering</li>
 * </ul>
 *
 */
public class PreloadedDPPacket extends BasePacket {

    private DPParamFieldsPacket pfp;
    private DPContextPacket context;
    
    /**
     * Both parts are stored as given, with no null checks.
     */
    public PreloadedDPPacket(DPContextPacket context_, DPParamFieldsPacket pfp_) {
        context = context_;
        pfp = pfp_;
    }
    
    public DPParamFieldsPacket getParamFieldsPacket() {
        return pfp;
    }
    
    public DPContextPacket getContextPacket() {
        return context;
    }
    
}
