package com.mivaren.context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientConfig extends CkBase {
    public ClientConfig(String jsonStr) {
        super(jsonStr);
    }

    /**
     * client config entries
     * @return the client config entries of this client config
     */
    public List<ClientConfigEntry> clientConfigEntries() {
        final ArrayList<ClientConfigEntry> lst = new ArrayList<>();
        try {
            // getJSONArray throws when "clientConfigs" is absent or is not an array. The catch
            // then returns the list built so far, so callers get an empty list, never null.
            final JSONArray arr = jsonObj.getJSONArray("clientConfigs");
            for (int idx = 0; idx < arr.length(); idx++) {
                // optJSONObject yields null for elements that are not objects, so such elements
                // are skipped instead of failing the whole list.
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
     * get organization client config entries
     * @return the client config organization entries of this client config
     */
    public List<ClientConfigOrgEntry> clientConfigOrgEntries() {
        final ArrayList<ClientConfigOrgEntry> lst = new ArrayList<>();
        try {
            // The same rules apply to "orgs": a missing or non-array key gives an empty list, and
            // non-object elements are dropped.
            final JSONArray arr = jsonObj.getJSONArray("orgs");
            for (int idx = 0; idx < arr.length(); idx++) {
                JSONObject obj = arr.optJSONObject(idx);
                if (obj != null) {
                    lst.add(new ClientConfigOrgEntry(obj.toString()));
                }
            }
        } catch (Exception e) {

        }

        return lst;
    }
    /**
     * to string
     * @return the string representation of this
     */
    @Override
    public String toString() {
        return "ClientConfig{ " + ToJsonStr() + " }";
    }

    /**
     * Returns the bare JSON, unlike toString, which wraps it in "ClientConfig{ }".
     */
    public String serialize() {
        return ToJsonStr();
    }
}
