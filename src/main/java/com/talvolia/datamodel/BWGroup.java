/*
 * Mirrors a Group in a plain object with getters and converts both ways. The constructor from a
 * Group turns the literal text "null" in the three contact fields into a real null. group() builds
 * a new Group from the current getter values, so an organization name replaced through
 * setBwOrganisation is carried into that Group.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Group;

public class BWGroup {

    /**
     * The literal that the Group constructor treats as a missing contact value.
     */
    private  static String nullStr = "null";

    public int getId() {
        return id;
    }

    private int id;

    public int getOrgId() {
        return orgId;
    }

    private int orgId;

    public String getName() {
        return name;
    }

    private String name;

    public String getOrganization() {
        return organization;
    }

    private String organization;

    public String getContactName() {
        return contactName;
    }

    private String contactName;

    public String getContactPhone() {
        return contactPhone;


    }

    private String contactPhone;

    public String getContactEmail() {
        return contactEmail;
    }

    private String contactEmail;

    public BWOrganization getBwOrganisation() {
        return bwOrganisation;
    }

    public void setBwOrganisation(BWOrganization bwOrganisation) {
        this.bwOrganisation = bwOrganisation;
        // Overwrites the organization name with the linked organization's name, so the two stay
        // consistent for getOrganization and group().
        this.organization = bwOrganisation.getName();
    }

    private BWOrganization bwOrganisation;


    public BWGroup(int id, int orgId, String name, String organization, String contactName, String contactPhone, String contactEmail) {
        this.id = id;
        this.orgId = orgId;
        this.name = name;
        this.organization = organization;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
    }

    public BWGroup(Group group) {
        this.id = group.Id();
        this.orgId = group.OrgId();
        this.name = group.Name();
        this.organization = group.Organization();
        // A ContactName of "null" becomes null, and any other value is copied as is. Name and
        // organization get no such check.
        this.contactName = group.ContactName().equals(nullStr)?null:group.ContactName();
        this.contactPhone = group.ContactPhone().equals(nullStr)?null:group.ContactPhone();
        this.contactEmail = group.ContactEmail().equals(nullStr)?null:group.ContactEmail();

    }


    public Group group() {
        // Arguments are positional and follow the same order as this class's own seven-argument
        // constructor.
        return new Group(getId(), getOrgId(), getName(),getOrganization(),getContactName(), getContactPhone(), getContactEmail());
    }
}
