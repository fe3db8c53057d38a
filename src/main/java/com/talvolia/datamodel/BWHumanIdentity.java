/*
 * Copies every field of an IdentityHuman into plain fields behind getters and builds a display
 * name from them. The flags are kept boxed as Boolean, holding whatever the source accessors
 * return. The name prefers "first last", then the last name alone, then the username.
 */
package com.talvolia.datamodel;

import android.content.Context;

import com.mivaren.context.IdentityHuman;

public class BWHumanIdentity {

  public int getAppId() {
    return appId;
  }

  public String getFirstName() {
    return firstName;
  }

  public int getId() {
    return id;
  }

  public Boolean getClaimed() {
    return isClaimed;
  }

  public Boolean getClientActivated() {
    return isClientActivated;
  }

  public Boolean getConfirmed() {
    return isConfirmed;
  }

  public Boolean getController() {
    return isController;
  }

  public Boolean getSuper() {
    return isSuper;
  }

  public String getLanguageId() {
    return languageId;
  }

  public String getLastName() {
    return lastName;
  }

  public String getPhone() {
    return phone;
  }

  public String getUsername() {
    return username;
  }

  private int appId;
  private String firstName;
  private int id;
  private Boolean isClaimed;
  private Boolean isClientActivated;
  private Boolean isConfirmed;
  private Boolean isController;
  private Boolean isSuper;
  private String languageId;
  private String lastName;
  private String phone;
  private String username;

  public BWHumanIdentity(IdentityHuman identityHuman) {
    this.appId = identityHuman.AppId();
    this.firstName = identityHuman.FirstName();
    this.id = identityHuman.Id();
    this.isClaimed = identityHuman.IsClaimed();
    this.isClientActivated = identityHuman.IsClientActivated();
    this.isConfirmed = identityHuman.IsConfirmed();
    this.isController = identityHuman.IsController();
    this.isSuper = identityHuman.IsSuper();
    this.languageId = identityHuman.LanguageId();
    this.lastName = identityHuman.LastName();
    this.phone = identityHuman.Phone();
    this.username = identityHuman.Username();
  }
  /**
   * If lastName is empty, the username is returned even when firstName is set: first "Ana" with
   * last "" gives the username. First "Ana" with last "Ruiz" gives "Ana Ruiz", and first "" with
   * last "Ruiz" gives "Ruiz".
   */
  public String getNameString(Context context) {
    if (!lastName.isEmpty()) {
      if(!firstName.isEmpty()){
        return firstName+" "+lastName;
      }
      return lastName;
    }
    return username;
  }
}
