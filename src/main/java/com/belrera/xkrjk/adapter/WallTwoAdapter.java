package com.belrera.xkrjk.adapter;

import java.util.ArrayList;
import java.util.HashMap;

/** WallFragment's second wallpaper grid (two columns); its items show and click as WallOneAdapter's. */
public class WallTwoAdapter extends WallOneAdapter {
    public WallTwoAdapter(ArrayList<HashMap<String, Object>> data) {
        super(data);
    }
}
