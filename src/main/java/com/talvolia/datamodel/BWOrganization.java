/*
 * Organization record with an id, a name and contact details that converts to and from the
 * Organization type, with a comparator that orders by name.
 */
package com.talvolia.datamodel;

import com.mivaren.context.Organization;

import java.util.Comparator;

public class BWOrganization {

    /**
     * Contact fields equal to this literal text are read as absent and stored as null.
     */
    private static String nullStr = "null";
    /**
     * Orders by String.compareTo on the names, which is case-sensitive and needs both names to be
     * non-null.
     */
    public static final Comparator<BWOrganization> COMPARATOR_ORG = new Comparator<BWOrganization>() {
        @Override
        public int compare(BWOrganization o1, BWOrganization o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };


    private int id;
    private String name;
    private String contactName;
    private String contactPhone;
    private String contactEmail;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public BWOrganization(int id, String name, String contactName, String contactPhone, String contactEmail) {
        this.id = id;
        this.name = name;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
    }

    /**
     * Only the three contact fields are checked for the literal "null", and the name is copied as
     * is. Each contact getter must return non-null, since equals is called on its result.
     */
    public BWOrganization(Organization org) {
        this.id = org.Id();
        this.name = org.Name();
        this.contactName = org.ContactName().equals(nullStr) ? null : org.ContactName();
        this.contactPhone = org.ContactPhone().equals(nullStr) ? null : org.ContactPhone();
        this.contactEmail = org.ContactEmail().equals(nullStr) ? null : org.ContactEmail();
    }

    public Organization organization() {
        return new Organization(id, name, contactName, contactPhone, contactEmail);
    }
}
