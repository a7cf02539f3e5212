package com.solbevex.core.web.tag;

import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.packet.UserInfoPacket;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The base of the field tags. A tag renders one field: its HTML through {@link #buildComponent}
 * and, inside a form, the client-side validation script that the enclosing {@link FormTag}
 * writes at its end (the request buffers jsValidationObjects, jsValidateFunction and
 * jsResetFunction).
 *
 * A tag either takes its attributes from its setters (as a JSP tag), or renders a
 * {@link BaseComponent} handed to it by a component renderer; an attribute set on the tag wins
 * over the component's.
 */
public abstract class BaseTag extends TagSupport {

    /** Client-side method that validates a field object. */
    protected static final String VALIDATE_CALL = "validate()";

    /** Name of the client-side object of a field that is shown but not edited. */
    protected static final String HIDDEN_COMPONENT_NAME = "HiddenField";

    protected static final String JS_OBJECTS_BUFFER = "jsValidationObjects";
    protected static final String JS_VALIDATE_BUFFER = "jsValidateFunction";
    protected static final String JS_RESET_BUFFER = "jsResetFunction";

    /** The component rendered by this tag, or null for a tag used on its own. */
    protected BaseComponent component = null;

    protected String cssClass = null;

    private String htmlName = null;
    private String formName = null;
    private String prompt = null;
    private String token = null;
    private String visibleToken = null;
    private String widthInPixels = null;
    private Object value = null;
    private int column = -1;

    private Boolean editableFlag = null;
    private Boolean requiredFlag = null;
    private Boolean hiddenFlag = null;
    private Boolean driveableFlag = null;

    public BaseTag() {
        super();
    }

    /*------------------------------------------------------------*
     * Tag life cycle
     *------------------------------------------------------------*/

    /**
     * Writes the field and adds its validation script to the form's buffers.
     */
    public int doStartTag() {
        try {
            JspWriter out = pageContext.getOut();
            buildComponent(out);
            addValidationScripts();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
        return Tag.SKIP_BODY;
    }

    public int doEndTag() {
        return Tag.EVAL_PAGE;
    }

    public void release() {
        super.release();
        component = null;
        cssClass = null;
        htmlName = null;
        formName = null;
        prompt = null;
        token = null;
        visibleToken = null;
        widthInPixels = null;
        value = null;
        column = -1;
        editableFlag = null;
        requiredFlag = null;
        hiddenFlag = null;
        driveableFlag = null;
    }

    /**
     * An editable field adds its client object, its validate call and its reset call; a field
     * only shown adds a hidden object, so the form can still refer to it by name.
     */
    protected void addValidationScripts() {
        String name = getHtmlName();
        if (name == null || name.trim().length() == 0 || getFormName() == null) {
            return;
        }
        if (getEditableFlag()) {
            append(JS_OBJECTS_BUFFER, buildJSValidationObject());
            String call = buildJSValidationCall();
            if (call != null && call.length() > 0) {
                StringBuffer js = getJSBuffer(JS_VALIDATE_BUFFER);
                if (js.length() > 0) {
                    js.append(" &&\n");
                }
                js.append(call);
            }
        } else {
            append(JS_OBJECTS_BUFFER, buildJSValidationHiddenObject());
        }
        append(JS_RESET_BUFFER, buildJSResetCall());
    }

    private void append(String buffer, String js) {
        if (js != null && js.length() > 0) {
            getJSBuffer(buffer).append(js);
        }
    }

    /** The request buffer of the given name, created when first used. */
    protected StringBuffer getJSBuffer(String bufferName) {
        StringBuffer buffer = (StringBuffer) pageContext.getRequest().getAttribute(bufferName);
        if (buffer == null) {
            buffer = new StringBuffer(4000);
            pageContext.getRequest().setAttribute(bufferName, buffer);
        }
        return buffer;
    }

    /*------------------------------------------------------------*
     * Rendering
     *------------------------------------------------------------*/

    /**
     * Writes the HTML of the field.
     */
    public abstract void buildComponent(JspWriter out) throws IOException, AppException;

    /**
     * The statement that creates the client-side object of the field in the form's array.
     */
    public abstract String buildJSValidationObject();

    /**
     * The call that validates the field, chained by the form with the others.
     */
    public String buildJSValidationCall() {
        String name = getHtmlName();
        if (name == null || name.equals("null")) {
            return null;
        }
        return "(" + getFormName() + "." + name + "." + VALIDATE_CALL + ")";
    }

    /** The statement that resets the field; none by default. */
    public String buildJSResetCall() {
        return null;
    }

    /**
     * The client-side object of a field that is shown but not edited.
     */
    public String buildJSValidationHiddenObject() {
        String name = getHtmlName();
        if (name == null || name.trim().length() == 0) {
            return null;
        }
        String form = getFormName();
        StringBuffer js = new StringBuffer(128);
        js.append(form).append("['").append(name).append("']=new ").append(HIDDEN_COMPONENT_NAME);
        js.append("( '").append(WebUtils.escapeForJSStringLiteral(getPrompt()));
        js.append("', document.").append(form).append(".").append(name);
        js.append(", '").append(getToken());
        js.append("', '").append(getVisibleToken());
        js.append("', '").append(form).append("');\n");
        return js.toString();
    }

    /** Writes the text in a span of the tag's style class. */
    protected void buildSpan(JspWriter out, String text) throws IOException {
        out.print("<span class=\"");
        out.print(getCssClass());
        out.print("\">");
        out.print(text == null ? "" : text);
        out.print("</span>");
    }

    /**
     * Writes the value of a field that is not edited: its meaning as text, and its value in a
     * hidden field so that it is still submitted.
     */
    protected void buildPlainTextComponent(JspWriter out) throws IOException {
        buildSpan(out, WebUtils.escapeForHTML(getMeaning()));
        String name = getHtmlName();
        if (name != null && name.length() > 0) {
            HiddenFieldTag.buildHiddenComponent(name, getCodeStringValue(), out);
        }
    }

    /*------------------------------------------------------------*
     * Context
     *------------------------------------------------------------*/

    /** Whether the request comes from Internet Explorer. */
    protected boolean isFromIE() {
        try {
            return WebUtils.IE.equals(WebUtils.getBrowserType((HttpServletRequest) pageContext.getRequest()));
        } catch (RuntimeException e) {
            // no User-Agent header
            return false;
        }
    }

    protected RemoteBasePlugin getBasePlugin() {
        return SessionData.getRemoteBasePlugin(pageContext.getSession());
    }

    protected UserInfoPacket getUserInfoPacket() {
        return SessionData.getUserInfoPacket(pageContext.getSession());
    }

    private Tag getFormParent(Tag tag) {
        Tag parent = tag.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof FormTag) {
            return parent;
        }
        return getFormParent(parent);
    }

    /**
     * The name of the form the field is in: the enclosing form tag's, the one set on the tag or
     * its component, or the form being written in the request.
     */
    public String getFormName() {
        Tag parent = getFormParent(this);
        if (parent != null) {
            return ((FormTag) parent).getFormName();
        }
        if (formName != null && formName.length() > 0) {
            return formName;
        }
        if (component != null && component.getFormName() != null && component.getFormName().length() > 0) {
            return component.getFormName();
        }
        if (pageContext == null) {
            return null;
        }
        return (String) pageContext.getRequest().getAttribute(FormTag.CURRENT_FORM_NAME);
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    /*------------------------------------------------------------*
     * Attributes
     *------------------------------------------------------------*/

    public void setComponent(BaseComponent component) {
        this.component = component;
    }

    public BaseComponent getComponent() {
        return component;
    }

    public void setHtmlName(String htmlName) {
        this.htmlName = htmlName;
    }

    public String getHtmlName() {
        if (htmlName == null && component != null) {
            return component.getName();
        }
        return htmlName;
    }

    public String getId() {
        if (id == null && component != null) {
            return component.getId();
        }
        return id;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    /** The style class, never null. */
    public String getCssClass() {
        if (cssClass == null) {
            return component != null && component.getCssClass() != null ? component.getCssClass() : "";
        }
        return cssClass;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        if (prompt == null && component != null) {
            return component.getPrompt();
        }
        return prompt;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        if (token == null && component != null) {
            return component.getToken();
        }
        return token;
    }

    public void setVisibleToken(String visibleToken) {
        this.visibleToken = visibleToken;
    }

    public String getVisibleToken() {
        if (visibleToken == null && component != null) {
            return component.getVisibleToken();
        }
        return visibleToken;
    }

    public void setWidthInPixels(String widthInPixels) {
        this.widthInPixels = widthInPixels;
    }

    public String getWidthInPixels() {
        if (widthInPixels == null && component != null) {
            return component.getWidthInPixels();
        }
        return widthInPixels;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public void setEditableFlag(boolean editable) {
        this.editableFlag = Boolean.valueOf(editable);
    }

    /** Editable unless set otherwise; a component is editable when updateable and not display-only. */
    public boolean getEditableFlag() {
        if (editableFlag == null) {
            return component == null || ComponentUtils.getEditableFlag(component);
        }
        return editableFlag.booleanValue();
    }

    public void setRequiredFlag(boolean required) {
        this.requiredFlag = Boolean.valueOf(required);
    }

    public boolean getRequiredFlag() {
        if (requiredFlag == null) {
            return component != null && component.getRequiredFlag();
        }
        return requiredFlag.booleanValue();
    }

    /** A field that is not required may be left blank. */
    public boolean getIsBlankable() {
        return !getRequiredFlag();
    }

    public void setHiddenFlag(boolean hidden) {
        this.hiddenFlag = Boolean.valueOf(hidden);
    }

    public boolean getHiddenFlag() {
        if (hiddenFlag == null) {
            return component != null && component.getHiddenFlag();
        }
        return hiddenFlag.booleanValue();
    }

    public void setDriveableFlag(boolean driveable) {
        this.driveableFlag = Boolean.valueOf(driveable);
    }

    public boolean getDriveableFlag() {
        if (driveableFlag == null) {
            return component != null && component.getDriveableFlag();
        }
        return driveableFlag.booleanValue();
    }

    /*------------------------------------------------------------*
     * Value
     *------------------------------------------------------------*/

    public void setValue(Object value) {
        this.value = value;
    }

    /** The value set on the tag, or else its component's. */
    public Object getValue() {
        if (value == null && component != null) {
            return component.getValue();
        }
        return value;
    }

    /**
     * The value as a code string: a plain value is both code and meaning; null without a value.
     */
    public CodeString getCodeStringValue() {
        Object v = getValue();
        if (v == null) {
            return null;
        }
        if (v instanceof CodeString) {
            return (CodeString) v;
        }
        return new CodeString(v.toString(), v.toString());
    }

    /** The meaning of the value, never null. */
    public String getMeaning() {
        CodeString cs = getCodeStringValue();
        if (cs == null || cs.getMeaning() == null) {
            return "";
        }
        return cs.getMeaning();
    }

    /** The code of the value as a string, never null. */
    public String getCode() {
        CodeString cs = getCodeStringValue();
        if (cs == null || cs.getCode() == null) {
            return "";
        }
        return cs.getCode().toString();
    }
}
