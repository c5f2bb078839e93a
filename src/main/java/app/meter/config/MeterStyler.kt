/*
 * Styles a speedometer as three colored bands: 0 to lowEnd, lowEnd to highStart, and highStart to
 * 1. The bands meet without overlap only when 0 ≤ lowEnd ≤ highStart ≤ 1. Ticks sit at the band
 * edges, minor marks are hidden, and the needle moves to speed.
 */
package app.meter.config

import android.graphics.Color
import com.github.anastr.speedviewlib.Speedometer
import com.github.anastr.speedviewlib.components.Section
import java.util.Locale

class MeterStyler {

    fun configure(meter: Speedometer, speed: Int, lowEnd: Float, highStart: Float) {

        // Replace any existing sections with the three ranges
        meter.clearSections()

        meter.addSections(
            Section(
                0f,
                lowEnd,
                Color.parseColor("#e098a5")
            ),
            Section(
                lowEnd,
                highStart,
                Color.parseColor("#cbcdd6")
            ),
            Section(
                highStart,
                1f,
                Color.parseColor("#45be26")
            )
        )

        meter.setSpeedometerWidth(60f)

        meter.speedPercentTo(speed)

        meter.setTicks(
            arrayListOf(
                0f,
                lowEnd,
                highStart,
                1f
            )
        )

        // "%.0f %%" rounds to whole numbers and appends a percent sign, so 45.6 prints as "46 %".
        meter.setOnPrintTickLabel { _, tickValue ->
            String.format(
                Locale.getDefault(),
                "%.0f %%",
                tickValue
            )
        }

        meter.setUnit("%")
        meter.setMarksNumber(0)
    }
}
