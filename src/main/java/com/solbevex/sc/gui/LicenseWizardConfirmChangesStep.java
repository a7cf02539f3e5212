/*
 * Shows a read-only summary of the pending license changes as a table on the step's top panel. The
 * constructor builds a fixed header (a message, three column titles and a separator) once. Each
 * call to prepareStep then discards the rows from the previous visit and rebuilds one row per
 * entry of the boss's license change list, so the table follows whatever state the boss holds at
 * that moment. completeStep is empty, so this step adds no check before the wizard moves on.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.WizardDialog;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CLLayout;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JSeparator;

public class LicenseWizardConfirmChangesStep extends LicenseWizardStep
{
  private ComponentFactory factory;

  private LicenseWizardDialog  licenseWizard;

  /**
   * Kept as a field because setComponents adds its data rows through the same layout that placed
   * the header on topPanel.
   */
  private CLLayout layout;

  private CLLayout topLayout;

  /**
   * Holds every component setComponents added, so the next rebuild can remove exactly those and
   * leave the header untouched.
   */
  private ArrayList components = new ArrayList();

  private CLPanel inPanel;

  /**
   * Fills the otherwise empty columns 2, 4 and 6, so the name, required and remaining columns are
   * visibly spaced apart.
   */
  private static final String FIVE_SPACES = "     ";

  public LicenseWizardConfirmChangesStep(WizardDialog wizard)
  {
    super(wizard);

    licenseWizard = (LicenseWizardDialog) wizard;

    factory = SessionManager.getComponentFactory();

    setTopPanel();
  }

  /**
   * Lays out the header over three grid rows: row 1 is the message spanning all six columns, row 2
   * holds the three column titles in columns 1, 3 and 5 with spacers between them, and row 3 is a
   * separator spanning six columns.
   */
  private void setTopPanel()
  {
    layout = new CLLayout(topPanel);

    CLLabel temp = factory.getLabel();
    
    int yPos = 1;

    CLLabel titleLabel = factory.getLabel();
    titleLabel.setText(ResourceUtil.getValue("KSNC_Resources",
        "LICENSE_CHANGE_MESSAGE.TXT"));

    layout.add(titleLabel, 1, yPos, 6, 1, 1.0, 1.0, 110,
        119);
    yPos++;
    
    CLLabel licenseLabel = factory.getLabel();
    licenseLabel.setText(ResourceUtil.getValue("KNTA_Resources",
        "LICENSE.TXT"));
    licenseLabel.setCLFont(2);

    layout.add(licenseLabel, 1, yPos, 1, 1, 1.0, 1.0, 110,
        119);
    CLLabel spacer2 = factory.getLabel();
    spacer2.setText(FIVE_SPACES);

    layout.add(spacer2, 2, yPos, 1, 1, 1.0, 1.0, 110,
        119);

    CLLabel RequiredLabel = factory.getLabel();
    RequiredLabel.setText(ResourceUtil.getValue("KSNC_Resources",
        "REQUIRED_LIC.TXT"));
    RequiredLabel.setCLFont(2);

    layout.add(RequiredLabel, 3, yPos, 1, 1, 1.0, 1.0, 110,
        119);
    CLLabel spacer4 = factory.getLabel();
    spacer4.setText(FIVE_SPACES);

    layout.add(spacer4, 4, yPos, 1, 1, 1.0, 1.0, 110,
        119);

    CLLabel RemainingLabel = factory.getLabel();
    RemainingLabel.setText(ResourceUtil.getValue("KSNC_Resources",
        "REMAIN_LIC.TXT"));
    RemainingLabel.setCLFont(2);

    layout.add(RemainingLabel, 5, yPos, 1, 1, 1.0, 1.0, 110,
        119);
    CLLabel spacer6 = factory.getLabel();
    spacer6.setText(FIVE_SPACES);

    layout.add(spacer6, 6, yPos, 1, 1, 1.0, 1.0, 110,
        119);
    
    yPos++;
    
    JSeparator sep = new JSeparator();
    sep.setBackground(Color.lightGray);

    layout
        .add(sep, 1, yPos, 6, 1, 1.0, 1.0, 104, 119);
  }

  private void setComponents()
  {

    // Removes the previous visit's rows from the panel; without this, returning to the step would
    // add a second set of labels on top of the old ones.
    if (components.size() != 0)
    {
      for (int i = 0; i < components.size(); i++)
      {
        topPanel.remove((Component) components.get(i));
      }
    }

    components.clear();

    // Data rows start at 5, below the header's rows 1 to 3.
    int yPos = 5;
    
    ArrayList licenseArray = licenseWizard.getBoss().getLicenseChangeArray();
    
    // A null list yields no rows, leaving only the header visible.
    for (int i = 0; licenseArray != null && i < licenseArray.size(); i++)
    {
       LicenseChangeInfo info = (LicenseChangeInfo)licenseArray.get(i);
       
       CLLabel licenseNameLabel = factory.getLabel();
       licenseNameLabel.setText(info.getLicenseName());
       
       // Columns 1, 3 and 5 line up each value under its header title.
       layout.add (licenseNameLabel,
                   1,
                   yPos,
                   1,
                   1,
                   1.0,
                   1.0,
                   110,
                   119);
       
       components.add(licenseNameLabel);
       
       CLLabel requiredLicenseLabel = factory.getLabel();
       requiredLicenseLabel.setText(String.valueOf(info.getRequiredLicense()));
       
       layout.add(requiredLicenseLabel,
                  3,
                  yPos,
                  1,
                  1,
                  1.0,
                  1.0,
                  110,
                  119);
       
       components.add(requiredLicenseLabel);
       
       CLLabel remainingLicenseLabel = factory.getLabel();
       remainingLicenseLabel.setText(String.valueOf(info.getRemainingLicense()));
       
       layout.add(remainingLicenseLabel,
                  5,
                  yPos,
                  1,
                  1,
                  1.0,
                  1.0,
                  110,
                  119);
       
       components.add(remainingLicenseLabel);      
       
      JSeparator sep = new JSeparator();
      sep.setBackground(Color.lightGray);
    
      layout.add(sep,
                 1,
                 yPos + 1,
                 6,
                 1,
                 1.0,
                 1.0,
                 104,
                 119);
      components.add(sep);
      
      // Each entry takes two grid rows, its labels and then a separator; with two entries the
      // labels go in rows 5 and 7 and the separators in rows 6 and 8.
      yPos = yPos + 2;
    }   
  }

  /* (non-Javadoc)
   * @see com.solbevex.core.gui.WizardStep#prepareStep(int, int, int)
   */
  public void prepareStep(int prev, int current, int action)
  {
    progressPanel.setCurrentStep(current);

    // The table is rebuilt from the boss's current list every time this step is prepared, not only
    // once at construction.
    setComponents();
  }

  /* (non-Javadoc)
   * @see com.solbevex.core.gui.WizardStep#completeStep(int, int, int)
   */
  public void completeStep(int current, int next, int action)
      throws AppException
  {

  }
}
