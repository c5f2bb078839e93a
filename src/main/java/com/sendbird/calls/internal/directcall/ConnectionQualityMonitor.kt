/*
 * Keeps the latest connection metrics built from audio stats and reports them to a listener.
 * Reports happen when the quality state changes, and also every 3 seconds while monitoringMode is
 * FREQUENCY. updateConnectionMetrics writes previousMetrics, and the timer task reads that same
 * field when it notifies.
 */
package com.sendbird.calls.internal.directcall

import com.sendbird.calls.ConnectionMetrics
import com.sendbird.calls.ConnectionQualityMonitoringMode
import com.sendbird.calls.handler.ConnectionQualityListener
import java.util.Timer
import java.util.TimerTask

internal class ConnectionQualityMonitor {

    private var metricsTimer: Timer? = null
    private var previousMetrics: ConnectionMetrics? = null

    var monitoringMode: ConnectionQualityMonitoringMode = ConnectionQualityMonitoringMode.CONNECTION_QUALITY_CHANGE
        set(value) {
            field = value
            when (value) {
                ConnectionQualityMonitoringMode.CONNECTION_QUALITY_CHANGE -> stopMetricsTimer()
                ConnectionQualityMonitoringMode.FREQUENCY -> startMetricsTimer()
                else -> Unit
            }
        }

    var connectionQualityListener: ConnectionQualityListener? = null

    /**
     * Sends nothing until updateConnectionMetrics has stored at least one metrics value.
     */
    private fun notifyConnectionQualityChange() {
        val metrics = previousMetrics ?: return
        connectionQualityListener?.onConnectionQualityUpdate(metrics)
    }

    private fun startMetricsTimer() {
        // Any running timer is cancelled first, so setting FREQUENCY twice leaves only one timer.
        stopMetricsTimer()
        metricsTimer = Timer()
        // The first run has no delay, and later runs come every 3000 ms.
        metricsTimer?.schedule(object : TimerTask() {
            override fun run() {
                notifyConnectionQualityChange()
            }
        }, 0, 3000L)
    }

    internal fun onStartReconnecting() {
        // Passing null stores metrics with every value null, which notifies the listener if that
        // changes the quality state.
        updateConnectionMetrics(null)
    }

    internal fun stopMetricsTimer() {
        metricsTimer ?: return
        metricsTimer?.cancel()
        metricsTimer = null
    }

    fun updateConnectionMetrics(summary: CallSummary?) {
        val previousQuality = previousMetrics?.connectionQualityState
        val nextMetrics = summary?.run {
            // return here leaves updateConnectionMetrics itself, so if any of mos, loss rate,
            // jitter or rtt is missing, the stored metrics stay unchanged and nothing is notified.
            val mos = audioStat.mos ?: return
            val packetsLostRate = audioStat.packetsLostRate ?: return
            val jitter = audioStat.jitter?.toDouble() ?: return
            val rtt = audioStat.rtt?.toDouble() ?: return

            ConnectionMetrics(
                networkMOS = mos,
                packetLossRate = packetsLostRate,
                jitter = jitter,
                rtt = rtt
            )
        } ?: ConnectionMetrics(
            networkMOS = null,
            packetLossRate = null,
            jitter = null,
            rtt = null
        )
        previousMetrics = nextMetrics

        // Only the quality state is compared, so a change in MOS that keeps the same state does
        // not notify from here.
        if (previousQuality != nextMetrics.connectionQualityState) {
            notifyConnectionQualityChange()
        }
    }
}
