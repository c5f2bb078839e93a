// Stand-in for the unserved SpeedView library (com.github.anastr.speedviewlib): the concrete
// speedometer a layout names; it draws as Speedometer does.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.util.AttributeSet;

public class SpeedView extends Speedometer {

    public SpeedView(Context context) {
        super(context);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
