/*
 * Base for JSP tags that each wrap one server-side component, created by ComponentFactory from the
 * subclass's component type and marked as non-dynamic. Tag attributes reach the component through
 * setters that do nothing when the factory returned null. At doStartTag the form name is resolved
 * and the component renders itself into the page, and the tag body is skipped. A separate set of
 * attributes (component name, validation name or validation id) lets subclasses call
 * loadValidation to fetch a Validation through the session's remote plugin, check it against this
 * tag's component type, and attach its id to the component.
 */
package com.solbevex.core.web.tag;

import com.solbevex.core.arch.Home;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.ComponentFactory;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.ctrl.LocaleController;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.sc.bean.Validation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class StaticTag
  extends TagSupport
{
  /**
   * Null when the factory has no component for this type; the attribute setters and doStartTag
   * check for that before using it.
   */
  BaseComponent component = null;

  public StaticTag()
  {
    // getComponentType runs here, inside the superclass constructor and before subclass fields are
    // initialized, so implementations must not rely on instance state; the ones shown return
    // constants.
    component = ComponentFactory.createComponent(getComponentType());
    if (component != null)
    {
      component.setIsDynamicComponent(false);
    }
  }

  public int doStartTag()
  {
    try
    {
      if (component != null)
      {
        // The form name is resolved just before rendering, so an enclosing FormTag takes
        // precedence over a formName attribute; see getFormName for the full order.
        component.setFormName(getFormName());
        component.renderJSP(pageContext);
      }
    }
    catch (Exception ex)
    {
      // Render failures are printed to the server's error output instead of being thrown, so
      // the page keeps rendering.
      ex.printStackTrace();
    }

    // The body is never evaluated; all output comes from renderJSP.
    return Tag.SKIP_BODY;
  }

  protected abstract int getComponentType();

  public void setComponent(BaseComponent component)
  {
    this.component = component;
  }

  /**
   * Recursively walks up the parent chain and returns the nearest ancestor that is a FormTag, or
   * null once a tag without a parent is reached.
   */
  private Tag getFormParent(Tag cTag)
  {
      // break out if null
      Tag parent=cTag.getParent();
      if (parent==null)
        return null;
        
      // return parent if tag is a formtag.
      if (parent instanceof FormTag)
        return parent;

      //otherwise, return the getFormParent method
      return getFormParent(parent);


  }

  /**
   * Chooses, in order: the nearest enclosing FormTag's name, then a non-empty name already on the
   * component, then the request attribute CURRENT_FORM_NAME, which may itself be null. For
   * example, a tag outside any FormTag and without a formName attribute falls through to the
   * request attribute.
   */
  protected String getFormName()
  {
      Tag parent=getFormParent(this);
      if (parent!=null) {
          return ((FormTag) parent).getFormName();
      } else if ((component.getFormName() != null) && (!component.getFormName().equals(""))) {
          return component.getFormName();
      } else {
          String cFormName=(String) pageContext.getRequest().getAttribute("CURRENT_FORM_NAME");
          return cFormName;
      }

  }

public void setFormName(String formName) {
        if (component != null) component.setFormName(formName);
    }

    public void setPrompt(String prompt) {
        if (component != null) component.setPrompt(prompt);
    }

    public void setColumn(int col)
    {
      if (component != null) component.setColumn(col);
    }

    public void setCssClass(String cssClass)
    {
      if (component != null) component.setCssClass(cssClass);
    }

    public void setDriveableFlag(boolean isDriveable)
    {
      if (component != null) component.setDriveableFlag(isDriveable);
    }

    /**
     * Passing true also clears the display-only flag, while passing false only clears the
     * updateable flag and leaves display-only as it was.
     */
    public void setEditableFlag(boolean isEditable)
    {
      if (component != null)
      {
        if (isEditable)
        {
          component.setUpdateableFlag(true);
          component.setDisplayOnlyFlag(false);
        }
        else
        {
          component.setUpdateableFlag(false);
        }
      }
    }

    public void setHiddenFlag(boolean hidden)
    {
      if (component != null) component.setHiddenFlag(hidden);
    }

    public void setHtmlName(String name)
    {
      if (component != null) component.setName(name);
    }

    public void setId(String id){
        if (component != null) component.setId(id);
    }

    public void setReachableFlag(boolean reachable)
    {
      if (component != null) component.setReachableFlag(reachable);
    }

    public void setRequiredFlag(boolean required)
    {
      if (component != null) component.setRequiredFlag(required);
    }

    public void setRow(int r)
    {
      if (component != null) component.setRow(r);
    }

    public void setToken(String token)
    {
      if (component != null) component.setToken(token);
    }

    public void setValue(Object value)
    {
      if (component != null) component.setValue(value);
    }

    public void setVisibleToken(String token)
    {
      if (component != null) component.setVisibleToken(token);
    }

    public void setWidthInPixels(String widthInPixels)
    {
      if (component != null) component.setWidthInPixels(widthInPixels);
    }

  public void setSize(int s)
  {
    if (component != null) component.setSize(s);
  }

  public void setOnChangeAction(String onChangeAction)
  {
    if (component != null) component.setOnChangeAction(onChangeAction);
  }

  public void setOnClickAction(String onClickAction)
  {
    if (component != null) component.setOnClickAction(onClickAction);
  }

  public void setOnBlurAction(String onBlurAction)
  {
    if (component != null) component.setOnBlurAction(onBlurAction);
  }

  public void setOnKeyUpAction(String onKeyUpAction)
  {
    if (component != null) component.setOnKeyUpAction(onKeyUpAction);
  }

  // Used for validation
  private String componentName = null;
  private String validationName = null;
  private Integer validationID = null;


  public void setComponentName(String value)
  {
    this.componentName = value;
  }

  public String getComponentName()
  {
    return componentName;
  }

  public void setValidationName(String value)
  {
    this.validationName = value;
  }

  public String getValidationName()
  {
    return validationName;
  }

  public void setValidationID(Integer value)
  {
    this.validationID = value;
  }

  public Integer getValidationID()
  {
    return validationID;
  }

  public String getValidationExceptionMessage()
  {
    // This is localized text from the KEXP_Resources bundle, shown when a loaded validation's
    // component type differs from this tag's.
    return LocaleController.getValue(pageContext,"INVALID_VALIDATION.TXT","KEXP_Resources");
  }

  private RemoteBasePlugin getBasePlugin()
  {
    HttpServletRequest request = (HttpServletRequest)this.pageContext.getRequest();
    // getSession(false) does not create a session, so a request without one passes null to
    // SessionData.
    HttpSession session = request.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    return plugin;
  }

  private UserInfoPacket getUserInfoPacket()
  {
    HttpSession session = this.pageContext.getSession();
    UserInfoPacket userInfo = SessionData.getUserInfoPacket(session);
    return userInfo;
  }

  /**
   * Uses the first attribute that is set, in this order: component name, validation name,
   * validation id. The first two go through the session's remote plugin with the user's info
   * packet, and the id goes through Home.load on the plugin's server connection.
   */
  protected Validation loadValidation() throws Exception
  {
    Validation val = null;
    try
    {
      if(getComponentName() != null) // load the validation from a Component Name
      {
        val = getBasePlugin().getValidationFromComponentName(getUserInfoPacket(),getComponentName());
        // load the validation from a Validation Name
      }
      else if(getValidationName() != null)
      {
        val = getBasePlugin().getValidationFromName(getUserInfoPacket(),getValidationName());
        // Load the validation from an id.
      }
      else if(getValidationID() != null)
      {
        val = (Validation)Home.load(Validation.class,getValidationID(),getBasePlugin().getServerConnection());
        // Must have at least one
      }
      else
      {
        throw new Exception(LocaleController.getValue(pageContext, "ATTRIBUTE_MISSING.TXT","KEXP_Resources"));
      }

      // The validation's type code is parsed as an integer and must equal this tag's type; for a
      // TextFieldTag that is 1.
      if(Integer.parseInt(val.getComponentType().getCodeAsString()) != getComponentType())
      {
        val = null;
        throw new Exception(getValidationExceptionMessage());
      }
      component.setValidationId(val.getValidationId());

      }
      catch(Exception e)
      {
       // Exceptions from the try block are printed instead of thrown, including the
       // missing-attribute and type-mismatch ones, and in those two cases val is null when it is
       // returned.
       e.printStackTrace();
      }
      return val;
  }
}
