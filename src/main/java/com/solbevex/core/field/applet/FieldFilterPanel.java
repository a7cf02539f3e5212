package com.solbevex.core.field.applet;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.capsule.FieldFilterCapsule;
import com.solbevex.core.client.FieldFilterBoss;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.LockException;
import com.solbevex.core.entity.ChildEntityManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.AddRemoveFieldEvent;
import com.solbevex.core.gui.AddRemoveFieldListener;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.PartneredComponent;
import com.solbevex.core.gui.PartneredComponentUser;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckboxGroup;
import com.solbevex.core.gui.beans.CLGuiConstant;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLScrollPane;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.rmi.RemoteException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;

/**
 * FieldFilterPanel is a replacement panel which should appear
 * in the Extensible Fields panel when FieldFilter ProfileLOVs are defined.  It looks pretty more
 * barren with no Filter profiles defined.
 *
 */
public class FieldFilterPanel extends CLPanel
        implements ChildEntityManager,
        ChildBizBeanManager,
        ViewOnlyListener,
        CLAutoLockingParent,
        PartneredComponentUser,
        AddRemoveFieldListener,
        ActionListener {
  public static final String SPACER = " ";

  //.. Has a List of CLRadioButtons
  protected Vector fieldFilters;
  protected Map fieldsMap;
  protected CLAutoLockingListener lockListener;
  protected FieldFilterBoss fieldFilterBoss;
  protected BizBeanCollection fields;
  protected FieldPanel fieldPanel;

  //.. Constructor
  public FieldFilterPanel() {
    fieldFilters = new Vector(5);
  }

  public FieldFilterPanel(Integer screenId) {
    fieldFilters = new Vector(5);
    fieldFilterBoss = new FieldFilterBoss(screenId);
    // Only this constructor builds the GUI, so a panel made with the no-argument constructor has
    // no filter buttons and no boss to load from.
    setupGUI();
  }

  /**
   * Set up GUI by initializing the components.
   */
  protected void setupGUI() {
    ComponentFactory factory = SessionManager.getComponentFactory();
    this.setLayout(new BorderLayout(0, 0));
    CLPanel loweredPanel = new CLPanel();
    CLScrollPane scrollPane = new CLScrollPane(loweredPanel);
    scrollPane.setBorder(CLGuiConstant.BEVEL_BORDER_L);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    this.add("Center", scrollPane);

    CLPanel contentPanel = new CLPanel();
    CLLayout outer = new CLLayout(loweredPanel);
    CLLabel spacerLabel = factory.getLabel();
        spacerLabel.setText(SPACER);
    outer.add(spacerLabel, 1, 1, 1, 1, 0.0, 0.0, 2, 17);
    outer.add(contentPanel, 2, 1, 1, 1, 1.0, 0.0, 2, 17);
    CLLayout panelLayout = new CLLayout(contentPanel);
    try {
            // get the fieldfiltercapsules for the FieldFilters on the current screen
            // Use following format:
            // 1. Body: Hashtable<Integer, List> ( keyed by FMSValidationProfileId;
            //                                                          value == List of FieldFilterCapsule Objects. )
            fieldFilterBoss.load();
            Hashtable ffcHash = fieldFilterBoss.getFieldFilterCapsuleHash();
            Enumeration keys = ffcHash.keys();
            // One checkbox group per validation profile key; updateFieldData finds a group through
            // this map by the field's validation profile id, so the key type must match what
            // getValidationProfileId returns.
            fieldsMap = new HashMap(ffcHash.size());
            int curRow = 1;
            int count = 0;
            while (keys.hasMoreElements()) {
                // Add a description label, checkboxgroup, and a set of radio buttons
                // for each Enumeration element of the hashtable of ffcapsules.
                panelLayout.add(new CLLabel(SPACER), 1, curRow++, 3, 1, 0.0, 0.0, 2, 17);

                CLLabel checkBoxGroupDesc = factory.getLabel();
                checkBoxGroupDesc.setText(ResourceUtil.getValue("KNTA_Resources", "FIELD_FILTER_SELECTION_DESC.TXT"));
                panelLayout.add(checkBoxGroupDesc, 1, curRow++, 1, 1, 1.0, 1.0, 2, 11);

                Object key = keys.nextElement();
                List fieldFilterCapsules = (List)ffcHash.get(key);
                FieldFilterCheckboxGroup ffcb = new FieldFilterCheckboxGroup(this);                // replacement for checkboxgroup.

                ffcb.setDescription(checkBoxGroupDesc);
                fieldsMap.put(key, ffcb);
                // Set the label for the checkboxgroup
                updateLabels(checkBoxGroupDesc, (String)((FieldFilterCapsule)fieldFilterCapsules.get(0)).getFieldAt(FieldFilterCapsule.COMPONENT_PROMPT));
                for ( int i = 0; i < fieldFilterCapsules.size(); i++ ) {
                    FieldFilterCapsule  fc = (FieldFilterCapsule) fieldFilterCapsules.get(i);
                    FieldFilterRadioButton fieldButton = new FieldFilterRadioButton(this, (String)fc.getFieldAt(FieldFilterCapsule.FILTER_MEANING));
                    fieldButton.setFieldFilterCapsule(fc);
                    fieldButton.addActionListener(this);
                    // Buttons are kept both here and in their group: this list drives locking and
                    // enabling for the whole panel, while the group drives selection within one
                    // profile.
                    fieldFilters.add(fieldButton);                                                                       // add this fieldbutton to list of known fieldbuttons.
                    ffcb.add(fieldButton);                                                                                 // add the button to the checkbox group.
                    panelLayout.add(fieldButton, 1, curRow++, 1, 1, 1.0, 1.0, 2, 11);
                }
                count++;
            }
    } catch (AppException ae) {
        // A load failure is reported and swallowed, leaving the panel with whatever rows were
        // built before the failure.
        ae.printStackTrace();
        CLOptionPane.showMessageDialog(this, ae);
    } catch (RemoteException re) {
        re.printStackTrace();
        CLOptionPane.showMessageDialog(this, re);
    }
  }

  /**
   * ChildEntityManager interface implementation
   */
  public int getEntityID() {
    return 203;
  }

  /**
   * set the fields found on the screen.  From these, find those that have validationprofiles,
   * and their prompts, and set the description against those profiles.
   *
   * @param obj BizBeanCollection
   */
  public void setChildData(Object obj) {
    fields = (BizBeanCollection)obj;
    for (int i = 0; i < fields.size(); i++) {
      updateFieldData((Field)fields.get(i), true, true);
    }
  }

  /**
   * get the child data of the partnered FieldPanel.
   * @return Object
   */
  public Object getChildData() {
      // Requires a FieldPanel partner; before setPartnerComponent has been called with one,
      // fieldPanel is null and this throws.
      return fieldPanel.getChildData();
  }

  /**
   * Reads the "fields" property of the top-level bean; gatherChildData writes nothing back,
   * because selections go straight into the Field beans in updateFields.
   */
  public void populateChildData(BizBean topLevelBean) {
    setChildData(topLevelBean.getProperty("fields"));
  }

  public void gatherChildData(BizBean topLevelBean) {}

  public void refresh() {
    // Re-applies labels and selections from the last collection given; calling this before any
    // setChildData passes null and setChildData throws on fields.size().
    setChildData(fields);
  }

  /**
   * ViewOnlyListener interface implementation
   */
  public void setViewOnly(boolean viewOnly) {
    updateState(viewOnly);
  }

  /**
   * CLAutoLockingParent interface implementation
   * Register the fieldfilterbuttons to listen on autolocking functions,
   * and enable autolocking on these fieldfilterbuttons.
   * @param l CLAutoLockingListener
   */
  public void setAutoLockingListener(CLAutoLockingListener l) {
    lockListener = l;
    for (int i = 0; i < fieldFilters.size(); i++) {
      ((CLRadioButton)fieldFilters.get(i)).addAutoLockingListener(l);
      ((CLRadioButton)fieldFilters.get(i)).setAutoLockingEnabled(true);
    }
  }

  /**
   * remove the Autolockings and set the lockListener to null.
   */
  public void removeAutoLockingListener() {
    // Removes the listener that was stored when it was set; if none was set, null is passed for
    // every button.
    for (int i = 0; i < fieldFilters.size(); i++) {
      ((CLRadioButton)fieldFilters.get(i)).removeAutoLockingListener(lockListener);
    }
    lockListener = null;
  }

  /**
   * set the partner component up and save a reference to it.
   *
   * @param comp PartneredComponent
   */
  public void setPartnerComponent(PartneredComponent comp) {
    // Only a FieldPanel partner is accepted; any other partner is ignored and fieldPanel keeps its
    // old value.
    if (comp instanceof FieldPanel) {
      setup((FieldPanel)comp);
      fieldPanel = (FieldPanel)comp;
    }
  }

  /**
   * AddRemoveFieldListener interface implementation
   */
  public void addRemoveField(AddRemoveFieldEvent event) {
    // Action 3 updates only the label and action 4 only the selection; any other action code is
    // ignored.
    if (event.getAction() == 3) {
      updateFieldData((Field)event.getField(), true, false);
    } else if (event.getAction() == 4) {
      updateFieldData((Field)event.getField(), false, true);
    }
  }

  /**
   * method implementation for ActionListener interfaces
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    try {
      if (e.getSource() instanceof FieldFilterRadioButton) {
        FieldFilterRadioButton fb = (FieldFilterRadioButton)(e.getSource());
        // The model fires an action on every setSelected call, including deselection, so only the
        // button that is now on ("Y") pushes its capsule into the fields.
        if (fb.getData().equals("Y")) {
            // The field associated with this ValidationProfile should have its
            // ValidationId set.  This may require search through the activefields and
            // set or clear ValidationProfileID.
            if (fields != null) {
                updateFields(fb.getFieldFilterCapsule());
            }
        }            // if the data is checked.
      }                // if source is the FieldFilterRadioButton
    } catch (AppException ae) {
        CLOptionPane.showMessageDialog(this, ae);
    }
  }

  /**
   * internal method to set up with the FieldPanel on which are the fieldsets with the
   * FieldFilter plugs on it.
   *
   * @param fieldPanel FieldPanel
   */
  protected void setup(FieldPanel fieldPanel) {
    fieldPanel.addAddRemoveFieldListener(this);
  }

  /**
   * update the label and/or the selection of the group that belongs to the field's validation profile.
   */
  protected void updateFieldData(Field f, boolean updateLabel, boolean updateValidation) {
    // Fields without a validation profile, or whose profile has no group on this panel, are left
    // untouched.
    if (f.getValidationProfileId() != null) {
      FieldFilterCheckboxGroup fcb = (FieldFilterCheckboxGroup)fieldsMap.get(f.getValidationProfileId());

      if (fcb != null) {
        if (updateLabel)
            updateLabels(fcb.getDescription(), f.getPrompt());
        if (updateValidation )
            fcb.setData(f.getValidationCS());
      }
    }
  }

  /**
   * update the labels
   */
  protected void updateLabels(CLLabel label, String prompt ) {
    // Drops one trailing colon so the prompt reads well inside the message, e.g. "Region:" becomes
    // "Region". An empty prompt throws here.
    if (prompt.charAt(prompt.length() - 1) == ':') {
      prompt = prompt.substring(0, prompt.length() - 1);
    }
    label.setText(MessageFormatter.formatMessage(ResourceUtil.getValue("KNTA_Resources", "FIELD_FILTER_SELECTION_DESC.TXT"),
        new String[]{prompt}));
  }

  /**
   * enable or disable the fieldfilter radiobuttons.
   *
   * @param viewOnly boolean
   */
  protected void updateState(boolean viewOnly) {
    // for each fieldfilter radiobutton, determine whether its foundfield is enabled or not.
    // If no foundfield, then disable the fieldfilter radiobutton.
    for (int i = 0; i < fieldFilters.size(); i++) {
      FieldFilterRadioButton fb = (FieldFilterRadioButton)fieldFilters.get(i);
      // A capsule with no value in slot 5 has nothing to apply, so its button stays disabled even
      // when the panel is editable.
      if (fb.getFieldFilterCapsule().getFieldAt(FieldFilterCapsule.VALIDATION_ID) != null)
          fb.setEnabled( ! viewOnly);
      else
          fb.setEnabled(false);
    }
  }

  /**
   * set the validation of the first field whose validation profile matches the capsule.
   * @param ffc FieldFilterCapsule
   */
  protected void updateFields(FieldFilterCapsule ffc) throws AppException {
    Field f;
    Integer vpId;
    // Stops at the first field whose profile id equals the capsule's slot 6, so if several fields
    // share a profile only the first one gets the validation.
    for (int i = 0; i < fields.size(); i++) {
      f = (Field)fields.get(i);
      vpId = f.getValidationProfileId();
      if (vpId != null) {
        // found a field with a ValidationProfile value.  Need to pick
        // out the correct one, and set its validation.
        CodeString vCS = (CodeString)ffc.getFieldAt(FieldFilterCapsule.VALIDATION_ID);
        if (vCS != null) {
          Integer vId = vCS.getCodeAsInteger();
          if (vId != null) {
            // Slot 5 is applied only when its code converts to an integer; otherwise no field is
            // changed.
            if (vpId.equals(ffc.getFieldAt(FieldFilterCapsule.VALIDATION_PROFILE_ID))) {
              f.setValidationCS((CodeString)ffc.getFieldAt(FieldFilterCapsule.VALIDATION_ID),
                                SessionManager.serverCon);
              break;
            }
          }
        }
      }
    }
  }

  public static class FieldFilterRadioButton extends CLRadioButton {
    protected FieldFilterCapsule fieldFilterCapsule;
    private final FieldFilterPanel filterPanel;

    public FieldFilterRadioButton(FieldFilterPanel filterPanel, String text) {
      super(text);
      this.filterPanel = filterPanel;
    }



    public void setFieldFilterCapsule(FieldFilterCapsule fc) {
      this.fieldFilterCapsule = fc;
    }

    public FieldFilterCapsule getFieldFilterCapsule() {
      return fieldFilterCapsule;
    }

    // Even if no autolocking is used, use this hook to check the model
    // before the selection is actually made. If autolocking plug is used,
    // it will use the fireLockRequest method which will check the model
    // if autolocking enabled at the end.
    public void setModel( ButtonModel newModel){
      // Ignores the model it is given and always installs a filter model built around this button,
      // so every selection goes through the lock check below.
      super.setFilterModel( new CLFilterFieldToggleButtonModel(this, this) );
    }

    public void fireActionPerformed(ActionEvent e) {
        super.fireActionPerformed(e);
    }

    //------------ inner class

    public static class CLFilterFieldToggleButtonModel extends JToggleButton.ToggleButtonModel{
      protected FieldFilterRadioButton theRadioButton;
      private final FieldFilterRadioButton owner;

      public CLFilterFieldToggleButtonModel(FieldFilterRadioButton owner, FieldFilterRadioButton radiobutton){
        super();
        this.owner = owner;
        theRadioButton = radiobutton;
      }

      // delegate this info to the actual owner of the model
      public boolean getAutoLockingEnabled(){
        if ( theRadioButton!=null )
          return theRadioButton.getAutoLockingEnabled();
        return false;
      }

      public void setAutoLockingEnabled( boolean b ){
        if ( theRadioButton!=null )
          theRadioButton.setAutoLockingEnabled(b);
      }

      public void setSelected( boolean b ){
        // With autolocking on, the selection changes only after the lock request succeeds; a
        // LockException leaves it as it was.
        if ( theRadioButton!=null &&
             theRadioButton.getAutoLockingEnabled() ){
          try{
            theRadioButton.fireLockRequest( theRadioButton );
            super.setSelected( b );
          }catch( LockException e ){
            // no more action should happen, not locked
          }
        }else{
          super.setSelected( b );
        }

        // Fires on every call, even when the lock was refused or the button was deselected, so
        // listeners have to check the button's data rather than assume it was selected.
        theRadioButton.fireActionPerformed( new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand() ));
      }

    }

  }
