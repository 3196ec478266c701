// Stand-in for the AnyThink SDK's ATInitMediation (not served by any registry): reads a custom adapter's settings.
package com.anythink.core.api;

import java.util.Map;

public class ATInitMediation {
    public static String getStringFromMap(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : value.toString();
    }
}
