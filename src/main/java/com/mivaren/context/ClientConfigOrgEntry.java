package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientConfigOrgEntry extends CkBase {
    /**
     * constructor
     * @param jsonStr the JSON string source
     */
    ClientConfigOrgEntry(String jsonStr) {
        super(jsonStr);
    }

    /**
     * get the organization id
     * @return the organization identifier
     */
    public int getOrgId() {
        // An absent or non-numeric "orgId" yields 0, so 0 cannot be told apart from a missing id.
        return jsonObj.optInt("orgId", 0);
    }

    /**
     * get the client config entries
     * @return the client config entries for the organization
     */
    public List<ClientConfigEntry> clientConfigEntries() {
        final ArrayList<ClientConfigEntry> lst = new ArrayList<>();
        try {
            // A missing or non-array "clientConfigs" makes getJSONArray throw, and the catch
            // returns the list as built so far. Elements that are not JSON objects are skipped,
            // and each entry is rebuilt from its own JSON string.
            final JSONArray arr = jsonObj.getJSONArray("clientConfigs");
            for (int idx = 0; idx < arr.length(); idx++) {
                JSONObject obj = arr.optJSONObject(idx);
                if (obj != null) {
                    lst.add(new ClientConfigEntry(obj.toString()));
                }
            }
        } catch (Exception e) {

        }

        return lst;
    }

    /**
     * toString override
     * @return the string representation of ClientConfigOrgEntry
     */
    @Override
    public String toString() {
        return "ClientConfigOrgEntry{ " + ToJsonStr() + " }";
    }
}