//------ end of inner class

    /**
     * A replacement class for the checkbox group, with functions to deal with
     * FieldFilterCapsule and access the datacontained by the button information.
     */
  public static class FieldFilterCheckboxGroup extends CLCheckboxGroup {

      // The description entry field.
      protected CLLabel label;
      protected CodeString nullCodeString;
      private final FieldFilterPanel filterPanel;

      public FieldFilterCheckboxGroup(FieldFilterPanel filterPanel) {
          this.filterPanel = filterPanel;
          // Kept for a code string with null code and null value.
          nullCodeString = new CodeString(null, null);
      }

      public void setDescription(CLLabel label) {
          this.label = label;
      }

      public CLLabel getDescription() {
          return label;
      }

      public void setData(final Object o) {
          int compareField;
          if ( o instanceof CodeString ) {
              // A CodeString is matched against capsule slot 5; any other object is matched
              // against slot 7, the slot getData returns.
              compareField = 5;
          }else
              compareField = 7;    // chose which of the 2 fields to search for
          // compare this object against all of the buttons
          for (Enumeration elements = getElements(); elements.hasMoreElements();) {

              FieldFilterRadioButton button = (FieldFilterRadioButton)elements.nextElement();
              // A capsule with nothing in the compared slot is marked "Y" without stopping the
              // loop, so a later exact match can still be marked too.
              if (button.getFieldFilterCapsule().getFieldAt(compareField) == null) {
                  button.setData("Y");
              }else
                  if (button.getFieldFilterCapsule().getFieldAt(compareField).equals(o)) {
                      button.setData("Y");
                      break;
                  }
          }
      }

      // find the button that's 'on' and return the ValidationProfileID
      public Object getData() {
          for (Enumeration elements = getElements(); elements.hasMoreElements();) {
              FieldFilterRadioButton button = (FieldFilterRadioButton) elements.nextElement();
              if (button.getData().equals("Y"))
                  return button.getFieldFilterCapsule().getFieldAt(FieldFilterCapsule.FILTER_CODE);
                      // return the ValidationProfile Id value.
          }
          // Returns null when no button in the group is on.
          return null;
      }            // getData
  }

}
