// Stand-in for the unserved MulticolorBar library (com.chuck.multicolorbar): supplies the segments
// of a MulticolorBarView, each a value (its share of the bar is value / sum of values) and a colour.
package com.chuck.multicolorbar;

public abstract class MulticolorBarAdapter {

    public abstract int getCount();

    public abstract float getValue(int position);

    public abstract int getColor(int position);
}
