/*
 * Base for the form's field fragments: holds each field's identifier, label, required flag and
 * value, which subclasses fill from arguments and the form reads after isValid.
 */
package com.talvolia.fragments;

public abstract class IdentityField extends BaseFragment
{
  protected int identifier;
  protected String name;
  protected boolean required;
  protected String stringValue;
  protected Long timestampValue;

  public abstract boolean isValid();

  public int getIdentifier()
  {
    return identifier;
  }

  public boolean isRequired()
  {
    return required;
  }

  public String getStringValue()
  {
    return stringValue;
  }

  public Long getTimestampValue()
  {
    return timestampValue;
  }
}
