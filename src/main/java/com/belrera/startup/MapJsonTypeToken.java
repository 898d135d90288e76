/*
 * Gson type token for parsing a JSON object into a string-keyed map.
 */
package com.belrera.startup;

import java.util.HashMap;

public final class MapJsonTypeToken extends com.google.gson.reflect.TypeToken<HashMap<String, Object>> {
    public MapJsonTypeToken() {}
}
