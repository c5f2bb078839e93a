/*
 * Process-wide registry whose notifyListeners calls onAccountRemoved on every added listener, in
 * the order they were added.
 */
package app.events

object ResumeNotifier {

  private val listeners = mutableListOf<ResumeListener>()

  interface ResumeListener {
    fun onAccountRemoved()
  }

  fun notifyListeners() {
    for (listener in listeners) {
      listener.onAccountRemoved()
    }
  }

  fun addListener(listener: ResumeListener): Boolean {
    return listeners.add(listener)
  }

  /**
   * Drops only the first matching entry and returns false if none matched.
   */
  fun removeListener(listener: ResumeListener): Boolean {
    return listeners.remove(listener)
  }
}
