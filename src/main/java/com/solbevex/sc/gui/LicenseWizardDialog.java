/*
 * Builds the three-step license assignment wizard around a LicenseBoss that holds its working
 * data: finding users, choosing licenses, then confirming the changes. The constructor links boss
 * and dialog in both directions and has the boss load its user data token hash before any step is
 * created. Cancel and finish both end by unlocking users through the boss.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.gui.WizardDialog;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.client.LicenseBoss;

public class LicenseWizardDialog extends WizardDialog
{
  protected LicenseBoss boss;

  public static final String FIND_USERS_STEP_NAME = "FIND_USERS";
  public static final String CHOOSE_LICENSES_STEP_NAME = "CHOOSE_LICENSES";
  public static final String CONFIRM_CHANGES_STEP_NAME  = "CONFIRM_CHANGES";

  /**
   * Dialog constructor
   */
  public LicenseWizardDialog(LicenseBoss boss)
  {
    super (ResourceUtil.getValue("KSNC_Resources", "ASSIGN_LICENSES.TXT"));

    this.boss = boss;
    // The boss is told about this dialog before the steps exist, and the steps later reach the
    // boss back through getBoss.
    boss.setWizard(this);
    boss.loadUserUserDataTokenHash();
    
    // Steps are added in the order they are shown, and doneAddingSteps is called only after the
    // last one.
    LicenseWizardFindUsersStep findUsersStep = new LicenseWizardFindUsersStep(this);
    addStep(findUsersStep, FIND_USERS_STEP_NAME, ResourceUtil.getValue("KSNC_Resources", "FIND_USERS.TXT"));
    // The find-users step is handed to the boss so the boss holds a reference to the step and its
    // search fields.
    boss.setFindUsersStep(findUsersStep);
    LicenseWizardChooseLicensesStep chooseLicensesStep = new LicenseWizardChooseLicensesStep(this);
    addStep(chooseLicensesStep, CHOOSE_LICENSES_STEP_NAME, ResourceUtil.getValue("KSNC_Resources", "CHOOSE_LICENSES.TXT"));
    LicenseWizardConfirmChangesStep confirmChangesStep = new LicenseWizardConfirmChangesStep(this);
    addStep(confirmChangesStep, CONFIRM_CHANGES_STEP_NAME, ResourceUtil.getValue("KSNC_Resources", "CONFIRM_CHANGES.TXT"));
    
    doneAddingSteps();
  }

  protected void correctDialogSize()
  {
    // Fixes the dialog at 700 by 550.
    setDialogSize(700, 550);
  }

  /* (non-Javadoc)
   * @see com.solbevex.core.gui.WizardDialog#doCancel()
   */
  public boolean doCancel()
  {
    // Cancelling unlocks users and turns off the boss's refresh flag without saving anything.
    boss.unLockUsers();
    boss.setDoRefresh(false);
    
    return true;
  }
  
  /* (non-Javadoc)
   * @see com.solbevex.core.gui.WizardDialog#doFinish()
   */
  public boolean doFinish()
  {
    // Licenses are saved before users are unlocked, so the users stay locked while their licenses
    // are written.
    boss.saveUserLicenses();
    boss.unLockUsers();
    
    return true;
  }
  
  protected LicenseBoss getBoss()
  {
    return boss;
  }
  
}
