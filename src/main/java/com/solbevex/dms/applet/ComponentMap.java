/*
 * Keeps at most one live AWT component per ComponentIndex, creates it on demand, and routes text,
 * listener and constraint calls to it by its concrete CL bean type. Presence in the map also
 * serves as visibility: setVisible(false) removes the entry, and a later get builds a fresh
 * component with the default text, so earlier text and listeners are lost. Keys depend on
 * ComponentIndex.equals and hashCode, which compare ids only.
 */
package com.solbevex.dms.applet;

import com.solbevex.core.gui.beans.CLButton;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.gui.beans.CLTextArea;
import com.solbevex.core.gui.beans.CLTextField;
import com.solbevex.core.util.ResourceUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Map;

/**
 * ComponentMap maps ComponentIndexes to instances of AWT components.  If a
 * component index is not found in the map, then an instance is created using the
 * ComponentIndex class.
 */
public class ComponentMap
{

    private Map map = new HashMap();

    public ComponentMap()
    {}

    public boolean isSet(ComponentIndex index)
    {
        return (map.get(index) != null);
    }

    /**
     * Creates the component if it is absent, but unlike get it stores it without the default text
     * or the explanation-area font, then sets the given text.
     */
    public void setText(ComponentIndex index, String text)
    {
        Component c = (Component) map.get(index);
        if (c == null)
        {
            c = index.getInstance();
            map.put(index, c);
        }

        setText(c, text);
    }

    /**
     *	Don't create component if it doesn't exist
     */
    public void setTextNoCreate(ComponentIndex index, String text)
    {
        Component c = (Component) map.get(index);
        if (c == null)
        {
            return;
        }
        setText(c, text);
    }

    /**
     * Returns an empty string for an absent component and never creates one; only text fields and
     * text areas are readable here, so a label or button index throws RuntimeException.
     */
    public String getText(ComponentIndex index)
    {
        Component c = (Component) map.get(index);
        if (c == null)
        {
            return "";
        }

        if (c instanceof CLTextField)
        {
            return ((CLTextField) c).getText();
        }
        else if (c instanceof CLTextArea)
        {
            return ((CLTextArea) c).getText();
        }
        else
        {
            throw new RuntimeException("Component type not supported here: " + c.getClass());
        }
    }

    public Component get(ComponentIndex index)
    {
        Component c = (Component) map.get(index);
        if (c == null)
        {
            c = index.getInstance();
            // Only this index gets an explicit font: plain, 11 points, with the face named by the
            // DIALOG_FONT resource.
            if (index.equals(ComponentIndex.KEY_WORDS_EXPLANATION_AREA))
            {
                c.setFont(new Font(ResourceUtil.getValue("KNTA_Resources", "DIALOG_FONT.TXT"), Font.PLAIN, 11));
            }

            setText(c, index.getDefaultText());
            map.put(index, c);
        }
        return c;
    }

    public boolean isVisible(ComponentIndex index)
    {
        return isSet(index);  // If it's there, it's visible; if not, then not..
    }

    public void setVisible(ComponentIndex index, boolean visible)
    {
        if (visible)
        {
            get(index);
        }
        else
        {
            map.remove(index);
        }
    }

    /**
     * get creates the component if needed, so this also makes it visible; an index whose class is
     * not CLButton fails with ClassCastException.
     */
    public void addListener(ComponentIndex index, ActionListener listener)
    {
        ((CLButton) get(index)).addActionListener(listener);
    }

    /**
     * Text fields get the listener directly; every other type is cast to CLLabel, so a button or
     * text area index fails with ClassCastException.
     */
    public void addListener(ComponentIndex index, MouseListener listener)
    {
        Component c = get(index);
        if (c instanceof CLTextField)
        {
            ((CLTextField) c).addMouseListener(listener);
        }
        else
        {
            ((CLLabel) c).addMouseListener(listener);
        }
    }

    /**
     * Works only for text-area indexes and creates the component if it is absent. It then makes
     * the area non-editable, disabled, transparent and borderless with word wrap, so it reads as
     * wrapped static text.
     */
    public void setReadOnly(ComponentIndex index)
    {
        CLTextArea area = (CLTextArea) get(index);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(false);
        area.setEnabled(false);
        area.setOpaque(false);
        area.setBorder(null);
    }

    /**
     * Shared by setText, setTextNoCreate and get; it dispatches on the concrete bean type and
     * throws for any other component.
     */
    private void setText(Component component, String text)
    {
        if (component instanceof CLLabel)
        {
            ((CLLabel) component).setText(text);
        }
        else if (component instanceof CLTextArea)
        {
            ((CLTextArea) component).setText(text);
        }
        else if (component instanceof CLTextField)
        {
            ((CLTextField) component).setText(text);
        }
        else if (component instanceof CLButton)
        {
            ((CLButton) component).setText(text);
        }
        else
        {
            throw new RuntimeException("Component type not supported here: " + component.getClass());
        }
    }

    public void setLengthConstraint(ComponentIndex index, int length)
    {

        // Never creates a component, so a constraint requested before the component exists is
        // dropped; labels and buttons are ignored without error.
        if (!isSet(index))
        {
            return;
        }

        // Retrieve Component from index
        Component c = get(index);

        // Set the length constraint to the length passed in
        if (c instanceof CLTextField)
        {
            ((CLTextField) c).setLengthConstraint(length);
            ((CLTextField) c).setLengthConstraintEnabled(true);
        }
        else if (c instanceof CLTextArea)
        {
            ((CLTextArea) c).setLengthConstraint(length);
            ((CLTextArea) c).setLengthConstraintEnabled(true);
        }
    }
}
