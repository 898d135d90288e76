package com.belrera.startup;

import java.util.HashMap;

public final class MapJsonTypeToken extends ufe8fu628ufeadufeb1.ufeddu628u640u642_2<HashMap<String, Object>> {
    public MapJsonTypeToken() {}
}
