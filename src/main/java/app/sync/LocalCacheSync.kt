package app.sync

import android.content.Context
import app.logging.AccountLogger
import com.clevertap.android.sdk.LocalDataStore
import org.json.JSONObject

class LocalCacheSync(
  private val localDataStore: LocalDataStore,
  private val logger: AccountLogger,
  private val accountId: String
) : BaseApiHandler() {

  override fun syncToUpstream(syncedJson: JSONObject, path: String, context: Context) {
    // Any Throwable from the store is logged against accountId and swallowed; callers never see
    // it.
    try {
      localDataStore.syncWithUpstream(context, syncedJson)
    } catch (t: Throwable) {
      logger.log(accountId, "Failed to sync local cache with upstream", t)
    }
  }
}
