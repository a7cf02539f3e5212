/*
 * Collects the criteria that select the users whose licenses will change. The top panel holds four
 * multi-value auto-complete fields (security group, user, company and currently assigned license)
 * and the bottom panel holds a dynamic user-data search panel; the getters expose these to other
 * code, and the dialog hands this step to the boss. When completeStep runs with action 0, every
 * field is validated and then the boss builds its where clause. When prepareStep runs with action
 * 1, the boss unlocks users.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.WizardDialog;
import com.solbevex.core.gui.beans.CLAutoCompTextField;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.UserAutoCompTextField;
import com.solbevex.core.gui.dp.DynamicPanel;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DPContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Insets;

/**
 * 
 * @description This is the user selection wizard step
 */
public class LicenseWizardFindUsersStep extends LicenseWizardStep
{
  protected static Logger logger = LogManager.getLogger(
      "com.solbevex.sc.license");

  private ComponentFactory        factory;

  private CLAutoCompTextField     sgAC, companyAC, licenseAC;

  private UserAutoCompTextField   userAC;

  private LicenseWizardDialog     licenseWizard;

  private DynamicPanel            dynamicPanel;

  public LicenseWizardFindUsersStep (WizardDialog wizard)
  {
    super (wizard);

    licenseWizard = (LicenseWizardDialog) wizard;

    factory = SessionManager.getComponentFactory();

    setTopPanel();
    setBottomPanel();

    // The security group field, in the first field row, receives initial focus.
    firstFocusComponent = sgAC;
  }

