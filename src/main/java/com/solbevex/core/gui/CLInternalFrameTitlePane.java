/*
 * Internal frame title pane where a double-click on the system menu closes the frame, if the frame
 * allows closing. It also installs its look-and-feel defaults again each time it is added to a
 * component hierarchy. The double-click behaviour comes from a mouse listener attached to the
 * system menu that the base class creates.
 */
package com.solbevex.core.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;

public class CLInternalFrameTitlePane extends BasicInternalFrameTitlePane
{
  public class CLSystemMenuListener
    implements MouseListener
  {
    protected JInternalFrame frame;
    protected JMenu systemMenu;

    public CLSystemMenuListener(JInternalFrame f, JMenu menu)
    {
      this.frame = null;
      this.systemMenu = null;
      this.frame = f;
      this.systemMenu = menu;
    }
    public void mouseClicked(MouseEvent e) {
      // Single clicks do nothing here. If the close is vetoed, the frame stays open and the
      // listener stays attached for the next try.
      if ((e.getClickCount() == 2) && (this.frame.isClosable()))
        try {
          this.frame.setClosed(true);
          // The listener is detached only after a successful close.
          this.systemMenu.removeMouseListener(this);
        } catch (PropertyVetoException pve) {
        }
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
  }

  CLSystemMenuListener sysMenuListener = null;

  public CLInternalFrameTitlePane(JInternalFrame f)
  {
    super(f);
  }

  public void addNotify()
  {
    super.addNotify();
    installDefaults();
  }
  protected JMenu createSystemMenu() {
    JMenu systemMenu = super.createSystemMenu();
    if (systemMenu != null) {
      // A null menu from the base class gets no listener.
      this.sysMenuListener = new CLSystemMenuListener(this.frame, systemMenu);
      systemMenu.addMouseListener(this.sysMenuListener);
    }
    return systemMenu;
  }
}
