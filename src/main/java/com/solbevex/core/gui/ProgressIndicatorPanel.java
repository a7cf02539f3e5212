package com.solbevex.core.gui;

import com.solbevex.core.gui.beans.CLGuiUtils;
import com.solbevex.core.gui.beans.CLPanel;
import com.solbevex.core.gui.beans.CLTextPane;
import com.solbevex.core.util.IconCreator;
import com.solbevex.core.util.ResourceUtil;

import java.awt.FlowLayout;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class ProgressIndicatorPanel extends CLPanel {
	protected WizardDialog wizard;
	protected CLTextPane indicatorTextPane; 
	/**
	 * Starts at -1 so the first setCurrentStep call always draws, step 0 included.
	 */
	protected int currentStepNumber = -1;

	protected static final String    STYLE_COMPLETED_STEP     = "completedStep";
	protected static final String    STYLE_CURRENT_STEP       = "currentStep";
	protected static final String    STYLE_FUTURE_STEP        = "futureStep";
	protected static final String    STYLE_CHECKED            = "checked";
	protected static final String    STYLE_UNCHECKED          = "unchecked";
	protected static final String    STYLE_SPACER             = "spacer";
	
	protected static final String    NEWLINE                  = "\n";
	protected static final String    SPACER                   = "  ";
	protected static final String    ICON_TEXT                = "  ";

	public ProgressIndicatorPanel(WizardDialog wizard) {
		this.wizard = wizard;
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setBevelStyle(0);
		indicatorTextPane = new CLTextPane();
	
		indicatorTextPane.setBorder(CLGuiUtils.getBorder(3));
		initStylesForTextPane();
		indicatorTextPane.setEditable(false);
		add("Center", indicatorTextPane);
	}

	/**
	 * Every style inherits from the shared default style, so font changes to baseStyle reach all
	 * of them.
	 */
	protected void initStylesForTextPane() {
	    Style s;
	    
	    // base style
	    // this style is the parent
	    // to the rest of the styles in the text pane.
	    //
	    Style baseStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
	    StyleConstants.setFontFamily(baseStyle, "SanSerif");
	   
	    // Completed step style
	    s = indicatorTextPane.addStyle(STYLE_COMPLETED_STEP, baseStyle);
	    StyleConstants.setFontFamily(baseStyle, "SanSerif");
	    
	    // Current step style
	    s = indicatorTextPane.addStyle(STYLE_CURRENT_STEP, baseStyle);
	    StyleConstants.setBold(s, true);
	    StyleConstants.setFontFamily(s, "SanSerif");
	     
	    // Future step style
	    s = indicatorTextPane.addStyle(STYLE_FUTURE_STEP, baseStyle);
	    StyleConstants.setFontFamily(s, "SanSerif");
	     
	    // Checked icon style
	    s = indicatorTextPane.addStyle(STYLE_CHECKED, baseStyle);
	    StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
	    StyleConstants.setIcon(s, IconCreator.createIcon(null,
	        ResourceUtil.getValue("KDRV_Resources", "CHECK_ICON.IMG"), getClass().getName()));
	    
	    // Unchecked icon style
	    s = indicatorTextPane.addStyle(STYLE_UNCHECKED, baseStyle);
	    StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
	    StyleConstants.setIcon(s, IconCreator.createIcon(null, 
	        ResourceUtil.getValue("KDRV_Resources", "UNCHECK_ICON.IMG"), getClass().getName()));

	    // Spacer
	    s = indicatorTextPane.addStyle(STYLE_SPACER, baseStyle);
	    // Spacer text uses a small 6pt font so the spaces and blank lines between rows stay
	    // narrow.
	    StyleConstants.setFontSize(s, 6);
	}


	/**
	 * call this method to set a new current step. This will reset the entire text pane using the current list of steps
	 * coming from the wizard
	 */
	public void setCurrentStep(int stepNumber) {
		// Redraws only when the step changes, so repeated calls for the same step cost nothing.
		if (stepNumber != currentStepNumber) {
			Document doc = indicatorTextPane.getDocument();		
			currentStepNumber = stepNumber;
			try {
				// The whole document is cleared and rebuilt from the wizard's current steps, so
				// changes in step count or descriptions show up.
				doc.remove(0, doc.getLength());
				for (int i = 0; i < wizard.getNumSteps(); i++) {
					insertVerticalSpacer(doc);
					insertHorizontalSpacer(doc);
					// Steps before the current one get a check icon, the current one is bold with
					// an empty box, later ones are plain with an empty box.
					if (i < currentStepNumber) {
						// ICON_TEXT only holds space for the icon; the style's icon attribute
						// draws the image in its place.
						doc.insertString(doc.getLength(), ICON_TEXT, indicatorTextPane.getStyle(STYLE_CHECKED));
						insertHorizontalSpacer(doc);
						doc.insertString(doc.getLength(), wizard.getStepDescription(i), indicatorTextPane.getStyle(STYLE_COMPLETED_STEP));
					} else if (i == currentStepNumber) {
						doc.insertString(doc.getLength(), ICON_TEXT, indicatorTextPane.getStyle(STYLE_UNCHECKED));
						insertHorizontalSpacer(doc);
                        doc.insertString(doc.getLength(), wizard.getStepDescription(i), indicatorTextPane.getStyle(STYLE_CURRENT_STEP));
					} else {
						doc.insertString(doc.getLength(), ICON_TEXT, indicatorTextPane.getStyle(STYLE_UNCHECKED));
						insertHorizontalSpacer(doc);
						doc.insertString(doc.getLength(), wizard.getStepDescription(i), indicatorTextPane.getStyle(STYLE_FUTURE_STEP));
					}
					insertNewline(doc);
				}
			} catch (BadLocationException ble) {
				// Really shouldn't happen.
			}
		}
	}


	/**
	 * Inserts a 'SPACER' into the given Document 
	 * @param doc  a javax.swing.text.Document to insert the text into
	 * @exception BadLocationException
	 */
	protected void insertHorizontalSpacer(Document doc) throws BadLocationException {
		doc.insertString(doc.getLength(), SPACER, indicatorTextPane.getStyle(STYLE_SPACER));
	}

	/**
	 * Inserts a 'NEWLINE' into the given Document 
	 * @param doc  a javax.swing.text.Document to insert the text into
	 * @exception BadLocationException
	 */
	protected void insertVerticalSpacer(Document doc) throws BadLocationException {
		doc.insertString(doc.getLength(), NEWLINE, indicatorTextPane.getStyle(STYLE_SPACER));		
	}
	
	/**
	 * Inserts a 'SPACER' followed by a 'NEWLINE' into the given Document 
	 * @param doc  a javax.swing.text.Document to insert the text into
	 * @exception BadLocationException
	 */
	protected void insertNewline(Document doc) throws BadLocationException {
		insertHorizontalSpacer(doc);
		insertVerticalSpacer(doc);
	}
	
}