  private void setTopPanel()
  {
    // Column 1 holds the labels and column 2 the fields; the description spans both columns in row
    // 1, and rows 2 to 5 each pair a label with its field.
    CLLayout layout = new CLLayout(topPanel);

    CLTextArea descriptionTextArea = factory.getTextArea();
    descriptionTextArea.setLineWrap(true);
    descriptionTextArea.setWrapStyleWord(true);
    descriptionTextArea.setEditable(false);
    descriptionTextArea.setEnabled(false);
    descriptionTextArea.setBackground(topPanel.getBackground());
    descriptionTextArea.setBorder(null);
    descriptionTextArea.setText(ResourceUtil.getValue("KSNC_Resources",
                                                      "ASSIGN_LICENSE_MESSAGE.TXT"));

    CLLabel sgLabel = factory.getLabel();
    sgLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                                          "SECURITY_GROUP_PROMPT.TXT"));

    CLLabel userNameLabel = factory.getLabel();
    userNameLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                                                "USER_PROMPT.TXT"));

    CLLabel companyLabel = factory.getLabel();
    companyLabel.setText(ResourceUtil.getValue("KNTA_Resources",
                                               "COMPANY_PROMPT.TXT"));

    CLLabel currently = factory.getLabel();
    currently.setText(ResourceUtil.getValue("KSNC_Resources",
        "CURRENTLY_ASSIGNED.TXT"));

    sgAC = factory.getAutoCompTextField();
    sgAC.setCompName ("UrWbQySecurityGroup");
    sgAC.setPlugin (SessionManager.sysPlugin);
    // Every one of the four fields is set to multi, so each can take several values.
    sgAC.setMulti (true);
    
    userAC = factory.getUserAutoCompTextField();
    userAC.setCompName ("LiIfUser");
    userAC.setPlugin (SessionManager.riPlugin);
    userAC.setMulti (true);
    
    companyAC = factory.getAutoCompTextField();
    companyAC.setCompName ("UrWbQyCompany");
    companyAC.setPlugin (SessionManager.sysPlugin);
    companyAC.setMulti (true);
    
    licenseAC = factory.getAutoCompTextField();
    licenseAC.setCompName ("LiIfProducts");
    licenseAC.setPlugin (SessionManager.sysPlugin);
    licenseAC.setMulti (true);
    
    layout.add (descriptionTextArea,
                1,
                1,
                2,
                1,
                104,
                119);

    layout.add (sgLabel, 1, 2, 1, 1, 110, 101);
    layout.add (sgAC, 2, 2, 1, 1, 104, 119);
    layout.add (userNameLabel,
                1,
                3,
                1,
                1,
                110,
                101);
    layout.add (userAC, 2, 3, 1, 1, 104, 119);
    layout.add (companyLabel,
                1,
                4,
                1,
                1,
                110,
                101);
    layout.add (companyAC, 2, 4, 1, 1, 104, 119);
    layout.add (currently,
        1,
        5,
        1,
        1,
        110,
        101);
    layout.add (licenseAC, 2, 5, 1, 1, 104, 119);
  }

  private void setBottomPanel()
  {
    // The context names the table, parameter set type and entity token prefix that init uses to
    // build the user-data search fields.
    DPContextPacket context = new DPContextPacket();

    context.setTableName("KNTA_USERS");
    context.setParameterSetType("USER_DATA");
    context.setEntityTokenPrefix("USR");
    dynamicPanel = new DynamicPanel();
    // The panel is created before init is attempted, so dynamicPanel is non-null even if init
    // fails.
    dynamicPanel.setPreserveSpacing(false);
    dynamicPanel.setUserDataSearch(true);

    try
    {
      dynamicPanel.init(SessionManager.sysPlugin, context);
      dynamicPanel.setBorder(null);
      CLLayout layout = new CLLayout(bottomPanel);

      layout.add(dynamicPanel,
                 10,
                 20,
                 1,
                 1,
                 1.0,
                 1.0,
                 98,
                 99,
                 new Insets(2, 2, 2, 2));
    }
    catch (Throwable te)
    {
      // Any failure in init or layout is logged at INFO and construction continues, so the bottom
      // panel can end up without the dynamic panel.
      logger.log(LogLevel.INFO, te);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.solbevex.core.gui.WizardStep#prepareStep(int, int, int)
   */
  public void prepareStep(int prev, int current, int action)
  {
    progressPanel.setCurrentStep(current);
    // When prepared with action 1, the boss is asked to unlock users on entry to this step.
    if (action == 1)
    {
      ((LicenseWizardDialog)licenseWizard).getBoss().unLockUsers();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.solbevex.core.gui.WizardStep#completeStep(int, int, int)
   */
  public void completeStep(int current, int next, int action)
      throws AppException, InvalidDataException
  {
    if(action == 0)
    {
      // Validation runs first; if any field throws, buildWhereClause is skipped and the exception
      // propagates out of completeStep.
      this.validateFields();
      ((LicenseWizardDialog)licenseWizard).getBoss().buildWhereClause();
    }
  }

  private void validateFields() throws InvalidDataException
  {
    // Fields are checked in this order, so the first invalid one throws and the later fields and
    // the dynamic panel are not checked.
    this.validateAutoCompField(sgAC);
    this.validateAutoCompField(userAC);
    this.validateAutoCompField(companyAC);
    this.validateAutoCompField(licenseAC);
    dynamicPanel.validateData();
  }

  /**
   * Makes sure a field holds validated data: a blank field becomes an empty criterion, non-blank
   * text goes through validateData, and a failing field is cleared before the error is passed on.
   */
  private void validateAutoCompField(CLAutoCompTextField autoComp) throws InvalidDataException
  {
    //if the field is autoCompleted then just return
    try
    {
      // Fields already marked validated are left unchanged.
      if(!autoComp.isDataValidated())
      {
        // Blank or whitespace-only text counts as no criterion: the data becomes an empty
        // CodeString and is marked validated without calling validateData.
        if (autoComp.getText().trim().equals(""))
        {
          autoComp.setData(new CodeString());
          autoComp.setDataValidated(true);
        }
        else
          autoComp.validateData();
      }
    }
    catch(InvalidDataException e)
    {
      // On failure the field is reset to empty data and marked validated, focus moves to the
      // component carried by the exception when there is one, and the exception is rethrown to
      // stop completeStep.
      if (!autoComp.isDataValidated() )
      {
        autoComp.setData(new CodeString());
        autoComp.setDataValidated(true);
        if (e.getComponent() != null)
        {
          e.getComponent().requestFocus();
        }
        throw e;
      }
    }
  }
  
  /**
   * @return the CLAutoCompTextField with the Security Group
   */
  public CLAutoCompTextField getSgAC ()
  {
    return sgAC;
  }
  
  /**
   * @return the CLAutoCompTextField with the Username
   */
  public CLAutoCompTextField getUserNameAC ()
  {
    return userAC;
  }

  /**
   * @return the CLAutoCompTextField with the Company Name
   */
  public CLAutoCompTextField getCompanyAC ()
  {
    return companyAC;
  }
  
  /**
   * @return the CLAutoCompTextField with the Licensed Type
   */
  public CLAutoCompTextField getLicenseAC ()
  {
    return licenseAC;
  }
  
  /**
   * @return the DynamicPanel with the User Data Entity Panels
   */
  public DynamicPanel getUserUserDataPanel ()
  {
    // Never null after construction, because it is created before init is attempted.
    return dynamicPanel;
  } 
}
