/*
 * Shows a single internal frame, created by reflection from a class name, inside a dialog pane.
 * CLPseudoScreen replaces the screen setup with a bare desktop pane that holds only that frame and
 * attaches the supplied listeners. FrameListener hides the dialog and cleans up when the frame
 * closes, and CompListener keeps the frame sized to the dialog. setVisible shows the dialog at
 * width by height.
 */
package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.dlv.gui.PKGDetailInternalFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class CLScreenDialogPane {
    
    protected CLDialogPane d;
    protected CLInternalFrame iFrame;
    protected int width = 700;
    protected int height = 500;

    public CLScreenDialogPane (String internalFrameName, String title) {
        
        d = new CLDialogPane(false);
        d.setLayout(new BorderLayout(0, 0));
        d.setDialogTitle(title);
        CLPseudoScreen s = new CLPseudoScreen(this);
        s.setLayout(new BorderLayout(0, 0));
        try {
            // The class needs a no-argument constructor and must be a CLInternalFrame; it must
            // also be a CLScreenInternalFrame for the cast below.
            iFrame = (CLInternalFrame)Class.forName(internalFrameName).newInstance();
        } 
        catch (Exception e) {
            CLOptionPane.showMessageDialog(s, e.toString());
        }
        s.init(new FrameListener (d, iFrame));
        // The frame starts at y = -22 and is 1 wider and 17 taller than the dialog: 700 by 500
        // gives 701 by 517. CompListener keeps the same offsets on resize.
        iFrame.reshape(0, -22, width+1, height+17);
        s.addInternalFrame((CLScreenInternalFrame)iFrame);
        d.setPluginPanel(s);
        d.addComponentListener(new CompListener (iFrame));

    }
    
    public void setVisible (boolean b) {
        
        if(b){
            d.showDialogPane(width, height);                
        }else{
            d.hideDialogPane();
        }
        
    }
    
    public CLInternalFrame getInternalFrame() {
        
        return iFrame;
        
    }
    
    /**
     * Builds neither a taskbar nor a screen group, and its setCurrentFrame does nothing, so frame
     * activation never touches taskbar buttons.
     */
    protected static class CLPseudoScreen extends CLScreen {
        InternalFrameListener theFrameListener;
        ComponentListener theComponentListener;
        private final CLScreenDialogPane dialogPane;

        protected CLPseudoScreen(CLScreenDialogPane dialogPane) {
            this.dialogPane = dialogPane;
        }
        
        public void init(InternalFrameListener ifl) {
            init (ifl, null);
        }
        
        /**
         * A null component listener, as passed by init(ifl), is ignored by AWT's
         * addComponentListener.
         */
        public void init(InternalFrameListener ifl, ComponentListener cl) {
            
            theFrameListener = ifl;
            theComponentListener = cl;
            desktopPane = new JDesktopPane();
            this.add(desktopPane, BorderLayout.CENTER);        
        }
        
        public void setCurrentFrame(CLScreenInternalFrame f) {
            
        }
        
        /**
         * The frame is locked down: it cannot be maximized, iconified or resized, and it has no
         * menu bar.
         */
        public void addInternalFrame(CLScreenInternalFrame f) {
    
            desktopPane.add(f);
            f.setScreen(this);
            f.setVisible(true);
            f.setMaximizable(false);
            f.setIconifiable(false);
            f.setJMenuBar(null);
            f.setResizable(false);
            f.addInternalFrameListener(theFrameListener);
            f.addComponentListener(theComponentListener);
            revalidate();                    
        }
        
    }
    
    protected class FrameListener implements InternalFrameListener {
        
        private CLDialogPane d;
        private CLInternalFrame cif;
        
        public FrameListener (CLDialogPane d, CLInternalFrame cif) {
            
            this.d = d;
            this.cif = cif;
            
        }
        
        public void internalFrameOpened(InternalFrameEvent e) {}
        public void internalFrameClosing(InternalFrameEvent e) {}
        /**
         * The dialog is hidden first. PKGDetailInternalFrame instances then get doCleanup, and
         * every other frame is disposed.
         */
        public void internalFrameClosed(InternalFrameEvent e) {
            
            d.hideDialogPane();
            if (cif instanceof PKGDetailInternalFrame) {
                ((PKGDetailInternalFrame)cif).doCleanup();                        
            }
            else {
                cif.dispose();
            }

        }
        public void internalFrameIconified(InternalFrameEvent e) {}
        public void internalFrameDeiconified(InternalFrameEvent e) {}
        public void internalFrameActivated(InternalFrameEvent e) {}
        public void internalFrameDeactivated(InternalFrameEvent e) {}

    }
    
    protected class CompListener implements ComponentListener {
        
        private CLInternalFrame cif;
        
        public CompListener (CLInternalFrame cif) {
            this.cif = cif;
        }
        
        /**
         * Keeps the same offsets as the constructor: a 600 by 400 dialog resizes the frame to 601
         * by 417.
         */
        public void componentResized(ComponentEvent e) {
            
            Component c = e.getComponent();
            
            Dimension d = c.getBounds().getSize();
            cif.setSize(d.width+1, d.height+17);
            ((JComponent)e.getSource()).revalidate();
            
        }

        public void componentMoved(ComponentEvent e) {}
        public void componentShown(ComponentEvent e) {}
        public void componentHidden(ComponentEvent e) {}
        
    }
    
}
