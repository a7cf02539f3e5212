/*
 * Transparent overlay that works in one of two modes. When shown, it takes keyboard focus inside
 * the content pane's busyable component, pins Tab traversal there and swallows every key event. In
 * busy mode it shows a wait cursor and eats all mouse events. Otherwise it shows a hand cursor,
 * and a mouse press hides the pane and opens context-sensitive help for the component under the
 * pointer. Hiding undoes the focus changes later on the event thread.
 */
package com.solbevex.core.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLDisposable;
import com.solbevex.core.util.FocusUtils;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class CLGlassPane extends CLPanel
  implements CLDisposable
{
  private Container contentPane;
  private Component componentToFocus;
  private Component nextFocus;
  private KeyListener kListener;
  /**
   * Selects the mode. Mouse handling reads it at once, but the cursor only changes on the next
   * setVisible(true).
   */
  private boolean isBusy = false;

  public CLGlassPane(Container contentPane)
  {
    this.contentPane = contentPane;

    // This calls the overridden setVisible. Nothing is stored yet, so the posted restore task sees
    // a null componentToFocus and does nothing.
    setVisible(false);
    setOpaque(false);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    // 16 is AWT's mouse event mask, so processMouseEvent receives presses even though no mouse
    // listener is added.
    enableEvents(16L);

    // Attached to the focused component while the pane is shown, so typing reaches nothing
    // underneath.
    this.kListener = new KeyListener() {
      public void keyPressed(KeyEvent e) {
        e.consume(); }

      public void keyReleased(KeyEvent e) {
        e.consume(); }

      public void keyTyped(KeyEvent e) {
        e.consume();
      }
    };
  }

  public void setBusy(boolean isBusy) {
    this.isBusy = isBusy;
  }

  public void setVisible(boolean visible) {
    if (visible)
    {
      // Uses the focus owner within the busyable component if there is one, and otherwise the
      // component that component names as the one to focus.
      this.componentToFocus = SwingUtilities.findFocusOwner((Component)FocusUtils.findCLBusyable(this.contentPane));
      if (this.componentToFocus == null) {
        this.componentToFocus = FocusUtils.findCLBusyable(this.contentPane).getComponentToFocus(); }
      // The component is made its own next focusable component so Tab cannot move focus away. The
      // old successor is saved for the restore step.
      if ((this.componentToFocus instanceof JComponent)) {
        this.nextFocus = ((JComponent)this.componentToFocus).getNextFocusableComponent();
        ((JComponent)this.componentToFocus).setNextFocusableComponent(this.componentToFocus);
      }
      this.componentToFocus.requestFocus();
      this.componentToFocus.addKeyListener(this.kListener);
      if (this.isBusy)
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      else
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }

    super.setVisible(visible);
    // The restore is deferred to the event thread after the hide. It clears both fields, so a
    // second hide finds nothing to undo.
    if (!visible)
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (CLGlassPane.this.componentToFocus != null) {
            if ((CLGlassPane.this.componentToFocus instanceof JComponent)) {
              ((JComponent)CLGlassPane.this.componentToFocus).setNextFocusableComponent(CLGlassPane.this.nextFocus);
            }
            CLGlassPane.this.componentToFocus.removeKeyListener(CLGlassPane.this.kListener);
            CLGlassPane.this.componentToFocus.requestFocus();
            CLGlassPane.this.nextFocus = null;
            CLGlassPane.this.componentToFocus = null;
          }
        }
      });
  }

  protected void processMouseEvent(MouseEvent me) {
    if (!this.isBusy) {
      // Only a press acts. The pane hides before help or the "no help" message appears, so the
      // dialog is not covered.
      if (me.getID() == MouseEvent.MOUSE_PRESSED) {
        boolean helpShown = showContextSensitiveHelp(me);
        me.consume();
        setVisible(false);
        if (!helpShown) {
          CLOptionPane.showMessageDialog(this.contentPane, ResourceUtil.getMessage("KNTA_Messages", "NO_CONTEXT_SENSITIVE_HELP").getMessage());
        }
      }
    }
    else
      me.consume();
  }

  protected boolean showContextSensitiveHelp(MouseEvent me)
  {
    // The point is shifted by minus the content pane's location. A content pane at (0,22) turns a
    // click at (100,50) into (100,28) in content pane coordinates.
    Point offset = this.contentPane.getLocation();

    offset.x = (-offset.x);
    offset.y = (-offset.y);
    me.translatePoint(offset.x, offset.y);
    Component comp = CLScreenManagerFrame.getDeepestComponentAt(this.contentPane, me.getX(), me.getY());
    return showDeepestHelpForComponent(comp);
  }

  protected boolean showDeepestHelpForComponent(Component theComponent)
  {
    try
    {
      String helpURL = SessionManager.getURLHelper().getHelpDirAbsoluteURL();
      boolean gotHelp = false;
      // Walks from the deepest component up through its parents until one yields an existing help
      // file. An ID such as "AB12xyz" maps to file "AB12.html" with anchor "#xyz". IDs shorter
      // than four characters are skipped.
      while ((!gotHelp) && (theComponent != null)) {
        if ((theComponent instanceof CLCommonGuiMethods)) {
          String theID = ((CLCommonGuiMethods)theComponent).getComponentID();
          if ((theID != null) && (theID.length() >= 4)) {
            String filename = new StringBuffer().append(theID.substring(0, 4)).append(".html").toString();
            String anchor;
            if (theID.length() > 4)
              anchor = new StringBuffer().append("#").append(theID.substring(4)).toString();
            else {
              anchor = "";
            }
            gotHelp = SessionManager.sysPlugin.doesContextSensitiveHelpFileExist(filename);
            if (gotHelp) {
              SessionManager.showURL(new StringBuffer().append(helpURL).append("context_sensitive/").append(filename).append(anchor).toString(), "Context-Specific Help");
            }
          }
        }

        theComponent = theComponent.getParent();
      }
      return gotHelp;
    }
    catch (Exception e) {
      CLOptionPane.showMessageDialog(this.contentPane, e);
    }return false;
  }

  /**
   * Same coordinate shift as above, but against container c. It changes the passed event's point
   * and returns null when the deepest component does not implement CLCommonGuiMethods.
   */
  protected static CLCommonGuiMethods getComponentAtMouseEvent(MouseEvent e, Container c)
  {
    Point offset = c.getLocation();

    offset.x = (-offset.x);
    offset.y = (-offset.y);
    e.translatePoint(offset.x, offset.y);
    Component comp = CLScreenManagerFrame.getDeepestComponentAt(c, e.getX(), e.getY());
    if ((comp instanceof CLCommonGuiMethods)) {
      return (CLCommonGuiMethods)comp;
    }
    return null;
  }

  public void dispose()
  {
    this.componentToFocus = null;
    this.nextFocus = null;
    this.kListener = null;
    super.dispose();
  }
}
