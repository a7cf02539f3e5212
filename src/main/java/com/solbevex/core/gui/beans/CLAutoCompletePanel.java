package com.solbevex.core.gui.beans;

import com.solbevex.core.gui.StateListener;
import com.solbevex.wf.gui.LayoutConstructor;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
    Class CLAutoCompletePanel<br><br>

    This panel encapsulates a label, CLAutoCompTextField and a CLAutoCompleteButtonPanel.  The panel <br>
    lays them out in two rows: the label and text field in the first row, the buttons in the second. <br><br>

    The panel is enabled/disabled with the call setEnabled()  <br><br>

    Functions of the panel are mainly delegations to the CLAutoCompTextField or CLAutoCompleteButtonPanel. <br><br>

    Constructors:  <br><br>

    1) Default - nothing is set up; setup() must be called
    <br><br>

    2) Constructor with three parameters CLLabel, CLAutoCompTextField, CLAutoCompleteButtonPanel: <br>
       Sets the layout to CLAutoCompletePanel.TWO_ROWS <br><br>

    3) Constructor with five parameters int, int, CLLabel, CLAutoCompTextField, CLAutoCompleteButtonPanel   <br>
    int - is used to set the layout <br>
    int - is used to set the Border bevel <br><br>

 */
public class CLAutoCompletePanel extends CLPanel implements StateListener
{
    // Layout constant
    public static final int TWO_ROWS = 1;

    protected int layoutStyle;

    protected CLLabel label;
    protected CLAutoCompTextField autoCompTextField;
    protected CLAutoCompleteButtonPanel buttonPanel;


    public CLAutoCompletePanel()
    {
    }


    public CLAutoCompletePanel(CLLabel label, CLAutoCompTextField textField, CLAutoCompleteButtonPanel buttons)
    {
        setup(label, textField, buttons);
    }


    public CLAutoCompletePanel(int layoutStyle, int border, CLLabel label, CLAutoCompTextField textField, CLAutoCompleteButtonPanel buttons)
    {
        setup(layoutStyle, border, label, textField, buttons);
    }


    public void setup(CLLabel label, CLAutoCompTextField textField, CLAutoCompleteButtonPanel buttons)
    {
        setup(TWO_ROWS, 5, label, textField, buttons);
    }


    public void setup(int layoutStyle, int border, CLLabel label, CLAutoCompTextField textField, CLAutoCompleteButtonPanel buttons)
    {
        setBevelStyle(border);
        this.label = label;
        this.autoCompTextField = textField;
        this.buttonPanel = buttons;

        // Requires non-null label, field and buttons; a null field or button panel throws here.
        autoCompTextField.setLabelName(label);
        buttonPanel.setAutoCompleteTextField(autoCompTextField);

        //reset the default
        this.layoutStyle = -1;
        // layoutStyle is reset to -1 first so setLayout always rebuilds, even when the same style
        // is requested again.
        setLayout(layoutStyle);
    }


    public void cleanup()
    {
        autoCompTextField.setLabelName((CLLabel) null);
        // Detaches the button panel from the field so it stops listening to the field's edits.
        buttonPanel.setAutoCompleteTextField(null);
    }


    public void setLayout(int layoutStyle)
    {
        if (this.layoutStyle != layoutStyle)
        { // if we are changing layouts

            // Every style value takes the default branch, so any number builds the two-row layout.
            switch (layoutStyle)
            {
                default:
                {
                    setLayout(new GridBagLayout());
                    LayoutConstructor layout = new LayoutConstructor(this);

                    // first row
                    addLabel(layout, this.label, 0, 0, 101);

                    addComponent(layout, this.autoCompTextField, 1, 0, 2, 0.0, 104);

                    // second row
                    addComponent(layout, this.buttonPanel, 0, 1, 3, 0.0, 'e', 110);

                    this.layoutStyle = layoutStyle;
                    break;
                }
            }
        }
    }


    public void setEnabled(boolean enabled)
    {
        autoCompTextField.setEditable(enabled);

        // A self-managing button panel derives its buttons from the field, which now has its
        // editable flag updated, instead of taking the flag directly.
        if (buttonPanel.isPanelManagingState())
        {
            buttonPanel.setStateToMatchAutoComp();
        }
        else
        {
            buttonPanel.setEnabled(enabled);
        }
    }


    public void setState(int state)
    {
        // Only 0, disabled, and 1, enabled, are handled; other values are ignored.
        switch (state)
        {
            case 0:
            {
                setEnabled(false);
                break;
            }
            case 1:
            {
                setEnabled(true);
                break;
            }
        }
    }


    private Insets labelInsets = new Insets(3, 3, 3, 6);

    private void addLabel(LayoutConstructor layout, CLLabel comp, int x, int y, int anchor)
    {
        layout.add(comp, x, y, 1, 1, 0.0, 0.0, anchor, 110, labelInsets);
    }

    private Insets noInsets = new Insets(3, 3, 3, 3);

    private void addComponent(LayoutConstructor layout, Component comp, int x, int y, int width, double weightY, int fill)
    {
        addComponent(layout, comp, x, y, width, weightY, 'w', fill);
    }

    private void addComponent(LayoutConstructor layout, Component comp, int x, int y, int width, double weightY, char anchor, int fill)
    {
        layout.add(comp, x, y, width, 1, 1.0, weightY, anchor, fill, noInsets);
    }
}
