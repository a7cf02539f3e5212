package com.solbevex.core.gui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbevex.core.util.CodeString;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import com.solbevex.core.gui.GuiTestSupport;

import org.junit.Before;
import org.junit.Test;

public class CLYesNoBGTest {

    @Before
    public void needsResources() {
        GuiTestSupport.assumeResourceBundles();
    }

    @Test
    public void theDataIsTheSelectedButton() {
        CLYesNoBG bg = new CLYesNoBG();
        assertEquals("N", bg.getData());
        bg.setData("Y");
        assertEquals("Y", bg.getData());
        assertTrue(bg.isSelected());
        bg.setData(new CodeString("No", "N"));
        assertEquals("N", bg.getData());
        assertFalse(bg.isSelected());
        assertEquals("Y", new CLYesNoBG("Y").getData());
    }

    @Test
    public void cleanUpSelectionLeavesNeitherButtonSelected() {
        CLYesNoBG bg = new CLYesNoBG("Y");
        bg.cleanUpSelection();
        assertEquals("", bg.getData());
        assertFalse(bg.getYesButton().isSelected());
        assertFalse(bg.getNoButton().isSelected());
    }

    @Test
    public void clicksReachTheListenersWithTheGroupsCommand() {
        CLYesNoBG bg = new CLYesNoBG();
        final List commands = new ArrayList();
        bg.setActionCommand("display");
        bg.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commands.add(e.getActionCommand());
            }
        });
        bg.getYesButton().doClick();
        assertEquals("Y", bg.getData());
        assertEquals(1, commands.size());
        assertEquals("display", commands.get(0));
    }
}
