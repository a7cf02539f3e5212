package com.solbevex.wf.draw.figures;

import static org.junit.Assert.assertEquals;

import com.solbevex.wf.capsule.GVWorkflowStepCapsule;
import com.solbevex.wf.draw.IconFactory;
import com.solbevex.wf.draw.Point2D;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.Test;

/** Where a step of the graphical view is drawn. */
public class GVWorkflowStepFigureTest {

    /** A step never placed on the canvas goes to 100 times its step number along x. */
    @Test
    public void aStepWithNoPositionIsPlacedByItsStepNumber() throws Exception {
        // the icon comes from the cache, so no icon is fetched from the server
        Method store = IconFactory.class.getDeclaredMethod("storeInCache", String.class, Icon.class);
        store.setAccessible(true);
        store.invoke(IconFactory.getDefaultIconFactory(), "step.gif",
                     new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)));
        GVWorkflowStepCapsule cap = new GVWorkflowStepCapsule();
        cap.setFieldAt(GVWorkflowStepCapsule.SORT_ORDER, new Integer(3));
        cap.setFieldAt(GVWorkflowStepCapsule.STEP_NAME, "Review");
        cap.setFieldAt(GVWorkflowStepCapsule.ICON_NAME, "step.gif");
        assertEquals(new Point2D(300, 100), new GVWorkflowStepFigure(cap).getDrawCenterPos());

        cap.setFieldAt(GVWorkflowStepCapsule.DRAW_CENTER_POS, "120,80");
        assertEquals(new Point2D(120, 80), new GVWorkflowStepFigure(cap).getDrawCenterPos());
    }
}
