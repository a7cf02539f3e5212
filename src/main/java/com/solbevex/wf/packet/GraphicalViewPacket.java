package com.solbevex.wf.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.wf.capsule.GVWorkflowInstanceCapsule;
import com.solbevex.wf.capsule.GVWorkflowStepCapsule;
import com.solbevex.wf.capsule.GVWorkflowTransitionCapsule;

/**
 * GraphicalViewPacket.. For the transport of the graphical view data from the service
 * object to the page.
 */

public final class GraphicalViewPacket extends BasePacket {

    /**
     * Immutable once built: the final class exposes no setters.
     */
    private GVWorkflowInstanceCapsule instance;
    private GVWorkflowStepCapsule[] steps;
    private GVWorkflowTransitionCapsule[] transitions;
    private CodeString[] instanceChildren;

    /**
     * The arrays are stored by reference, so any caller that changes an element also changes what
     * the page renders.
     */
    public GraphicalViewPacket(GVWorkflowInstanceCapsule instance, 
    		GVWorkflowStepCapsule[] steps, GVWorkflowTransitionCapsule[] transitions, CodeString[] instanceChildren) {
        this.instance = instance;
        this.steps = steps;
        this.transitions = transitions;
        this.instanceChildren = instanceChildren;
    }
/**
 * 
 * @return workflow step comapsules
 */
    public GVWorkflowStepCapsule[] getWorkflowSteps() {
        return this.steps;
    }
/**
 * 
 * @return workflow transition comapsules
 */    
    public GVWorkflowTransitionCapsule[] getWorkflowTransitions() {
        return this.transitions;
    }
/**
 * 
 * @return workflow instance comapsules
 */    
    public GVWorkflowInstanceCapsule getWorkflowInstance() {
        return this.instance;
    }
    
    /**
     * Returns the same array reference that was passed to the constructor; it may be null if the
     * constructor received null.
     */
    public CodeString[] getInstanceChildren() {
    	return this.instanceChildren;
    }
}
