package com.mivaren.context;

public class ClientConfigEntry extends CkBase {
    /**
     * constructor
     * @param jsonStr the JSON string source
     */
    ClientConfigEntry(String jsonStr) {
        super(jsonStr);
    }

    /**
     * An absent "id" yields an empty string rather than null.
     */
    public String getId() { return jsonObj.optString("id", "");}

    /**
     * toString override
     * @return the string representation of ClientConfigEntry
     */
    @Override
    public String toString() {
        return "ClientConfigEntry{ " + ToJsonStr() + " }";
    }
}
