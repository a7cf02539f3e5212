/*
 * Builds the Swing widgets of a dynamic panel from field metadata. buildDPComponent turns a
 * Field's validation component-type code into a configured DPComponent, and buildDPPrompt makes
 * its right-aligned label. The two constraint builders place prompt and widget in a GridBagLayout:
 * prompts take even grid columns and widgets the odd column to their right, so a field in column 2
 * puts its label at x=4 and its widget at x=5. The component factory is fetched from
 * SessionManager on first use and cached in a static field shared by all calls.
 */
package com.solbevex.core.gui.dp;

import com.solbevex.core.client.SessionManager;
import com.solbevex.core.client.ValidationManager;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.gui.beans.CLLabel;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ComponentFactory;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.sc.bean.Validation;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JFileChooser;
import javax.swing.SwingConstants;

public class DPComponentBuilder {

   /**
    * Column width passed to setDPSize for every built component, whatever its type.
    */
   private static int DEFAULT_WIDTH = 10;
   /**
    * One Insets instance is shared by every constraints object these builders return.
    */
   private static Insets insets = new Insets(1, 5, 1, 5);
   
   /**
    * Null until the first build call fills it from SessionManager.
    */
   private static ComponentFactory componentFactory;
   public static final boolean IS_DISPLAY_ONLY = true;
   public static final boolean IS_REQUIRED = true;


   /**
    * Makes a factory label holding the field's prompt, right-aligned so it sits against the widget
    * placed in the next grid column.
    */
   public static CLLabel buildDPPrompt(Field info) {
      if (componentFactory == null) {
         componentFactory = SessionManager.getComponentFactory();
      }

      CLLabel label = componentFactory.getLabel();
      label.setText(info.getPrompt());
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      return label;
   }

