package com.belrera.startup;

import java.util.HashMap;

import reflect.TypeHolder;

public final class AtlasActivity$4 extends TypeHolder<HashMap<String, String>> {
}
