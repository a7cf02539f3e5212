/*
 * Builds and drives a two-tab notification editor: the setup tab holds options and a recipient
 * table, and the message tab holds template type, format, from and reply-to fields, subject and
 * body, plus optional detail tables. The constructor lays out the components and wraps the panel
 * in a dialog pane. init must run next: it marks required fields, loads validations, turns on
 * auto-locking, builds the state managers and table models, and only then sets the panel state.
 * setVisible(true) registers this panel as listener, and actionPerformed routes each command
 * string to a handler that usually requests a lock before delegating to the NotificationBoss. OK
 * validates, has the boss gather the data and marks it applied before closing, while Cancel has
 * the boss cache or clear the data.
 */
package com.solbevex.core.gui;

import com.solbevex.core.capsule.AvailableColumnCapsule;
import com.solbevex.core.capsule.NotificationColumnCapsule;
import com.solbevex.core.capsule.NotificationRecipientCapsule;
import com.solbevex.core.capsule.NotificationUserInfo;
import com.solbevex.core.client.NotificationBoss;
import com.solbevex.core.client.TokenBoss;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLCommonPanel;
import com.solbevex.core.gui.beans.CLDualObjectsChangedEvent;
import com.solbevex.core.gui.beans.CLDualObjectsChangedListener;
import com.solbevex.core.gui.beans.CLDualObjectsSelectionEvent;
import com.solbevex.core.gui.beans.CLDualObjectsSelectionListener;
import com.solbevex.core.gui.beans.CLDualTables;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLScrollArrows;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.gui.beans.CLSplitPane;
import com.solbevex.core.gui.beans.CLTabbedPane;
import com.solbevex.core.gui.beans.CLTable;
import com.solbevex.core.gui.beans.CLTableSelectionListener;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.gui.beans.CLYesNoBG;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CLTableModel;
import com.solbevex.core.util.CLUnlocking;
import com.solbevex.core.util.CLUnlockingListener;
import com.solbevex.core.util.CLUnlockingSupport;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;
import com.solbevex.core.util.Validatable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Abstract base whose subclasses supply the event-specific parts: addEventComponents,
 * validateEvent, addEventComponentsToStateManager and setupAutoLockingForEventComponents. The
 * constructor calls addOptionPanel, which calls addEventComponents, so a subclass override runs
 * before that subclass's own field initializers. The same panel object serves as state listener,
 * action listener, auto-locking listener, unlocking source and recipient-table selection listener.
 */
public abstract class NotificationDetailPanel extends CLCommonPanel implements StateListener, ActionListener, CLAutoLockingListener, CLUnlocking, CLTableSelectionListener {

    /**
     * Only this panel type is acted on: setNotificationDetailPanelType and setVisible show an
     * internal-error dialog for any other value.
     */
    public static final int NOTIFICATION_AS_DIALOG = 0;

   /**
    * CLTableSelectionListener interface implementation.
    */
    @Override
    public void selectionChanged( ListSelectionEvent event ) {
      // Maps the number of selected recipient rows to a recipient state. For example, three
      // selected rows give MULTIPLE_SELECTION (1), which the recipient state manager's tables turn
      // into delete enabled and edit disabled.
      int[] sRows = recipientTable.getSelectedRows();
      switch( sRows.length ) {
      case 0:
         recipientStateManager.setState( NotificationDetailPanel.RECIPIENT_STATE_NO_SELECTION );
         break;
      case 1:
         recipientStateManager.setState( NotificationDetailPanel.RECIPIENT_STATE_EXACTLY_ONE_SELECTION );
         break;
      default:
         recipientStateManager.setState( NotificationDetailPanel.RECIPIENT_STATE_MULTIPLE_SELECTION );
         break;
      }
   }

   /**
    * CLUnlocking interface implementation.
    */
    @Override
    public void requestLock(Object source) throws LockException {
        // Locks are held by the notification source, not by this panel; the handlers catch the
        // LockException and show it, skipping their action.
        boss.getNotificationSource().requestLock(source);
    }

    @Override
    public void setUnlockingListener(CLUnlockingListener cul) {
        // Listener and lock bookkeeping for CLUnlocking is handed to the CLUnlockingSupport
        // created in the constructor, so these methods can be called before init.
        unlockingSupport.setUnlockingListener(cul);
    }

    @Override
    public void removeUnlockingListener() {
        unlockingSupport.removeUnlockingListener();
    }

    @Override
    public void fireLockRelease(Object source) {
        unlockingSupport.fireLockRelease(source);
    }

    @Override
    public void initInitiallyLocked() {
        unlockingSupport.initInitiallyLocked();
    }

    @Override
    public boolean isInitiallyLocked() {
        return unlockingSupport.isInitiallyLocked();
    }

    @Override
    public void setDataApplied(boolean b) {
        // Passing true also flags the notification source as having notification changes; false
        // only resets the local flag, as setupAutoLocking does at start.
        if (b)
            boss.getNotificationSource().setMadeNotificationChanges();
        unlockingSupport.setDataApplied(b);
    }

    @Override
    public boolean isDataApplied() {
        return unlockingSupport.isDataApplied();
    }

   /**
    * StateListener interface implementation.
    */
    @Override
    public void setState( int state ) {
      // panelStateManager must already exist, which is why init builds the state managers before
      // it calls this method.
      panelStateManager.setState( state );

      // In view-only state Cancel is relabelled as Close and OK is hidden; any other state
      // restores the Cancel caption and shows OK.
      if( state == PANEL_STATE_VIEW_ONLY ) {
          getMainPanel().getStandardButton( "Cancel" ).setText( ResourceUtil.getValue( "KNTA_Resources",
                  "CLOSE_BUTTON_CAPTION.TXT" ) );
          getMainPanel().getStandardButton( "OK" ).setVisible( false );
      } else {
          getMainPanel().getStandardButton( "Cancel" ).setText( ResourceUtil.getValue( "KNTA_Resources",
                  "CANCEL_BUTTON_CAPTION.TXT" ) );
          getMainPanel().getStandardButton( "OK" ).setVisible( true );
      }
    }

   /**
    * ActionListener interface implementation.
    */
    @Override
    public void actionPerformed( ActionEvent event ) {
      // Dispatch is by exact string match on the action command; "OK" and "Cancel" come from the
      // standard buttons, the rest from the ACTION_ constants set in addActionListeners. A command
      // matching none of the branches has no effect.
      if( event.getActionCommand().equals( "OK" ) )
         ACTION_OK_performed( event );
      else if( event.getActionCommand().equals( "Cancel" ) )
         ACTION_CANCEL_performed( event );
      else if( event.getActionCommand().equals( ACTION_SEND_REMINDER ) )
         ACTION_SEND_REMINDER_performed( event );
      else if( event.getActionCommand().equals( ACTION_NEW_RECIPIENT ) )
         ACTION_NEW_RECIPIENT_actionPerformed( event );
      else if( event.getActionCommand().equals( ACTION_DELETE_RECIPIENT ) )
         ACTION_DELETE_RECIPIENT_actionPerformed( event );
      else if( event.getActionCommand().equals( ACTION_EDIT_RECIPIENT ) )
         ACTION_EDIT_RECIPIENT_actionPerformed( event );
      else if( event.getActionCommand().equals( ACTION_COPY_SECURITY ) )
         ACTION_COPY_SECURITY_actionPerformed( event );
      else if( event.getActionCommand().equals( ACTION_TOKEN ) )
         ACTION_TOKEN_actionPerformed( event );
      else if( event.getActionCommand().equals( ACTION_SELECT_MESSAGE_TYPE ) )
         ACTION_SELECT_MESSAGE_TYPE_performed( event );
      else if( event.getActionCommand().equals( ACTION_SET_MESSAGE_TO_DEFAULTS ) )
         ACTION_SET_MESSAGE_TO_DEFAULTS_performed( event );
      else if( event.getActionCommand().equals( ACTION_SCROLL_DETAIL_UP ) )
         ACTION_SCROLL_DETAIL_UP_performed( event );
      else if( event.getActionCommand().equals( ACTION_SCROLL_DETAIL_DOWN ) )
         ACTION_SCROLL_DETAIL_DOWN_performed( event );
      else if( event.getActionCommand().equals( ACTION_SELECT_INTERVAL ) )
         ACTION_SELECT_INTERVAL_performed( event );
      else if( event.getActionCommand().equals( ACTION_CHOOSE_FROM ) )
         ACTION_CHOOSE_FROM_performed( event );
      else if( event.getActionCommand().equals( ACTION_CHOOSE_REPLY_TO ) )
         ACTION_CHOOSE_REPLY_TO_performed( event );
      else if( event.getActionCommand().equals( ACTION_CLEAR_FROM ) )
         ACTION_CLEAR_FROM_performed( event );
      else if( event.getActionCommand().equals( ACTION_CLEAR_REPLY_TO ) )
         ACTION_CLEAR_REPLY_TO_performed( event );
      else if( event.getActionCommand().equals( ACTION_FORMAT_CHANGED ) && hasDetails() ) {
          // The format branch also requires hasDetails, because instructionTextArea is created
          // only in addDetailComponents. Calling equals on the literal keeps a null combo value
          // from throwing and simply hides the text.
          if ("text/html".equals(notificationFormatComboBox.getData())) {
              instructionTextArea.setVisible(true);
          }
          else {
              instructionTextArea.setVisible(false);
          }
      }
    }

   /**
    * Selection has changed in the detail tables - change state manager
    *
    * @param isAvailableDetailsTable true if the available details table changed, false if the set tables changed
    */
    protected void detailTablesSelectionChanged( boolean isAvailableDetailsTable ) {
      // An event from the available-details table leaves sRows empty, so it yields NO_SELECTION
      // and disables both arrows.
      int[] sRows = new int[0];

      if( !isAvailableDetailsTable ) {
          sRows = getMessageDetailTable().getSelectedRows();
      }

      // With five valid details, row 0 gives TOP, row 4 gives BOTTOM and row 2 gives MIDDLE. The
      // TOP test comes first, so a lone detail at row 0 counts as TOP.
      if( sRows.length == 0 )
         messageDetailStateManager.setState( NotificationDetailPanel.MSG_DETAIL_STATE_NO_SELECTION );
      else if( sRows.length > 1 ) {
        messageDetailStateManager.setState( NotificationDetailPanel.MSG_DETAIL_STATE_TOO_MANY_SELECTION );
      }
      else if( sRows[0]==0 ) {
         messageDetailStateManager.setState( NotificationDetailPanel.MSG_DETAIL_STATE_TOP_SELECTION );
      }
      else if( sRows[0]==(getNumMessageDetails()-1) ) {
          messageDetailStateManager.setState( NotificationDetailPanel.MSG_DETAIL_STATE_BOTTOM_SELECTION );
      }
      else
         messageDetailStateManager.setState( NotificationDetailPanel.MSG_DETAIL_STATE_MIDDLE_SELECTION );
    }

