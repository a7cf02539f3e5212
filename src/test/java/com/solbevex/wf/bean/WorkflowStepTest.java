package com.solbevex.wf.bean;

import static org.junit.Assert.assertEquals;

import com.solbevex.wf.draw.Point2D;

import org.junit.Test;

/**
 * Where a workflow step is drawn on the layout.
 */
public class WorkflowStepTest {

    /** A step with no stored position is placed by its sort order. */
    @Test
    public void aStepWithoutAStoredPositionIsPlacedBySortOrder() {
        // With sort order 3 the centre is expected at (300, 100), and the data bean holds no
        // stored position.
        WorkflowStep step = new WorkflowStep(new WorkflowStepDataBean());
        step.setSortOrder(new Integer(3));

        Point2D p = step.getDrawCenterPos2D();

        assertEquals(300, p.getX());
        assertEquals(100, p.getY());
    }
}
