package app.speedmeter.ext

import com.github.anastr.speedviewlib.a_2
import com.github.anastr.speedviewlib.components.Section

// Runs the action on a copy of every section, then adds the sections back
fun a_2.doOnSections(action: (Section) -> Unit) {
    val sectionList = ArrayList(sections)

    o()
    for (section in sectionList) {
        action.invoke(section)
    }
    f(sectionList)
}

fun arcLengthToAngle(arcLength: Float, radius: Float): Float {
    // Converts arc length to degrees with 180 * L / (PI * r); an arc of length PI * r gives 180.
    return ((180 * arcLength) / (Math.PI * radius)).toFloat()
}
