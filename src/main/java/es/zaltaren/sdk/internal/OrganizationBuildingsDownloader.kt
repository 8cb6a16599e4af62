package es.zaltaren.sdk.internal

import es.zaltaren.sdk.error.Error
import es.zaltaren.sdk.utils.Handler
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** A prefetch that failed, with the most severe error it met. */
class DownloadException(val error: Error) : Exception(error.message)

/** Downloads the data of all the account's buildings: the prefetch, as a suspending call. */
class OrganizationBuildingsDownloader {
    /** @throws DownloadException with the prefetch's error */
    suspend fun downloadBuildings(request: BuildingRequest): String = suspendCoroutine { continuation ->
        val handler = object : Handler<String> {
            override fun onSuccess(result: String) = continuation.resume(result)
            override fun onFailure(error: Error) = continuation.resumeWithException(DownloadException(error))
        }
        val prefetcher = BuildingPrefetcher(ArrayList(), request)
        prefetcher.completionHandler = handler
        ServiceLocator.serviceClient.fetchBuildings(request, BuildingsPrefetchCallback(handler, prefetcher))
    }
}