   /**
    * Picks and configures a widget by the numeric component-type code, then applies display-only,
    * size and length settings common to all types; dp may be null, as the three-argument overload
    * passes, and then panel-dependent settings get null.
    */
   public static DPComponent buildDPComponent(Field info, DynamicPanel dp) throws AppException {

      DPComponent comp = null;
      String prompt = info.getPrompt();
      if (componentFactory == null) {
         componentFactory = SessionManager.getComponentFactory();
      }


      Validation val = info.getValidation();

      // The code is parsed as an int, so a non-numeric code fails here with NumberFormatException
      // rather than the AppException of the default branch.
      switch (Integer.parseInt(val.getComponentType().getCodeAsString())) {
         case 1 : { // SHOW_TEXT_FIELD
            comp = componentFactory.getDPTextField();
            ((DPTextField) comp).setValidatable(true);
            ((DPTextField) comp).applyFieldInformation(info.getValidation());
            ((DPTextField) comp).setDataMaskCode(val.getDataMask().getCodeAsString());
            break;
         }
         case 2 : { // SHOW_COMBO_BOX
            comp = componentFactory.getDPComboBox();
            ((DPComboBox) comp).setBlankAllowedWhenRequired(true); // Sets the default
            // Blank is allowed by default; a non-zero default type removes it, e.g. default type 2
            // leaves no blank choice.
            if (info.getDefaultType() != null
               && info.getDefaultType().intValue() != 0) {
               ((DPComboBox) comp).setBlankAllowedWhenRequired(false); // Blank should not be an option
            }
            
            // Without a panel this is skipped, and blank is not made the default.
            if(dp != null && !dp.getUseLookupDefaults()) {
               ((DPComboBox)comp).setUseBlankAsDefault(true);
            }	
            
            // Items come from the field's validation id, using the panel's validation context
            // packet when a panel exists and null otherwise.
            comp.setRequired(info.isRequired());
            ((DPComboBox) comp)
               .setComboBoxCodeStringItems(
                  ValidationManager.getValidationCodeStringsFromID(
                     info.getValidationId(),
                     true,
                     dp == null ? null : dp.getValidationContextPacket()));
            break;
         }
         case 3 : // SHOW_YES_NO_BUTTON_GROUP
            comp = new DPYesNoBG();
            break;
         // Codes 13, 14, 15 and 18 all yield the same non-validating text field.
         case 13 :
         case 14 :
         case 15 :
         case 18 : // SHOW_DISPLAY_ONLY_TEXT
            comp = componentFactory.getDPTextField();
            ((DPTextField) comp).setValidatable(false);
            break;
         // Both factory variants are handled through the DPAutoCompTextField cast; the panel acts
         // as context provider and token parser, and a separate label carries the prompt text.
         case 4 : { // auto-complete field
            if(val.isUserAutocomplete()) {
               comp = componentFactory.getDPUserAutoCompTextField();
            }
            else {
               comp = componentFactory.getDPAutoCompTextField();
            }
            
            ((DPAutoCompTextField) comp).setValidatable(true);
            if( info.getMultiFlag() )
               comp.setMulti(true);
            CLLabel autoCompLabel = new CLLabel();
            autoCompLabel.setText(prompt);
            ((DPAutoCompTextField) comp).setValidationID(val.getValidationId());
            ((DPAutoCompTextField) comp).setPlugin(SessionManager.sysPlugin);
            ((DPAutoCompTextField) comp).setLabelName(autoCompLabel);
            ((DPAutoCompTextField) comp).setValidationContextProvider(dp);
            ((DPAutoCompTextField) comp).setTokenParser(dp);
            // SQL and validation type code are applied only when present, leaving the widget's own
            // settings otherwise.
            if (val.getValidationSql() != null) {
               ((DPAutoCompTextField) comp).setValidationSQL(val.getValidationSql());
            }
            if (val.getValidationType() != null) {
               ((DPAutoCompTextField) comp).setValidationTypeCode(val.getValidationType().getCodeAsString());
            }
            break;
         }
         case 5 : { // It isn't clear from here that they really want a text area and not a multi-line text field
            // used for notes and comments
            if (info.getComponentLines() == null) {
               // With no line count the factory's default area size is used; otherwise the given
               // number of lines.
               comp = componentFactory.getDPTextArea();
            } else {
               comp = componentFactory.getDPTextArea(info.getComponentLines().intValue());
            }
            ((DPTextArea) comp).setDataMaskCode(val.getDataMask().getCodeAsString());
            // Decimal places are set only when the validation defines them.
            Integer decimal = val.getDecimalPlaces();
             if (decimal != null) { 
                ((DPTextArea) comp).setDecimalPlaces(decimal);
             }
            break;
         }
         case 7 : {
            String dateFormat;
            String timeFormat;

            comp = componentFactory.getDPDateTextField();
            ((DPDateTextField) comp).setValidatable(true);
            // A missing format becomes null so the checks below treat it like "NONE".
            dateFormat = (val.getDateFormat() == null) ? null : val.getDateFormat().getCodeAsString();
            timeFormat = (val.getTimeFormat() == null) ? null : val.getTimeFormat().getCodeAsString();
            // Date and time parts are shown independently, e.g. date format "NONE" with a time
            // format set shows time only.
            if ((dateFormat == null) || (dateFormat.equals("NONE"))) {
               ((DPDateTextField) comp).setShowDate(false);
            } else {
               ((DPDateTextField) comp).setShowDate(true);
               ((DPDateTextField) comp).setDateFormatCode(dateFormat);
            }
            if ((timeFormat == null) || (timeFormat.equals("NONE"))) {
               ((DPDateTextField) comp).setShowTime(false);
            } else {
               ((DPDateTextField) comp).setShowTime(true);
               ((DPDateTextField) comp).setTimeFormatCode(timeFormat);
            }
            break;
         }
         case 8 : // SHOW_LINK
            {
            comp = new DPUrlPanel();
            ((DPUrlPanel) comp).setValidatable(true);
            break;
            }
         // Code 9 chooses files only and may keep just the base file name; the panel supplies
         // token values and validation context.
         case 9 : {
            comp = new DPFileChooserBox(SessionManager.sysPlugin, info);
            ((DPFileChooserBox) comp).setFileSelectionMode(JFileChooser.FILES_ONLY);
            ((DPFileChooserBox) comp).setUseBaseFileNameOnly(val.getBaseFileNameFlag());
            ((DPFileChooserBox) comp).setPrompt(prompt);
            ((DPFileChooserBox) comp).setValidatable(true);
            if( info.getMultiFlag() )
               comp.setMulti(true);
            
            ((DPFileChooserBox) comp).addTokenValueProvider(dp);
            ((DPFileChooserBox) comp).setValidationContextProvider(dp);
            break;
         }
         // Code 10 chooses directories; unlike code 9 it sets neither base-name nor multi
         // handling.
         case 10 : {
            comp = new DPFileChooserBox(SessionManager.sysPlugin, info);
            ((DPFileChooserBox) comp).setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            ((DPFileChooserBox) comp).setPrompt(prompt);
            ((DPFileChooserBox) comp).setValidatable(true);
            
            ((DPFileChooserBox) comp).addTokenValueProvider(dp);
            ((DPFileChooserBox) comp).setValidationContextProvider(dp);
            break;
         }
         case 11 : {
            comp = new DPAttachmentBox();
            ((DPAttachmentBox) comp).setPrompt(prompt);
            ((DPAttachmentBox) comp).setValidatable(true);
            break;
         }
         case 12 : {
            comp = componentFactory.getDPPasswordBox();
            ((DPPasswordBox) comp).setValidatable(true);
            break;
         }
         case 19 : {
               comp = new DPLinkPanel();
               ((DPLinkPanel) comp).setValidatable(true);

            break;
         }

         // Any other code raises AppException with the code inserted into the resource message.
         default : {
            comp = null;
            throw new AppException(
               "KNTA_Messages",
               "INTERNAL_ERROR",
               MessageFormatter.formatMessage(
                  ResourceUtil.getValue("KNTA_Resources", "UNRECOGNIZED_COMPONENT_TYPE_CODE_ERROR.TXT"),
                  new String[] { "" + val.getComponentType().getCodeAsString()}));
         }
      }

      // Reached only when a branch built a widget, since the default branch throws.
      comp.setDPSize(DEFAULT_WIDTH);

      if(info.isDisplayOnly()) { 
         comp.setDisplayOnly(true);
      }
      
      // Apply the maximum length constraint to every component except plain text fields.
      String maxLen = (val.getMaxLength() == null) ? null : val.getMaxLength().toString();
      // For example a text area with max length 4000 gets a 4000-character limit; code 1 is
      // excluded.
      if (maxLen != null && !maxLen.equals("") && Integer.parseInt(val.getComponentType().getCodeAsString()) != 1) {
         comp.setLengthConstraintEnabled(true);
         comp.setLengthConstraint(Integer.parseInt(maxLen));
      }
      return comp;
   }

