package app.meter.config

import android.graphics.Color
import com.github.anastr.speedviewlib.c_2
import com.github.anastr.speedviewlib.components.Section
import java.util.Locale

class MeterStyler {

    fun configure(meter: c_2, speed: Int, lowEnd: Float, highStart: Float) {

        // Replace any existing sections with the three ranges
        meter.o()

        // The three ranges split 0 to 1 at lowEnd and highStart, so they only line up when 0 <=
        // lowEnd <= highStart <= 1.
        meter.g(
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

        meter.B(speed)

        // Ticks sit on the same boundaries as the sections, so each label marks a colour change.
        meter.setTicks(
            arrayListOf(
                0f,
                lowEnd,
                highStart,
                1f
            )
        )

        // %.0f drops the decimals and %% prints a literal percent sign after a space.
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
