/*
 * Fixes HashMap<String, Object> as a Gson TypeToken so getType() gives the full generic map type.
 */
package com.belrera.startup;

import java.util.HashMap;

public final class FolderMapToken extends com.google.gson.reflect.TypeToken<HashMap<String, Object>> {
}