   /**
    * Wraps a bare Validation in a new Field and builds without a panel, so panel-dependent setup
    * gets null.
    */
   public static DPComponent buildDPComponent(Validation validation, boolean displayOnlyFlag, boolean requiredFlag) throws AppException {
      Field f = new Field();
      f.setValidation(validation);
      // Flags are stored as "Y"/"N" strings, the form Field holds them in.
      f.setDisplayOnlyFlag(displayOnlyFlag?"Y":"N");
      f.setRequiredFlag(requiredFlag?"Y":"N");
      // Multi is off, so codes 4 and 9 never enable multiple values through this path.
      f.setMultiFlag(Boolean.FALSE);
      DPComponent comp = buildDPComponent(f, null);
      return comp;
   }
   
   /**
    * A field of width w spans 2w-1 cells from its odd column; column 1 width 2 gives x=3 and width
    * 3, covering cells 3 to 5 and stopping before the prompt cell at 6.
    */
   public static GridBagConstraints buildDPComponentConstraints(Field info) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = (info.getColumnNumber()).intValue() * 2 + 1;
      gbc.gridy = info.getRowNumber();
      gbc.gridwidth = (info.getGridWidth()).intValue() * 2 - 1;
      gbc.gridheight = info.getGridHeight();
      gbc.anchor = GridBagConstraints.WEST;
      // Widgets take the spare horizontal space while prompts, with weightx 0, keep their
      // preferred width.
      gbc.weightx = 100;
      gbc.weighty = 0;
      gbc.insets = insets;

      // Text areas fill both directions and get vertical weight so they grow with the panel.
      if(info.getValidation().isType(Validation.COMP_CODE_FOR_TEXTAREA)) {
         gbc.fill = GridBagConstraints.BOTH; 
         gbc.weighty= 10;
      }
      else {
         gbc.fill = GridBagConstraints.HORIZONTAL;
      }   
      return gbc;
   }

   /**
    * The prompt takes the single even cell left of its widget, on the same row and height.
    */
   public static GridBagConstraints buildDPPromptConstraints(Field info) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = (info.getColumnNumber()).intValue() * 2;
      gbc.gridy = info.getRowNumber();
      gbc.gridwidth = 1;
      gbc.gridheight = info.getGridHeight();
      gbc.weighty = 0;
      gbc.weightx = 0;
      gbc.fill = GridBagConstraints.BOTH;
      // A text-area prompt anchors to the top right so it lines up with the first line of the
      // taller area.
      if(info.getValidation().isType(Validation.COMP_CODE_FOR_TEXTAREA)) {
         gbc.anchor = GridBagConstraints.NORTHEAST;
      } else {
         gbc.anchor = GridBagConstraints.EAST;
      }
      gbc.insets = insets;
      return gbc;
   }
}
