package es.zaltaren.sdk.internal

import es.zaltaren.sdk.utils.Handler
import kotlin.coroutines.cancellation.CancellationException

internal class OrganizationBuildingsDownloadTask(
    private val downloader: OrganizationBuildingsDownloader,
    private val request: BuildingRequest,
    private val handler: Handler<Any>
) {
    /**
     * Downloads the buildings for the request and reports to the handler: onSuccess with null, or
     * onFailure with an error.
     */
    suspend fun run() {
        try {
            downloader.downloadBuildings(request = request)
            handler.onSuccess(null)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation reaches the coroutine instead of being reported as a
            // failure. This catch must stay above the Exception catch, which would otherwise take
            // it.
            throw e
        } catch (e: DownloadException) {
            e.printStackTrace()
            handler.onFailure(e.error)
        } catch (e: Exception) {
            e.printStackTrace()
            handler.onFailure(ErrorFactory.create(e))
        }
    }
}
