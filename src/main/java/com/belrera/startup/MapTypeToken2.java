package com.belrera.startup;

import java.util.HashMap;

public final class MapTypeToken2 extends com.google.gson.reflect.TypeToken<HashMap<String, Object>> {
}
