package com.solbevex.core.gui.beans;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.gui.GuiTestSupport;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The text field keeps its caret right when a new data mask switches its document. */
public class CLTextFieldTest {

    @Before
    public void needsResources() {
        GuiTestSupport.assumeResourceBundles();
    }

    @Test
    public void theCaretFollowsAnEditAfterTheMaskChanges() throws Exception {
        final int[] caret = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CLTextField f = new CLTextField();
                f.setDataMask(CLTextField.TELEPHONE);
                f.setText("123456");
                f.setCaretPosition(3);
                try {
                    f.getDocument().remove(0, 1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                caret[0] = f.getCaretPosition();
            }
        });
        // one character before the caret went, so the caret moves back by one
        assertEquals(2, caret[0]);
    }
}
