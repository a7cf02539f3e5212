/*
 * Provides the Swing panel for editing a time sheet policy's minimum and maximum limits, and for
 * choosing whether breaking a limit only warns or is prevented. The panel shows one of three
 * editors: weekly hour limits when the policy's calculation type is "FIXED", monthly hour limits
 * for any other type, and percent limits when the parent frame is in percent mode.
 * populateChildData loads a TimeSheetPolicy and switches the panel to the matching mode.
 * validateChildren checks the active editor, and gatherChildData writes only the active editor's
 * values back into the bean. Each limit's check box turns its text field on or off and also
 * decides whether the enforcement radio buttons are usable. setParentFrame must be called before
 * loading, checking or saving, because each of those asks the frame for its mode.
 */
package com.solbevex.tmg.gui;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.oji.BizBeanPropertyComponentGroup;
import com.solbevex.core.arch.oji.ChildBizBeanManager;
import com.solbevex.core.arch.oji.ComponentGroupUser;
import com.solbevex.core.arch.oji.PropertyValidationException;
import com.solbevex.core.arch.oji.PropertyValidationParent;
import com.solbevex.core.db.LockException;
import com.solbevex.core.gui.CLMultiLineLabel;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.gui.StateListener;
import com.solbevex.core.gui.VetoActionException;
import com.solbevex.core.gui.beans.CLAutoLockingListener;
import com.solbevex.core.gui.beans.CLCheckBox;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLRadioButton;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.CLAutoLockingParent;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.ViewOnlyListener;
import com.solbevex.tmg.bean.TimeSheetPolicy;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.ButtonGroup;

/**
 * Besides showing its own controls, the panel registers itself as the action listener and the
 * auto-locking listener of those controls, so clicks and edits come back to its own methods.
 */
