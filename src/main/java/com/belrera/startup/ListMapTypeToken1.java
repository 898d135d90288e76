package com.belrera.startup;

import java.util.ArrayList;
import java.util.HashMap;

// Captures the generic list type for JSON parsing.
public final class ListMapTypeToken1 extends ufe8fu628ufeadufeb1.ufeddu628u640u642_2<ArrayList<HashMap<String, Object>>> {
}
