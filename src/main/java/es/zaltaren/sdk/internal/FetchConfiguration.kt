/*
 * Fetches the current account's remote configuration as key/value pairs, using the configuration
 * store as a cache and as a fallback. Each fetch runs in a coroutine on the supplied context. When
 * offline, or when the request fails, cached values are returned if there are any. Otherwise a
 * conditional request is sent, and the flat JSON object in the reply is turned into
 * RemoteConfigurationValue entries. Those entries are saved together with a fresh date stamp that
 * the next fetch sends back as If-Modified-Since.
 */
package es.zaltaren.sdk.internal

import android.content.Context
import es.zaltaren.sdk.ZaltarenSdk
import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

class FetchConfiguration(
    private val httpClient: ApiHttpClient,
    private val url: ApiEndpoints.Endpoint,
    private val streamReaderStrategy: StreamReader<String>,
    private val logTag: String,
    coroutineContext: CoroutineContext
) : CoroutineScope, ConfigurationFetcher {
    private val coroutineScope = CoroutineScope(coroutineContext)
    /**
     * The store keeps both the values and a date header per account, looked up by the value of
     * currentEmailAccount().
     */
    private val configurationStore = ServiceLocator.configurationDao()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext


    override fun fetch(
        context: Context?,
        pathSegments: Array<String>?,
        queryParams: QueryParameters,
        buildingRequest: BuildingRequest?,
        handler: Handler<in List<RemoteConfigurationValue>>?,
    ) {

        // With no handler, nothing is logged or fetched.
        if (handler == null) {
            return
        }
        Logger.log("Start $logTag", "time_measurement")
        launch {
            val organizationId = ZaltarenSdk.configuration().currentEmailAccount()
            val values = organizationId?.let(configurationStore::get)
            // This is true only when an account is current, the store has an entry for it and that
            // entry holds at least one value.
            val hasConfigValues = !values?.values().isNullOrEmpty()
            // Offline with an empty cache fails at once, without trying the network.
            if (!context.isConnected()) {
                if (hasConfigValues) {
                    Logger.log("$logTag - getting from cache; no internet", "fetch_info")
                    handler.onSuccess(values!!.values())
                } else {
                    handler.onFailure(ErrorFactory.create())
                }
                return@launch
            }
            Logger.log("$logTag - getting from server", "fetch_info")
            // Null segments fall back to building the endpoint from an empty segment.
            var path = pathSegments?.let(url::build)
            if (path == null) {
                path = url.build("")
            }
            // Cached values are only refreshed when the server has newer ones
            val additionalHeaders = mutableMapOf<String, String>()
            // With no cache the request is sent unconditionally, so the server has no date to
            // compare and can return the full set.
            if (hasConfigValues && values != null) {
                val previousHeaders = values.remoteConfiguration
                previousHeaders.date?.let {
                    additionalHeaders["If-Modified-Since"] = it
                }
            }
            httpClient.sendWithLanguage(path, additionalHeaders, queryParams,
                object : ApiCallbacks.ResponseCallback<String> {
                    // A network failure is hidden behind the cached values when there are any; the
                    // error only reaches the handler when the cache is empty.
                    override fun onFailure(error: Error) {
                        if (hasConfigValues) {
                            handler.onSuccess(values!!.values())
                        } else {
                            handler.onFailure(error)
                        }
                    }

                    override fun onSuccess(body: String) {
                        // An empty body with a cache present means no new data, so the cached list
                        // is returned and nothing is saved.
                        if (body.isEmpty() && hasConfigValues) {
                            handler.onSuccess(values!!.values())
                        } else {
                            // The account is read again here, so new values are tagged with the
                            // account that is current when the reply arrives, not at launch.
                            if (ZaltarenSdk.configuration().currentEmailAccount() != null) {
                                val organizationId = ZaltarenSdk.configuration().currentEmailAccount()!!
                                val responseStream = ByteArrayInputStream(body.toByteArray())
                                try {
                                    val responseJson = streamReaderStrategy.readStream(responseStream)
                                    Logger.log("Finish $logTag", "time_measurement")
                                    val configurationList = mutableListOf<RemoteConfigurationValue>()
                                    if (responseJson != null) {
                                        if (responseJson.isNotEmpty()) {
                                            val jobject = JSONObject(responseJson)
                                            val keys = jobject.keys()

                                            while (keys.hasNext()) {
                                                val key = keys.next()
                                                val value: String = jobject.getString(key)
                                                // Entries whose text is blank or the literal "null",
                                                // which is what getString yields for a JSON null,
                                                // are dropped rather than stored.
                                                if (!value.isNullOrBlank() && value != "null") {
                                                    val configurationValue = RemoteConfigurationValue(key,jobject.getString(key),organizationId)
                                                    configurationList.add(configurationValue)
                                                }
                                            }
                                        }
                                    }
                                    // An empty result is still saved, which renews the date stamp;
                                    // for a body of "{}" the handler receives an empty list.
                                    saveConfigurations(configurationList)
                                    handler.onSuccess(configurationList)
                                } catch (e: JSONException) {
                                    Logger.log("Error $logTag", "time_measurement")
                                    handler.onFailure(ErrorFactory.create(e))
                                }
                            } else {
                                handler.onFailure(ErrorFactory.create("Unable to get organizationId"))
                            }
                        }
                    }
                })
        }
    }

    private fun saveConfigurations(list: List<RemoteConfigurationValue>) {
            // Nothing is stored when no account is current. The date header is inserted before the
            // values.
            val organizationId = ZaltarenSdk.configuration().currentEmailAccount()
            organizationId?.let {
                // HTTP date of one minute ago
                val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
                format.timeZone = TimeZone.getTimeZone("UTC")
                // At 12:00:30 GMT the stamp becomes the 11:59:30 time, so the next
                // If-Modified-Since still counts changes from the last minute as newer.
                val date = format.format(Date(System.currentTimeMillis() - 60000))
                configurationStore.insert(ConfigurationHeaders(it, date))
                configurationStore.insert(*list.toTypedArray())
            }
    }




    companion object {
        private const val TAG = "FetchConfiguration"
    }
}
