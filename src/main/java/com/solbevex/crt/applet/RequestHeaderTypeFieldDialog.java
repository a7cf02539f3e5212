/*
 * Describes how a request-header field is edited and how a new one is created. buildPropertyMap
 * declares each editable property with its label and validation. buildLayoutMap places those
 * properties in the dialog and chooses the tabs, and addField builds a SectionField from the
 * dialog and hands it on through remainingAddFieldCalls. Both builders first look in the inherited
 * caches fieldPropertyMaps and fieldLayoutMaps and store what they build there, so each map is
 * built once per key and then shared by every dialog of this class. Component classes are resolved
 * through loadClass into static fields the first time they are needed and reused afterwards.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.oji.BizBeanLayoutInfo;
import com.solbevex.core.arch.oji.BizBeanLayoutMap;
import com.solbevex.core.arch.oji.BizBeanPropertyInfo;
import com.solbevex.core.arch.oji.BizBeanPropertyMap;
import com.solbevex.core.arch.oji.DropDownPropertyValidation;
import com.solbevex.core.arch.oji.NoopPropertyValidation;
import com.solbevex.core.arch.oji.TextPropertyValidation;
import com.solbevex.core.arch.oji.YesNoPropertyValidation;
import com.solbevex.core.field.applet.FieldDefinitionDialog;
import com.solbevex.core.field.applet.FieldPanel;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldSetup;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.util.ResourceUtil;

import java.util.Iterator;
import java.util.List;

public class RequestHeaderTypeFieldDialog extends FieldDefinitionDialog
{
    /**
     * These Class objects are shared by all instances and stay null until the first expression
     * that needs one calls loadClass and stores the result; later uses read the stored value.
     */
    static Class fieldClass;
    static Class autoCompletePanelClass;
    static Class tabbedPaneClass;
    static Class attributesPanelClass;
    static Class defaultPanelClass;
    static Class securityPanelClass;
    static Class storagePanelClass;

    

    /**
     * Opens the dialog on one field; all setup happens in the superclass.
     */
    public RequestHeaderTypeFieldDialog(FieldPanel fieldPanel, Field field, boolean viewOnly, int addRecordNumber, String parameterTableName)
    {
        super(fieldPanel, field, viewOnly, addRecordNumber, parameterTableName);
    }

    /**
     * Opens the dialog on a list of fields to be changed together, passing -1 as the superclass's
     * last argument.
     */
    public RequestHeaderTypeFieldDialog(FieldPanel fieldPanel, List fieldsToModify, boolean viewOnly, int addRecordNumber, String parameterTableName, boolean sameClassFlag)
    {
        super(fieldPanel, fieldsToModify, viewOnly, addRecordNumber, parameterTableName, sameClassFlag, -1);
    }
    
    /**
     * Returns one property map per dialog class: the cached map if there is one, otherwise a new
     * map holding seven properties, which is put into the cache before it is returned.
     */
    protected BizBeanPropertyMap buildPropertyMap()
    {
        // The cache key is the class name alone, so the property map does not vary with the field
        // being edited, unlike the layout map.
        BizBeanPropertyMap localMap = (BizBeanPropertyMap)fieldPropertyMaps.get(getClass().getName());
        if (localMap != null)
            return localMap;
        
        // Each property below pairs a bean property name with an identifier, a label from the
        // KNTA_Resources bundle and a validation. Prompt, description and token get text limits of
        // 50, 240 and 30, and the token's validator also receives a string of punctuation and
        // symbol characters. The enabled and multi flags are yes/no, validationCS gets no checks,
        // and componentType is a drop-down. The Field class is loaded on the first call only.
        localMap = new BizBeanPropertyMap(1+32+8,
        	                              ResourceUtil.getValue("KNTA_Resources","TABLE_COMPONENT_ENTITY_NAME.TXT"),
                                          "RfDf",
                                          -1,
                                          (fieldClass == null) ?
        								    (fieldClass = loadClass("com.solbevex.core.field.bean.Field")) :
        								    fieldClass);
           

        // prompt...
        localMap.addInfo(new BizBeanPropertyInfo("prompt",
                                                 "RfDfPn",
                                                 ResourceUtil.getValue("KNTA_Resources","FIELD_PROMPT_PROMPT.TXT"),
                                                 new TextPropertyValidation(50,true)));

        // description
        localMap.addInfo(new BizBeanPropertyInfo("description",
                                                 "RfDfPnDescription",
                                                 ResourceUtil.getValue("KNTA_Resources","DESCRIPTION_PROMPT.TXT"),
                                                 new TextPropertyValidation(240)));

        // token...
        localMap.addInfo(new BizBeanPropertyInfo("parameterToken",
                                                 "RfDfPnToken",
                                                 ResourceUtil.getValue("KNTA_Resources","TOKEN_PROMPT.TXT"),
                                                 new TextPropertyValidation(30,1,"[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-",true)));

        // enabled
        localMap.addInfo(new BizBeanPropertyInfo("enabledFlag",
                                                 "RfDfPnEnabled",
                                                 ResourceUtil.getValue("KNTA_Resources","ENABLED_PROMPT.TXT"),
                                                 new YesNoPropertyValidation(true)));

        // validation class
        localMap.addInfo(new BizBeanPropertyInfo("validationCS",
                                                 "RfDfPnValidationTableCompType",
                                                 ResourceUtil.getValue("KNTA_Resources","VALIDATION_PROMPT.TXT"),
                                                 new NoopPropertyValidation()));

        // component type
        localMap.addInfo(new BizBeanPropertyInfo("componentType",
                                                 "RfDfPnComponenttype",
                                                 ResourceUtil.getValue("KNTA_Resources","COMPONENT_TYPE_PROMPT.TXT"),
                                                 new DropDownPropertyValidation( NONE ,0)));
        
        // multi flag
        localMap.addInfo(new BizBeanPropertyInfo("multiFlag",
	                                             "RfDfPnMulti",
	                                             ResourceUtil.getValue("KNTA_Resources","MULTI_SELECT_ENABLED.TXT"),
                                                 new YesNoPropertyValidation(false)));

        // Cache this template map
        
        fieldPropertyMaps.put(getClass().getName(), localMap);

        // return
        return localMap;
    }

     /**
      * Returns the layout for the current field, cached under the class name, the security suffix
      * and the source parameter set id, so fields that differ in these get separate layouts. When
      * nothing is cached, it places the six basic entries and adds a tabbed pane whose tabs depend
      * on the set id and suffix. It then disables entries for set ids 217 and 907 and caches the
      * result, so those disabled states persist for every later call with the same key.
      */
     protected BizBeanLayoutMap buildLayoutMap(String fieldType)
    {
        // Both the suffix and the set id keep these starting values when field is null.
        String securitySuffix = "";
        Integer ParameterSetID = null;
        if (field != null)
        {
            FieldSetup fieldSetup = field.getFieldSetup();
            boolean viewable = true;
            boolean editable = true;
            if (fieldSetup != null)
            {
                // Without a FieldSetup both flags stay true, which keeps the suffix empty.
                viewable = fieldSetup.getAllowVisibleSecurityFlag();
                editable = fieldSetup.getAllowEditableSecurityFlag();
            }
            // The suffix is "N" only when neither viewing nor editing is allowed; viewable false
            // with editable true still gives an empty suffix.
            securitySuffix = (viewable || editable) ? "" : "N";
            ParameterSetID = field.getSourceParameterSetId();
            
        }
        
        // String concatenation turns a null set id into the text null. The class name plus "N" and
        // 217 gives a key ending in N217, while a null field gives a key ending in null.
        BizBeanLayoutMap localMap = (BizBeanLayoutMap)fieldLayoutMaps.get(getClass().getName()+securitySuffix+ParameterSetID);
        if (localMap != null)
            return localMap;

        // prompt
        localMap = new BizBeanLayoutMap(25, 650, 300, false);
        // The two numbers after each name position the entry. Prompt and the Validation panel use
        // 1 as the first number, and token, componentType, multiFlag and enabledFlag use 3, while
        // the second number steps from 1 to 4.
        localMap.addInfo(new BizBeanLayoutInfo("prompt", 1, 1 ));

        // token
        localMap.addInfo(new BizBeanLayoutInfo("parameterToken", 3, 1 ));

        // Unlike the other entries, this one names a component class, CLAutoCompletePanel, loaded
        // on first use, and takes four numbers instead of two.
        localMap.addInfo(new BizBeanLayoutInfo("Validation",
                                               (autoCompletePanelClass == null) ?
                                                 (autoCompletePanelClass = loadClass("com.solbevex.core.gui.beans.CLAutoCompletePanel")) :
                                                     autoCompletePanelClass,
                                               1,
                                               2,2,2));

        // component type
        localMap.addInfo(new BizBeanLayoutInfo("componentType", 3, 2));
        
        // multi flag
        localMap.addInfo(new BizBeanLayoutInfo("multiFlag", 3, 3));
        
        // enabled flag
        localMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 3, 4));

        // tabbed pane
        if (ParameterSetID != null  &&
            (ParameterSetID.intValue() == 217 || ParameterSetID.intValue() == 907))
        	{
            // Set ids 217 and 907 never get a storage tab. With suffix "N" the pane has only the
            // attributes and default tabs; otherwise a security tab is added as a third.
            if(securitySuffix.equals("N"))
                {
                localMap.addInfo(new BizBeanLayoutInfo("TAB_PANE",
                                                       (tabbedPaneClass == null) ? (tabbedPaneClass = loadClass("com.solbevex.core.gui.beans.CLTabbedPane")) : tabbedPaneClass,
                                                       1,
                                                       5, 4,
                                                       new BizBeanLayoutInfo[] { new BizBeanLayoutInfo(TAB_ATTRIBUTES,
                                                                                                       (attributesPanelClass == null) ? (attributesPanelClass = loadClass("com.solbevex.core.field.applet.FieldAttributesPanel")) : attributesPanelClass,
                                                                                                           null,
                                                                                                           new Object[] { fieldType }),
                                                                                 new BizBeanLayoutInfo(TAB_DEFAULT,
                                                                                                       (defaultPanelClass == null) ? (defaultPanelClass = loadClass("com.solbevex.core.field.applet.FieldDefaultPanel")) : defaultPanelClass,
                                                                                                       null,
                                                                                                       new Object[] { fieldType })}));
                 }
            else {
                         localMap.addInfo(new BizBeanLayoutInfo("TAB_PANE",
                                                       (tabbedPaneClass == null) ? (tabbedPaneClass = loadClass("com.solbevex.core.gui.beans.CLTabbedPane")) : tabbedPaneClass,
                                                       1,
                                                       5, 4,
                                                       new BizBeanLayoutInfo[] { new BizBeanLayoutInfo(TAB_ATTRIBUTES,
                                                                                                       (attributesPanelClass == null) ? (attributesPanelClass = loadClass("com.solbevex.core.field.applet.FieldAttributesPanel")) : attributesPanelClass,
                                                                                                           null,
                                                                                                           new Object[] { fieldType }),
                                                                                 new BizBeanLayoutInfo(TAB_DEFAULT,
                                                                                                       (defaultPanelClass == null) ? (defaultPanelClass = loadClass("com.solbevex.core.field.applet.FieldDefaultPanel")) : defaultPanelClass,
                                                                                                       null,
                                                                                                       new Object[] { fieldType }),
                                                                                 new BizBeanLayoutInfo(TAB_SECURITY,
                                                                                                     (securityPanelClass == null ) ? (securityPanelClass = loadClass("com.solbevex.core.field.applet.FieldSecurityPanel")) : securityPanelClass,
                                                                                                     null,
                                                                                                     new Object[] {})}));

                }

        }
        else if (securitySuffix.equals("N"))
        {
            // Any other set id, including null, gets a storage tab. With suffix "N" the pane holds
            // attributes, default and storage, and no security tab.
            localMap.addInfo(new BizBeanLayoutInfo("TAB_PANE",
                                                   (tabbedPaneClass == null) ?
                                                       (tabbedPaneClass = loadClass("com.solbevex.core.gui.beans.CLTabbedPane")) : tabbedPaneClass,
                                                   1,
                                                   5, 4,
                                                   new BizBeanLayoutInfo[] {
                                                                            new BizBeanLayoutInfo(TAB_ATTRIBUTES,
                                                                                                  (attributesPanelClass == null) ?
                                                                                                    (attributesPanelClass = loadClass("com.solbevex.core.field.applet.FieldAttributesPanel")) : attributesPanelClass,
                                                                                                  null,
                                                                                                  new Object[] { fieldType }),
                                                                            new BizBeanLayoutInfo(TAB_DEFAULT,
                                                                                                  (defaultPanelClass == null) ?
                                                                                                    (defaultPanelClass = loadClass("com.solbevex.core.field.applet.FieldDefaultPanel")) : defaultPanelClass,
                                                                                                  null,
                                                                                                  new Object[] { fieldType }),
                                                                            new BizBeanLayoutInfo(TAB_STORAGE,
                                                                                                  (storagePanelClass == null ) ?
                                                                                                      (storagePanelClass = loadClass("com.solbevex.core.field.applet.FieldStoragePanel")) : storagePanelClass,
                                                                                                  null,
                                                                                                  new Object[] { fieldType }) }));

        }
        else
        {
            // Other set ids with security allowed get all four tabs: attributes, default, storage
            // and security. Only the security tab receives no field type in its arguments.
            localMap.addInfo(new BizBeanLayoutInfo("TAB_PANE",
                                                   (tabbedPaneClass == null) ?
                                                       (tabbedPaneClass = loadClass("com.solbevex.core.gui.beans.CLTabbedPane")) : tabbedPaneClass,
                                                   1,
                                                   5, 4,
                                                   new BizBeanLayoutInfo[] {
                                                                            new BizBeanLayoutInfo(TAB_ATTRIBUTES,
                                                                                                  (attributesPanelClass == null) ?
                                                                                                    (attributesPanelClass = loadClass("com.solbevex.core.field.applet.FieldAttributesPanel")) : attributesPanelClass,
                                                                                                  null,
                                                                                                  new Object[] { fieldType }),
                                                                            new BizBeanLayoutInfo(TAB_DEFAULT,
                                                                                                  (defaultPanelClass == null) ?
                                                                                                    (defaultPanelClass = loadClass("com.solbevex.core.field.applet.FieldDefaultPanel")) : defaultPanelClass,
                                                                                                  null,
                                                                                                  new Object[] { fieldType }),
                                                                            new BizBeanLayoutInfo(TAB_STORAGE,
                                                                                                  (storagePanelClass == null ) ?
                                                                                                      (storagePanelClass = loadClass("com.solbevex.core.field.applet.FieldStoragePanel")) : storagePanelClass,
                                                                                                  null,
                                                                                                  new Object[] { fieldType }),
                                                                            new BizBeanLayoutInfo(TAB_SECURITY,
                                                                                                  (securityPanelClass == null ) ?
                                                                                                      (securityPanelClass = loadClass("com.solbevex.core.field.applet.FieldSecurityPanel")) : securityPanelClass,
                                                                                                  null,
                                                                                                  new Object[] {}) }));

        }

        // ParameterSetID is only set inside the field != null block above, so both tests pass only
        // for an edited field that has a source set id.
        if (field != null && ParameterSetID != null)
        {
            // Set 217 locks both the token and the enabled flag, set 907 locks only the token, and
            // any other id leaves both editable.
            switch (ParameterSetID.intValue())
            {
                // The token of these parameter sets is read-only
                case 217:
                    {
                        localMap.getPropertyInfo("parameterToken").setEnabled(false);
                        localMap.getPropertyInfo("enabledFlag").setEnabled(false);
                        break;
                    }
                case 907:
                    {
                        localMap.getPropertyInfo("parameterToken").setEnabled(false);
                        break;
                    }
                
                    
            }
        }
        
        // Component type is not editable
        localMap.getPropertyInfo("componentType").setEnabled(false);
        // Multi flag is not auto-enabled
    	localMap.getPropertyInfo("multiFlag").setAutoEnable(false);

        // Cache this template map
        fieldLayoutMaps.put(getClass().getName()+securitySuffix+ParameterSetID, localMap);

        // return
        return localMap;
    }
    
    
    /**
     * Builds a new SectionField and passes it on. The steps run in this order: defaults, the fixed
     * source set id 906 and the KCRT_REQ_HEADER_DETAILS table, gatherData, the section link, and
     * the security panel's field security capsules when a security panel exists.
     * remainingAddFieldCalls(true) then finishes the add.
     */
    public void addField()
    {
        field = new SectionField();
        field.setDefaults();
        field.setSourceParameterSetId(new Integer(906));
  	    field.setParameterTableName("KCRT_REQ_HEADER_DETAILS");
  	     
        // Runs after setDefaults and the fixed values, so whatever it writes to the field is not
        // reset by them afterwards.
        gatherData( field );
        
        // AddSectionLayout
        SectionField sectionField = (SectionField)field;
        // With no section layouts, or with no match, the loop gives the field no section layout or
        // section id.
        if(sectionLayouts != null){
         for (Iterator li = sectionLayouts.iterator(); li.hasNext();)
         {
           SectionLayout tmpSection = (SectionLayout)li.next();
           // The first layout whose name equals getSection() and that is not marked deleted wins;
           // deleted layouts with the same name are skipped.
           if (tmpSection.getSectionName().equals(getSection()) && !tmpSection.isDeleted())
           {
               sectionField.setSectionLayout(tmpSection);
               sectionField.setSectionId(tmpSection.getSectionId());
               break;
           }
         }
        }
         
        // set any security capsules
        if( securityPanel != null )
            field.setFieldSecurityCapsules(securityPanel.getFieldSecurityCapsules());
        // continue with add field processing
        remainingAddFieldCalls( true );

    }
    
    /**
     * Resolves a class by name for the lazily filled static fields. A missing class becomes a
     * NoClassDefFoundError carrying the original message, which is unchecked, so the method can be
     * called inside the conditional expressions above without a try block.
     */
    static Class loadClass(String name)
    {
    	try
    	{
    		return Class.forName(name);
    	}
    	catch(ClassNotFoundException e)
    	{
    		throw new NoClassDefFoundError(e.getMessage());
    	}    	
    }
}