public class TimeSheetPolicyMinMaxHoursPanel
    extends CLPanel
    implements ComponentGroupUser, ViewOnlyListener, CLAutoLockingParent, ActionListener, StateListener, CLAutoLockingListener, PropertyValidationParent, ChildBizBeanManager
{
  /**
   * The weekly and the monthly check box for the same limit share one command, so a single branch
   * of actionPerformed serves both panels.
   */
  private final static String ACTION_SELECT_DAY_MAX_HOURS = "SelectDayMaxHours";
  private final static String ACTION_SELECT_TS_MAX_HOURS = "SelectTsMaxHours";
  private final static String ACTION_SELECT_TS_MIN_HOURS = "SelectTsMinHours";
  private final static String ACTION_SELECT_TS_MAX_PERCENT = "SelectTsMaxPercent";
  private final static String ACTION_SELECT_TS_MIN_PERCENT = "SelectTsMinPercent";
  /**
   * Upper bound, inclusive, for either percent field in validatePercentComponents. Zero and
   * negative values are rejected separately.
   */
  private final static int MAXIMUM_PERCENT_VALUE = 10000;

  /**
   * Weekly editor controls, used when the calculation type is "FIXED". Each check box decides
   * whether its text field is enabled and whether its value is saved.
   */
  protected CLCheckBox weeklyMaxHoursPerDayCheckBox;
  protected CLCheckBox weeklyMaxHoursPerTimeSheetCheckBox;
  protected CLCheckBox weeklyMinHoursPerTimeSheetCheckBox;
  protected CLTextField weeklyMaxHoursPerDayTF;
  protected CLTextField weeklyMaxHoursPerTimeSheetTF;
  protected CLTextField weeklyMinHoursPerTimeSheetTF;
  protected CLLabel weeklyMaxHoursPerDayLabel;

  /**
   * Percent editor controls, used only while the parent frame reports percent mode.
   */
  protected CLCheckBox maxPercentPerTimeSheetCheckBox;
  protected CLCheckBox minPercentPerTimeSheetCheckBox;
  protected CLTextField maxPercentPerTimeSheetTF;
  protected CLTextField minPercentPerTimeSheetTF;
  protected CLPanel percentMinMaxPanel;

  /**
   * Monthly editor controls, used for any calculation type other than "FIXED", including null.
   */
  protected CLCheckBox monthlyMaxHoursPerDayCheckBox;
  protected CLCheckBox monthlyMaxHoursPerTimeSheetCheckBox;
  protected CLCheckBox monthlyMinHoursPerTimeSheetCheckBox;
  protected CLTextField monthlyMaxHoursPerDayTF;
  protected CLTextField monthlyMaxHoursPerTimeSheetTF;
  protected CLTextField monthlyMinHoursPerTimeSheetTF;
  protected CLLabel monthlyMaxHoursPerDayLabel;
  /**
   * These two buttons are placed in one ButtonGroup, so selecting one clears the other. The
   * prevent button alone decides the saved violation flag.
   */
  protected CLRadioButton enforcementWarningRB;
  protected CLRadioButton enforcementPreventRB;
  /**
   * A container whose CENTER slot holds one of the weekly, monthly or percent panels at a time.
   * The show methods swap panels in and out of that slot.
   */
  protected CLPanel minMaxHoursPanel;
  protected CLPanel monthlyMinMaxPanel;
  protected CLPanel weeklyMinMaxPanel;
  /**
   * Copied from the policy in populateChildData or passed to showWeeklyOrMonthlyMinMaxPanel.
   * setEnforcementRadioButtonStates reads it to decide which check boxes count.
   */
  protected String minMaxCalcTypeCode; //monthly or weekly

  /**
   * Set through setParentFrame. It supplies percent mode, whether the tab is enabled and the
   * multiple-time-sheets setting, and it is dereferenced without a null check.
   */
  protected TimeSheetPolicyInternalFrame parentFrame;
  protected BizBeanPropertyComponentGroup parentEntitySpecifier;
  /**
   * Receives every requestLock call passed up from this panel's components. It must be set before
   * any component asks for a lock.
   */
  protected CLAutoLockingListener autoLockingListener;
  /**
   * The policy last loaded by populateChildData. validateChildren, gatherChildData and
   * showPercentMinMaxPanel read its calculation type, not that of the bean passed to gather.
   */
  protected TimeSheetPolicy timeSheetPolicy;

  public TimeSheetPolicyMinMaxHoursPanel()
  {
    // The component fields must exist before the create*Panel helpers below place them, so
    // createGUIComponents runs first.
    setLayout(new BorderLayout(0, 0));
    createGUIComponents();
    //------------------------
    //first subpanel
    //------------------------
    CLPanel topPanel = new CLPanel();
    add(topPanel, BorderLayout.NORTH);
    topPanel.setBevelStyle(5);

    //------------------------
    //grid bag constraints
    //------------------------
    CLLayout topPanelLayout = new CLLayout(topPanel);
    topPanelLayout.setDefaultInsets(new Insets(3,10,3,3));

    CLLabel minMaxHoursLabel = new CLLabel(ResourceUtil.getValue("KTMG_Resources", "ENFORCE_THE_FOLLOWING_POLICIES_LABEL.TXT"));
    //------------------------
    //add to panel
    //------------------------
    topPanelLayout.add(minMaxHoursLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    //------------------------
    //set layout for min max panels
    //------------------------
    minMaxHoursPanel = new CLPanel();
    minMaxHoursPanel.setLayout(new BorderLayout( 0, 0));

    // All three editors are built now, but only the monthly one is attached. The others enter the
    // CENTER slot later through showWeeklyOrMonthlyMinMaxPanel or showPercentMinMaxPanel.
    weeklyMinMaxPanel = createWeeklyMinMaxPanel();
    monthlyMinMaxPanel = createMonthlyMinMaxPanel();
    percentMinMaxPanel = createPercentMinMaxPanel();
    minMaxHoursPanel.add(monthlyMinMaxPanel, BorderLayout.CENTER);
    topPanelLayout.add(minMaxHoursPanel, 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST);

    //------------------------
    //second subpanel
    //------------------------
    CLPanel bottomPanel = new CLPanel();
    // The enforcement choice goes in the CENTER of this panel, below the limits section in the
    // NORTH, so it takes up any extra height.
    add(bottomPanel, BorderLayout.CENTER);
    bottomPanel.setBevelStyle(5);

    //------------------------
    //grid bag constraints
    //------------------------
    CLLayout bottomPanelLayout = new CLLayout(bottomPanel);

    CLLabel levelOfEnforcementLabel =
        new CLLabel(ResourceUtil.getValue("KTMG_Resources", "CHOOSE_THE_LEVEL_OF_ENFORCEMENT_LABEL.TXT"));
    //------------------------
    //add to panel
    //------------------------
    bottomPanelLayout.add(levelOfEnforcementLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    bottomPanelLayout.add(createLevelOfEnforcementPanel(), 1, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST);
  }

  /**
   * Creates every control once. Per-day and percent fields get a length constraint of 5,
   * per-time-sheet fields get 6, and all of them use two decimal places.
   */
  private void createGUIComponents()
  {
    weeklyMaxHoursPerDayCheckBox = new CLCheckBox();
    weeklyMaxHoursPerTimeSheetCheckBox = new CLCheckBox();
    weeklyMinHoursPerTimeSheetCheckBox = new CLCheckBox();

    weeklyMaxHoursPerDayTF = new CLTextField();
    weeklyMaxHoursPerDayTF.setLengthConstraint(5);
    weeklyMaxHoursPerDayTF.setLengthConstraintEnabled(true);
    weeklyMaxHoursPerDayTF.setDataMask(3);
    weeklyMaxHoursPerDayTF.setDecimalPlaces(2);

    weeklyMaxHoursPerTimeSheetTF = new CLTextField();
    weeklyMaxHoursPerTimeSheetTF.setLengthConstraint(6);
    weeklyMaxHoursPerTimeSheetTF.setLengthConstraintEnabled(true);
    weeklyMaxHoursPerTimeSheetTF.setDataMask(3);
    weeklyMaxHoursPerTimeSheetTF.setDecimalPlaces(2);

    weeklyMinHoursPerTimeSheetTF = new CLTextField();
    weeklyMinHoursPerTimeSheetTF.setLengthConstraint(6);
    weeklyMinHoursPerTimeSheetTF.setLengthConstraintEnabled(true);
    weeklyMinHoursPerTimeSheetTF.setDataMask(3);
    weeklyMinHoursPerTimeSheetTF.setDecimalPlaces(2);




    maxPercentPerTimeSheetCheckBox = new CLCheckBox();
    minPercentPerTimeSheetCheckBox = new CLCheckBox();

    maxPercentPerTimeSheetTF = new CLTextField();
    maxPercentPerTimeSheetTF.setLengthConstraint(5);
    maxPercentPerTimeSheetTF.setLengthConstraintEnabled(true);
    maxPercentPerTimeSheetTF.setDataMask(3);
    maxPercentPerTimeSheetTF.setDecimalPlaces(2);

    minPercentPerTimeSheetTF = new CLTextField();
    minPercentPerTimeSheetTF.setLengthConstraint(5);
    minPercentPerTimeSheetTF.setLengthConstraintEnabled(true);
    minPercentPerTimeSheetTF.setDataMask(3);
    minPercentPerTimeSheetTF.setDecimalPlaces(2);

    monthlyMaxHoursPerDayCheckBox = new CLCheckBox();
    monthlyMaxHoursPerTimeSheetCheckBox = new CLCheckBox();
    monthlyMinHoursPerTimeSheetCheckBox = new CLCheckBox();
    monthlyMaxHoursPerDayLabel = new CLLabel(ResourceUtil.getValue("KTMG_Resources", "MAX_HOURS_ALLOWED_PER_DAY_LABEL.TXT"));
    weeklyMaxHoursPerDayLabel = new CLLabel(ResourceUtil.getValue("KTMG_Resources", "MAX_HOURS_ALLOWED_PER_DAY_LABEL.TXT"));

    monthlyMaxHoursPerDayTF = new CLTextField();
    monthlyMaxHoursPerDayTF.setLengthConstraint(5);
    monthlyMaxHoursPerDayTF.setLengthConstraintEnabled(true);
    monthlyMaxHoursPerDayTF.setDataMask(3);
    monthlyMaxHoursPerDayTF.setDecimalPlaces(2);

    monthlyMaxHoursPerTimeSheetTF = new CLTextField();
    monthlyMaxHoursPerTimeSheetTF.setLengthConstraint(6);
    monthlyMaxHoursPerTimeSheetTF.setLengthConstraintEnabled(true);
    monthlyMaxHoursPerTimeSheetTF.setDataMask(3);
    monthlyMaxHoursPerTimeSheetTF.setDecimalPlaces(2);

    monthlyMinHoursPerTimeSheetTF = new CLTextField();
    monthlyMinHoursPerTimeSheetTF.setLengthConstraint(6);
    monthlyMinHoursPerTimeSheetTF.setLengthConstraintEnabled(true);
    monthlyMinHoursPerTimeSheetTF.setDataMask(3);
    monthlyMinHoursPerTimeSheetTF.setDecimalPlaces(2);

    enforcementWarningRB = new CLRadioButton();
    enforcementPreventRB = new CLRadioButton();
    // The group keeps the two enforcement choices mutually exclusive. Warning is selected at
    // startup, and populateChildData may change this.
    ButtonGroup enforcementRbGroup = new ButtonGroup();
    enforcementRbGroup.add(enforcementWarningRB);
    enforcementRbGroup.add(enforcementPreventRB);

    //set default
    enforcementWarningRB.setData("Y");
  }

  /**
   * Three rows, each with a check box in column 1 and its label and field in column 2: max per
   * day, max per time sheet, min per time sheet.
   */
  private CLPanel createWeeklyMinMaxPanel()
  {
    CLPanel panel = new CLPanel();
    CLLayout layout = new CLLayout(panel);
    layout.add(weeklyMaxHoursPerDayCheckBox, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    // The shared weeklyMaxHoursPerDayLabel is passed here instead of a new label text, so
    // enableDailyFields can hide it along with its field.
    layout.add(createLabelTextFieldPanel(weeklyMaxHoursPerDayLabel, weeklyMaxHoursPerDayTF), 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(weeklyMaxHoursPerTimeSheetCheckBox, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(createLabelTextFieldPanel(ResourceUtil.getValue("KTMG_Resources", "MAX_HOURS_ALLOWED_PER_TIME_SHEET_LABEL.TXT"), weeklyMaxHoursPerTimeSheetTF), 2, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(weeklyMinHoursPerTimeSheetCheckBox, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(createLabelTextFieldPanel(ResourceUtil.getValue("KTMG_Resources", "MIN_HOURS_ALLOWED_PER_TIME_SHEET_LABEL.TXT"), weeklyMinHoursPerTimeSheetTF), 2, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    return panel;
  }

  /**
   * Two rows, max percent and min percent, each with its check box in column 1 and its label and
   * field in column 2.
   */
  private CLPanel createPercentMinMaxPanel()
  {
    CLPanel panel = new CLPanel();
    CLLayout layout = new CLLayout(panel);
    layout.add(maxPercentPerTimeSheetCheckBox, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(createLabelTextFieldPanel(ResourceUtil.getValue("KTMG_Resources", "MAX_PERCENT_ALLOWED_PER_TS_LABEL.TXT"),
                                              maxPercentPerTimeSheetTF), 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(minPercentPerTimeSheetCheckBox, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(createLabelTextFieldPanel(ResourceUtil.getValue("KTMG_Resources", "MIN_PERCENT_ALLOWED_PER_TS_LABEL.TXT"),
                                              minPercentPerTimeSheetTF), 2, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    return panel;
  }

  /**
   * Shows or hides the max-hours-per-day row in both the weekly and the monthly panel. Passing
   * true only makes the row visible again and leaves the check boxes and text as they were.
   */
  protected void enableDailyFields(boolean bEnable)
  {
    // Before hiding, the row is unchecked and emptied. Otherwise a hidden, still-checked box would
    // be saved by gatherWeeklyChildData or gatherMonthlyChildData.
    if (!bEnable)
    {
      weeklyMaxHoursPerDayCheckBox.setSelected(false);
      weeklyMaxHoursPerDayTF.setText("");
      monthlyMaxHoursPerDayCheckBox.setSelected(false);
      monthlyMaxHoursPerDayTF.setText("");
    }
    weeklyMaxHoursPerDayCheckBox.setVisible(bEnable);
    weeklyMaxHoursPerDayTF.setVisible(bEnable);
    weeklyMaxHoursPerDayLabel.setVisible(bEnable);
    monthlyMaxHoursPerDayLabel.setVisible(bEnable);
    monthlyMaxHoursPerDayCheckBox.setVisible(bEnable);
    monthlyMaxHoursPerDayTF.setVisible(bEnable);
  }

  /**
   * Five rows. The per-day row puts its field beside its label, but each per-time-sheet limit
   * takes two rows: a label-only row with the check box, then a row below with the field followed
   * by a second label.
   */
  private CLPanel createMonthlyMinMaxPanel()
  {
    CLPanel panel = new CLPanel();
    CLLayout layout = new CLLayout(panel);
    layout.add(monthlyMaxHoursPerDayCheckBox,
               1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
               GridBagConstraints.WEST);
    layout.add(createLabelTextFieldPanel(
        monthlyMaxHoursPerDayLabel, monthlyMaxHoursPerDayTF),
               2, 1, 1, 1, GridBagConstraints.BOTH,
               GridBagConstraints.WEST);
    layout.add(monthlyMaxHoursPerTimeSheetCheckBox, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    // Passing null as the text field gives a row that holds only the label. The field is placed on
    // row 3 by createTextFieldLabelPanel.
    layout.add(createLabelTextFieldPanel(ResourceUtil.getValue("KTMG_Resources",
                                                                    "MAX_HOURS_ALLOWED_PER_TIME_SHEET_LABEL.TXT"), null),
               2, 2, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST);
    layout.add(createTextFieldLabelPanel(ResourceUtil.getValue("KTMG_Resources",
                                                                    "HOURS_PER_DAY_X_NO_WORKDAYS_IN_PERIOD_LABEL.TXT"),
                                         monthlyMaxHoursPerTimeSheetTF),
               2, 3, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST);
    layout.add(monthlyMinHoursPerTimeSheetCheckBox, 1, 4, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    layout.add(createLabelTextFieldPanel(ResourceUtil.getValue("KTMG_Resources",
                                                                    "MIN_HOURS_ALLOWED_PER_TIME_SHEET_LABEL.TXT"), null),
               2, 4, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST);
    layout.add(createTextFieldLabelPanel(ResourceUtil.getValue("KTMG_Resources",
                                                                    "HOURS_PER_DAY_X_NO_WORKDAYS_IN_PERIOD_LABEL.TXT"),
                                         monthlyMinHoursPerTimeSheetTF),
               2, 5, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST);

    return panel;
  }

  /**
   * The radio rows sit in the NORTH of a BorderLayout with an empty panel in CENTER. The filler
   * takes any spare height, so the rows stay packed at the top.
   */
  private CLPanel createLevelOfEnforcementPanel()
  {
    CLPanel mainPanel = new CLPanel();
    mainPanel.setLayout(new BorderLayout());

    CLPanel panel = new CLPanel();
    CLLayout layout = new CLLayout(panel);
    layout.add(enforcementWarningRB, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
    layout.add(createWrappingLabel(ResourceUtil.getValue("KTMG_Resources",
                                                         "TIME_SHEET_POLICY_ENFORCEMENT_WARNING_MSG_LABEL.TXT")),
               2, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    layout.add(enforcementPreventRB, 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
    layout.add(createWrappingLabel(ResourceUtil.getValue("KTMG_Resources",
                                                         "TIME_SHEET_POLICY_ENFORCEMENT_PREVENTION_MSG_LABEL.TXT")),
               2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    mainPanel.add(panel, BorderLayout.NORTH);
    mainPanel.add(new CLPanel(), BorderLayout.CENTER);
    return mainPanel;
  }

  /**
   * Uses a multi-line label so long enforcement text wraps. It is taken out of focus traversal so
   * tabbing goes from one radio button to the next.
   */
  private CLTextArea createWrappingLabel(String label)
  {
    CLTextArea msg = CLMultiLineLabel.getInstance(label);
    msg.setFocusTraversible(false);
    return msg;
  }

  /**
   * Lays out a new label made from the text, then the field, left-aligned. A null field gives a
   * row with only the label.
   */
  private CLPanel createLabelTextFieldPanel(String label, CLTextField tf)
  {
    CLPanel p = new CLPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    p.add(new CLLabel(label));
    if (tf != null)
    {
      p.add(tf);
    }
    return p;
  }

  /**
   * Same as the String overload, but it places an existing label so the caller keeps a reference
   * for later visibility changes.
   */
  private CLPanel createLabelTextFieldPanel(CLLabel label, CLTextField tf)
  {
    CLPanel p = new CLPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    p.add(label);
    if (tf != null)
    {
      p.add(tf);
    }
    return p;
  }

  /**
   * Puts the field before its label, the reverse of createLabelTextFieldPanel. The field is added
   * without a null check.
   */
  private CLPanel createTextFieldLabelPanel(String label, CLTextField tf)
  {
    CLPanel p = new CLPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
    p.add(tf);
    p.add(new CLLabel(label));
    return p;
  }

  /**
   * actionPerformed
   *
   * @param event ActionEvent
   */
  public void actionPerformed(ActionEvent event)
  {
    // Commands arrive only from check boxes that setAutoLockingListener has wired up. Any other
    // command is ignored.
    String command = event.getActionCommand();
    // Both the weekly and the monthly field follow their own box, because one shared command
    // cannot say which panel was clicked. Then the radio buttons are re-evaluated, since the set
    // of checked limits may have changed.
    if (command.equals(ACTION_SELECT_DAY_MAX_HOURS))
    {
      weeklyMaxHoursPerDayTF.setEnabled(weeklyMaxHoursPerDayCheckBox.isSelected());
      monthlyMaxHoursPerDayTF.setEnabled(monthlyMaxHoursPerDayCheckBox.isSelected());
      setEnforcementRadioButtonStates();
    }
    else
    if (command.equals(ACTION_SELECT_TS_MAX_HOURS))
    {
      weeklyMaxHoursPerTimeSheetTF.setEnabled(weeklyMaxHoursPerTimeSheetCheckBox.isSelected());
      monthlyMaxHoursPerTimeSheetTF.setEnabled(monthlyMaxHoursPerTimeSheetCheckBox.isSelected());
      setEnforcementRadioButtonStates();
    }
    else
    if (command.equals(ACTION_SELECT_TS_MIN_HOURS))
    {
      weeklyMinHoursPerTimeSheetTF.setEnabled(weeklyMinHoursPerTimeSheetCheckBox.isSelected());
      monthlyMinHoursPerTimeSheetTF.setEnabled(monthlyMinHoursPerTimeSheetCheckBox.isSelected());
      setEnforcementRadioButtonStates();
    }
    else
    if (command.equals(ACTION_SELECT_TS_MAX_PERCENT))
    {
      // The percent commands each have one box, so only the one field is updated.
      maxPercentPerTimeSheetTF.setEnabled(maxPercentPerTimeSheetCheckBox.isSelected());
      setEnforcementRadioButtonStates();
    }
    else
    if (command.equals(ACTION_SELECT_TS_MIN_PERCENT))
    {
      minPercentPerTimeSheetTF.setEnabled(minPercentPerTimeSheetCheckBox.isSelected());
      setEnforcementRadioButtonStates();
    }
  }

  /*
   * Turns on and off the panels that allow for setting Min and Max time sheet quantities
   */
  public void showWeeklyOrMonthlyMinMaxPanel(String _minMaxCalcTypeCode)
  {
    // Stores the type first, because setEnforcementRadioButtonStates at the end reads it. For
    // example, "FIXED" makes only the weekly check boxes count, while "MONTHLY" or null makes the
    // monthly ones count.
    minMaxCalcTypeCode = _minMaxCalcTypeCode;
    if ("FIXED".equals(minMaxCalcTypeCode))
    {
      // The other hour panel is removed before this one is added. A second component added to
      // CENTER would otherwise stay in the container and keep being painted.
      minMaxHoursPanel.remove(monthlyMinMaxPanel);
      minMaxHoursPanel.add(weeklyMinMaxPanel, BorderLayout.CENTER);
    }
    else
    {
      minMaxHoursPanel.remove(weeklyMinMaxPanel);
      minMaxHoursPanel.add(monthlyMinMaxPanel, BorderLayout.CENTER);
    }
    setEnforcementRadioButtonStates();
  }

  /**
   * Moves between the percent editor and the hour editor. Turning percent on always removes both
   * hour panels, so exactly one editor sits in CENTER afterwards.
   */
  public void showPercentMinMaxPanel(boolean show)
  {
    if (show)
    {
      minMaxHoursPanel.remove(monthlyMinMaxPanel);
      minMaxHoursPanel.remove(weeklyMinMaxPanel);
      // Added with no constraint, which BorderLayout places in CENTER, the same slot the hour
      // panels use.
      minMaxHoursPanel.add(percentMinMaxPanel);
      setEnforcementRadioButtonStates();
    }
    else
    {
      // When hiding percent, the hour panel is rebuilt from the loaded policy's type. If no policy
      // has been loaded yet, the CENTER slot stays empty.
      minMaxHoursPanel.remove(percentMinMaxPanel);
      if (timeSheetPolicy != null)
      {
        showWeeklyOrMonthlyMinMaxPanel(timeSheetPolicy.getMinMaxHoursCalcTypeCode());
      }
    }
  }

  /**
   * Determine if the enforcement radio buttons should be enabled/disabled
   * depending on whether or not one of min/max checkboxes that they enforce
   * are checked
   */
  public void setEnforcementRadioButtonStates()
  {
    boolean enabled;
    // Only the check boxes of the active editor count, in the same order as validateChildren:
    // percent mode first, then the calculation type.
    if (parentFrame.isPercentMode())
    {
      enabled = maxPercentPerTimeSheetCheckBox.isSelected() || minPercentPerTimeSheetCheckBox.isSelected();
    }
    else if ("FIXED".equals(minMaxCalcTypeCode))
    {
      // For example, when weekly max hours per time sheet is the only checked box, enabled is
      // true. Unchecking it makes enabled false and greys out both radio buttons.
      enabled = weeklyMaxHoursPerDayCheckBox.isSelected() ||
          weeklyMaxHoursPerTimeSheetCheckBox.isSelected() ||
          weeklyMinHoursPerTimeSheetCheckBox.isSelected();
    }
    else
    {
      // Any type other than "FIXED", null included, falls through to the monthly boxes.
      enabled = monthlyMaxHoursPerDayCheckBox.isSelected() ||
          monthlyMaxHoursPerTimeSheetCheckBox.isSelected() ||
          monthlyMinHoursPerTimeSheetCheckBox.isSelected();
    }

    enforcementPreventRB.setEnabled(enabled);
    enforcementWarningRB.setEnabled(enabled);
  }

    //----------------------------------------
  // CLAutoLockingParent implementation
  //----------------------------------------

  /**
   * setAutoLockingListener
   *
   * @param l CLAutoLockingListener
   */
  public void setAutoLockingListener(CLAutoLockingListener l)
  {
    // Stores the parent's listener. Every control is then made to report lock requests to this
    // panel, which passes them on through requestLock.
    autoLockingListener = l;
    enforcementWarningRB.addAutoLockingListener(this);
    enforcementWarningRB.setAutoLockingEnabled(true);
    enforcementPreventRB.addAutoLockingListener(this);
    enforcementPreventRB.setAutoLockingEnabled(true);

    weeklyMaxHoursPerDayCheckBox.addAutoLockingListener(this);
    weeklyMaxHoursPerDayCheckBox.setAutoLockingEnabled(true);
    // Action commands and listeners are attached only here, so check box clicks do not reach
    // actionPerformed until this method has run.
    weeklyMaxHoursPerDayCheckBox.setActionCommand(ACTION_SELECT_DAY_MAX_HOURS);
    weeklyMaxHoursPerDayCheckBox.addActionListener(this);
    weeklyMaxHoursPerTimeSheetCheckBox.addAutoLockingListener(this);
    weeklyMaxHoursPerTimeSheetCheckBox.setAutoLockingEnabled(true);
    weeklyMaxHoursPerTimeSheetCheckBox.setActionCommand(ACTION_SELECT_TS_MAX_HOURS);
    weeklyMaxHoursPerTimeSheetCheckBox.addActionListener(this);
    weeklyMinHoursPerTimeSheetCheckBox.addAutoLockingListener(this);
    weeklyMinHoursPerTimeSheetCheckBox.setAutoLockingEnabled(true);
    weeklyMinHoursPerTimeSheetCheckBox.setActionCommand(ACTION_SELECT_TS_MIN_HOURS);
    weeklyMinHoursPerTimeSheetCheckBox.addActionListener(this);
    weeklyMaxHoursPerDayTF.addAutoLockingListener(this);
    weeklyMaxHoursPerDayTF.setAutoLockingEnabled(true);
    weeklyMaxHoursPerTimeSheetTF.addAutoLockingListener(this);
    weeklyMaxHoursPerTimeSheetTF.setAutoLockingEnabled(true);
    weeklyMinHoursPerTimeSheetTF.addAutoLockingListener(this);
    weeklyMinHoursPerTimeSheetTF.setAutoLockingEnabled(true);

    maxPercentPerTimeSheetCheckBox.addAutoLockingListener(this);
    maxPercentPerTimeSheetCheckBox.setAutoLockingEnabled(true);
    maxPercentPerTimeSheetCheckBox.setActionCommand(ACTION_SELECT_TS_MAX_PERCENT);
    maxPercentPerTimeSheetCheckBox.addActionListener(this);
    minPercentPerTimeSheetCheckBox.addAutoLockingListener(this);
    minPercentPerTimeSheetCheckBox.setAutoLockingEnabled(true);
    minPercentPerTimeSheetCheckBox.setActionCommand(ACTION_SELECT_TS_MIN_PERCENT);
    minPercentPerTimeSheetCheckBox.addActionListener(this);
    maxPercentPerTimeSheetTF.addAutoLockingListener(this);
    maxPercentPerTimeSheetTF.setAutoLockingEnabled(true);
    minPercentPerTimeSheetTF.addAutoLockingListener(this);
    minPercentPerTimeSheetTF.setAutoLockingEnabled(true);

    monthlyMaxHoursPerDayCheckBox.addAutoLockingListener(this);
    monthlyMaxHoursPerDayCheckBox.setAutoLockingEnabled(true);
    monthlyMaxHoursPerDayCheckBox.setActionCommand(ACTION_SELECT_DAY_MAX_HOURS);
    monthlyMaxHoursPerDayCheckBox.addActionListener(this);
    monthlyMaxHoursPerTimeSheetCheckBox.addAutoLockingListener(this);
    monthlyMaxHoursPerTimeSheetCheckBox.setAutoLockingEnabled(true);
    monthlyMaxHoursPerTimeSheetCheckBox.setActionCommand(ACTION_SELECT_TS_MAX_HOURS);
    monthlyMaxHoursPerTimeSheetCheckBox.addActionListener(this);
    monthlyMinHoursPerTimeSheetCheckBox.addAutoLockingListener(this);
    monthlyMinHoursPerTimeSheetCheckBox.setAutoLockingEnabled(true);
    monthlyMinHoursPerTimeSheetCheckBox.setActionCommand(ACTION_SELECT_TS_MIN_HOURS);
    monthlyMinHoursPerTimeSheetCheckBox.addActionListener(this);
    monthlyMaxHoursPerDayTF.addAutoLockingListener(this);
    monthlyMaxHoursPerDayTF.setAutoLockingEnabled(true);
    monthlyMaxHoursPerTimeSheetTF.addAutoLockingListener(this);
    monthlyMaxHoursPerTimeSheetTF.setAutoLockingEnabled(true);
    monthlyMinHoursPerTimeSheetTF.addAutoLockingListener(this);
    monthlyMinHoursPerTimeSheetTF.setAutoLockingEnabled(true);
  }

  /**
   * Undoes only the auto-locking wiring. The action commands and action listeners added in
   * setAutoLockingListener stay in place.
   */
  public void removeAutoLockingListener()
  {
    enforcementWarningRB.removeAutoLockingListener(this);
    enforcementWarningRB.setAutoLockingEnabled(false);
    enforcementPreventRB.removeAutoLockingListener(this);
    enforcementPreventRB.setAutoLockingEnabled(false);

    weeklyMaxHoursPerDayCheckBox.removeAutoLockingListener(this);
    weeklyMaxHoursPerDayCheckBox.setAutoLockingEnabled(false);
    weeklyMaxHoursPerTimeSheetCheckBox.removeAutoLockingListener(this);
    weeklyMaxHoursPerTimeSheetCheckBox.setAutoLockingEnabled(false);
    weeklyMinHoursPerTimeSheetCheckBox.removeAutoLockingListener(this);
    weeklyMinHoursPerTimeSheetCheckBox.setAutoLockingEnabled(false);
    weeklyMaxHoursPerDayTF.removeAutoLockingListener(this);
    weeklyMaxHoursPerDayTF.setAutoLockingEnabled(false);
    weeklyMaxHoursPerTimeSheetTF.removeAutoLockingListener(this);
    weeklyMaxHoursPerTimeSheetTF.setAutoLockingEnabled(false);
    weeklyMinHoursPerTimeSheetTF.removeAutoLockingListener(this);
    weeklyMinHoursPerTimeSheetTF.setAutoLockingEnabled(false);

    maxPercentPerTimeSheetCheckBox.removeAutoLockingListener(this);
    maxPercentPerTimeSheetCheckBox.setAutoLockingEnabled(false);
    minPercentPerTimeSheetCheckBox.removeAutoLockingListener(this);
    minPercentPerTimeSheetCheckBox.setAutoLockingEnabled(false);
    maxPercentPerTimeSheetTF.removeAutoLockingListener(this);
    maxPercentPerTimeSheetTF.setAutoLockingEnabled(false);
    minPercentPerTimeSheetTF.removeAutoLockingListener(this);
    minPercentPerTimeSheetTF.setAutoLockingEnabled(false);

    monthlyMaxHoursPerDayCheckBox.removeAutoLockingListener(this);
    monthlyMaxHoursPerDayCheckBox.setAutoLockingEnabled(false);
    monthlyMaxHoursPerTimeSheetCheckBox.removeAutoLockingListener(this);
    monthlyMaxHoursPerTimeSheetCheckBox.setAutoLockingEnabled(false);
    monthlyMinHoursPerTimeSheetCheckBox.removeAutoLockingListener(this);
    monthlyMinHoursPerTimeSheetCheckBox.setAutoLockingEnabled(false);
    monthlyMaxHoursPerDayTF.removeAutoLockingListener(this);
    monthlyMaxHoursPerDayTF.setAutoLockingEnabled(false);
    monthlyMaxHoursPerTimeSheetTF.removeAutoLockingListener(this);
    monthlyMaxHoursPerTimeSheetTF.setAutoLockingEnabled(false);
    monthlyMinHoursPerTimeSheetTF.removeAutoLockingListener(this);
    monthlyMinHoursPerTimeSheetTF.setAutoLockingEnabled(false);
  }

  /**
   * requestLock
   *
   * @param source Object
   * @exception LockException
   */
  public void requestLock(Object source) throws LockException
  {
    // Passes the request straight to the stored listener. Any LockException it throws reaches the
    // component that asked.
    autoLockingListener.requestLock(source);
  }

  /**
   * setComponentGroup
   * <p/>
   * @param pes BizBeanPropertyComponentGroup
   */
  public void setComponentGroup(BizBeanPropertyComponentGroup pes)
  {
    // Keeps the group handed in by the framework. Nothing else in this class reads it.
    parentEntitySpecifier = pes;
  }

  /**
   * Validate the min/max components of the current mode
   *
   * @throws PropertyValidationException
   * @throws VetoActionException
   */
  public void validateChildren()
      throws PropertyValidationException, VetoActionException
  {
    // When the min/max tab is disabled, nothing is checked and the call always succeeds.
    if (parentFrame.isMinMaxHoursTabEnabled())
    {
      try
      {
        // The branch order matches gatherChildData, so the editor that gets checked is the one
        // whose values get saved.
        if (parentFrame.isPercentMode())
        {
          validatePercentComponents();
        }
        else
        if ("FIXED".equals(timeSheetPolicy.getMinMaxHoursCalcTypeCode()))
        {
          validateWeeklyComponents();
        }
        else
        {
          validateMonthlyComponents();
        }
      }
      catch (PropertyValidationException pve)
      {
        // Brings the tab forward before rethrowing, so the message dialog and the focused field
        // already shown by the validator are visible to the user.
        parentFrame.selectMinMaxHoursTab();
        throw pve;
      }
      catch (VetoActionException vae)
      {
        parentFrame.selectMinMaxHoursTab();
        throw vae;
      }
    }
  }

  /**
   * Validate the weekly min/max hours components
   *
   * @throws PropertyValidationException
   * @throws VetoActionException
   */
  public void validateWeeklyComponents()
      throws PropertyValidationException, VetoActionException
  {
    //the max hours per day range is only checked when the multiple time sheets checkbox is not selected
    if (weeklyMaxHoursPerDayCheckBox.isSelected()
        && !parentFrame.isMultipleTimeSheetsCheckboxSelected())
    {
      // The range is inclusive: 24 passes, while 24.5, 0.5 or an empty field fail. When multiple
      // time sheets are selected, this field is not range-checked at all.
      if (!isValidRange(weeklyMaxHoursPerDayTF, 1, 24))
      {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KTMG_Messages",
                                                                     "INVALID_WORKDAY_HOURS"));
        weeklyMaxHoursPerDayTF.requestFocus();
        throw new VetoActionException();
      }
    }
    // Only a lower bound of 1 applies here. Float.MAX_VALUE as the upper bound accepts any finite
    // entry that parses.
    if (weeklyMaxHoursPerTimeSheetCheckBox.isSelected()
        && !isValidRange(weeklyMaxHoursPerTimeSheetTF, (float)1, Float.MAX_VALUE))
    {
      CLOptionPane.showMessageDialog(this,
                                     ResourceUtil.getMessage("KTMG_Messages",
                                                             "INVALID_MAX_HOURS_PER_TIMESHEET"));
      weeklyMaxHoursPerTimeSheetTF.requestFocus();
      throw new VetoActionException();
    }
    if (weeklyMinHoursPerTimeSheetCheckBox.isSelected() &&
        !isValidRange(weeklyMinHoursPerTimeSheetTF, (float)1, Float.MAX_VALUE))
    {
      CLOptionPane.showMessageDialog(this,
                                     ResourceUtil.getMessage("KTMG_Messages",
                                                             "INVALID_MIN_HOURS_PER_TIMESHEET"));
      weeklyMinHoursPerTimeSheetTF.requestFocus();
      throw new VetoActionException();
    }
    // The min-versus-max check runs only after both single-field checks have passed, so each value
    // is known to parse.
    if (weeklyMaxHoursPerTimeSheetCheckBox.isSelected() && weeklyMinHoursPerTimeSheetCheckBox.isSelected())
    {
      Float maxHours = getFloat(weeklyMaxHoursPerTimeSheetTF);
      Float minHours = getFloat(weeklyMinHoursPerTimeSheetTF);
      if (maxHours != null
          && minHours != null)
      {
        // For example, min 45 with max 40 gives compareTo > 0, and focus goes to the min field.
        // Equal values such as 40 and 40 are allowed.
        if (minHours.compareTo(maxHours) > 0)
        {
          CLOptionPane.showMessageDialog(this,
                                         ResourceUtil.getMessage("KTMG_Messages",
                                                                 "INVALID_MIN_MAX_HOURS_PER_TIMESHEET"));
          weeklyMinHoursPerTimeSheetTF.requestFocus();
          throw new VetoActionException();
        }
      }
    }
  }

  public void validatePercentComponents()
      throws PropertyValidationException, VetoActionException
  {
    // A percent must lie in the range from just above 0 up to MAXIMUM_PERCENT_VALUE. For example,
    // 0 or 10000.01 fail, while 0.01 and 10000 pass. An empty or unparsable field gives null and
    // also fails.
    if (maxPercentPerTimeSheetCheckBox.isSelected())
    {
      Float percent = getFloat(maxPercentPerTimeSheetTF);
      if (percent == null || percent > MAXIMUM_PERCENT_VALUE || percent <= 0)
      {
        CLOptionPane.showMessageDialog(this,
            ResourceUtil.getMessage("KTMG_Messages", "INVALID_MAX_PERCENT"));
        maxPercentPerTimeSheetTF.requestFocus();
        throw new VetoActionException();
      }
    }
    if (minPercentPerTimeSheetCheckBox.isSelected())
    {
      Float percent = getFloat(minPercentPerTimeSheetTF);
      if (percent == null || percent > MAXIMUM_PERCENT_VALUE || percent <= 0)
      {
        CLOptionPane.showMessageDialog(this,
            ResourceUtil.getMessage("KTMG_Messages", "INVALID_MIN_PERCENT"));
        minPercentPerTimeSheetTF.requestFocus();
        throw new VetoActionException();
      }
    }
    if (minPercentPerTimeSheetCheckBox.isSelected() && maxPercentPerTimeSheetCheckBox.isSelected())
    {
      // Unboxing to float is safe here, because both boxes are checked and the two checks above
      // have already rejected null.
      float maxPercent = getFloat(maxPercentPerTimeSheetTF);
      float minPercent = getFloat(minPercentPerTimeSheetTF);
      if (maxPercent < minPercent)
      {
        CLOptionPane.showMessageDialog(this,
            ResourceUtil.getMessage("KTMG_Messages", "INVALID_MAX_MIN_PERCENT"));
        minPercentPerTimeSheetTF.requestFocus();
        throw new VetoActionException();
      }
    }
  }

  /*
   * Validate the monthly min/max hours components
   * @throws PropertyValidationException
   * @throws VetoActionException
   */
  public void validateMonthlyComponents()
      throws PropertyValidationException, VetoActionException
  {
    // Same inclusive 1 to 24 check as the weekly per-day field, but it runs whatever the
    // multiple-time-sheets setting is.
    if (monthlyMaxHoursPerDayCheckBox.isSelected())
    {
      if (!isValidRange(monthlyMaxHoursPerDayTF, 1, 24))
      {
        CLOptionPane.showMessageDialog(this, ResourceUtil.getMessage("KTMG_Messages",
                                                                     "INVALID_WORKDAY_HOURS"));
        monthlyMaxHoursPerDayTF.requestFocus();
        throw new VetoActionException();
      }
    }
    // The monthly fields use their own message keys, but they apply the same at-least-1 rule as
    // the weekly fields.
    if (monthlyMaxHoursPerTimeSheetCheckBox.isSelected())
    {
      if (!isValidRange(monthlyMaxHoursPerTimeSheetTF, (float)1, Float.MAX_VALUE))
      {
        CLOptionPane.showMessageDialog(this,
                                       ResourceUtil.getMessage("KTMG_Messages",
                                                               "INVALID_MAX_HOURS_PER_WORKDAY"));
        monthlyMaxHoursPerTimeSheetTF.requestFocus();
        throw new VetoActionException();
      }
    }
    if (monthlyMinHoursPerTimeSheetCheckBox.isSelected())
    {
      if (!isValidRange(monthlyMinHoursPerTimeSheetTF, (float)1, Float.MAX_VALUE))
      {
        CLOptionPane.showMessageDialog(this,
                                       ResourceUtil.getMessage("KTMG_Messages",
                                                               "INVALID_MIN_HOURS_PER_WORKDAY"));
        monthlyMinHoursPerTimeSheetTF.requestFocus();
        throw new VetoActionException();
      }
    }
    if (monthlyMaxHoursPerTimeSheetCheckBox.isSelected() && monthlyMinHoursPerTimeSheetCheckBox.isSelected())
    {
      // Both values passed isValidRange above, so getFloat cannot return null and the unboxing
      // cannot fail.
      float maxHours = getFloat(monthlyMaxHoursPerTimeSheetTF);
      float minHours = getFloat(monthlyMinHoursPerTimeSheetTF);
      if (minHours > maxHours)
      {
        CLOptionPane.showMessageDialog(this,
                                       ResourceUtil.getMessage("KTMG_Messages",
                                                               "INVALID_MIN_MAX_HOURS_PER_WORKDAY"));
        monthlyMinHoursPerTimeSheetTF.requestFocus();
        throw new VetoActionException();
      }
    }
  }

  public void clearValues()
  {
    // Empties every text field in all three editors. Check boxes, enabled states and the radio
    // buttons are left alone.
    weeklyMaxHoursPerDayTF.setData(null);
    weeklyMaxHoursPerTimeSheetTF.setData(null);
    weeklyMinHoursPerTimeSheetTF.setData(null);
    maxPercentPerTimeSheetTF.setData(null);
    minPercentPerTimeSheetTF.setData(null);
    monthlyMaxHoursPerDayTF.setData(null);
    monthlyMaxHoursPerTimeSheetTF.setData(null);
    monthlyMinHoursPerTimeSheetTF.setData(null);
  }

  public void gatherChildData(BizBean parent)
  {
    // The cast requires a TimeSheetPolicy. All five limits are then set to null first, so values
    // belonging to an editor that is not active are never saved, even if they were loaded earlier.
    TimeSheetPolicy tsp = (TimeSheetPolicy)parent;

    //Time sheet max, min values
    tsp.setMaxHoursPerDay(null);
    tsp.setMaxHoursPerTimesheet(null);
    tsp.setMinHoursPerTimesheet(null);
    tsp.setMaxPercentPerTimesheet(null);
    tsp.setMinPercentPerTimesheet(null);

    // Picks the editor with the same test as validateChildren. The type comes from the policy last
    // loaded through populateChildData, so that method must have run.
    if (parentFrame.isPercentMode())
    {
      gatherPercentChildData(tsp);
    }
    else
    if ("FIXED".equals(timeSheetPolicy.getMinMaxHoursCalcTypeCode()))
    {
      // Each gather helper stores a value only for checked boxes. A checked box with an empty
      // field stores null, because getFloat returns null for blank text.
      gatherWeeklyChildData(tsp);
    }
    else
    {
      gatherMonthlyChildData(tsp);
    }
    //Preventive or Warning enforcement level
    if (enforcementPreventRB.isSelected())
    {
      tsp.setPreventViolationFlag("Y");
    }
    else
    {
      // "N" is saved whenever prevent is not selected, including when both radio buttons are
      // disabled.
      tsp.setPreventViolationFlag("N");
    }
  }

  /**
   * Copies the three weekly limits into the bean. Any unchecked limit is stored as null.
   */
  private void gatherWeeklyChildData(TimeSheetPolicy tsp)
  {
    //Daily max hours
    if (weeklyMaxHoursPerDayCheckBox.isSelected())
    {
      tsp.setMaxHoursPerDay(getFloat(weeklyMaxHoursPerDayTF));
    }
    else
    {
      tsp.setMaxHoursPerDay(null);
    }

    //Time sheet max hours
    if (weeklyMaxHoursPerTimeSheetCheckBox.isSelected())
    {
      tsp.setMaxHoursPerTimesheet(getFloat(weeklyMaxHoursPerTimeSheetTF));
    }
    else
    {
      tsp.setMaxHoursPerTimesheet(null);
    }

    //Time sheet min hours
    if (weeklyMinHoursPerTimeSheetCheckBox.isSelected())
    {
      tsp.setMinHoursPerTimesheet(getFloat(weeklyMinHoursPerTimeSheetTF));
    }
    else
    {
      tsp.setMinHoursPerTimesheet(null);
    }
  }

  /**
   * Copies the two percent limits. The hour limits have already been nulled by gatherChildData.
   */
  private void gatherPercentChildData(TimeSheetPolicy tsp)
  {
    //Time sheet max percent
    if (maxPercentPerTimeSheetCheckBox.isSelected())
    {
      tsp.setMaxPercentPerTimesheet(getFloat(maxPercentPerTimeSheetTF));
    }
    else
    {
      tsp.setMaxPercentPerTimesheet(null);
    }

    //Time sheet min percent
    if (minPercentPerTimeSheetCheckBox.isSelected())
    {
      tsp.setMinPercentPerTimesheet(getFloat(minPercentPerTimeSheetTF));
    }
    else
    {
      tsp.setMinPercentPerTimesheet(null);
    }

  }


  /**
   * Copies the three monthly limits into the same bean properties the weekly editor uses.
   */
  private void gatherMonthlyChildData(TimeSheetPolicy tsp)
  {
    if (monthlyMaxHoursPerDayCheckBox.isSelected())
    {
      tsp.setMaxHoursPerDay(getFloat(monthlyMaxHoursPerDayTF));
    }
    else
    {
      tsp.setMaxHoursPerDay(null);
    }
    if (monthlyMaxHoursPerTimeSheetCheckBox.isSelected())
    {
      tsp.setMaxHoursPerTimesheet(getFloat(monthlyMaxHoursPerTimeSheetTF));
    }
    else
    {
      tsp.setMaxHoursPerTimesheet(null);
    }
    if (monthlyMinHoursPerTimeSheetCheckBox.isSelected())
    {
      tsp.setMinHoursPerTimesheet(getFloat(monthlyMinHoursPerTimeSheetTF));
    }
    else
    {
      tsp.setMinHoursPerTimesheet(null);
    }
  }

  /**
   * Returns null for null, empty or whitespace-only text and for text NumberFormatter cannot
   * parse. For example, "7.5" gives 7.5f.
   */
  private Float getFloat(CLTextField tf)
  {
    Float retVal = null;
    String text = tf.getText();
    if (text != null && text.trim().length() != 0)
    {
      try
      {
        retVal = new Float(NumberFormatter.parseNumber(text).floatValue());
      }
      catch (ParseException pe)
      {
        // A parse failure is treated the same as an empty field, so callers only need to check for
        // null.
        return null;
      }
    }
    return retVal;
  }

  /**
   * Both limits are inclusive, and a missing or unparsable value is out of range. For example,
   * with limits 1 and 24, a value of 1 passes and 0.99 fails.
   */
  private boolean isValidRange(CLTextField field, float lowerLimit, float upperLimit)
  {
    Float num = getFloat(field);
    if (num == null || (num < lowerLimit) || (num > upperLimit))
    {
      return false;
    }
    return true;
  }

  /**
   * Must run before populateChildData, validateChildren, gatherChildData or any check box click,
   * because all of them call the frame.
   */
  public void setParentFrame(TimeSheetPolicyInternalFrame frame)
  {
    parentFrame = frame;
  }

  public void populateChildData(BizBean parent)
  {
    // Every box is reset to unchecked and every field disabled before the policy's values are
    // applied. Text from an earlier policy stays in a field whose new value is null, unless
    // clearValues runs first.
    timeSheetPolicy = (TimeSheetPolicy)parent;
    //initialize max min data values
    monthlyMaxHoursPerDayCheckBox.setData("N");
    monthlyMaxHoursPerDayTF.setEnabled(false);
    monthlyMaxHoursPerTimeSheetCheckBox.setData("N");
    monthlyMaxHoursPerTimeSheetTF.setEnabled(false);
    monthlyMinHoursPerTimeSheetCheckBox.setData("N");
    monthlyMinHoursPerTimeSheetTF.setEnabled(false);
    weeklyMaxHoursPerDayCheckBox.setData("N");
    weeklyMaxHoursPerDayTF.setEnabled(false);
    weeklyMaxHoursPerTimeSheetCheckBox.setData("N");
    weeklyMaxHoursPerTimeSheetTF.setEnabled(false);
    weeklyMinHoursPerTimeSheetCheckBox.setData("N");
    weeklyMinHoursPerTimeSheetTF.setEnabled(false);
    maxPercentPerTimeSheetCheckBox.setData("N");
    maxPercentPerTimeSheetTF.setEnabled(false);
    minPercentPerTimeSheetCheckBox.setData("N");
    minPercentPerTimeSheetTF.setEnabled(false);

    //the min-max calculation type is either weekly (FIXED) or monthly
    minMaxCalcTypeCode = timeSheetPolicy.getMinMaxHoursCalcTypeCode();
    // Percent mode is set on the parent frame from the policy's time entry unit and then read
    // back. Later calls in this and other methods depend on the frame holding the current value.
    if ("PERCENT".equals(timeSheetPolicy.getTimeEntryUnitCode()))
    {
      parentFrame.setPercentMode(true);
    }
    else
    {
      parentFrame.setPercentMode(false);
    }
    // Only the active editor is filled. In percent mode the editor visible in CENTER is not
    // switched here.
    if (parentFrame.isPercentMode())
    {
      populatePercentMinMaxComponents();
      parentFrame.enableMinMaxHoursPercentTab(true);
    }
    else
    {
      if ("FIXED".equals(minMaxCalcTypeCode))
      {
        populateWeeklyMinMaxComponents();
      }
      else
      {
        populateMonthlyMinMaxComponents();
      }

      // Runs after the boxes are filled, because it ends by enabling or disabling the radio
      // buttons from those boxes.
      showWeeklyOrMonthlyMinMaxPanel(minMaxCalcTypeCode);
    }
    if ("Y".equals(timeSheetPolicy.getPreventViolationFlag()))
    {
      // Setting prevent to N in a button group does not select warning, so warning is selected
      // explicitly in the other branch.
      enforcementPreventRB.setData("Y");
    }
    else
    {
      // A policy whose flag is null or anything other than "Y" loads as warning.
      enforcementWarningRB.setData("Y");
    }

    // if none of the min max hours or percents are set, then disable the radio groups for enforcement
    if (timeSheetPolicy.getMaxHoursPerDay() == null
        && timeSheetPolicy.getMaxHoursPerTimesheet() == null
        && timeSheetPolicy.getMinHoursPerTimesheet() == null
        && timeSheetPolicy.getMaxPercentPerTimesheet() == null
        && timeSheetPolicy.getMinPercentPerTimesheet() == null)
    {
      // These final states come from the bean's five limit values, not from the check boxes. They
      // override whatever showWeeklyOrMonthlyMinMaxPanel set just before.
      enforcementPreventRB.setEnabled(false);
      enforcementWarningRB.setEnabled(false);
    }
    else
    {
      enforcementPreventRB.setEnabled(true);
      enforcementWarningRB.setEnabled(true);
    }

  }

  /**
   * For each non-null weekly limit, the value is shown, its box is checked and its field is
   * enabled. Null limits keep the reset state from populateChildData.
   */
  private void populateWeeklyMinMaxComponents()
  {
    Object data = timeSheetPolicy.getMaxHoursPerDay();
    if (data != null)
    {
      weeklyMaxHoursPerDayTF.setData(data);
      weeklyMaxHoursPerDayCheckBox.setData("Y");
      //default enabled as checked
      weeklyMaxHoursPerDayTF.setEnabled(true);
    }
    data = timeSheetPolicy.getMaxHoursPerTimesheet();
    if (data != null)
    {
      weeklyMaxHoursPerTimeSheetTF.setData(data);
      weeklyMaxHoursPerTimeSheetCheckBox.setData("Y");
      //default enabled as checked
      weeklyMaxHoursPerTimeSheetTF.setEnabled(true);
    }
    data = timeSheetPolicy.getMinHoursPerTimesheet();
    if (data != null)
    {
      weeklyMinHoursPerTimeSheetTF.setData(data);
      weeklyMinHoursPerTimeSheetCheckBox.setData("Y");
      //default enabled as checked
      weeklyMinHoursPerTimeSheetTF.setEnabled(true);
    }
  }

  /**
   * Same pattern as the hour helpers, applied to the two percent limits.
   */
  private void populatePercentMinMaxComponents()
  {
    Object data = timeSheetPolicy.getMaxPercentPerTimesheet();
    if (data != null)
    {
      maxPercentPerTimeSheetTF.setData(data);
      maxPercentPerTimeSheetTF.setEnabled(true);
      maxPercentPerTimeSheetCheckBox.setData("Y");
    }
    data = timeSheetPolicy.getMinPercentPerTimesheet();
    if (data != null)
    {
      minPercentPerTimeSheetTF.setData(data);
      minPercentPerTimeSheetTF.setEnabled(true);
      minPercentPerTimeSheetCheckBox.setData("Y");
    }
  }

  /**
   * Fills the monthly editor from the same three bean properties the weekly helper reads.
   */
  private void populateMonthlyMinMaxComponents()
  {
    Object data = timeSheetPolicy.getMaxHoursPerDay();
    if (data != null)
    {
      monthlyMaxHoursPerDayTF.setData(data);
      monthlyMaxHoursPerDayCheckBox.setData("Y");
      //default enabled as checked
      monthlyMaxHoursPerDayTF.setEnabled(true);
    }
    data = timeSheetPolicy.getMaxHoursPerTimesheet();
    if (data != null)
    {
      monthlyMaxHoursPerTimeSheetTF.setData(data);
      monthlyMaxHoursPerTimeSheetCheckBox.setData("Y");
      //default enabled as checked
      monthlyMaxHoursPerTimeSheetTF.setEnabled(true);
    }
    data = timeSheetPolicy.getMinHoursPerTimesheet();
    if (data != null)
    {
      monthlyMinHoursPerTimeSheetTF.setData(data);
      monthlyMinHoursPerTimeSheetCheckBox.setData("Y");
      //default enabled as checked
      monthlyMinHoursPerTimeSheetTF.setEnabled(true);
    }
  }

  /**
   * Does nothing. The contents change only through populateChildData, clearValues, setState, the
   * show methods and check box clicks.
   */
  public void refresh()
  {
  }

  public void setState(int stateValue)
  {
    // These two states disable everything; any other state enables the check boxes again and
    // each field and the enforcement buttons as their check boxes allow.
    if (stateValue == 0 || stateValue == 4)
    {
      weeklyMaxHoursPerDayCheckBox.setEnabled(false);
      weeklyMaxHoursPerTimeSheetCheckBox.setEnabled(false);
      weeklyMinHoursPerTimeSheetCheckBox.setEnabled(false);
      weeklyMaxHoursPerDayTF.setEnabled(false);
      weeklyMaxHoursPerTimeSheetTF.setEnabled(false);
      weeklyMinHoursPerTimeSheetTF.setEnabled(false);
      monthlyMaxHoursPerDayCheckBox.setEnabled(false);
      monthlyMaxHoursPerTimeSheetCheckBox.setEnabled(false);
      monthlyMinHoursPerTimeSheetCheckBox.setEnabled(false);
      monthlyMaxHoursPerDayTF.setEnabled(false);
      monthlyMaxHoursPerTimeSheetTF.setEnabled(false);
      monthlyMinHoursPerTimeSheetTF.setEnabled(false);
      enforcementWarningRB.setEnabled(false);
      enforcementPreventRB.setEnabled(false);
      maxPercentPerTimeSheetCheckBox.setEnabled(false);
      minPercentPerTimeSheetCheckBox.setEnabled(false);
      maxPercentPerTimeSheetTF.setEnabled(false);
      minPercentPerTimeSheetTF.setEnabled(false);
    }
    else
    {
      // Check boxes are enabled before the fields, because each field then follows whether its box
      // is selected. This covers all three editors, whichever one is showing.
      weeklyMaxHoursPerDayCheckBox.setEnabled(true);
      weeklyMaxHoursPerTimeSheetCheckBox.setEnabled(true);
      weeklyMinHoursPerTimeSheetCheckBox.setEnabled(true);
      monthlyMaxHoursPerDayCheckBox.setEnabled(true);
      monthlyMaxHoursPerTimeSheetCheckBox.setEnabled(true);
      monthlyMinHoursPerTimeSheetCheckBox.setEnabled(true);
      maxPercentPerTimeSheetCheckBox.setEnabled(true);
      minPercentPerTimeSheetCheckBox.setEnabled(true);
      weeklyMaxHoursPerDayTF.setEnabled(weeklyMaxHoursPerDayCheckBox.isSelected());
      weeklyMaxHoursPerTimeSheetTF.setEnabled(weeklyMaxHoursPerTimeSheetCheckBox.isSelected());
      weeklyMinHoursPerTimeSheetTF.setEnabled(weeklyMinHoursPerTimeSheetCheckBox.isSelected());
      monthlyMaxHoursPerDayTF.setEnabled(monthlyMaxHoursPerDayCheckBox.isSelected());
      monthlyMaxHoursPerTimeSheetTF.setEnabled(monthlyMaxHoursPerTimeSheetCheckBox.isSelected());
      monthlyMinHoursPerTimeSheetTF.setEnabled(monthlyMinHoursPerTimeSheetCheckBox.isSelected());
      maxPercentPerTimeSheetTF.setEnabled(maxPercentPerTimeSheetCheckBox.isSelected());
      minPercentPerTimeSheetTF.setEnabled(minPercentPerTimeSheetCheckBox.isSelected());
      // Recomputes the radio buttons from the active editor's boxes, which needs parentFrame to be
      // set.
      setEnforcementRadioButtonStates();
    }
  }

  /**
   * setViewOnly
   *
   * @param viewOnly boolean
   */
  public void setViewOnly(boolean viewOnly)
  {
    // Only true has an effect, by applying a disabling state. Passing false changes nothing, so
    // re-enabling needs a separate setState call.
    if (viewOnly)
    {
      setState(0);
    }

  }
}
