/*
 * Specializes the shared field-definition dialog for request type fields. buildPropertyMap
 * declares seven editable properties with their validation, and buildLayoutMap places them and
 * builds a tab pane. Both maps are cached in shared maps, so later dialogs of the same kind reuse
 * them. saveField may wake the frame's layout tab before the base save runs. addField creates a
 * SectionField tied to the chosen section and hands it to the field panel. The static Class fields
 * hold panel classes loaded by name the first time they are needed.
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
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.field.bean.SectionLayout;
import com.solbevex.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestTypeFieldDialog extends FieldDefinitionDialog {
    public RequestTypeFieldDialog(FieldPanel panel, Field field, boolean showSecurity, int state, String entityType) {
        super(panel, field, showSecurity, state, entityType);
    }

    /**
     * Multi-field form: takes a list of fields and a multi-edit flag and forwards -1 as the base
     * constructor's last argument.
     */
    public RequestTypeFieldDialog(FieldPanel panel, List fields, boolean showSecurity, int state, String entityType, boolean isMultiEdit) {
        super(panel, fields, showSecurity, state, entityType, isMultiEdit, -1);
    }

    /**
     * Build the property map for the field the user is adding/modifying.
     */

    protected BizBeanPropertyMap buildPropertyMap() {

        // Check if a property map has already been created for the current class
        // type. If it has, use it. This is a minor optimization
        BizBeanPropertyMap propertyMap = (BizBeanPropertyMap) fieldPropertyMaps.get(getClass().getName());

        if (propertyMap != null)
            return (propertyMap);

        // Built only on the first call for this class; later calls return the cached map above.
        propertyMap = new BizBeanPropertyMap(41, ResourceUtil.getValue("KNTA_Resources", "TABLE_COMPONENT_ENTITY_NAME.TXT"), "RfDf", -1, Field.class);

        propertyMap.addInfo(new BizBeanPropertyInfo("prompt", "RfDfPn", ResourceUtil.getValue("KNTA_Resources", "FIELD_PROMPT_PROMPT.TXT"), new TextPropertyValidation(100, true)));
        propertyMap.addInfo(new BizBeanPropertyInfo("description", "RfDfPnDescription", ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_PROMPT.TXT"), new TextPropertyValidation(400)));
        // The token property gets its own validation with a fixed set of disallowed characters.
        propertyMap.addInfo(new BizBeanPropertyInfo("parameterToken", "RfDfPnToken", ResourceUtil.getValue("KNTA_Resources", "TOKEN_PROMPT.TXT"), new TextPropertyValidation(30, 1, "[].'=\" !@#$%^&*(){}:;|\\?/<>,~`+=-", true)));
        propertyMap.addInfo(new BizBeanPropertyInfo("enabledFlag", "RfDfPnEnabled", ResourceUtil.getValue("KNTA_Resources", "ENABLED_PROMPT.TXT"), new YesNoPropertyValidation(true)));
        propertyMap.addInfo(new BizBeanPropertyInfo("validationCS", "RfDfPnValidationTableCompType", ResourceUtil.getValue("KNTA_Resources", "VALIDATION_PROMPT.TXT"), new NoopPropertyValidation()));
        propertyMap.addInfo(new BizBeanPropertyInfo("componentType", "RfDfPnComponenttype", ResourceUtil.getValue("KNTA_Resources", "COMPONENT_TYPE_PROMPT.TXT"), new DropDownPropertyValidation(NONE, 0)));
        propertyMap.addInfo(new BizBeanPropertyInfo("multiFlag", "RfDfPnMulti", ResourceUtil.getValue("KNTA_Resources", "MULTI_SELECT_ENABLED.TXT"), new YesNoPropertyValidation(false)));

        fieldPropertyMaps.put(getClass().getName(), propertyMap);
        return propertyMap;
    }

    protected BizBeanLayoutMap buildLayoutMap(String fieldType) {
        String securitySuffix = "";
        Integer sourceParameterSetID = null;
        // A field with source parameter set id 213 keeps an empty suffix, and any other id sets
        // "N", which removes the security tab below. With no field the id stays null.
        if (field != null) {
            sourceParameterSetID = field.getSourceParameterSetId();
            if (sourceParameterSetID.intValue() != 213)
                securitySuffix = "N";
        }

        // Check if a layout map has already been created for the current class
        // type. If it has, use it. This is a minor optimization
        BizBeanLayoutMap layoutMap = (BizBeanLayoutMap) fieldLayoutMaps.get(getClass().getName() + securitySuffix + sourceParameterSetID);

        if (layoutMap != null)
            return (layoutMap);

        layoutMap = new BizBeanLayoutMap(25, 650, 300, false);

        layoutMap.addInfo(new BizBeanLayoutInfo("prompt", 1, 1));
        layoutMap.addInfo(new BizBeanLayoutInfo("parameterToken", 3, 1));
        layoutMap.addInfo(new BizBeanLayoutInfo("description", 1, 2, 4, 1));

        layoutMap.addInfo(new BizBeanLayoutInfo("enabledFlag", 1, 3));
        // Each panel class is loaded by name the first time it is needed and then kept in its
        // static field.
        layoutMap.addInfo(new BizBeanLayoutInfo("Validation", autoCompletePanelClass == null ? (autoCompletePanelClass = classForName("com.solbevex.core.gui.beans.CLAutoCompletePanel")) : autoCompletePanelClass, 1, 4, 2, 2));
        layoutMap.addInfo(new BizBeanLayoutInfo("componentType", 3, 4));
        layoutMap.addInfo(new BizBeanLayoutInfo("multiFlag", 3, 5));

        List tabPane = new ArrayList();

        // The Attributes and Default tabs are always present. Storage is left out only for source
        // parameter set 907, and Security appears only when the suffix is empty, which means there
        // is no field or its id is 213.
        tabPane.add(new BizBeanLayoutInfo(TAB_ATTRIBUTES, attributesPanelClass == null ? (attributesPanelClass = classForName("com.solbevex.core.field.applet.FieldAttributesPanel")) : attributesPanelClass, null, new Object[] { fieldType }));
        tabPane.add(new BizBeanLayoutInfo(TAB_DEFAULT, defaultPanelClass == null ? (defaultPanelClass = classForName("com.solbevex.core.field.applet.FieldDefaultPanel")) : defaultPanelClass, null, new Object[] { fieldType }));
        if (sourceParameterSetID == null || sourceParameterSetID.intValue() != 907) {
            tabPane.add(new BizBeanLayoutInfo(TAB_STORAGE, storagePanelClass == null ? (storagePanelClass = classForName("com.solbevex.core.field.applet.FieldStoragePanel")) : storagePanelClass, null, new Object[] { fieldType }));
        }

        if (!"N".equals(securitySuffix))
            tabPane.add(new BizBeanLayoutInfo(TAB_SECURITY, securityPanelClass == null ? (securityPanelClass = classForName("com.solbevex.core.field.applet.FieldSecurityPanel")) : securityPanelClass, null, new Object[0]));

        // The tab list is copied into an array because the TAB_PANE layout entry takes its tabs as
        // an array.
        BizBeanLayoutInfo[] tabPaneArray = new BizBeanLayoutInfo[tabPane.size()];
        for (int i = 0; i < tabPaneArray.length; i++) {
            tabPaneArray[i] = (BizBeanLayoutInfo) tabPane.get(i);
        }

        layoutMap.addInfo(new BizBeanLayoutInfo("TAB_PANE", tabbedPaneClass == null ? (tabbedPaneClass = classForName("com.solbevex.core.gui.beans.CLTabbedPane")) : tabbedPaneClass, 1, 6, 4, tabPaneArray));

        // Component type cannot be edited; multi-select is not auto-enabled.
        layoutMap.getPropertyInfo("componentType").setEnabled(false);
        layoutMap.getPropertyInfo("multiFlag").setAutoEnable(false);

        // Stored under the same key used for the lookup above, so the next call for this class,
        // suffix and source id finds it.
        fieldLayoutMaps.put(getClass().getName() + securitySuffix + sourceParameterSetID, layoutMap);

        return layoutMap;
    }

    protected boolean saveField() {
        // Only for the "Request Field" entity type, and only when the section changed, the frame's
        // layout tab is created if it does not exist yet. This happens before the base save runs.
        if (isSectionChanged() && "Request Field".equals(this.entityType)) {
            RequestTypeInternalFrame rtFrame = ((RequestTypeFieldPanel) fieldPanel).getParentFrame();
            if (rtFrame.getLayoutTab() == null) {
                rtFrame.wakeUpLayoutTab();
            }
        }
        boolean isBeanChanged = super.saveField();
        return isBeanChanged;
    }

    public void addField() {
        // New fields are SectionFields with source parameter set id 213, so buildLayoutMap treats
        // them as security-enabled.
        field = new SectionField();
        field.setDefaults();
        field.setSourceParameterSetId(new Integer(213));
        gatherData(field);
        // Attaches the first non-deleted section whose name matches the chosen section. If none
        // matches, the field gets no section.
        if (sectionLayouts != null) {
            for (Iterator li = sectionLayouts.iterator(); li.hasNext();) {
                SectionLayout section = (SectionLayout) li.next();
                if (section.getSectionName().equals(getSection()) && !section.isDeleted()) {
                    ((SectionField) field).setSectionLayout(section);
                    break;
                }
            }
        }
        fieldPanel.addField(field);

        // Security settings are copied only when the dialog has a security panel.
        if (securityPanel != null) {
            field.setFieldSecurityCapsules(securityPanel.getFieldSecurityCapsules());
        }
    }

    static Class autoCompletePanelClass;
    static Class attributesPanelClass;
    static Class defaultPanelClass;
    static Class storagePanelClass;
    static Class securityPanelClass;
    static Class tabbedPaneClass;

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError with the same message,
     * so the lazy loads above need no try block.
     */
    static Class classForName(String paramName) {
        try {
            return Class.forName(paramName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
