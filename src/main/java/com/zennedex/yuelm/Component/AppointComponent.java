package com.zennedex.yuelm.Component;

import android.view.LayoutInflater;
import android.view.View;

import com.zennedex.yuelm.R;
import com.zennedex.yuelm.guideview.Component;

/**
 * Guide-view component that shows the layer_appoint layout; the anchor, fit position and offsets
 * are fixed values returned for the guide view to read.
 */
public class AppointComponent implements Component {
    @Override
    public View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layer_appoint, null);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 48;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 10;
    }
}
