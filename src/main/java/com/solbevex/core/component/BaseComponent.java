/*
 * Abstract base for grid-placed form components, holding their position, display flags, prompt,
 * token, value and script actions. Subclasses supply getType and getJSPRendererName and may supply
 * a validator name; renderJSP looks these names up in their kits and hands the component to the
 * renderer and validator. applyFieldInformation and applyValidation copy settings from field and
 * validation beans, and the prompt and required flags are only taken when a component handler was
 * set first. compareTo sorts components by row, then column.
 */
package com.solbevex.core.component;

import com.solbevex.core.component.renderer.JSPBaseRenderer;
import com.solbevex.core.component.renderer.JSPRendererKit;
import com.solbevex.core.component.util.ComponentHandler;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.component.validator.JSPBaseValidator;
import com.solbevex.core.component.validator.JSPValidatorKit;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.sc.bean.Validation;

import java.util.Hashtable;

import javax.servlet.jsp.PageContext;

public abstract class BaseComponent implements Comparable
{
    /**
     * Int encoding used only by isEnabledFlag, which is separate from the boolean isEnabled field.
     */
    protected static final int INT_FALSE = 0;

    protected static final int INT_TRUE = 1;

    /**
     * Values meant for textDirection; setTextDirection stores any int without checking it against
     * them.
     */
    public static final int TEXT_DIR_DEFAULT = 0;

    public static final int TEXT_DIR_LTR = 1;

    public static final int TEXT_DIR_RTL = 2;

    /**
     * -1 marks an unset position; compareTo uses these values as they are, so unplaced components
     * sort before any component at row 0 or later.
     */
    protected int column = -1;

    protected int row = -1;

    /**
     * Each component spans one grid cell in each direction unless told otherwise.
     */
    protected int gridWidth = 1;

    protected int gridHeight = 1;

    /**
     * Section, parameter and batch numbers start at -1; applyFieldInformation changes the last two
     * only when the field supplies a value.
     */
    protected int sectionNumber = -1;

    protected int parameterNumber = -1;

    protected int batchNumber = -1;

    protected boolean isDisplay = false;

    protected boolean isDisplayOnly = false;

    protected boolean isUpdateable = true;

    protected boolean isRequired = false;

    protected boolean isEnabled = true;

    protected boolean isWorkbenchOnly = true;

    protected boolean isHidden = false;

    protected boolean isDriveable = false;

    protected boolean isReachable = true;

    protected boolean isChangeField = false;

    protected boolean isSearchField = false;

    protected boolean isBlankable = false;

    /**
     * Holds HTML-escaped text, because setPrompt escapes its input before storing it.
     */
    protected String prompt = null;

    protected String name = null;

    /**
     * Untyped; subclasses decide what they keep here, e.g. AutoCompComponent stores a CodeString
     * or null.
     */
    protected Object value = null;

    protected String promptStyle = null;

    protected String promptSuffix = null;

    protected String promptSuffixStyle = null;

    protected int size = -1;

    protected String token = null;

    protected String visibleToken = null;

    /**
     * Empty by default so getToken and getVisibleToken can prepend it without a null check.
     */
    protected String tokenPrefix = "";

    protected Integer validationId = null;

    protected String actionLink = "";

    protected String actionName = "";

    protected boolean actionEnabled = true;

    protected String formName = "";

    protected BaseContainer parent = null;

    protected ComponentHandler handler = null;

    protected String onChangeAction = "";

    protected String onClickAction = "";

    protected String onBlurAction = "";

    protected String onKeyUpAction = "";

    protected boolean isDynamicComponent = true;

    protected int textDirection = TEXT_DIR_DEFAULT;

    protected String cssClass = "field-value-m";

    /**
     * While null, getId falls back to the prefixed token.
     */
    protected String id = null;

    protected String widthInPixels = null;

    protected int isEnabledFlag = INT_TRUE;

    protected String helpURL = null;

    protected Integer contextId = null;

    protected Integer parameterSetFieldId = null;

    public BaseComponent()
    {
    }

    public BaseComponent(String name)
    {
        setName(name);
    }

    public void setParent(BaseContainer container)
    {
        parent = container;
    }

    public BaseContainer getParent()
    {
        return parent;
    }

