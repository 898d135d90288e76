/*
 * Carries ArrayList<HashMap<String, Object>>; used by WallFragment's three-column refresh.
 */
package com.belrera.xkrjk.fragment;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public final class WallListToken extends TypeToken<ArrayList<HashMap<String, Object>>> {
}
