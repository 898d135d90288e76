/*
 * Gson type token for parsing JSON into a list of string-keyed maps.
 */
package com.belrera.startup;

import java.util.ArrayList;
import java.util.HashMap;

public final class ListMapTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<HashMap<String, Object>>> {
    public ListMapTypeToken() {}
}
