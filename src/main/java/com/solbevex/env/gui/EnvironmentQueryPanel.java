/*
 * Builds the environment query form: a right-aligned label and an input for each search field,
 * laid out with GridBagLayout inside innerPanel at the top, and an empty filler panel below that
 * takes the remaining space. The constructor creates every widget. It then calls setupGuiDataLink,
 * which collects the six editable inputs into screenComponents. EnvironmentWorkbench passes that
 * array and queryNameComboBox to its workbench setup. The enabled-flag combo is filled once at
 * construction, and clearQuery returns every search input to the same blank or default state.
 */
package com.solbevex.env.gui;

import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.gui.beans.CLComboBox;
import com.solbevex.core.gui.beans.CLCommonGuiMethods;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.TextConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.SwingConstants;

public class EnvironmentQueryPanel extends CLPanel {

  CLPanel innerPanel;
  CLLabel envNameLabel;
  CLTextField envNameTextField;
  CLLabel serverNameLabel;
  CLTextField serverNameTextField;
  CLLabel clientNameLabel;
  CLTextField clientNameTextField;
  CLLabel dbNameLabel;
  CLTextField dbNameTextField;
  CLPanel fillerPanel;
  CLLabel query;
  CLComboBox queryNameComboBox;
  CLLabel appCodeLabel;
  CLTextField appCodeTextField;
  CLLabel enabledLabel;
  CLComboBox enabledChoice;

  /**
   * Holds env name, server, client, database, enabled and application code inputs in that order,
   * and stays null until setupGuiDataLink runs. EnvironmentWorkbench gives focus to element 0, so
   * the environment name field must stay first.
   */
  public CLCommonGuiMethods[] screenComponents;