   /**
    * Method to apply setup panel data and close panel.
    */
    protected void ACTION_OK_performed( ActionEvent event ) {

      // apply current panel data and close notification panel, or keep it open if there are unresolved errors

      try {
            // If validation fails, apply throws VetoCloseException before close runs, so the
            // dialog stays open with focus already moved to the failing field.
            apply();
            close();
      } catch ( VetoCloseException vce ) {
         //Don't close if we get validation exception. User must change data in order to continue.
      }
    }
    /**
     * Applies without closing and then repopulates the panel from the boss; a veto is shown to the
     * user in a dialog instead of being silently swallowed.
     */
    protected void ACTION_SAVE_performed( ActionEvent event ) {

      // apply current panel data to table and retrieve data

      try {
            apply();
            updateDisplay();
      } catch ( VetoCloseException vce ) {
          CLOptionPane.showMessageDialog(this, vce);
      }
    }

   /**
    * Method to be executed when setup panel is cancelled.
    */
    protected void ACTION_CANCEL_performed( ActionEvent event ) {
         // Modes 2 and 0 make the boss clear its data, and any other mode makes it cache the data.
         // buildTitleText uses the ADD title for mode 2. The panel closes in every case.
         int mode = boss.getMode();
         if (mode != 2 && mode != 0) {
             boss.cacheData();
         }
         else {
             boss.clearData();
         }
         close();
    }

   /**
    * Method to be executed when the "send reminder" choice is toggled
    */
    public void ACTION_SEND_REMINDER_performed( ActionEvent event ) {
      // Reminder days follow the Yes/No choice; see setReminderDaysEnabled for the required flag
      // and clearing.
      setReminderDaysEnabled( sendReminderChoice.isSelected() );
    }

    protected void ACTION_TOKEN_actionPerformed( ActionEvent event ) {
        // The token builder is first prepared for this notification source's type and then opened.
        NotificationPanel.initTokenBuilderForNotificationType(boss.getNotificationSource());
        TokenBoss.openTokenBuilder();
    }