    /**
     * Orders by row first, then column; grid spans and all other fields are ignored, so two
     * components on the same cell compare equal. Example: row 2 col 5 against row 2 col 3 gives 1,
     * and against row 3 col 0 gives -1. A null argument gives 1, and any argument that is not a
     * BaseComponent throws ClassCastException at the cast.
     */
    public int compareTo(Object o)
    {
        if (o == null)
        {
            return (1);
        }

        BaseComponent comp = (BaseComponent) o;

        int row1 = getRow();
        int row2 = comp.getRow();

        int col1 = getColumn();
        int col2 = comp.getColumn();

        if (row1 == row2 && col1 == col2)
        {
            return (0);
        }
        else if (row1 > row2 || (row1 == row2 && col1 > col2))
        {
            return (1);
        }
        return (-1);
    }

    public boolean isContainer()
    {
        return (false);
    }

    public abstract int getType();

    public void setRow(int row)
    {
        this.row = row;
    }

    public int getRow()
    {
        return (row);
    }

    public void setColumn(int column)
    {
        this.column = column;
    }

    public int getColumn()
    {
        return (column);
    }

    public void setGridWidth(int gridWidth)
    {
        this.gridWidth = gridWidth;
    }

    public int getGridWidth()
    {
        return (gridWidth);
    }

    public void setGridHeight(int gridHeight)
    {
        this.gridHeight = gridHeight;
    }

    public int getGridHeight()
    {
        return (gridHeight);
    }

    public void setSectionNumber(int sectionNumber)
    {
        this.sectionNumber = sectionNumber;
    }

    public int getSectionNumber()
    {
        return (sectionNumber);
    }

    public void setParameterNumber(int parameterNumber)
    {
        this.parameterNumber = parameterNumber;
    }

    public int getParameterNumber()
    {
        return (this.parameterNumber);
    }

    public void setBatchNumber(int batchNumber)
    {
        this.batchNumber = batchNumber;
    }

    public int getBatchNumber()
    {
        return (this.batchNumber);
    }

    public void setDisplayFlag(boolean display)
    {
        isDisplay = display;
    }

    public boolean getDisplayFlag()
    {
        return (isDisplay);
    }

    public void setDisplayOnlyFlag(boolean displayOnly)
    {
        isDisplayOnly = displayOnly;
    }

    public boolean getDisplayOnlyFlag()
    {
        return (isDisplayOnly);
    }

    public void setUpdateableFlag(boolean isUpdateable)
    {
        this.isUpdateable = isUpdateable;
    }

    public boolean getUpdateableFlag()
    {
        return (isUpdateable);
    }

    public void setRequiredFlag(boolean isRequired)
    {
        this.isRequired = isRequired;
    }

    public boolean getRequiredFlag()
    {
        return (this.isRequired);
    }

    public void setReachableFlag(boolean isReachable)
    {
        this.isReachable = isReachable;
    }

    public boolean getReachableFlag()
    {
        return (this.isReachable);
    }

    public void setEnabledFlag(boolean enabled)
    {
        this.isEnabled = enabled;
    }

    public boolean getEnabledFlag()
    {
        return (this.isEnabled);
    }

    public void setWorkbenchOnlyFlag(boolean isWorkbenchOnly)
    {
        this.isWorkbenchOnly = isWorkbenchOnly;
    }

    public boolean getWorkbenchOnlyFlag()
    {
        return (this.isWorkbenchOnly);
    }

    public void setHiddenFlag(boolean hidden)
    {
        isHidden = hidden;
    }

    public boolean getHiddenFlag()
    {
        return (isHidden);
    }

    public void setDriveableFlag(boolean isDriveable)
    {
        this.isDriveable = isDriveable;
    }

    public boolean getDriveableFlag()
    {
        return (this.isDriveable);
    }

    public void setPrompt(String prompt)
    {
        // Callers pass raw text; getPrompt returns the escaped form.
        this.prompt = WebUtils.escapeForHTML(prompt);
    }

    public String getPrompt()
    {
        return (prompt);
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        // A null token gives an empty string rather than the bare prefix; otherwise the prefix is
        // prepended, e.g. prefix "p_" and token "f1" give "p_f1".
        return (token == null ? "" : tokenPrefix + token);
    }

    public void setVisibleToken(String visibleToken)
    {
        this.visibleToken = visibleToken;
    }

    public String getVisibleToken()
    {
        // Unlike getToken there is no null check, so the prefix is prepended in every case.
        return (tokenPrefix + visibleToken);
    }

    public void setTokenPrefix(String prefix)
    {
        tokenPrefix = prefix;
    }

