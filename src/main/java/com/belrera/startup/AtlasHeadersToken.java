/*
 * Fixes HashMap<String, String> as a Gson TypeToken so getType() gives the full generic map type.
 */
package com.belrera.startup;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

public final class AtlasHeadersToken extends TypeToken<HashMap<String, String>> {
}
