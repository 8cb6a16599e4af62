/*
 * Converts domain POI categories into Room rows, one coroutine per category on the Default
 * dispatcher, and stamps every row with the default account identifier.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.PoiCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class RoomPoiCategoriesMapper(
    private val categories: Collection<PoiCategory>
) {

    suspend fun domainToRoomPoiCategories(): List<RoomPoiCategory> {
        return coroutineScope {
            // awaitAll returns results in input iteration order. If any mapping throws,
            // coroutineScope cancels the others and rethrows. An empty collection yields an empty
            // list.
            categories.map {
                async(Dispatchers.Default) {
                    // Icon URLs that are missing stay null in the row.
                    RoomPoiCategory(
                        Defaults.ACCOUNT_IDENTIFIER,
                        it.identifier,
                        it.code,
                        it.name.toString(),
                        it.unselectedIconUrl?.asStringURL(),
                        it.selectedIconUrl?.asStringURL(),
                        it.unselectedIconBase64,
                        it.selectedIconBase64,
                        it.isPublic,
                        it.customFields
                    )
                }
            }.awaitAll()
        }
    }
}
