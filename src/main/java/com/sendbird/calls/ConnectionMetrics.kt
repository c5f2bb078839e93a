package com.sendbird.calls

data class ConnectionMetrics(
    /**
     * Returns the calculated MOS (Mean Opinion Score).
     */
    val mos: Double?,

    /**
     * Returns the rate of lost packets over the actual packets transmitted
     */
    val packetLostRate: Double?,

    /**
     * Returns the round-trip time
     */
    val rtt: Double?,
    /**
     * Returns Jitter. the deviation in time of packet arrival compared to the expected arrival time
     */
    val jitter: Double?,
) {
    /**
     * Maps MOS to a quality band. The ranges are closed, so shared bounds go to the first matching
     * band: 2.0 is POOR, 3.6 is AVERAGE and 4.2 is GOOD.
     */
    fun getConnectionQualityState(): ConnectionQualityState {
        // A missing MOS gives UNAVAILABLE instead of a band.
        val currentMOS = mos ?: return ConnectionQualityState.UNAVAILABLE
        // Values outside 0.0..4.5, such as -1.0, 4.6 or NaN, fall through to UNAVAILABLE.
        return when {
            (0.0..2.0).contains(currentMOS) -> ConnectionQualityState.POOR
            (2.0..3.0).contains(currentMOS) -> ConnectionQualityState.FAIR
            (3.0..3.6).contains(currentMOS) -> ConnectionQualityState.AVERAGE
            (3.6..4.2).contains(currentMOS) -> ConnectionQualityState.GOOD
            (4.2..4.5).contains(currentMOS) -> ConnectionQualityState.EXCELLENT
            else -> ConnectionQualityState.UNAVAILABLE
        }
    }
    override fun toString(): String {
        // The quality state is recomputed from mos on every call.
        return "ConnectionMetrics(connectionQuality=${getConnectionQualityState()}, mos=$mos, packetLostRate=$packetLostRate, rtt=$rtt, jitter=$jitter)"
    }
}
