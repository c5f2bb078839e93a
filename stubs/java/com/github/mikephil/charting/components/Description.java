// Stand-in for the unserved MPAndroidChart library: the chart's description label (drawn only when
// it has text; this stand-in keeps it empty).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    public String getText() {
        return "";
    }
}
