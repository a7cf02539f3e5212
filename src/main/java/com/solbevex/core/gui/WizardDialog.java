package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that leads the user through steps: the list of steps (ProgressIndicatorPanel) on the
 * left, the panel of the current step in the middle, and Back, Next, Finish and Cancel below.
 * Leaving a step completes it (a step that throws keeps the wizard where it is); entering one
 * prepares it. Finish and Cancel close the dialog when doFinish or doCancel agree.
 */
public abstract class WizardDialog extends CLDialogPane implements ActionListener {

    public static final int FORWARD = 1;
    public static final int BACKWARD = -1;

    protected static final String ACTION_BACK = "wizardBack";
    protected static final String ACTION_NEXT = "wizardNext";
    protected static final String ACTION_FINISH = "wizardFinish";
    protected static final String ACTION_CANCEL = "wizardCancel";

    /**
     * Parallel lists: index i in each one is the same step. addStep keeps all three the same
     * length.
     */
    protected List steps = new ArrayList();
    protected List stepNames = new ArrayList();
    protected List stepDescriptions = new ArrayList();
    /**
     * This is -1 until doneAddingSteps shows step 0. Next, Back and Finish index the steps by it,
     * so doneAddingSteps must run before any navigation.
     */
    protected int currentStep = -1;

    protected CLPanel stepCardPanel;
    protected CardLayout stepCards;
    protected ProgressIndicatorPanel progressPanel;
    protected CLButton backButton;
    protected CLButton nextButton;
    protected CLButton finishButton;
    protected CLButton wizardCancelButton;

    public WizardDialog(String title) {
        super(false);
        currentTitle = title;
        stepCards = new CardLayout();
        stepCardPanel = new CLPanel(stepCards);
        progressPanel = new ProgressIndicatorPanel(this);
        CLPanel buttons = new CLPanel(new FlowLayout(FlowLayout.RIGHT));
        backButton = button("BACK_BUTTON_CAPTION.TXT", "< Back", ACTION_BACK);
        nextButton = button("NEXT_BUTTON_CAPTION.TXT", "Next >", ACTION_NEXT);
        finishButton = button("FINISH_BUTTON_CAPTION.TXT", "Finish", ACTION_FINISH);
        wizardCancelButton = button("CANCEL_BUTTON_CAPTION.TXT", "Cancel", ACTION_CANCEL);
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(wizardCancelButton);
        CLPanel main = new CLPanel(new BorderLayout(4, 4));
        main.add(progressPanel, BorderLayout.WEST);
        main.add(stepCardPanel, BorderLayout.CENTER);
        main.add(buttons, BorderLayout.SOUTH);
        setPluginPanel(main);
        setDefaultButton(nextButton);
    }

    private CLButton button(String key, String fallback, String command) {
        String text = ResourceUtil.getValue("KNTA_Resources", key);
        // A missing or empty resource falls back to the English caption.
        CLButton b = new CLButton(text == null || text.length() == 0 ? fallback : text);
        b.setActionCommand(command);
        b.addActionListener(this);
        return b;
    }

    /** Adds the step after the others; steps show in the order they were added. */
    public void addStep(WizardStep step, String name, String description) {
        steps.add(step);
        stepNames.add(name);
        stepDescriptions.add(description);
        // The card is keyed by the step name, and goToStep shows it by that name, so step names
        // should be distinct.
        stepCardPanel.add(step.getStepPanel(), name);
    }

    /** Shows the first step; called once all the steps are added. */
    public void doneAddingSteps() {
        if (!steps.isEmpty()) {
            // An oldStep of -1 tells the first step that no step came before it.
            goToStep(0, FORWARD, -1);
        }
    }

    public int getNumSteps() {
        return steps.size();
    }

    public String getStepDescription(int i) {
        return (String)stepDescriptions.get(i);
    }

    public String getStepName(int i) {
        return (String)stepNames.get(i);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public WizardStep getStep(int i) {
        return (WizardStep)steps.get(i);
    }

    /** @return whether the dialog may close after Finish */
    public abstract boolean doFinish();

    /** @return whether the dialog may close after Cancel */
    public abstract boolean doCancel();

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (ACTION_NEXT.equals(cmd)) {
            next();
        } else if (ACTION_BACK.equals(cmd)) {
            back();
        } else if (ACTION_FINISH.equals(cmd)) {
            // Finish completes the current step with itself as the target. doFinish runs only if
            // the step accepts, and the dialog closes only if doFinish agrees.
            if (completeCurrent(currentStep, FORWARD) && doFinish()) {
                hideDialogPane();
            }
        } else if (ACTION_CANCEL.equals(cmd)) {
            // Cancel does not complete the current step, so its input is not checked.
            if (doCancel()) {
                hideDialogPane();
            }
        }
    }

    /** Cancel through the window's close box goes the way of the Cancel button. */
    public void callCancel() {
        // Going through the button runs actionPerformed, so doCancel decides here too.
        wizardCancelButton.doClick();
    }

    /** Completes the current step and moves to the next; stays when the step refuses. */
    public boolean next() {
        // The last step has no Next. The step is completed before currentStep moves, so it sees
        // its own index as oldstep.
        if (currentStep >= steps.size() - 1 || !completeCurrent(currentStep + 1, FORWARD)) {
            return false;
        }
        goToStep(currentStep + 1, FORWARD, currentStep);
        return true;
    }

    /** Completes the current step and moves back to the previous one. */
    public boolean back() {
        // On the first step, or before any step is shown, Back does nothing.
        if (currentStep <= 0 || !completeCurrent(currentStep - 1, BACKWARD)) {
            return false;
        }
        goToStep(currentStep - 1, BACKWARD, currentStep);
        return true;
    }

    private boolean completeCurrent(int toStep, int direction) {
        try {
            getStep(currentStep).completeStep(currentStep, toStep, direction);
            return true;
        } catch (AppException e) {
            // AppException is shown here. InvalidDataException is not shown again, because the
            // step has reported it itself.
            CLOptionPane.showMessageDialog(this, e);
        } catch (InvalidDataException e) {
            // the step has shown what is wrong and put the focus there
        }
        return false;
    }

    /**
     * prepareStep runs before currentStep changes, so during it getCurrentStep still returns the
     * old step (or -1).
     */
    private void goToStep(int step, int direction, int oldStep) {
        WizardStep s = getStep(step);
        s.prepareStep(oldStep, step, direction);
        currentStep = step;
        stepCards.show(stepCardPanel, getStepName(step));
        progressPanel.setCurrentStep(step);
        // With 3 steps: step 0 has only Next, step 1 has Back and Next, and step 2 has Back and
        // Finish. A single step has only Finish.
        backButton.setEnabled(step > 0);
        nextButton.setEnabled(step < steps.size() - 1);
        finishButton.setEnabled(step == steps.size() - 1);
        setDefaultButton(step < steps.size() - 1 ? nextButton : finishButton);
        Component focus = s.getFirstFocusComponent();
        if (focus != null) {
            // The component is remembered for the dialog and also focused now.
            setComponentToFocus(focus);
            focus.requestFocus();
        }
    }
}
