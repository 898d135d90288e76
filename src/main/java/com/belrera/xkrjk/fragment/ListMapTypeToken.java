/*
 * Carries ArrayList<HashMap<String, Object>> so Gson parses object arrays into lists of maps.
 */
package com.belrera.xkrjk.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public final class ListMapTypeToken extends TypeToken<ArrayList<HashMap<String, Object>>> {
}
