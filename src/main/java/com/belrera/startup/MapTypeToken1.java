package com.belrera.startup;

import java.util.HashMap;

// Captures the generic map type for JSON parsing.
public final class MapTypeToken1 extends ufe8fu628ufeadufeb1.ufeddu628u640u642_2<HashMap<String, Object>> {
}