    protected void ACTION_NEW_RECIPIENT_actionPerformed( ActionEvent event ) {
        try {
            // Each editing handler first requests a lock keyed on its button; the boss action runs
            // only if no LockException occurred.
            this.requestLock(newRecipientButton);
            boss.doNewRecipient();
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_DELETE_RECIPIENT_actionPerformed( ActionEvent event ) {
        try {
            this.requestLock(deleteRecipientButton);
            // All selected row indices are passed, so a multi-row selection deletes in one call.
            boss.doDeleteRecipient( recipientTable.getSelectedRows() );
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    public void ACTION_EDIT_RECIPIENT_actionPerformed( ActionEvent event ) {
        try {
            this.requestLock(editRecipientButton);
            // Only the first selected row is edited; the recipient state manager enables the edit
            // button only for exactly one selected row.
            int[] selectedRows = recipientTable.getSelectedRows();
            boss.doEditRecipient(selectedRows[0]);
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_COPY_SECURITY_actionPerformed( ActionEvent event ) {
        try {
            this.requestLock(copySecurityButton);
            boss.doCopySecurities();
        } catch (LockException le) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_SELECT_MESSAGE_TYPE_performed( ActionEvent event ) {
       // user is intentionally changing the notification type
       //
       Integer newMessageTypeID = (Integer) typeComboBox.getData();
       // only change message type if it's different than the type stored in the notification boss
       //
       if( newMessageTypeID!=null && !boss.getMessageType().equals( newMessageTypeID ) ) {
           boss.doSetMessageToDefaults( newMessageTypeID );
           boss.populateMessageComponents();
       }
    }
    protected void ACTION_SET_MESSAGE_TO_DEFAULTS_performed( ActionEvent event ) {
        try {
            this.requestLock(defaultButton);
            //get notification type from combo box, send to boss to get default props, and update display
            Integer messageTypeID = (Integer) typeComboBox.getData();

            // Unlike a type change, this runs updateDisplay, which repopulates every component and
            // resets all state-manager states.
            boss.doSetMessageToDefaults( messageTypeID );
            updateDisplay();
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_SCROLL_DETAIL_UP_performed( ActionEvent event ) {
        try {
            // A selected row of -1 or 0 makes moveDetailCapsuleUp return false, and nothing else
            // happens.
            this.requestLock(detailScrollArrows.getUpArrowButton());
            int index = getMessageDetailTable().getSelectedRow();
            if( moveDetailCapsuleUp(index) ) {
                ((CLTableModel)getMessageDetailTable().getModel()).updateTable();
                getMessageDetailTable().setRowSelectionInterval( index-1, index-1 );
                if( messageDetailStateManager.getState() == MSG_DETAIL_STATE_BOTTOM_SELECTION ) {
                    messageDetailStateManager.setState( MSG_DETAIL_STATE_MIDDLE_SELECTION );
                }
                // When the capsule reaches row 0, the state is overridden to TOP, which disables
                // the up arrow.
                if( (index-1)==0 ) {
                    messageDetailStateManager.setState( MSG_DETAIL_STATE_TOP_SELECTION );
                }
            }
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_SCROLL_DETAIL_DOWN_performed( ActionEvent event ) {
        try {
            this.requestLock(detailScrollArrows.getUpArrowButton());
            int index = getMessageDetailTable().getSelectedRow();
            // moveDetailCapsuleDown refuses when the next index is past the last valid capsule.
            if( moveDetailCapsuleDown(index) ) {
                ((CLTableModel)getMessageDetailTable().getModel()).updateTable();
                getMessageDetailTable().setRowSelectionInterval( index+1, index+1 );
                if( messageDetailStateManager.getState() == MSG_DETAIL_STATE_TOP_SELECTION ) {
                    messageDetailStateManager.setState( MSG_DETAIL_STATE_MIDDLE_SELECTION );
                }
                // if this is the next to last detail, then it shouldn't be down enabled
                if( (index+1)==(getNumMessageDetails()-1) ) {
                    messageDetailStateManager.setState( MSG_DETAIL_STATE_BOTTOM_SELECTION );
                }
            }
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_CHOOSE_FROM_performed( ActionEvent event ) {
        try {
            this.requestLock(fromButton);
            // Choosing the From address is delegated to the boss once the lock on fromButton is
            // held.
            boss.doChooseFrom();
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_CHOOSE_REPLY_TO_performed( ActionEvent event ) {
        try {
            this.requestLock(replyToButton);
            // Same lock-then-delegate pattern for the reply-to address.
            boss.doChooseReplyTo();
        } catch ( LockException le ) {
            CLOptionPane.showMessageDialog(this, le);
        }
    }

    protected void ACTION_CLEAR_FROM_performed( ActionEvent event ) {
        // The hidden code fields are cleared too, so getFromFields returns null afterwards because
        // the address is empty. No lock is requested here.
        fromAddressTF.setText( "" );
        fromRecipientTypeTF.setText( "" );
        fromRecipientTypeCodeTF.setText( "" );
        fromTokenTypeCodeTF.setText( "" );
    }

    protected void ACTION_CLEAR_REPLY_TO_performed( ActionEvent event ) {
        // Same as the From clear: with an empty address, getReplyToFields returns null.
        replyToAddressTF.setText( "" );
        replyToRecipientTypeTF.setText( "" );
        replyToRecipientTypeCodeTF.setText( "" );
        replyToTokenTypeCodeTF.setText( "" );
    }

    /**
     * A new interval was selected. Determine if interval is immediate.
    */
    public void ACTION_SELECT_INTERVAL_performed( ActionEvent event ) {

      // check if new interval code was "As Occurring"
      if( isIntervalImmediate() ){
        // if it is As Occurring
        // disable non obsolete -- "Do not send if obsolete"
        obsoleteCheckBox.setSelected( false );
        // The obsolete option is forced off and locked for immediate intervals.
        obsoleteCheckBox.setEnabled( false );
      }
      else{
        // With a null event the checkbox is left as it was; with a real event the default flag is
        // reapplied. setDefaultObsoleteFlag does nothing in this class.
        if( event != null ) {
          setDefaultObsoleteFlag();
          // The checkbox is re-enabled only when the notification source is editable.
          if( ! boss.getNotificationSource().isViewOnly() )
              obsoleteCheckBox.setEnabled( true );
        }
      }
    }

   /**
    * Initialize panel: required fields, validations, auto locking, state managers and table models.
    */
    public void init( NotificationBoss boss, boolean isViewOnly ) {
      // The boss was already set by the constructor; it is set again here so init can rebind the
      // panel.
      this.boss = boss;

      // Order matters: required fields and validations use the boss's message types, state
      // managers must exist before setState, and table models before any data arrives.
      // Auto-locking is skipped for view-only panels.
      setRequiredFields();
      setupComponentValidations();
      if (!isViewOnly) {
          setupAutoLocking();
      }

      // setup all state managers and table models
      setupAllStateManagers();
      setupAllTableModels();

      setState( isViewOnly
               ? NotificationDetailPanel.PANEL_STATE_VIEW_ONLY
               : NotificationDetailPanel.PANEL_STATE_EDITABLE );

      // The title is rebuilt after the state is set so it reflects the source's view-only flag.
      initForNewSource();
      this.msgHeaderTextArea.setLengthConstraintEnabled(true);
      // The body length limit is switched on after the required-field setup has configured the
      // text area.
      this.msgHeaderTextArea.setLengthConstraint(30000);
    }

   /**
    * Initialize panel for use with a new notification source.
    */
    public void initForNewSource() {
       // create new title based on the notification source
       // this title will be used when the panel is made visible
       //
       setTitleText( buildTitleText( boss.getNotificationSource().isViewOnly() ) );
    }

   /**
    * Update panel with data from boss
    */
    public void updateDisplay() {
      // The busy indicator is used only for the dialog panel type, around the boss writing its
      // data into the components.
      if (this.isNotificationDialog()) {
          getDialogPane().setBusy(true);
      }
      // Newly loaded data invalidates old selections, so the state managers are reinitialized
      // right after population.
      boss.populateComponents();
      // since new "temporarily cached" data is being loaded, reinitialize the contents of all the state managers
      initAllStateManagerStates();
      if (this.isNotificationDialog()) {
          getDialogPane().setBusy(false);
      }
    }

   /**
    * Cause panel to be viewed or removed from viewing.  When made visible
    * it shows the setup tab.
    */
    @Override
    public void setVisible(boolean visible) {
      // super.setVisible is not called; visibility is carried out by showing or hiding the dialog
      // pane. Showing always returns to the setup tab.
      if (visible) {
          tabbedPane.setSelectedIndex(TAB_SETUP);
      }

      // Listeners are added on show and removed on hide, so a show/hide pair leaves no extra
      // registrations.
      addActionListeners( visible );

      switch( NotificationDetailPanelType ){

        case NOTIFICATION_AS_DIALOG:
            if (visible) {
                // The description field gets focus, and the dialog size comes from getFrameSize:
                // 625x600 with details, 420x450 without.
                getDialogPane().setComponentToFocus(descTextField);
                getDialogPane().showDialogPane(getTitleText(), getFrameSize().width, getFrameSize().height);
            }
            else {
                getDialogPane().hideDialogPane();
            }
        break;

        default:
            CLOptionPane.showMessageDialog(this,new AppException("KNTA_Messages", "INTERNAL_ERROR", "unimplemented code: only type NOTIFICATION_AS_DIALOG is understood currently"));
        break;
      }
    }

   /**
    * Represents UI close of panel
    */
    public void close() {
      // Hiding also removes the action listeners through setVisible(false).
      setVisible(false);
    }

   /**
    * Apply current panel data to boss.
    */
    protected void apply() throws VetoCloseException {
        // Validation runs first and stops at the first invalid part; boss.gatherData and
        // setDataApplied(true) are reached only if it passes.
        try {
            checkValidatableComponents();
            boss.gatherData();
            setDataApplied(true);
        }
        catch (InvalidDataException e) {
            // The InvalidDataException is turned into a veto so that OK and Save can keep the
            // panel open.
            throw new VetoCloseException();
        }
    }

   /**
    * Change the data model used to display the list of message recipients
    */
    public void setRecipients( List recipients ) {
      ((CLTableModel)recipientTable.getModel()).setTablePacket( new TablePacket(recipients) );
      recipientTable.colWidthChanged(null);
      ((CLTableModel)recipientTable.getModel()).updateTable();
      // now, no rows are selected -- so set this stateManager to reflect this
      recipientStateManager.setState( NotificationDetailPanel.RECIPIENT_STATE_NO_SELECTION );
    }

    /**
     * Keeps the current data but clears the selection first, so the no-selection state matches
     * what the table shows.
     */
    public void recipientTableDataChanged() {
      // now, no rows are selected -- so set this stateManager to reflect this
      recipientTable.clearSelection();
      ((CLTableModel)recipientTable.getModel()).updateTable();
      recipientStateManager.setState( NotificationDetailPanel.RECIPIENT_STATE_NO_SELECTION );
    }

   /**
    * Set up table which displays the message recipients.
    */
    protected void setupRecipientTableModel() {

      // create regular table model and set its column info
      CLTableModel model = new CLTableModel();
      model.setColumnInfo( NotificationRecipientCapsule.COL_INFO );
      recipientTable.setModel(model);
    }

   /**
    *  Sets the list of selected message details and the list of "available details". "available details" are those details which have yet to be selected by the user.
    *  <p>The lists are passed to the dual tables as the data of the selected and the available tables.
    */
    public void setMessageDetails( List details, List available ) {

        // a null details list is treated as empty
        if( details == null ) {
            // Only details is null-checked; available must be non-null because its size is read
            // below.
            details = new Vector();
        }

        // just pass the data to the dual objects. this data represents the user's selections
        msgDetailDualTables.setSecondData( details );
        // ...and the data for the available details..
        msgDetailDualTables.setFirstData( available );

        // turn off auto resizing for the tables that have rows
        if( details.size()>0 )
            getMessageDetailTable().setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

        if( available.size()>0 )
            getAvailableDetailsTable().setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
    }

    /**
    * Sets up the tableModel for message details (Selected Tokens)
    *
    */
    protected void setupMessageDetailTableModel() {

        // The selected-details table gets a NotificationDetailPanelClosure model built with this
        // panel and NotificationColumnCapsule column info.
        CLTableModel tm =  new NotificationDetailPanelClosure(this);
        tm.setColumnInfo( NotificationColumnCapsule.COL_INFO );
        getMessageDetailTable().setModel( tm );
    }

    /**
     * Construct and set the table model to respond to data requests from the table
    */
    protected void setupAvailableDetailsTableModel() {

       // The available-details table gets a NotificationDetailPanelClosure2 model built with this
       // panel and AvailableColumnCapsule column info.
       CLTableModel tm = new NotificationDetailPanelClosure2(this);

       tm.setColumnInfo( AvailableColumnCapsule.COL_INFO );

       getAvailableDetailsTable().setModel( tm );
    }

   /**
    * determine if notification boss currently believes that selected interval is immediate
    */
    protected boolean isIntervalImmediate() {

       // get interval code and return boolean indication of whether it is "as occurring"
       Object intervalID = ((CodeString)intervalComboBox.getData()).getCode();
       // The interval counts as immediate when the boss maps its code to the time interval "0".
       return boss.getTimeIntervalForIntervalID(intervalID).equals("0");
    }

   /**
    * put contents of the specified NotificationUserInfo into the "From" fields
    * Fields are email address, recipient-type and token type-code.
    */
    public void setFromFields( NotificationUserInfo cc ) {

       // The visible type field shows the meaning, while the hidden code fields keep the raw codes
       // that getFromFields later reads back.
       fromAddressTF.setText( cc.getAddress() );
       fromRecipientTypeTF.setText( getRecipientMeaningFor( cc.getRecipientTypeCode() ) );
       fromRecipientTypeCodeTF.setText( cc.getRecipientTypeCode() );
       fromTokenTypeCodeTF.setText( cc.getTokenTypeCode() );
    }

   /**
    * Put the values (email address, recipient-type-code, token-type-code) from the specified notification-user-info object into the reply to fields
    */
    public void setReplyToFields( NotificationUserInfo cc ) {

       // Mirrors setFromFields for the reply-to fields.
       replyToAddressTF.setText( cc.getAddress() );
       replyToRecipientTypeTF.setText( getRecipientMeaningFor( cc.getRecipientTypeCode() ) );
       replyToRecipientTypeCodeTF.setText( cc.getRecipientTypeCode() );
       replyToTokenTypeCodeTF.setText( cc.getTokenTypeCode() );
    }

   /**
    * Convert values from the from and reply-to fields' "type-code"s to the "type-meaning" fields.
    */
    public void setMeaningFromReplyToFields() {
      // Recomputes both displayed meanings from the hidden code fields, for example after those
      // codes were set without the meanings.
      fromRecipientTypeTF.setText( getRecipientMeaningFor( fromRecipientTypeCodeTF.getText() ) );
      replyToRecipientTypeTF.setText( getRecipientMeaningFor( replyToRecipientTypeCodeTF.getText() ) );
    }

   /**
    * Returns the recipient type meaning corresponding to the specified code. If no correspondence is found (which probably means an error), returns null
    */
    protected String getRecipientMeaningFor( String code ) {
      // The code is checked against six recipient-type codes in order, and the first match's
      // TextConstants meaning is returned. The code must be non-null because equals is called on
      // it.
      if( code.equals( DBConstants.RECIPIENT_TYPE_SECURITY_GROUP.getCodeAsString() ))
         return TextConstants.RECIPIENT_TYPE_SECURITY_GROUP.getMeaning();
      else if( code.equals( DBConstants.RECIPIENT_TYPE_USER.getCodeAsString() ))
         return TextConstants.RECIPIENT_TYPE_USER.getMeaning();
      else if( code.equals( DBConstants.RECIPIENT_TYPE_EMAIL.getCodeAsString() ))
         return TextConstants.RECIPIENT_TYPE_EMAIL.getMeaning();
      else if( code.equals( DBConstants.RECIPIENT_TYPE_SECURITY_GROUP_ID.getCodeAsString() ))
         return TextConstants.RECIPIENT_TYPE_SECURITY_GROUP_ID.getMeaning();
      else if( code.equals( DBConstants.RECIPIENT_TYPE_USER_ID.getCodeAsString() ))
         return TextConstants.RECIPIENT_TYPE_USER_ID.getMeaning();
      else if( code.equals( DBConstants.NOTIF_RECIPIENT_TYPE_USER.getCodeAsString() ))
         return TextConstants.NOTIF_RECIPIENT_TYPE_USER.getMeaning();
      else
         return null;
    }

   /**
    * get "from" data from respective text-fields.
    * @return NotificationUserInfo instance containing current values in "from" text-fields. null if email address is blank
   */
    public NotificationUserInfo getFromFields() {

       // An empty or null address gives null; otherwise the object is built from the address and
       // the two hidden code fields.
       NotificationUserInfo cc = null;
       if( fromAddressTF.getText()!=null && ! fromAddressTF.getText().equals("") )
          cc = new NotificationUserInfo( fromAddressTF.getText(), fromRecipientTypeCodeTF.getText(), fromTokenTypeCodeTF.getText() );
       return cc;
    }

   /**
    * get "reply-to" data from corresponding text-fields. null if email address is blank
    */
    public NotificationUserInfo getReplyToFields() {

       // Same rule as getFromFields, applied to the reply-to fields.
       NotificationUserInfo cc = null;
       if( replyToAddressTF.getText()!=null && ! replyToAddressTF.getText().equals("") )
          cc = new NotificationUserInfo( replyToAddressTF.getText(), replyToRecipientTypeCodeTF.getText(), replyToTokenTypeCodeTF.getText() );
       return cc;
    }

   /**
    * move the capsule at the specified index up one notch
    * @param index the index of the capsule to be moved
    * @return true if the move was performed, false if the move was not performed (for instance, it was already at the top!)
    */
    public boolean moveDetailCapsuleUp( int index ) {

      // An index of 0 (already at the top) or -1 (nothing selected) is refused. Example: index 3
      // swaps positions 3 and 2 of the list returned by getMessageDetails.
      if( index > 0 ) {
         CapsuleUtils.swapCapsulesAt( getMessageDetails(), index, index - 1, 1 );
         return true;
      }
      else
         return false;
    }

   /**
    * move the whatever is at the specified index down one notch
    * @param index the index of the capsule to be moved
    * @return true if the move was performed, false if the move was not performed (for instance, it was already at the bottom!)
    */
    public boolean moveDetailCapsuleDown( int index ) {

      // The bound is the count of valid capsules. Example with four: index 2 passes (3 < 4) and
      // swaps with 3; index 3 fails (4 < 4 is false).
      if( (index+1) < CapsuleUtils.getNumberOfValidCapsules( getMessageDetails() )) {
         CapsuleUtils.swapCapsulesAt( getMessageDetails(), index, index + 1, 1 );
         return true; // indicate successful move
      }
      else
         return false;
    }

    /**
     * Order of checks: the standard notification fields, then the subclass's event rules, then the
     * recipient count, then details only when the notification has them. The first failure
     * propagates to apply.
     */
    protected void checkValidatableComponents() throws InvalidDataException {
        // validate main notifications fields that need validation.
        //
        validateNotificationComponents();
        validateEvent();
        validateRecipients();
        if( hasDetails() ){
            validateMessageDetails();
        }
    }

    protected void validateNotificationComponents() throws InvalidDataException {
        try {
            // Null slots in the component array fail the instanceof test and are skipped, as are
            // components whose isValidatable returns false.
            CLCommonGuiMethods[] comp = getNotificationComponents();
            for (int i = 0; i < comp.length; i++) {
                if ((comp[i] instanceof Validatable) && (((Validatable) comp[i]).isValidatable())) {
                    ((Validatable) comp[i]).validateData();
                }
            }
        }
        catch (InvalidDataException e) {
            // The failing component's tab is selected if it isn't already showing, the component
            // is given focus, and the exception is rethrown so apply vetoes the close.
            if (e.getComponent()!=null) {
                int tabIndex = getTabWithComponent(e.getComponent());
                if ((tabIndex!=-1) && (tabIndex!=tabbedPane.getSelectedIndex())) {
                    tabbedPane.setSelectedIndex(tabIndex);
                }
                getDialogPane().setComponentToFocus(e.getComponent());
            }
            throw e;
        }
    }

    protected abstract void validateEvent() throws InvalidDataException;

    protected void validateRecipients() throws InvalidDataException {
        try {
            // With zero recipients a message is shown, and an exception with no component is
            // thrown into the catch below.
            if (boss.getNumRecipients() == 0) {
                CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KNTA_Messages", "IS_REQUIRED_RECIPIENT").getMessage());
                throw new InvalidDataException(null);
            }
        }
        catch (InvalidDataException e) {
            // The recipient failure always brings the setup tab forward and focuses the New
            // recipient button before rethrowing.
            if (TAB_SETUP!=tabbedPane.getSelectedIndex()) {
                tabbedPane.setSelectedIndex(TAB_SETUP);
            }
            getDialogPane().setComponentToFocus(newRecipientButton);
            throw e;
        }
    }

    /**
     * Hook called by checkValidatableComponents only when hasDetails is true; this class adds no
     * detail rules.
     */
    protected void validateMessageDetails() throws InvalidDataException {
    }

    /**
    * Set the "obsolete" checkbox to its default; does nothing here.
    */
    protected void setDefaultObsoleteFlag(){
    }

   /**
    *  Set reminder days fields (prompt, text-field) given a boolean indication of whether to enable/disable
    */
    protected void setReminderDaysEnabled( boolean enable ) {

      // The label, field and required flag follow enable together. Disabling clears the days text,
      // so a disabled field holds no value.
      reminderLabel.setEnabled( enable );
      reminderTextField.setEnabled( enable );
      reminderTextField.setRequired( enable, reminderLabel.getText() );
      if( !enable ){
         reminderTextField.setText( "" );
      }
    }

   /**
    * Construct and set the state manager to handle state changes in panel
    */
    protected void setupStateManager() {

      // create top level state manager
      DefaultState d = new DefaultState( new String[] {"PANEL_STATE_VIEW_ONLY", "PANEL_STATE_EDITABLE"} );
      panelStateManager = new StateManager( d );

      try {
         //
         // now add all the children...
         //
         // Command Buttons
         panelStateManager.addStateChild( tokenButton, new int[]{ 0, 1 } );

         // Setup panel
         panelStateManager.addStateChild( descTextField, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( intervalComboBox, new int[]{ 0, 1 } );

         // recipient section
         panelStateManager.addStateChild( recipientTable, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( newRecipientButton, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( deleteRecipientButton, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( editRecipientButton, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( copySecurityButton, new int[]{ 0, 1 } );

         // message template section
         panelStateManager.addStateChild( defaultButton, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( typeComboBox, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( notificationFormatComboBox, new int[]{ 0, 1 } );
         // from/reply to
         panelStateManager.addStateChild( fromButton, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( replyToButton, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( fromClearButton, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( replyToClearButton, new int[]{ 0, 1 } );
         // header fields
         panelStateManager.addStateChild( subjectTF, new int[]{ 0, 1 } );
         panelStateManager.addStateChild( msgHeaderTextArea , new int[]{ 0, 1 } );

         // add all event specific components
         addEventComponentsToStateManager(panelStateManager);

         // details section
         if( hasDetails() ) {
            // Detail children are added only when details exist, because msgDetailDualTables and
            // detailScrollArrows are created only then.
            addDetailComponentsToStateManager(panelStateManager);
         }

         addCommonComponentsToStateManager(panelStateManager);
      }
      catch( StateException c ) {
         // ignored
      }
    }

    protected void addCommonComponentsToStateManager(final StateManager mgr) throws StateException {
        // The reminder, enabled and obsolete controls follow the same {0, 1} view-only/editable
        // scheme; subclasses can override this method.
        mgr.addStateChild( sendReminderChoice, new int[]{ 0, 1 } );
        mgr.addStateChild( reminderTextField, new int[]{ 0, 1 } );
        mgr.addStateChild( enabledChoice, new int[]{ 0, 1 } );
        mgr.addStateChild( obsoleteCheckBox, new int[]{ 0, 1 } );
    }

    protected abstract void addEventComponentsToStateManager(final StateManager mgr) throws StateException;

    protected void addDetailComponentsToStateManager(final StateManager panelStateManager) throws StateException{
      // The arrow buttons are cast to StateListener so the panel state can switch them as well as
      // the detail state manager.
      panelStateManager.addStateChild( msgDetailDualTables, new int[]{ 0, 1 } );
      panelStateManager.addStateChild( (StateListener)detailScrollArrows.getUpArrowButton(), new int[]{ 0, 1 } );
      panelStateManager.addStateChild( (StateListener)detailScrollArrows.getDownArrowButton(), new int[]{ 0, 1 } );
    }

   /**
    * Construct the state manager to handle enable/disable state changes of the recipient buttons.
    */
    protected void setupRecipientStateManager() {

      // State order must match RECIPIENT_STATE_NO_SELECTION (0), MULTIPLE (1) and EXACTLY_ONE (2).
      DefaultState d = new DefaultState( new String[] { "RECIPIENT_STATE_NO_SELECTION", "RECIPIENT_STATE_MULTIPLE_SELECTION", "RECIPIENT_STATE_EXACTLY_ONE_SELECTION" } );

      recipientStateManager = new StateManager( d );

      try {

         // Delete {0, 1, 1} is enabled for one or more selected rows; edit {0, 0, 1} only for
         // exactly one. The New button is not registered here, so only the panel state controls
         // it.
         recipientStateManager.addStateChild( deleteRecipientButton, new int[]{ 0, 1, 1 } );
         recipientStateManager.addStateChild( editRecipientButton, new int[]{ 0, 0, 1 } );

      }
      catch( StateException c ) {
         // ignored
      }
    }

    /**
    * set up the state manager for message details button
    *
    */
    protected void setupMessageDetailStateManager() {

        // State order must match the MSG_DETAIL_STATE constants 0 through 4, because the int
        // arrays below are indexed by them.
        DefaultState d = new DefaultState( new String[] {
            "MSG_DETAIL_STATE_NO_SELECTION", "MSG_DETAIL_STATE_TOP_SELECTION",
            "MSG_DETAIL_STATE_BOTTOM_SELECTION", "MSG_DETAIL_STATE_MIDDLE_SELECTION",
            "MSG_DETAIL_STATE_TOO_MANY_SELECTION" } );

        messageDetailStateManager = new StateManager( d );

        try {
            // the up button is enabled only for a bottom or middle selection
            messageDetailStateManager.addStateChild( (StateListener)detailScrollArrows.getUpArrowButton(), new int[]{ 0, 0, 1, 1, 0 } );
            // the down button is enabled only for a top or middle selection
            messageDetailStateManager.addStateChild( (StateListener)detailScrollArrows.getDownArrowButton(), new int[]{ 0, 1, 0, 1, 0 } );
        }
        catch( StateException c ) {
            // ignored
        }
    }

   /**
    * The idea behind this method is to re-initialize the state of all the state managers in the window. This is to be run when a new set of data is generated for the window (i.e. when a new Notification instance is being viewed)
    */
    protected void initAllStateManagerStates() {

       // Selection is cleared before the state is reset, so the buttons and the table agree.
       recipientTable.clearSelection();
       recipientStateManager.setState( NotificationDetailPanel.RECIPIENT_STATE_NO_SELECTION );

    // init for details table
       if( hasDetails() ) {
            getMessageDetailTable().clearSelection();
            messageDetailStateManager.setState( MSG_DETAIL_STATE_NO_SELECTION );
        }
    }

    /**
     * boss and unlockingSupport are assigned first because hasDetails and later calls depend on
     * them.
     */
    public NotificationDetailPanel( int NotificationDetailPanelType, NotificationBoss boss ) {
      String tempString[] = null;

      this.boss = boss;
      this.unlockingSupport = new CLUnlockingSupport();
      //
      // Set the Type of the panel
      //
      setNotificationDetailPanelType( NotificationDetailPanelType );

      CLCommonPanel commonPanel = getMainPanel();

      //
      // Setup Panel MainPanel
      //
      mainPanel.setBevelStyle( 3 );
      mainPanel.setLayout(new BorderLayout(0,0));

      //
      // Setup Panel TabbedPane
      //
      tabbedPane = new CLTabbedPane();
      // Label order sets the tab indices: 0 for setup (TAB_SETUP) and 1 for message (TAB_MESSAGE),
      // matching the order in which setupPanel and messagePanel are added.
      tempString = new String[2];
      tempString[0] = new String( ResourceUtil.getValue( "KNTA_Resources", "SETUP_TAB_LABEL.TXT" ) );
      tempString[1] = new String( ResourceUtil.getValue( "KNTA_Resources", "MESSAGE_TAB_LABEL.TXT" ) );
      tabbedPane.setTabLabels( tempString );
      tabbedPane.setLayout( null );
      tabbedPane.setBounds(0,0,20,40);
      commonPanel.add("Center", tabbedPane );

      //
      // Setup Panel SetupPanel
      //
      setupPanel = new CLPanel();
      setupPanel.setLayout(new BorderLayout(0,0));
      setupPanel.setBounds(0,0,20,40);
      tabbedPane.add( setupPanel );
      // The options area goes at the top of the setup tab, and the recipient area fills the center
      // below it.
      addOptionPanel( setupPanel );

      //
      // Setup Panel RecipientPanel
      //
      recipientPanel = new CLPanel();
      recipientPanel.setBevelStyle( 3 );
      recipientPanel.setTitle( ResourceUtil.getValue( "KNTA_Resources", "RECIPIENTS_PANEL_TITLE.TXT" ) );
      recipientPanel.setLayout(new BorderLayout(0,0));
      recipientPanel.setBounds(0,0,20,40);
      setupPanel.add("Center", recipientPanel );

      //
      // Setup Panel TableScrollPane
      //
      tableScrollPane = new CLScrollPane();
      tableScrollPane.setBounds(0,0,20,40);
      recipientPanel.add("Center", tableScrollPane );

      //
      // Setup Panel RecipientTable
      //
      recipientTable = new CLTable();
      recipientTable.setPreferredScrollableViewportSize( new Dimension(10,10) );

      // setup selection model
      recipientTable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
      recipientTable.setCellSelectionEnabled( false );
      recipientTable.setRowSelectionAllowed( true );
      recipientTable.setColumnSelectionAllowed( false );

      tableScrollPane.getViewport().add(recipientTable);

      //
      // Setup Panel RecipientButtonPanel
      //
      recipientButtonPanel = new CLPanel();
      recipientButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER,3,3));
      recipientPanel.add("South", recipientButtonPanel);

      //
      // Setup Panel NewRecipientButton
      //
      newRecipientButton = new CLButton();
      newRecipientButton.setText( ResourceUtil.getValue( "KNTA_Resources", "NEW_BUTTON_CAPTION.TXT" ) );
      recipientButtonPanel.add(newRecipientButton);

      //
      // Setup Panel EditRecipientButton
      //
      editRecipientButton = new CLButton();
      editRecipientButton.setText( ResourceUtil.getValue( "KNTA_Resources", "EDIT_BUTTON_CAPTION.TXT" ) );
      recipientButtonPanel.add(editRecipientButton);

      //
      // Setup Panel DeleteRecipientButton
      //
      deleteRecipientButton = new CLButton();
      deleteRecipientButton.setText( ResourceUtil.getValue( "KNTA_Resources", "DELETE_BUTTON_CAPTION.TXT" ) );
      recipientButtonPanel.add(deleteRecipientButton);

      //
      // Setup Panel CopySecurityButton
      //
      copySecurityButton = new CLButton();
      copySecurityButton.setText( ResourceUtil.getValue( "KNTA_Resources", "COPY_SECURITY_BUTTON_CAPTION.TXT" ) );
      // The copy-security button is always created, since listener and state-manager code refer to
      // it, but it is added to the button row only for types other than the two excluded ones.
      if (!DBConstants.NOTIFICATION_ON_REPORT_SUBMISSIONS.equals(boss.getNotificationSource().getNotificationType()) &&
          !DBConstants.CRT_NOTIFICATION_ON_FIELD_CHANGE.equals(boss.getNotificationSource().getNotificationType())) {
          recipientButtonPanel.add(copySecurityButton);
      }

      //
      // Setup Panel MessagePanel
      //
      messagePanel = new CLPanel();
      messagePanel.setLayout(new BorderLayout(0,0));
      messagePanel.setVisible(false);
      messagePanel.setBounds(0,0,20,40);
      tabbedPane.add(messagePanel);

      //
      // Setup Panel TypePanel
      //
      typePanel = new CLPanel();
      messagePanel.add( "North", typePanel );

      CLLayout typeLayout = new CLLayout( typePanel );

      //
      // Setup Panel TypeLabel
      //
      typeLayout.add( new CLLabel( ResourceUtil.getValue( "KNTA_Resources", "NOTIFICATION_TEMPLATE_PANEL_TITLE.TXT" ) ), 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);


      //
      // Setup Panel TypeComboBox
      //
      typeComboBox = new CLComboBox();
      typeComboBox.setReturnType(1);
      typeLayout.add(typeComboBox, 2, 1, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

      //
      // Setup Panel NotificationFormatLabel
      //
      notificationFormatLabel = new CLLabel( ResourceUtil.getValue( "KNTA_Resources","NOTIFICATION_FORMAT_LABEL.TXT")
                                           );
      typeLayout.add( notificationFormatLabel, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      //
      // Setup Panel NotificationFormatComboBox
      //
      notificationFormatComboBox = new CLComboBox();
      notificationFormatComboBox.setReturnType(1);
      notificationFormatComboBox.setComponentID("MtIfNotificationFormat");
      typeLayout.add(notificationFormatComboBox, 2, 2, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

      //
      // Setup Panel DefaultButton
      //
      defaultButton = new CLButton();
      defaultButton.setText( ResourceUtil.getValue( "KNTA_Resources", "DEFAULT_SETTING_BUTTON_CAPTION.TXT" ) );
      defaultButton.setActionCommand("Default Setting");
      defaultButton.setComponentID("CmNdDefaultSetting");
      defaultButton.setBounds(0,0,20,40);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.weightx = 2.0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets( 3, 3, 3, 0 );

      //
      // Setup Panel MsgHeaderPanel
      //
      msgHeaderPanel = new CLPanel();
      msgHeaderPanel.setBevelStyle( 3 );
      msgHeaderPanel.setLayout(new BorderLayout(0,0));
      msgHeaderPanel.setBounds(0,0,20,40);

      // so many fields, have to do it one at a time...
      GridBagLayout gridBagLayout22 = new GridBagLayout();

      // setup panel headerFieldsPanel
      headerFieldsPanel = new CLPanel();
      headerFieldsPanel.setLayout( gridBagLayout22 );
      headerFieldsPanel.setBounds( 0, 0, 20, 40 );
      msgHeaderPanel.add("North", headerFieldsPanel);

      // from
      fromLabel = new CLLabel( ResourceUtil.getValue( "KNTA_Resources", "FROM_PROMPT.TXT" ) );
      // Each address row is label (width 1, weight 0), address (weight 3), type (weight 3), Choose
      // (weight 1) and Clear, whose width 0 equals GridBagConstraints.REMAINDER and ends the row.
      gbc = setGBC( 1, 0 );
      gridBagLayout22.setConstraints( fromLabel, gbc );
      headerFieldsPanel.add( fromLabel );

      fromAddressTF = new CLTextField();
      fromAddressTF.setEditable( false );
      gbc = setGBC( 1, 3 );
      gridBagLayout22.setConstraints( fromAddressTF, gbc );
      headerFieldsPanel.add( fromAddressTF );

      // setup these fields so they won't be null, but don't place them on the gui
      fromTokenTypeCodeTF = new CLTextField();
      fromRecipientTypeCodeTF = new CLTextField();

      // now add the recipient type field
      fromRecipientTypeTF = new CLTextField();
      fromRecipientTypeTF.setEditable( false );
      gbc = setGBC( 1, 3 );
      gridBagLayout22.setConstraints( fromRecipientTypeTF, gbc );
      headerFieldsPanel.add( fromRecipientTypeTF );

      // choose button
      fromButton = new CLButton( ResourceUtil.getValue( "KNTA_Resources", "CHOOSE_BUTTON_CAPTION.TXT" ) );
      fromButton.setMargin( new Insets( 0, 2, 0, 2 ) );

      gbc = setGBC( 1, 1 );

      gridBagLayout22.setConstraints( fromButton, gbc );
      headerFieldsPanel.add( fromButton );

      // clear button for from field -- really, "Reset" button.
      fromClearButton = new CLButton( ResourceUtil.getValue( "KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT" ) );
      fromClearButton.setMargin( new Insets( 0, 2, 0, 2 ) );

      gbc = setGBC( 0, 1 );

      gridBagLayout22.setConstraints( fromClearButton, gbc );
      headerFieldsPanel.add( fromClearButton );

      // reply-to
      replyToLabel = new CLLabel( ResourceUtil.getValue( "KNTA_Resources", "REPLY_TO_PROMPT.TXT" ) );
      gbc = setGBC( 1, 0 );
      gridBagLayout22.setConstraints( replyToLabel, gbc );
      headerFieldsPanel.add( replyToLabel );

      replyToAddressTF = new CLTextField();
      replyToAddressTF.setEditable( false );
      gbc = setGBC( 1, 3 );
      gridBagLayout22.setConstraints( replyToAddressTF, gbc );
      headerFieldsPanel.add( replyToAddressTF );

      // these fields won't be placed on the gui, they are just so they won't be null
      replyToTokenTypeCodeTF = new CLTextField();
      replyToRecipientTypeCodeTF = new CLTextField();

      // now add the recipient type field
      replyToRecipientTypeTF = new CLTextField();
      replyToRecipientTypeTF.setEditable( false );
      gbc = setGBC( 1, 3 );
      gridBagLayout22.setConstraints( replyToRecipientTypeTF, gbc );
      headerFieldsPanel.add( replyToRecipientTypeTF );

      // choose button
      replyToButton = new CLButton( ResourceUtil.getValue( "KNTA_Resources", "CHOOSE_BUTTON_CAPTION.TXT" ) );
      replyToButton.setMargin( new Insets( 0, 2, 0, 2 ) );

      gbc = setGBC( 1, 1 );

      gridBagLayout22.setConstraints( replyToButton, gbc );
      headerFieldsPanel.add( replyToButton );

      // clear button for reply-to field
      replyToClearButton = new CLButton( ResourceUtil.getValue( "KNTA_Resources", "CLEAR_BUTTON_CAPTION.TXT" ) );
      replyToClearButton.setMargin( new Insets( 0, 2, 0, 2 ) );

      gbc = setGBC( 0, 1 );

      gridBagLayout22.setConstraints( replyToClearButton, gbc );
      headerFieldsPanel.add( replyToClearButton );

      // Subject label
      subjectLabel = new CLLabel( ResourceUtil.getValue( "KNTA_Resources", "SUBJECT_PROMPT.TXT" ) );
      gbc = setGBC( 1, 0 );
      gridBagLayout22.setConstraints( subjectLabel, gbc );
      headerFieldsPanel.add( subjectLabel );

      // Subject text field
      subjectTF = new CLTextField();
      // Width 0 (REMAINDER) lets the subject field take the rest of its row.
      gbc = setGBC( 0, 1 );
      gridBagLayout22.setConstraints( subjectTF, gbc );
      headerFieldsPanel.add( subjectTF );

      // message body label
      bodyLabel = new CLLabel( ResourceUtil.getValue( "KNTA_Resources", "BODY_PROMPT.TXT" ) );
      // The body label sits alone in the last GridBag row; the body text area appears below it in
      // the center of the header panel.
      gbc = setGBC( 1, 0 );
      gridBagLayout22.setConstraints( bodyLabel, gbc );
      headerFieldsPanel.add( bodyLabel );

      //
      // Setup Panel MsgHeaderScrollPane
      //
      msgHeaderScrollPane = new CLScrollPane();
      msgHeaderScrollPane.setOpaque(true);
      msgHeaderScrollPane.setBounds(0,0,20,40);
      msgHeaderPanel.add("Center", msgHeaderScrollPane );

      //
      // Setup Panel MsgHeaderTexTArea
      //
      msgHeaderTextArea = new CLTextArea();
      msgHeaderTextArea.setBounds(0,0,20,40);
      msgHeaderTextArea.setCLFont( 4 );
      msgHeaderTextArea.setRows( 4 );
      msgHeaderScrollPane.getViewport().add(msgHeaderTextArea);

      // if we produce output which includes details, add split pane and bottom panel, etc
      // otherwise, just add the header fields pane
      if( hasDetails() ) {
         msgSplitPane = new CLSplitPane();
         msgSplitPane.setOrientation( JSplitPane.VERTICAL_SPLIT );
         msgSplitPane.setDividerSize( 4 );
         msgSplitPane.setLayout( null );
         msgSplitPane.setBounds( 0, 0, 200, 40 );
         messagePanel.add( "Center", msgSplitPane );
         msgSplitPane.add( msgHeaderPanel );
         addDetailComponents(msgSplitPane);
      }
      else{ // no details
         messagePanel.add( "Center", msgHeaderPanel );
      }

      //
      // Token Button
      //
      tokenButton = new CLButton();
      tokenButton.setText( ResourceUtil.getValue( "KNTA_Resources", "TOKENS_BUTTON_CAPTION.TXT" ) );
      tokenButton.setActionCommand("Tokens");

      // The Tokens button joins the common panel's button bar; its action command is replaced in
      // addActionListeners.
      commonPanel.addCustomButton( tokenButton );
    }

   /**
    * gw is the grid width, where 0 equals GridBagConstraints.REMAINDER and ends the row, and wx is
    * the horizontal weight. Both fill directions are set, and the height is one cell.
    */
   private GridBagConstraints setGBC( int gw, int wx ) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridwidth = gw;
      gbc.gridheight = 1;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.weightx = wx;
      gbc.weighty = 0.0;
      return gbc;
   }

    /**
     * Rows are built in add order: description, then the subclass's event components, then
     * interval, then the common reminder/enabled/obsolete rows. Every row closes with a
     * REMAINDER-width component.
     */
    protected void addOptionPanel(final CLPanel setupPanel) {
        //
        // Setup Panel OptionPanel
        //
        optionPanel = new CLPanel();
        optionPanel.setBevelStyle( 3 );
        optionPanel.setTitle( ResourceUtil.getValue( "KNTA_Resources", "OPTION_PANEL_TITLE.TXT" ) );

        GridBagLayout gridBagLayout22 = new GridBagLayout();
        optionPanel.setLayout(gridBagLayout22);
        optionPanel.setBounds(0,0,20,40);
        setupPanel.add("North", optionPanel);

        //
        // Setup Panel DescLabel
        //
        descLabel = new CLLabel();
        descLabel.setText( ResourceUtil.getValue( "KNTA_Resources", "DESCRIPTION_PROMPT.TXT" ) );
        descLabel.setComponentID("CmNdDescription");
        descLabel.setBounds(0,0,20,40);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 3, 3, 0, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(descLabel, gbc);
        optionPanel.add(descLabel);

        //
        // Setup Panel DescTextField
        //
        descTextField = new CLTextField();
        descTextField.setBounds(0,0,55,40);
        gbc = new GridBagConstraints();
        // REMAINDER closes the row, so the description label and field share one line.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 3, 3, 0, 3 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(descTextField, gbc);
        optionPanel.add(descTextField);

        // Subclass components are inserted between the description and interval rows and must be
        // added through this panel's GridBagLayout.
        addEventComponents(optionPanel);

        //
        // Setup Panel IntervalLabel
        //
        intervalLabel = new CLLabel();
        intervalLabel.setText( ResourceUtil.getValue( "KNTA_Resources", "INTERVAL_PROMPT.TXT" ) );
        intervalLabel.setComponentID("CmNdIntervalcombobox");
        intervalLabel.setBounds(0,0,20,40);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 3, 3, 0, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(intervalLabel, gbc);
        optionPanel.add(intervalLabel);

        //
        // Setup Panel IntervalComboBox
        //
        intervalComboBox = new CLComboBox();
        intervalComboBox.setBounds(0,0,130,40);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 10.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 3, 3, 0, 3 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(intervalComboBox, gbc);
        optionPanel.add(intervalComboBox);

        addCommonComponents(optionPanel);
    }

    /**
     * Produces two rows: send-reminder label and choice, a filler, then the reminder days label
     * and field; next, the enabled label and choice with the obsolete checkbox closing the row.
     */
    protected void addCommonComponents(final CLPanel optionPanel) {

        //
        // Setup Panel SendReminderLabel
        //
        sendReminderLabel = new CLLabel();
        sendReminderLabel.setText( ResourceUtil.getValue( "KNTA_Resources", "SEND_REMINDER_LABEL.TXT" ) );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 3, 3, 3, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(sendReminderLabel, gbc);
        optionPanel.add(sendReminderLabel);

        //
        // Setup Panel SendReminderChoice
        //
        sendReminderChoice = new CLYesNoBG();
        gbc = new GridBagConstraints();
        gbc.weightx = 2.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 3, 3, 3, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(sendReminderChoice, gbc);
        optionPanel.add(sendReminderChoice);

        // An empty label with weight 15 and horizontal fill takes most of the spare width, pushing
        // the reminder days fields to the right.
        dummyLabel = new CLLabel();
        dummyLabel.setText( "" );
        gbc = new GridBagConstraints();
        gbc.weightx = 15.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 3, 3, 3, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(dummyLabel, gbc);
        optionPanel.add(dummyLabel);


        //
        // Setup Panel ReminderLabel
        //
        reminderLabel = new CLLabel();
        reminderLabel.setText( ResourceUtil.getValue( "KNTA_Resources", "REMINDER_DAYS_PROMPT.TXT" ) );
        reminderLabel.setBounds(0,0,20,40);
        // The reminder label and field start disabled; setReminderDaysEnabled turns them on when
        // the reminder choice is Yes.
        reminderLabel.setEnabled( false );
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 3, 3, 3, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(reminderLabel, gbc);
        optionPanel.add(reminderLabel);

        //
        // Setup Panel ReminderTextField
        //
        reminderTextField = new CLTextField();
        reminderTextField.setDataMask(3);
        reminderTextField.setSize(55, 40);
        reminderTextField.setEnabled( false );
        gbc = new GridBagConstraints();
        gbc.weightx = 5.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( 3, 3, 3, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(reminderTextField, gbc);
        optionPanel.add(reminderTextField);

        //
        // Setup Panel EnabledLabel
        //
        enabledLabel = new CLLabel();
        enabledLabel.setText( ResourceUtil.getValue( "KNTA_Resources", "ENABLED_PROMPT.TXT" ) );
        enabledLabel.setComponentID("CmNdEnabled");
        enabledLabel.setBounds(0,0,20,40);
        gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 3, 3, 3, 0 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(enabledLabel, gbc);
        optionPanel.add(enabledLabel);

        //
        // Setup Panel EnabledChoice
        //
        enabledChoice = new CLYesNoBG();
        gbc = new GridBagConstraints();
        gbc.weightx = 2.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets( 3, 3, 3, 3 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(enabledChoice, gbc);
        optionPanel.add(enabledChoice);

        //
        // Setup Panel ObsoleteCheckBox
        //
        obsoleteCheckBox = new CLCheckBox();
        obsoleteCheckBox.setText( ResourceUtil.getValue( "KNTA_Resources", "DO_NOT_SEND_IF_OBSELETE_LABEL.TXT" ) );
        obsoleteCheckBox.setBounds(0,0,20,40);
        gbc = new GridBagConstraints();
        gbc.weightx = 21.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets( 3, 3, 3, 3 );
        ((GridBagLayout)optionPanel.getLayout()).setConstraints(obsoleteCheckBox, gbc);
        optionPanel.add(obsoleteCheckBox);
    }

    /**
     * Each action command is assigned just before the listener is added, so actionPerformed
     * matches it. Cancel is registered in every case; the editing controls only for an editable
     * source.
     */
    protected void addActionListeners( boolean add ) {

      if( add ) {
         mainPanel.getStandardButton("Cancel").addActionListener( this );
         if( ! boss.getNotificationSource().isViewOnly() ) {

            mainPanel.getStandardButton("OK").addActionListener( this );
          mainPanel.getStandardButton("Save").addActionListener( this );
            newRecipientButton.setActionCommand( ACTION_NEW_RECIPIENT ); newRecipientButton.addActionListener( this );
            deleteRecipientButton.setActionCommand( ACTION_DELETE_RECIPIENT ); deleteRecipientButton.addActionListener( this );
            editRecipientButton.setActionCommand( ACTION_EDIT_RECIPIENT ); editRecipientButton.addActionListener( this );
          copySecurityButton.setActionCommand( ACTION_COPY_SECURITY ); copySecurityButton.addActionListener( this );
            // from and reply to
          fromButton.setActionCommand( ACTION_CHOOSE_FROM ); fromButton.addActionListener( this );
          replyToButton.setActionCommand( ACTION_CHOOSE_REPLY_TO ); replyToButton.addActionListener( this );
          fromClearButton.setActionCommand( ACTION_CLEAR_FROM ); fromClearButton.addActionListener( this );
          replyToClearButton.setActionCommand( ACTION_CLEAR_REPLY_TO ); replyToClearButton.addActionListener( this );
            // token builder
            tokenButton.setActionCommand( ACTION_TOKEN ); tokenButton.addActionListener( this );

          // A new mouse adapter is created on each show and kept in a field, so the hide branch
          // removes that same instance.
          recipientMouseAdapter = new NotificationDetailPanelClosure3( this );
          recipientTable.addMouseListener( recipientMouseAdapter );
          recipientTable.addCLTableSelectionListener( this );

          // the message
          typeComboBox.setActionCommand( ACTION_SELECT_MESSAGE_TYPE ); typeComboBox.addActionListener( this );
          defaultButton.setActionCommand( ACTION_SET_MESSAGE_TO_DEFAULTS ); defaultButton.addActionListener( this );

            // interval
          intervalComboBox.setActionCommand( ACTION_SELECT_INTERVAL ); intervalComboBox.addActionListener( this );

            //listener for selected details table
            if( hasDetails() ) {
                // when selection state of details changes...
                dualSelectionListener = new CLDualObjectsSelectionListener() {
                    @Override
                    public void cLDualObjectsSelectionChanged( CLDualObjectsSelectionEvent e ) {
                        // isFirstList is true for the available table, which
                        // detailTablesSelectionChanged treats as no selection.
                        detailTablesSelectionChanged( e.isFirstList() );
                    }
                };
                msgDetailDualTables.addCLDualObjectsSelectionListener( dualSelectionListener );

                // when data of details changes...
                dualChangedListener = new CLDualObjectsChangedListener() {
                    @Override
                    public void cLDualObjectsChanged( CLDualObjectsChangedEvent e ) {
                        // Only the model on the side named by the change event is refreshed.
                        if (e.isFromFirstObject())
                            ((CLTableModel)msgDetailDualTables.getFirstDataModel()).updateTable();
                        else
                            ((CLTableModel)msgDetailDualTables.getSecondDataModel()).updateTable();
                    }
                };
                msgDetailDualTables.addCLDualObjectsChangedListener( dualChangedListener );

                // the detail arrow buttons
                ((CLButton)detailScrollArrows.getUpArrowButton()).setActionCommand( ACTION_SCROLL_DETAIL_UP ); ((CLButton)detailScrollArrows.getUpArrowButton()).addActionListener( this );
                ((CLButton)detailScrollArrows.getDownArrowButton()).setActionCommand( ACTION_SCROLL_DETAIL_DOWN ); ((CLButton)detailScrollArrows.getDownArrowButton()).addActionListener( this );
            }
         }
          // The format combo listener is registered even for view-only sources, so the instruction
          // text still follows the selected format.
          notificationFormatComboBox.setActionCommand( ACTION_FORMAT_CHANGED ); notificationFormatComboBox.addActionListener( this );
      }
      else{
         mainPanel.getStandardButton("Cancel").removeActionListener( this );
         if( ! boss.getNotificationSource().isViewOnly() ) {
            mainPanel.getStandardButton("OK").removeActionListener( this );
          mainPanel.getStandardButton("Save").removeActionListener( this );
            newRecipientButton.removeActionListener( this );
            deleteRecipientButton.removeActionListener( this );
      editRecipientButton.removeActionListener( this );
      copySecurityButton.removeActionListener( this );
            // from and reply to
      fromButton.removeActionListener( this );
      fromClearButton.removeActionListener( this );
            replyToButton.removeActionListener( this );
      replyToClearButton.removeActionListener( this );

      tokenButton.removeActionListener( this );

          recipientTable.removeMouseListener( recipientMouseAdapter );
          // the message
          typeComboBox.removeActionListener( this );
          defaultButton.removeActionListener( this );

          // interval
          intervalComboBox.removeActionListener( this );

            if( hasDetails() ) {
                msgDetailDualTables.removeCLDualObjectsSelectionListener( dualSelectionListener  );
                msgDetailDualTables.removeCLDualObjectsChangedListener( dualChangedListener );
                // detail arrow buttons
                ((CLButton)detailScrollArrows.getUpArrowButton()).removeActionListener( this );
                ((CLButton)detailScrollArrows.getDownArrowButton()).removeActionListener( this );
            }
          notificationFormatComboBox.removeActionListener( this );
         }
      }
      // The common reminder controls are handled through an overridable method for both adding and
      // removing.
      addActionListenersToCommonComponents(add);
    }

    protected void addActionListenersToCommonComponents(final boolean add) {
        // Nothing is registered for view-only sources, matching the view-only branch of
        // addActionListeners.
        if( ! boss.getNotificationSource().isViewOnly() ) {
            if (add) {
              sendReminderChoice.setActionCommand( ACTION_SEND_REMINDER ); sendReminderChoice.addActionListener( this );
            }
            else{
                sendReminderChoice.removeActionListener( this );
            }
        }
    }

    /**
     * The format combo and body area are marked required using their labels' text; the interval
     * label and reminder label are marked as well.
     */
    protected void setRequiredFields() {
        //
        // Required Fields
        //
        intervalLabel.setRequired( true );
        notificationFormatLabel.setRequired( true );
        notificationFormatComboBox.setRequired( true,  notificationFormatLabel.getText());
        bodyLabel.setRequired( true );
        msgHeaderTextArea.setRequired( true,  bodyLabel.getText() );
        setRequiredCommonFields();
    }

    /**
     * Separated so that subclasses can change which common fields are required.
     */
    protected void setRequiredCommonFields() {
        reminderLabel.setRequired( true );
    }

    protected void setupComponentValidations() {
        // The type combo is filled from the boss's message-type code strings and made
        // non-editable.
        typeComboBox.setComboBoxCodeStringItems( boss.getMessageTypeCodeStrings() );
        typeComboBox.setEditable( false );
        //
        // Load the Validation Manager
        //
        intervalComboBox.setComponentID("CmNdIntervalcombobox");
        intervalComboBox.setRequired( true );
        // isIntervalImmediate casts this combo's data to CodeString, while typeComboBox, set to
        // return type 1, is read as an Integer.
        intervalComboBox.setReturnType(0);
        ValidationManager.load( intervalComboBox );
        ValidationManager.load( notificationFormatComboBox );
        intervalComboBox.setEditable( false );
    }

    /**
     * Replaces the template types offered in the type combo.
     */
    public void setMessageTypes( CodeString[] newVals ) {
      typeComboBox.setComboBoxCodeStringItems( newVals );
    }

   /**
    * Enables auto locking on the editable components of the panel.
    */
    protected void setupAutoLocking() {
        // Resets the applied flag to false (which does not touch the source) and records the
        // initial lock state before enabling auto-locking. Called from init only for editable
        // panels.
        setDataApplied(false);
        initInitiallyLocked();

        // Each editable component gets auto-locking with this panel as listener; subclass and
        // detail components are added after these.
        descTextField.setAutoLockingEnabled(true);
        descTextField.addAutoLockingListener(this);
        intervalComboBox.setAutoLockingEnabled(true);
        intervalComboBox.addAutoLockingListener(this);
        typeComboBox.setAutoLockingEnabled(true);
        typeComboBox.addAutoLockingListener(this);
        notificationFormatComboBox.setAutoLockingEnabled(true);
        notificationFormatComboBox.addAutoLockingListener(this);
        subjectTF.setAutoLockingEnabled(true);
        subjectTF.addAutoLockingListener(this);


        msgHeaderTextArea.setAutoLockingEnabled(true);
        msgHeaderTextArea.addAutoLockingListener(this);

        setupAutoLockingForEventComponents();

        if (hasDetails()) {
            setupAutoLockingForDetailComponents();
        }

        setupAutoLockingForCommonComponents();
    }

    /**
     * The four common option controls get auto-locking with this panel as listener.
     */
    protected void setupAutoLockingForCommonComponents() {
        sendReminderChoice.setAutoLockingEnabled(true);
        sendReminderChoice.addAutoLockingListener(this);
        reminderTextField.setAutoLockingEnabled(true);
        reminderTextField.addAutoLockingListener(this);
        enabledChoice.setAutoLockingEnabled(true);
        enabledChoice.addAutoLockingListener(this);
        obsoleteCheckBox.setAutoLockingEnabled(true);
        obsoleteCheckBox.addAutoLockingListener(this);
    }

    protected abstract void setupAutoLockingForEventComponents();

    /**
     * The dual tables get auto-locking; called only when details exist.
     */
    protected  void setupAutoLockingForDetailComponents() {
        msgDetailDualTables.setAutoLockingEnabled(true);
        msgDetailDualTables.addAutoLockingListener(this);
    }

    /**
     * The panel and recipient managers are always built, and the detail manager only when details
     * exist. init calls this before setState, which needs panelStateManager.
     */
    protected void setupAllStateManagers() {
        // call the state manager setup methods...
        setupStateManager();
        setupRecipientStateManager();
    if( hasDetails() )
         setupMessageDetailStateManager();
    }

    /**
     * Setup all available table models, for instance, the details, etc.
     */
    protected void setupAllTableModels() {
        // Detail models are set only when the dual tables were created in the constructor.
        setupRecipientTableModel();
        if( hasDetails() ) {
            setupMessageDetailTableModel();
            setupAvailableDetailsTableModel();
        }
    }

    /**
     * View-only gives the VIEW title, mode 2 the ADD title, and anything else the EDIT title, each
     * followed by a space and the source name.
     */
    protected String buildTitleText(boolean isViewOnly) {
        String sourceName = boss.getNotificationSource().getNotificationSourceName();
        if(isViewOnly) {
            return new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources","VIEW_NOTIFICATION_FOR_NAME_TITLE.TXT")).append(" ").append(sourceName).toString();
        } else if(boss.getMode()==2) {
            return new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources","ADD_NOTIFICATION_FOR_NAME_TITLE.TXT")).append(" ").append( sourceName).toString();
        } else {
            return new StringBuffer().append( ResourceUtil.getValue( "KNTA_Resources", "EDIT_NOTIFICATION_FOR_NAME_TITLE.TXT" ) ).append( " " ).append( sourceName).toString();
        }
    }

    /**
     * Action command strings set on components in addActionListeners and compared with equals in
     * actionPerformed.
     */
    protected static String ACTION_SEND_REMINDER="ACTION_SEND_REMINDER";
    protected static String ACTION_NEW_RECIPIENT="ACTION_NEW_RECIPIENT";
    protected static String ACTION_DELETE_RECIPIENT="ACTION_DELETE_RECIPIENT";
    protected static String ACTION_EDIT_RECIPIENT="ACTION_EDIT_RECIPIENT";
    protected static String ACTION_COPY_SECURITY="ACTION_COPY_SECURITY";
    protected static String ACTION_TOKEN="ACTION_TOKEN";
    protected static String ACTION_SELECT_MESSAGE_TYPE="ACTION_SELECT_MESSAGE_TYPE";
    protected static String ACTION_SET_MESSAGE_TO_DEFAULTS="ACTION_SET_MESSAGE_TO_DEFAULTS";
    protected static String ACTION_SELECT_EVENTTYPE="ACTION_SELECT_EVENTTYPE";
    protected static String ACTION_SCROLL_DETAIL_UP = "ACTION_SCROLL_DETAIL_UP";
    protected static String ACTION_SCROLL_DETAIL_DOWN = "ACTION_SCROLL_DETAIL_DOWN";
    protected static String ACTION_SELECT_INTERVAL="ACTION_SELECT_INTERVAL";
    protected static String ACTION_CHOOSE_FROM = "ACTION_CHOOSE_FROM";
    protected static String ACTION_CHOOSE_REPLY_TO = "ACTION_CHOOSE_REPLY_TO";
    protected static String ACTION_CLEAR_FROM = "ACTION_CLEAR_FROM";
    protected static String ACTION_CLEAR_REPLY_TO = "ACTION_CLEAR_REPLY_TO";
    protected static String ACTION_FORMAT_CHANGED = "ACTION_FORMAT_CHANGED";


   /************************************
    *
    *         Constants
    *
    ************************************/
    //
    // general panel constants
    //
    public static final int PANEL_STATE_VIEW_ONLY = 0;
    public static final int PANEL_STATE_EDITABLE = 1;

    //
    // state-dependency-table constants
    //
    protected static final int RECIPIENT_STATE_NO_SELECTION           = 0;
    protected static final int RECIPIENT_STATE_MULTIPLE_SELECTION     = 1;
    protected static final int RECIPIENT_STATE_EXACTLY_ONE_SELECTION  = 2;

   /** panel constants */
    protected static final int TAB_NONE = -1;
    protected static final int TAB_SETUP = 0;
    protected static final int TAB_MESSAGE = 1;

    /**
     * Values match the DefaultState name order in setupMessageDetailStateManager and index its int
     * arrays.
     */
    protected static final int MSG_DETAIL_STATE_NO_SELECTION = 0;
    protected static final int MSG_DETAIL_STATE_TOP_SELECTION = 1;
    protected static final int MSG_DETAIL_STATE_BOTTOM_SELECTION = 2;
    protected static final int MSG_DETAIL_STATE_MIDDLE_SELECTION = 3;
    protected static final int MSG_DETAIL_STATE_TOO_MANY_SELECTION = 4;


    protected CLTabbedPane tabbedPane;
    protected CLPanel setupPanel;
    protected CLPanel optionPanel;
    protected CLLabel descLabel;
    protected CLTextField descTextField;
    protected CLLabel intervalLabel;
    protected CLComboBox intervalComboBox;
    protected CLLabel sendReminderLabel;
    protected CLYesNoBG sendReminderChoice;
    protected CLLabel reminderLabel;
    protected CLTextField reminderTextField;
    protected CLLabel enabledLabel;
    protected CLYesNoBG enabledChoice;
    protected CLPanel recipientPanel;
    protected CLScrollPane tableScrollPane;
    public CLTable recipientTable;
    protected CLPanel recipientButtonPanel;
    protected CLButton newRecipientButton;
    protected CLButton deleteRecipientButton;
    protected CLButton editRecipientButton;
    protected CLButton copySecurityButton;

    /**
     * These event fields are not created in this class; getNotificationComponents still lists
     * them, and validation skips them while they are null.
     */
    protected CLLabel fieldLabel;
    protected CLAutoCompTextField fieldTF;
    protected CLLabel sendLabel;
    protected CLCheckBox sendOnSubmitCB;
    protected CLTextField minuteOffset;

    // message header fields
    protected CLPanel headerFieldsPanel;
    protected CLLabel fromLabel;
    protected CLTextField fromAddressTF;
    protected CLTextField fromRecipientTypeTF;
    /**
     * Hidden code fields, never added to the layout; see setFromFields and getFromFields.
     */
    protected CLTextField fromRecipientTypeCodeTF;
    protected CLTextField fromTokenTypeCodeTF;
    protected CLButton fromButton;
    protected CLButton fromClearButton;
    protected CLLabel replyToLabel;
    protected CLTextField replyToAddressTF;
    protected CLTextField replyToRecipientTypeTF;
    protected CLTextField replyToRecipientTypeCodeTF;
    protected CLTextField replyToTokenTypeCodeTF;
    protected CLButton replyToButton;
    protected CLButton replyToClearButton;
    protected CLLabel subjectLabel;
    protected CLTextField subjectTF;
    protected CLLabel bodyLabel;

    protected CLPanel messagePanel;
    protected CLPanel typePanel;
    protected CLLabel typeLabel;
    protected CLLabel notificationFormatLabel;
    protected CLComboBox notificationFormatComboBox;
    protected CLComboBox typeComboBox;
    protected CLButton defaultButton;
    protected CLCheckBox  obsoleteCheckBox;
    protected CLSplitPane msgSplitPane;
    protected CLPanel msgHeaderPanel;
    protected CLScrollPane msgHeaderScrollPane;
    protected CLTextArea msgHeaderTextArea;
    /**
     * Created only with details; the format combo handler toggles its visibility.
     */
    protected CLTextArea instructionTextArea;
    protected CLPanel msgDetailPanel;
    protected CLPanel msgDetailDualPanel;
    protected CLDualTables msgDetailDualTables;
    protected CLPanel detailButtonPanel;
    protected CLScrollArrows detailScrollArrows;

    protected CLLabel dummyLabel;

    protected CLButton tokenButton;

    /**
     * For the dialog type this is the panel itself, set in setNotificationDetailPanelType.
     */
    protected CLCommonPanel mainPanel;

    /**
     * Holds the NotificationDialogPane built by putInDialogPane; getDialogPane returns it cast.
     */
    protected java.awt.Component frame;

    protected MouseAdapter recipientMouseAdapter;

    protected NotificationBoss boss;

    /**
     * Set once by the constructor through setNotificationDetailPanelType.
     */
    protected int NotificationDetailPanelType;

    // state manager for this panel...
    protected StateManager panelStateManager;
    public StateManager recipientStateManager;

    protected StateManager messageDetailStateManager;

    // listeners for details tables
    protected CLDualObjectsSelectionListener dualSelectionListener;
    protected CLDualObjectsChangedListener dualChangedListener;

    // title for panel when its representation (such as a dialog window) is to be made visible
    //
    protected String titleText;

    protected CLUnlockingSupport unlockingSupport;

    /**
     * Returns a fixed 33-slot array with nulls in the slots this panel does not fill. For example,
     * slot 6 is the description field, 12 the interval, 13 to 15 type, subject and body, and 21 to
     * 26 the From and reply-to fields.
     */
    public CLCommonGuiMethods[] getNotificationComponents() {
        return new CLCommonGuiMethods[]{
            null,null,null,null,null,null,
            descTextField, null, null, null, null, enabledChoice,
            intervalComboBox, typeComboBox, subjectTF,
            msgHeaderTextArea, null, obsoleteCheckBox,
            reminderTextField, sendReminderChoice, null,
            fromAddressTF, fromRecipientTypeCodeTF, fromTokenTypeCodeTF,
            replyToAddressTF, replyToRecipientTypeCodeTF, replyToTokenTypeCodeTF,
            null,null,
            notificationFormatComboBox,
            fieldTF, sendOnSubmitCB, minuteOffset
         };}

    public CLCommonGuiMethods[] getMessageComponents() {
        // Uses the same 33 slots as getNotificationComponents, keeping only the message components
        // at identical indices (13 to 15, 21 to 26 and 29) and null elsewhere.
        return new CLCommonGuiMethods[]{null,null,null,null,null,null,null,null,null,null,null,null,null,typeComboBox,subjectTF,msgHeaderTextArea,null,null,null,null,null,fromAddressTF, fromRecipientTypeCodeTF, fromTokenTypeCodeTF,replyToAddressTF,replyToRecipientTypeCodeTF,replyToTokenTypeCodeTF,null,null,notificationFormatComboBox,null,null,null};
    }

    /**
     * Detail tables need the larger dialog.
     */
    protected Dimension getFrameSize() {
        if( hasDetails() )
            return new Dimension(625, 600);
        else
            return new Dimension(420, 450);
    }

    /**
     * Dialog wrapper whose first dialogMadeVisible call prepares the token builder for dialogs and
     * brings the window to front; later calls do nothing.
     */
    public static class NotificationDialogPane extends CLDialogPane {
        private boolean isTokenBuilderInitialized;
        private final NotificationDetailPanel owner;

        public NotificationDialogPane(final NotificationDetailPanel owner, boolean hasCommonPanel) {
            super(hasCommonPanel);
            this.owner = owner;
            isTokenBuilderInitialized = false;
        }

        @Override
        public void dialogMadeVisible() {
            if (!isTokenBuilderInitialized) {
                TokenBoss.initTokenBuilderForDialog();
                isTokenBuilderInitialized = true;
                this.toFront();
            }
        }
    }

    /**
     * Requires mainPanel to be set, which the caller does just before. The panel is placed in the
     * center and as the alternate panel, and the dialog is marked not reusable.
     */
    protected void putInDialogPane() {
        frame = new NotificationDialogPane(this, false);
        ((CLDialogPane)frame).setLayout( new BorderLayout() );
        ((CLDialogPane)frame).add( "Center", mainPanel );
        ((CLDialogPane)frame).setAlternatePanel( mainPanel );
        ((CLDialogPane)frame).setReusable( false );
    }

    protected void setNotificationDetailPanelType( int NotificationDetailPanelType) {
      switch( NotificationDetailPanelType ){

         // For the dialog type the panel is its own main panel, the Save button is hidden,
         // scrolling is disabled, and the panel is wrapped in a dialog pane.
         case NOTIFICATION_AS_DIALOG:
            mainPanel = this;
            mainPanel.getSaveButton().setVisible(false);
         mainPanel.disableScroll();
            putInDialogPane();

         break;

         // Other types only show an internal-error dialog, leaving mainPanel and frame unset,
         // although the type is still stored below.
         default:
            CLOptionPane.showMessageDialog(this,new AppException("KNTA_Messages", "INTERNAL_ERROR", "unimplmented code: only NOTIFICATION_AS_DIALOG is understood currently"));
         break;
      }
      this.NotificationDetailPanelType = NotificationDetailPanelType;
    }
    protected CLCommonPanel getMainPanel() {
      return mainPanel;
    }

    protected java.awt.Component getFrame() {
      return frame;
    }

    /**
     * Returns null when frame is not a CLDialogPane, as it is for any type but
     * NOTIFICATION_AS_DIALOG.
     */
    public CLDialogPane getDialogPane() {
        return frame instanceof CLDialogPane ? (CLDialogPane)frame : null;
    }

    protected boolean isNotificationDialog(){
       return NotificationDetailPanelType == NOTIFICATION_AS_DIALOG;
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    public String getTitleText() {
        return titleText;
    }


    protected abstract void addEventComponents(JComponent parentPanel);

   /**
    *  Returns whether the notification has message details.
    */
    protected boolean hasDetails() {
        // Asked again by the constructor, init, state-manager setup and listener code; the detail
        // components exist only if this returned true during construction.
        return boss.hasDetails();
    }

    /**
    * Adds the GUI components for the Notification Details.
    *
    */
    protected void addDetailComponents(final JComponent splitPane ) {


        // The detail panel becomes the lower component of the split pane, below the header panel
        // added just before.
        msgDetailPanel = new CLPanel();
        msgDetailPanel.setBevelStyle(0);
        msgDetailPanel.setComponentID( "CmNdDetails" );
        msgDetailPanel.setLayout(new BorderLayout(0,0));
        msgDetailPanel.setBounds(0,0,20,40);
        splitPane.add(msgDetailPanel);
        // Read-only instruction text with no border and the panel's background; the format combo
        // handler shows it only for the text/html format.
        instructionTextArea = new CLTextArea();
        instructionTextArea.setText(ResourceUtil.getValue("KNTA_Resources", "NOTIFICATION_DETAILS_INSTRUCTION.TXT"));
        instructionTextArea.setEditable(false);
        instructionTextArea.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
        instructionTextArea.setBackground(msgDetailPanel.getBackground());
        msgDetailPanel.add(instructionTextArea, "North");

        msgDetailDualPanel = new CLPanel();
        msgDetailDualPanel.setBevelStyle( 3 );
        msgDetailDualPanel.setLayout( new BorderLayout(0, 0) );
        msgDetailPanel.add("Center", msgDetailDualPanel);

        // The dual tables are a NotificationDetailPanelClosure6 built with this panel; its first
        // and second objects are the available and selected tables.
        msgDetailDualTables = new NotificationDetailPanelClosure6(this);
        msgDetailDualTables.setBounds(0,0, 200, 200);
        msgDetailDualPanel.add("Center", msgDetailDualTables);

      detailButtonPanel = new CLPanel();
      detailButtonPanel.setLayout( new BorderLayout(0, 0) );
      msgDetailPanel.add("South", detailButtonPanel);

      detailScrollArrows = new CLScrollArrows();
      // If this button style is rejected, the arrows keep their default style.
      try {
          detailScrollArrows.setButtonStyle(0);
      } catch ( IllegalArgumentException iae ) {
         // do nothing
      }
      // The arrows start disabled; the detail state manager enables them from the selection.
      detailScrollArrows.setEnabled( false );
      detailButtonPanel.add( "East", detailScrollArrows );

      // setup selection model -- need to handle "multiple" selection on main table
      CLTable table = getMessageDetailTable();
      table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
      table.setCellSelectionEnabled( false );
      table.setRowSelectionAllowed( true );
      table.setColumnSelectionAllowed( false );

      // also handle multiple selection for available details
      table = getAvailableDetailsTable();
      table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
      table.setCellSelectionEnabled( false );
      table.setRowSelectionAllowed( true );
      table.setColumnSelectionAllowed( false );

      // The first list is labelled as available tokens and the second as linked tokens.
      msgDetailDualTables.setFirstLabel( ResourceUtil.getValue( "KNTA_Resources", "AVAILABLE_TOKENS_LABEL.TXT" ) );
      msgDetailDualTables.setSecondLabel( ResourceUtil.getValue( "KNTA_Resources", "LINKED_TOKENS_LABEL.TXT" ) );

      msgDetailDualTables.setBase(2);
    }


    /**
     * The labels are emptied and the choice and days field hidden; the components stay in the
     * layout and remain registered with the state managers.
     */
    protected void removeReminderFields() {
        sendReminderLabel.setText("");
        sendReminderChoice.setVisible(false);
        reminderLabel.setText("");
        reminderTextField.setVisible(false);
    }

    /**
     * Returns the table that displays those details which have been selected by the user to be used by the message.
     */
    protected CLTable getMessageDetailTable() {
        // The second object of the dual tables holds the details chosen for the message, filled by
        // setMessageDetails through setSecondData.
        return (CLTable)msgDetailDualTables.getSecondObject();
    }
    /**
     * @return the number of valid (i.e. non-null) message details
     */
    protected int getNumMessageDetails() {
        // Used as the bottom bound by detailTablesSelectionChanged, the down-arrow handler and
        // moveDetailCapsuleDown.
        return CapsuleUtils.getNumberOfValidCapsules( getMessageDetails() );
    }


    /**
     *  @return the list of message details which are being used on the template, in the order in which they appear on the table.
     */
    public List getMessageDetails() {
        // The move methods swap entries in the list returned here, and their callers call
        // updateTable so the table shows the new order.
        return ((CLTableModel)getMessageDetailTable().getModel()).getData();
    }

    /**
     * Returns the table that displays those details which are available to be used by the message, but which have not been selected yet by the user.
     */
    protected CLTable getAvailableDetailsTable() {
        // The first object holds the details not yet chosen, filled through setFirstData.
        return (CLTable)msgDetailDualTables.getFirstObject();
    }

    /**
     * Walks up the parents from the component's parent until reaching this panel or null. Example:
     * descTextField goes through optionPanel to setupPanel, giving TAB_SETUP. A component on
     * neither tab gives TAB_NONE, and validateNotificationComponents then leaves the tab
     * unchanged.
     */
    protected int getTabWithComponent(final Component comp) {
        Component tab = comp.getParent();
        while ((tab!=null) && (!tab.equals(this))) {
            if (tab.equals(setupPanel)) {
                return TAB_SETUP;
            }
            else if (tab.equals(messagePanel)) {
                return TAB_MESSAGE;
            }
            tab = tab.getParent();
        }
        return TAB_NONE;
    }

} // end class NotificationDetailPanel
