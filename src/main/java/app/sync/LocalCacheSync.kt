/*
 * Response handler that passes each received JSON object to the local data store's
 * syncWithUpstream, logging rather than rethrowing any failure.
 */
package app.sync

import android.content.Context
import com.clevertap.android.sdk.LocalDataStore
import com.clevertap.android.sdk.Logger
import com.clevertap.android.sdk.response.CleverTapResponse
import org.json.JSONObject

class LocalCacheSync(
  private val localDataStore: LocalDataStore,
  private val logger: Logger,
  private val accountId: String
) : CleverTapResponse() {

  override fun processResponse(syncedJson: JSONObject, path: String, context: Context) {
    // Catching Throwable, not just Exception, means even Errors from the sync are logged under
    // accountId and swallowed.
    try {
      localDataStore.syncWithUpstream(context, syncedJson)
    } catch (t: Throwable) {
      logger.verbose(accountId, "Failed to sync local cache with upstream", t)
    }
  }
}
