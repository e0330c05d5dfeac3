package com.torbeno.android.agm.lib.base.bean;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the request beans: each setter also records its value under the server's key through
 * add(), and the HTTP handler sends those pairs as the form body (or query for a GET).
 * A key added more than once is sent once per add, in order (e.g. one photoUrls per image).
 */
public class BaseRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private final transient List<Map.Entry<String, String>> mEntries = new ArrayList<Map.Entry<String, String>>();

    public void add(String key, String value) {
        mEntries.add(new AbstractMap.SimpleEntry<String, String>(key, value));
    }

    /** Last value per key, in first-added order. */
    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : mEntries) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /** Every added pair, repeats included, in the order added. */
    public List<Map.Entry<String, String>> getEntries() {
        return mEntries;
    }
}
