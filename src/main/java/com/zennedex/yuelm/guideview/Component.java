package com.zennedex.yuelm.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown beside the highlighted target of a guide.
 * anchor: 1 left of, 2 above, 3 right of, 4 below, 5 over the target;
 * fit position: 16 start edges aligned, 32 centred, 48 end edges aligned; offsets in dp.
 */
public interface Component {

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
