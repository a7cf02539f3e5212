/*
 * Keeps the user's look-and-feel choice in a properties file under the home directory and offers a
 * menu for changing it. getLookAndFeel reads the stored class name, falls back to the Plastic XP
 * look on any failure, writes the result back and records it as the selected look. The look menu
 * checks the entry whose class matches that selection, so getLookAndFeel must run before lookMenu.
 * Choosing an entry only saves and marks the new look; the running interface is not switched here.
 */
package com.solbevex.core.gui;

import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.solbevex.core.gui.beans.CLMenu;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.ResourceUtil;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicLookAndFeel;

public abstract class CLApplet extends JApplet {
    private static Logger logger = LogManager.getLogger("com.solbevex.core.gui");

    public abstract void logoffNotify();

    /**
     * Settings live in a directory under the user's home, and the file holds a single look.class
     * entry.
     */
    private static final String settingsDir = System.getProperty("user.home") + "/.mitg";

    private static final String settingsPath = settingsDir + "/workbench.properties";

    private static final String LOOK_CLASS = "look.class";

    private static CLMenu lookMenu;

    public static LookAndFeel getLookAndFeel() {
        FileInputStream fis = null;
        BasicLookAndFeel look = null;
        try {
            // A missing or unreadable file ends in the empty IOException handler, leaving look
            // null so the default is used below.
            fis = new FileInputStream(settingsPath);
            Properties props = new Properties();
            props.load(fis);

            try {
                // A missing key makes Class.forName fail with NullPointerException, and an unknown
                // class or one that is not a BasicLookAndFeel also fails; all of these are logged
                // and replaced by the default.
                String className = props.getProperty(LOOK_CLASS);
                Class clazz = Class.forName(className);
                look = (BasicLookAndFeel) clazz.newInstance();
            } catch (Exception e) {
                logger.error("Could not load the selected Look and Feel. \n Switching to default.");
                look = defaultLook();
            }
        } catch (IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        if (look == null) {
            look = defaultLook();
        }
        // The chosen look is written back on every call, which creates the file on first use.
        saveLookAndFeel(look);
        Options.setTabIconsEnabled(false);
        // selectedLook keeps the unwrapped look, whose class setSelectedLook compares against the
        // menu entries.
        selectedLook = look;
        return new ISLookAndFeel(look);
    }

    private static BasicLookAndFeel defaultLook() {
        return new PlasticXPLookAndFeel();
    }

    public static void saveLookAndFeel(LookAndFeel look) {
        FileOutputStream fos = null;
        try {
            File f = new File(settingsDir);
            // The directory is created if missing, and the file is overwritten with only the
            // look's class name.
            if (!f.exists()) {
                f.mkdirs();
            }
            fos = new FileOutputStream(settingsPath);

            Properties props = new Properties();
            props.setProperty(LOOK_CLASS, look.getClass().getName());
            props.store(fos, "Workbench local settings file");
        } catch (IOException e) {
            logger.error("Could not save the selected Look and Feel. \n Check if " + settingsPath + " is writable.");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static CLMenu lookMenu() {
        // Builds a new menu on each call and replaces the static reference that setSelectedLook
        // reads.
        lookMenu = new CLMenu(ResourceUtil.getValue("KNTA_Resources", "SKINS_MENU.TXT"));
        lookMenu.setMnemonic('l');
        lookMenu.add(new LookAction(ResourceUtil.getValue("KNTA_Resources", "SKINS_MENU_MODERN.TXT"),
                new PlasticXPLookAndFeel(), 'm'));
        lookMenu.add(new LookAction(ResourceUtil.getValue("KNTA_Resources", "SKINS_MENU_CLASSIC.TXT"),
                new WindowsLookAndFeel(), 'c'));
        setSelectedLook();
        return lookMenu;
    }

    private static class LookAction extends JCheckBoxMenuItem implements ActionListener {
        private BasicLookAndFeel look;

        public LookAction(String name, BasicLookAndFeel look, char mnemonic) {
            super(name);
            this.look = look;
            super.addActionListener(this);
            super.setMnemonic(mnemonic);
        }

        public void actionPerformed(ActionEvent e) {
            // Saves and marks the choice only; the running interface is not changed, so the new
            // look is picked up the next time getLookAndFeel reads the file.
            saveLookAndFeel(look);
            selectedLook = look;
            setSelectedLook();
            JOptionPane.showMessageDialog(null, ResourceUtil.getValue("KNTA_Resources", "SKINS_CHANGE_MESSAGE.TXT"));
        }
    }

    private static BasicLookAndFeel selectedLook = null;

    private static void setSelectedLook() {
        for (int i = 0; i < lookMenu.getMenuComponentCount(); i++) {
            Component comp = lookMenu.getMenuComponent(i);
            if (comp instanceof LookAction) {
                LookAction la = (LookAction) comp;
                // Entries are matched by class rather than by instance because each menu entry
                // holds its own look instance.
                if (la.look.getClass().equals(selectedLook.getClass())) {
                    la.setSelected(true);
                } else {
                    la.setSelected(false);
                }
            }
        }
    }
}
