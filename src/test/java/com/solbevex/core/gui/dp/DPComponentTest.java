package com.solbevex.core.gui.dp;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.solbevex.core.gui.GuiTestSupport;
import com.solbevex.core.util.CodeString;

public class DPComponentTest {

    /** Replacing the text silently must notify no dependant, and the next edit must. */
    @Test
    public void silentDataReachesNoDependant() {
        GuiTestSupport.assumeResourceBundles();
        DPTextField field = new DPTextField();
        field.setDPData(new CodeString("old", "old"));
        final List events = new ArrayList();
        field.addDPComponentListener(new DPComponentListener() {
            public void handleDPEvent(DPEvent evt) {
                events.add(evt.getData());
            }
        });
        field.setDPData(new CodeString("new", "new"), false);
        assertEquals("new", field.getText());
        assertEquals(0, events.size());
        field.setText("typed");
        assertEquals(false, events.isEmpty());
    }

    /** A timestamp with milliseconds keeps its fraction; a zero fraction is dropped. */
    @Test
    public void timestampWithMillisecondsGivesACodeString() {
        assertEquals("2020-01-02 03:04:05.5",
                     DPDateTextField.getDPCodStringFromTimestamp(Timestamp.valueOf("2020-01-02 03:04:05.5")).getCodeAsString());
        assertEquals("2020-01-02 03:04:05",
                     DPDateTextField.getDPCodStringFromTimestamp(Timestamp.valueOf("2020-01-02 03:04:05")).getCodeAsString());
    }
}
