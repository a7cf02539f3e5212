package com.solbevex.ex.util;

import com.solbevex.core.util.CodeString;

import java.io.Serializable;

/**
 * One selectable option of a field: code, meaning, and flags for default and required.
 */
public class EXOptionInfo implements Serializable
{

  /**
   * Code String code
   */
  private String myCode;
  
  /**
   * Internal meaning
   */
  private String myMeaning;

  /**
   * Default?
   */
  private boolean myIsDefault;

  /**
   * Required?
   */
  private boolean myIsRequired;
  
  /**
   * Component type code or -1
   */
  private Integer myComponentType;
  
  /**
   * Mask, like,  Date mask for a calendar picker, etc
   */
  private String myDataMask;

  /**
   * Text description of this option.
   */
  public String toString () {
    // equals compares this text, so every field shown here takes part in equality, but the data
    // mask does not.
    return "EXOptionInfo: Code '"+myCode+"', Meaning '"+myMeaning+"' (default '"+myIsDefault+"', required '"+myIsRequired+"', component type '"+myComponentType+"')";
  }

  /** Getter for Code */
  public String code () { return myCode; }

  /** Getter for Code */
  public String getCode () { return myCode; }

  /** Getter for Meaning */
  public String meaning () { return myMeaning; }

  /** Getter for Meaning */
  public String getMeaning () { return myMeaning; }

  /** Getter for Default */
  public boolean isDefault () { return myIsDefault; }

  /** Getter for Required */
  public boolean isRequired () { return myIsRequired; }

  /** Getter for Component Type */
  public Integer componentType () { return myComponentType; }

  /** Setter for Code */
  public void setCode (final String newCode) {  myCode = newCode; }

  /** Setter for Meaning */
  public void setMeaning (final String newMeaning) {  myMeaning = newMeaning; }

  /** Setter for Default */
  public void setDefault (final boolean isDefault) {  myIsDefault = isDefault; }

  /** Setter for Required */
  public void setRequired (final boolean isRequired) {  myIsRequired = isRequired; }

  /** Setter for Component Type */
  public void setComponentType (final Integer type) {  myComponentType = type; }

  /** Getter for Data Mask */
  public String getDataMask () { return myDataMask; }

  /** Full constructor */
  public EXOptionInfo (final String code,
                       final String meaning,
                       final boolean isDefault,
                       final boolean isRequired,
                       final Integer componentType,
                       final String dataMask) {
    myCode = code;
    myMeaning = meaning;
    myIsDefault = isDefault;
    myIsRequired = isRequired;
    myComponentType = componentType;
    myDataMask = dataMask;
  }

  /** Constructor with no component type (undefined i.e. -1) and no Data Mask */
  public EXOptionInfo (final String code,
                       final String meaning,
                       final boolean isDefault,
                       final boolean isRequired) {
    this(code,
         meaning,
         isDefault,
         isRequired,
         new Integer(-1),
         null);
  }

  /** Constructor with all defaults (i.e. not required etc.) */
  public EXOptionInfo (final String code,
                       final String meaning,
                       final boolean isDefault) {
    this(code, meaning, isDefault, false);
  }

  /** Constructor from codestring. Not required, no component type or data mask */
  public EXOptionInfo (final CodeString cs,
                       final boolean isDefault) {
    myCode = cs.getCode().toString();
    myMeaning = cs.getMeaning();
    myIsDefault = isDefault;
    myIsRequired = false;
    // -1 marks an undefined component type, matching the four-argument constructor.
    myComponentType = new Integer(-1);
    myDataMask = null;
  }

  /**
   * Copies code, meaning and default flag into a new option.
   */
  public EXOptionInfo copy()
  {
      // Only three fields are copied; the copy is not required, has component type -1 and no data
      // mask.
      return new EXOptionInfo(myCode, myMeaning, myIsDefault);
  }

  /**
   * Return true if the object is an EXOptionInfo with the same text description.
   */
  public boolean equals(Object obj)
  {
      if (!(obj instanceof EXOptionInfo))
          return false;
      return toString().equals(obj.toString());
  }
  
}
