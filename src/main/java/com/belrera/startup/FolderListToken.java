package com.belrera.startup;

import java.util.ArrayList;
import java.util.HashMap;

// Captures the generic list type for JSON parsing.
public final class FolderListToken extends com.google.gson.reflect.TypeToken<ArrayList<HashMap<String, Object>>> {
}
