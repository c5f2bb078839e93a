package app.tokens

/**
 * Takes a list of strings and reports a string result through a callback.
 */
interface StringListProcessor {
    /**
     * @param items Input list.
     * @param onFinished Callback invoked with a string result.
     */
    fun process(items: List<String>, onFinished: (String) -> Unit)
}
