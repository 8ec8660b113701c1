package com.selvofen.calendariolunarbiodinamico.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root of the plants screen. PlantioActivity adds the inflated plants layout to it and sets it
 * as the content view.
 */
public class PlantFrameLayout extends FrameLayout {

    public PlantFrameLayout(Context context) {
        super(context);
    }
}
