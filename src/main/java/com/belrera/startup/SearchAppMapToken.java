package com.belrera.startup;

import java.util.HashMap;

// Captures the generic map type for JSON parsing.
public final class SearchAppMapToken extends com.google.gson.reflect.TypeToken<HashMap<String, Object>> {
}
