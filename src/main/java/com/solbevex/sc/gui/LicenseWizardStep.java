/*
 * Base for the license wizard steps, giving each the same step layout: a progress indicator beside
 * a top panel in the first row and a bottom panel spanning both columns below, with empty spacer
 * panels in rows 2 and 4. Subclasses fill topPanel and bottomPanel and update progressPanel with
 * the current step in their prepareStep.
 */
package com.solbevex.sc.gui;

import com.solbevex.core.gui.AbstractWizardStep;
import com.solbevex.core.gui.ProgressIndicatorPanel;
import com.solbevex.core.gui.WizardDialog;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.util.CLLayout;

import java.awt.Insets;

public abstract class LicenseWizardStep extends AbstractWizardStep
{
  /**
   * Field initializers run after super returns but before the rest of this constructor, so this
   * panel exists when it is added to stepPanel and when a subclass constructor fills it.
   */
  protected CLPanel      topPanel = new CLPanel ();

  protected CLPanel      bottomPanel = new CLPanel ();
  
  protected ProgressIndicatorPanel progressPanel = null;
  
  public LicenseWizardStep (WizardDialog wizard)
  {
    super (wizard);

    progressPanel = new ProgressIndicatorPanel(wizard);
    
    // stepPanel is replaced here, so the grid built below is the panel this step shows.
    stepPanel = new CLPanel();
    
    CLLayout clLayout = new CLLayout(stepPanel);
    
    CLPanel spacer1 = new CLPanel();
    CLPanel spacer2 = new CLPanel();
    
    clLayout.add(progressPanel, 1, 1, 1, 1, 0.0, 0.0, 110, 110, new Insets(2, 2, 2, 2));
    clLayout.add(topPanel, 2, 1, 1, 1, 10.0, 0.0, 104, 110, new Insets(2, 5, 2, 5));
    
    clLayout.add(spacer1, 1, 2, 2, 1, 0.0, 0.0, 110, 99, new Insets(2, 2, 2, 2));
    
    clLayout.add(bottomPanel, 1, 3, 2, 1, 10.0, 10.0, 98, 99);
    clLayout.add(spacer2, 1, 4, 2, 1, 0.0, 0.0, 110, 99);
  }

  public CLPanel getTopPanel()
  {
    return topPanel;
  }

  public CLPanel getBottomPanel()
  {
    return bottomPanel;
  }
  
  public ProgressIndicatorPanel getProgressPanel()
  {
    return progressPanel;
  }
}