    public String getTokenPrefix()
    {
        return (tokenPrefix);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return (name);
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public void setConstant(Object value)
    {
        // By default a constant is stored like a plain value; AutoCompComponent overrides this to
        // resolve codes first.
        setValue(value);
    }

    public Object getValue()
    {
        return (value);
    }

    public void setIsChangeField(boolean isChangeField)
    {
        this.isChangeField = isChangeField;
    }

    public boolean isChangeField()
    {
        return (isChangeField);
    }

    public void setActionLink(String actionLink)
    {
        this.actionLink = actionLink;
    }

    public String getActionLink()
    {
        return (actionLink);
    }

    public void setActionName(String actionName)
    {
        this.actionName = actionName;
    }

    public String getActionName()
    {
        return (actionName);
    }

    public void setActionEnabled(boolean actionEnabled)
    {
        this.actionEnabled = actionEnabled;
    }

    public boolean getActionEnabled()
    {
        return (actionEnabled);
    }

    public int getSearchLayoutGridWidth()
    {
        return (1);
    }

    public String toString()
    {
        // Shows prompt and grid placement only, e.g. "Name:2,3,1" for row 2, column 3, width 1.
        return (getPrompt() + ":" + getRow() + "," + getColumn() + "," + getGridWidth());
    }

    public void setValidationId(Integer validationId)
    {
        this.validationId = validationId;
    }

    public Integer getValidationId()
    {
        return (validationId);
    }

    public void setComponentHandler(ComponentHandler handler)
    {
        this.handler = handler;
    }

    public ComponentHandler getComponentHandler()
    {
        return (handler);
    }

    public void setIsSearchField(boolean flag)
    {
        isSearchField = flag;
    }

    public boolean isSearchField()
    {
        return (isSearchField);
    }

    public void setFormName(String formName)
    {
        this.formName = formName;
    }

    public String getFormName()
    {
        return (this.formName);
    }

    public void applyFieldInformation(Field field)
    {
        // Prompt, required and display-only settings are copied only when a handler is present, so
        // setComponentHandler has to be called before this method for them to apply.
        ComponentHandler compHandler = getComponentHandler();
        if (compHandler != null)
        {
            setPrompt(ComponentHandler.checkFieldPrompt(field));
            setRequiredFlag(field.isRequired());
            setDisplayOnlyFlag(field.isDisplayOnly());
        }
        CodeString paramColNumCS = field.getParameterColumnNumber();
        // The parameter number keeps its old value unless the field's column number code converts
        // to an Integer.
        if (paramColNumCS != null && paramColNumCS.getCodeAsInteger() != null)
        {
            int paramNum = paramColNumCS.getCodeAsInteger().intValue();
            setParameterNumber(paramNum);
        }
        Integer batchNum = field.getBatchNumber();
        // A null batch number likewise leaves the current one unchanged.
        if (batchNum != null)
        {
            int bNum = batchNum.intValue();
            setBatchNumber(bNum);
        }

        // Context and parameter-set field ids are copied on every call, even when null, replacing
        // any earlier values.
        contextId = field.getContextId();
        setParameterSetFieldId(field.getParameterSetFieldId());
    }

    public void applyValidation(Validation validation)
    {
        // A null validation leaves the validation id untouched.
        if (validation != null)
        {
            setValidationId(validation.getValidationId());
        }
    }

    public boolean hasIcon()
    {
        return false;
    }

    public abstract String getJSPRendererName();

    /**
     * Null by default, which makes renderJSP skip the script step; subclasses return a validator
     * name to enable it.
     */
    public String getJSPValidatorName()
    {
        return (null);
    }

    /**
     * Works in two steps: the renderer named by getJSPRendererName writes the component, then the
     * validator named by getJSPValidatorName adds its script. A null or empty renderer name, or a
     * name the kit does not resolve to a renderer, skips the first step without error.
     */
    public void renderJSP(PageContext pageContext) throws Exception
    {
        // render the GUI bits ...
        String rendererName = getJSPRendererName();
        if (rendererName != null && !rendererName.equals(""))
        {
            JSPBaseRenderer renderer = JSPRendererKit.getRenderer(rendererName);
            if (renderer != null)
            {
                renderer.renderJSP(pageContext, this);
            }
        }

        // render javascripts ...
        String validatorName = getJSPValidatorName();
        if (validatorName != null && !validatorName.equals(""))
        {
            JSPBaseValidator validator = JSPValidatorKit.getValidator(validatorName);
            validator.buildValidation(pageContext, this);
        }
    }

    /**
     * Editable means updateable and not display-only, and editable components are always
     * reachable. Otherwise reachability depends on whether the table holds the token reduced by
     * ComponentUtils.getBaseToken, so tokens must be non-null in that case; a display-only field
     * is reachable only when that key maps to a value.
     */
    public void setIsReachable(Hashtable tokens)
    {
        boolean editable = getUpdateableFlag() && !getDisplayOnlyFlag();
        if (editable)
        {
            setReachableFlag(true);
        }
        else
        {
            String token = ComponentUtils.getBaseToken(getToken());
            if (tokens.get(token) != null)
            {
                setReachableFlag(true);
            }
            else
            {
                setReachableFlag(false);
            }
        }
    }

    public boolean isDynamicComponent()
    {
        return (isDynamicComponent);
    }

    public void setIsDynamicComponent(boolean isDynamic)
    {
        isDynamicComponent = isDynamic;
    }

    public String getHAlignCSS()
    {
        return "";
    }

    public String getCssClass()
    {
        return cssClass;
    }

    public void setCssClass(String cssClass)
    {
        this.cssClass = cssClass;
    }

    /**
     * Falls back to getToken, which is empty when no token is set.
     */
    public String getId()
    {
        if (id == null)
            return getToken();
        else
            return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getWidthInPixels()
    {
        return widthInPixels;
    }

    /**
     * Stored as INT_TRUE or INT_FALSE; independent of setEnabledFlag, which sets the boolean
     * isEnabled.
     */
    public void setIsEnabledFlag(boolean isEnabledFlag)
    {
        if (isEnabledFlag)
            this.isEnabledFlag = INT_TRUE;
        else
            this.isEnabledFlag = INT_FALSE;
    }

    public boolean getIsEnabledFlag()
    {
        return (isEnabledFlag == INT_TRUE);
    }

    public void setWidthInPixels(String widthInPixels)
    {
        this.widthInPixels = widthInPixels;
    }

    public String getPromptStyle()
    {
        return promptStyle;
    }

    public void setPromptStyle(String promptStyle)
    {
        this.promptStyle = promptStyle;
    }

    public String getPromptSuffix()
    {
        return promptSuffix;
    }

    public void setPromptSuffix(String promptSuffix)
    {
        this.promptSuffix = promptSuffix;
    }

    public String getPromptSuffixStyle()
    {
        return promptSuffixStyle;
    }

    public void setPromptSuffixStyle(String promptSuffixStyle)
    {
        this.promptSuffixStyle = promptSuffixStyle;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public String getOnChangeAction()
    {
        return onChangeAction;
    }

    public void setOnChangeAction(String onChangeAction)
    {
        this.onChangeAction = onChangeAction;
    }

    public String getOnClickAction()
    {
        return onClickAction;
    }

    public void setOnClickAction(String onClickAction)
    {
        this.onClickAction = onClickAction;
    }

    public String getOnBlurAction()
    {
        return onBlurAction;
    }

    public void setOnBlurAction(String onBlurAction)
    {
        this.onBlurAction = onBlurAction;
    }

    public String getOnKeyUpAction()
    {
        return onKeyUpAction;
    }

    public void setOnKeyUpAction(String onKeyUpAction)
    {
        this.onKeyUpAction = onKeyUpAction;
    }

    public void setHelpURL(String url)
    {
        helpURL = url;
    }

    public String getHelpURL()
    {
        return helpURL;
    }

    /**
     * True only for a required component whose value is null or whose toString text is empty; a
     * value made of spaces counts as filled.
     */
    public boolean isEmptyAndRequired()
    {
        Object compValue = getValue();
        if (getRequiredFlag() &&
                    (compValue == null ||
                            compValue.toString().equals("")))
        {
            return true;
        }
        return false;
    }

    public int getTextDirection()
    {
        return textDirection;
    }

    public void setTextDirection(int textDirection)
    {
        this.textDirection = textDirection;
    }

    public void setIsBlankable(boolean in)
    {
        isBlankable = in;
    }

    public boolean getIsBlankable()
    {
        return isBlankable;
    }

    public Integer getContextId()
    {
        return contextId;
    }

    public Integer getParameterSetFieldId()
    {
        return parameterSetFieldId;
    }

    public void setParameterSetFieldId(Integer fieldId)
    {
        parameterSetFieldId = fieldId;
    }
}
