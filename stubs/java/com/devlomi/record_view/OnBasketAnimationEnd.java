// Stand-in for the unserved record-view library (com.devlomi.record_view): called once a
// cancelled recording has been cleared away.
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {

    void onAnimationEnd();
}
