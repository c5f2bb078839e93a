/*
 * Process-wide registry that calls onRefresh on each added listener, in insertion order, whenever
 * notifyListeners runs.
 */
package app.events

object RefreshNotifier {

  private val listeners = mutableListOf<RefreshListener>()

  interface RefreshListener {
    fun onRefresh()
  }

  fun notifyListeners() {
    for (listener in listeners) {
      listener.onRefresh()
    }
  }

  /**
   * Always returns true, so adding the same listener twice gets it two calls per notify.
   */
  fun addListener(listener: RefreshListener): Boolean {
    return listeners.add(listener)
  }

  fun removeListener(listener: RefreshListener): Boolean {
    return listeners.remove(listener)
  }
}
