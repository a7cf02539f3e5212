package com.solbevex.sc.gui;

import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.CLScreen;
import com.solbevex.core.gui.CLScreenGroup;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.client.LicenseBoss;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

/**
 * Screen hosting the license management internal frame.
 * 
 */
public class LicenseScreen extends CLScreen implements ActionListener
{
    /**
     * This is set only if init succeeds. If init fails, it may stay null.
     */
    private LicenseInternalFrame iframe;

    
    public void init(String name, Icon icon, CLScreenGroup group)
    {

        try
        {
            // Order matters here: the boss must be attached before setPanels, which reads license
            // data through it. Any failure is shown in a dialog, and the frame is not added.
            super.init(name, icon, group);

            LicenseBoss boss = new LicenseBoss();

            // setup the internal frame along with its title read from global resource
            iframe = new LicenseInternalFrame(ResourceUtil.getValue("KSNC_Resources", "LICENSE_FRAME_TITLE.TXT"));
            iframe.setBoss(boss);
            iframe.setPanels();

            addInternalFrame(iframe);

        }
        catch (Exception e)
        {
            CLOptionPane.showMessageDialog(this, e);
        }

    }

    /**
     * Carries out event handling for the ActionEvents which occur to the controls on the this panel.
     * 
     * @param e java.awt.event.ActionEvent - event that describes the ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        // not required, all buttons are set up in the internal frame class
    }

    /**
     * The internal frame has its own Refresh button.
     */
    public boolean isRefreshable()
    {
        return (false);
    }
}
