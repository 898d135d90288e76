package com.belrera.startup;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

public final class AtlasActivity$2 extends TypeToken<HashMap<String, String>> {
}
