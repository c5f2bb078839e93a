// Stand-in (see GoogleMap): replaces the served class at run time.
// A camera move, worked out against the map it is given to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move { CameraPosition apply(GoogleMap map); }

    private final Move move;

    CameraUpdate(Move move) { this.move = move; }

    CameraPosition apply(GoogleMap map) { return move.apply(map); }
}
