/*
 * Describes one configured identity field: its id, app id, name, the JsonSchema its value must
 * follow, display order, required flag and timestamps kept as strings. There are no constructors
 * or setters, so the fields are filled only by reflection, for example JSON mapping.
 */
package com.talvolia.datamodel;

public class IdentityConfig {
    private int id;
    private int appId;
    private String name;
    private JsonSchema schema;
    private int order;
    private boolean isRequired;
    private String createdAt;
    private String updatedAt;

    public int getId() {
        return id;
    }

    public int getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public JsonSchema getSchema() {
        return schema;
    }

    public int getOrder() {
        return order;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
