package app.speedmeter.ext

import com.github.anastr.speedviewlib.Gauge
import com.github.anastr.speedviewlib.components.Section

// Runs the action on a copy of every section, then adds the sections back
fun Gauge.doOnSections(action: (Section) -> Unit) {
    val sectionList = ArrayList(sections)

    clearSections()
    for (section in sectionList) {
        action.invoke(section)
    }
    addSections(sectionList)
}

fun arcLengthToAngle(arcLength: Float, radius: Float): Float {
    // Converts arc length to degrees with 180 * L / (PI * r); an arc of length PI * r gives 180.
    return ((180 * arcLength) / (Math.PI * radius)).toFloat()
}