  public EnvironmentQueryPanel() {

    // BorderLayout lets innerPanel in North keep its preferred height while fillerPanel in Center
    // takes any extra height, so the form rows do not stretch when the panel grows taller.
    setLayout(new BorderLayout(0, 0));
    this.setVisible(true);
    this.setSize(405, 305);

    innerPanel = new CLPanel();
    innerPanel.setBevelStyle(1);
    GridBagLayout gridBag = new GridBagLayout();
    innerPanel.setLayout(gridBag);
    add("North", innerPanel);

    query = new CLLabel();
    query.setText(ResourceUtil.getValue("KNTA_Resources", "QUERY_PROMPT.TXT"));
    // Each label carries the same component ID as the input beside it; this query label reuses the
    // combo box ID.
    query.setComponentID("EnvWbQpQuerynamecombobox");
    query.setHorizontalAlignment(SwingConstants.RIGHT); // aligns right
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // This label has no left or bottom inset, unlike the 3-pixel insets on every other cell.
    constraints.insets = new Insets(3, 0, 0, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(query, constraints);
    innerPanel.add(query);

    queryNameComboBox = new CLComboBox();
    queryNameComboBox.setComponentID("EnvWbQpQuerynamecombobox");
    constraints = new GridBagConstraints();
    // REMAINDER ends the first row, so the query combo spans every column to the right of its
    // label, and weightx 1.0 gives it that row's extra width.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(queryNameComboBox, constraints);
    innerPanel.add(queryNameComboBox);

    envNameLabel = new CLLabel();
    envNameLabel.setComponentID("EnvWbQpEnvnametextfield");
    envNameLabel.setText(ResourceUtil.getValue("KENV_Resources", "ENVIRONMENT_NAME_PROMPT.TXT"));
    envNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    // Labels keep the default weightx of 0, so extra width goes only to inputs with weightx 1.0;
    // in a row with two such inputs, 100 extra pixels split about 50 each.
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(envNameLabel, constraints);
    innerPanel.add(envNameLabel);

    envNameTextField = new CLTextField();
    envNameTextField.setComponentID("EnvWbQpEnvnametextfield");
    constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(envNameTextField, constraints);
    innerPanel.add(envNameTextField);

    serverNameLabel = new CLLabel();
    serverNameLabel.setComponentID("EnvWbQpServernametextfield");
    serverNameLabel.setText(ResourceUtil.getValue("KENV_Resources", "SERVER_NAME_PROMPT.TXT"));
    serverNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(serverNameLabel, constraints);
    innerPanel.add(serverNameLabel);

    serverNameTextField = new CLTextField();
    serverNameTextField.setComponentID("EnvWbQpServernametextfield");
    constraints = new GridBagConstraints();
    // Worked layout: env label, env field, server label, server field fill the second row, and
    // REMAINDER on the server field closes it, so client and database start the third row, which
    // the database field closes the same way.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(serverNameTextField, constraints);
    innerPanel.add(serverNameTextField);

    clientNameLabel = new CLLabel();
    clientNameLabel.setComponentID("EnvWbQpClientnametextfield");
    clientNameLabel.setText(ResourceUtil.getValue("KENV_Resources", "CLIENT_NAME_PROMPT.TXT"));
    clientNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(clientNameLabel, constraints);
    innerPanel.add(clientNameLabel);

    clientNameTextField = new CLTextField();
    clientNameTextField.setComponentID("EnvWbQpClientnametextfield");
    constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(clientNameTextField, constraints);
    innerPanel.add(clientNameTextField);

    dbNameLabel = new CLLabel();
    dbNameLabel.setComponentID("EnvWbQpDbnameTextfield");
    dbNameLabel.setText(ResourceUtil.getValue("KENV_Resources", "DB_NAME_PROMPT.TXT"));
    dbNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(dbNameLabel, constraints);
    innerPanel.add(dbNameLabel);

    dbNameTextField = new CLTextField();
    dbNameTextField.setComponentID("EnvWbQpDbnameTextfield");
    constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(dbNameTextField, constraints);
    innerPanel.add(dbNameTextField);

    // The application code and enabled pairs form the last row, which needs no REMAINDER because
    // nothing follows it.
    appCodeLabel = new CLLabel();
    appCodeLabel.setComponentID("EnvWbQpAppCodeTextField");
    appCodeLabel.setText(ResourceUtil.getValue("KNTA_Resources", "APPLICATION_CODE_PROMPT.TXT"));
    appCodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(appCodeLabel, constraints);
    innerPanel.add(appCodeLabel);
    appCodeTextField = new CLTextField();
    appCodeTextField.setComponentID("EnvWbQpAppCodeTextField");
    constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(appCodeTextField, constraints);
    innerPanel.add(appCodeTextField);

    enabledLabel = new CLLabel();
    enabledLabel.setComponentID("EnvWbQpEnabledchoice");
    enabledLabel.setText(ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"));
    enabledLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(enabledLabel, constraints);
    innerPanel.add(enabledLabel);

    enabledChoice = new CLComboBox();
    enabledChoice.setComponentID("EnvWbQpEnabledchoice");
    constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(3, 3, 3, 3);
    ((GridBagLayout) innerPanel.getLayout()).setConstraints(enabledChoice, constraints);
    innerPanel.add(enabledChoice);

    fillerPanel = new CLPanel();
    fillerPanel.setCLBackground(3);
    fillerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    add("Center", fillerPanel);

    // Must run after every input above is created, otherwise screenComponents would hold null
    // entries.
    setupGuiDataLink();

    // Auto-locking is switched on for the same six inputs that screenComponents lists; the query
    // combo box is left out.
    envNameTextField.setAutoLockingEnabled(true);
    serverNameTextField.setAutoLockingEnabled(true);
    clientNameTextField.setAutoLockingEnabled(true);
    dbNameTextField.setAutoLockingEnabled(true);
    appCodeTextField.setAutoLockingEnabled(true);
    enabledChoice.setAutoLockingEnabled(true);

    setupEnabledFlagChoices();
  }

  /**
   * Builds a new array on each call, so a caller holding an earlier array keeps the old one.
   */
  public void setupGuiDataLink() {
    screenComponents = new CLCommonGuiMethods[] { envNameTextField, serverNameTextField, clientNameTextField,
        dbNameTextField, enabledChoice, appCodeTextField};
  }

  /**
   * Fills the enabled combo from ValidationManager with the ALL_CODESTRING options, selects its
   * default entry and sets return type 1; clearQuery calls selectDefault again later to restore
   * this same starting choice.
   */
  private final void setupEnabledFlagChoices() {
    ValidationManager.load(enabledChoice, TextConstants.ALL_CODESTRING);
    enabledChoice.selectDefault();
    enabledChoice.setReturnType(1);
  }

  /**
   * Text fields become empty strings and the enabled combo returns to its default selection; the
   * query name combo keeps its current choice.
   */
  public void clearQuery() {
    envNameTextField.setText("");
    serverNameTextField.setText("");
    clientNameTextField.setText("");
    dbNameTextField.setText("");
    enabledChoice.selectDefault();
    appCodeTextField.setText("");
  }

}
