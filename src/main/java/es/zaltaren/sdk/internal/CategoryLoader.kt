/*
 * Keeps POI categories in the SDK database's POI table for use as a LocalSource. Saving maps
 * domain categories to Room rows and inserts them. Each concrete loader runs its own query and
 * passes the rows to toResult, which rebuilds PoiCategory objects from them.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.I18nString
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.PoiCategory
import kotlinx.coroutines.runBlocking

/**
 * POI categories of the SDK database.
 */
abstract class CategoryLoader : LocalSource<Collection<@JvmSuppressWildcards PoiCategory>>() {
    @JvmField
    val repository: PoiDao = ServiceLocator.sdkDatabase.poiDao()

    override fun save(value: Collection<PoiCategory>) {
        // runBlocking makes save wait on the calling thread until the mapper's suspend conversion
        // finishes, and only then inserts the rows.
        repository.insertPoiCategories(runBlocking { RoomPoiCategoriesMapper(value).domainToRoomPoiCategories() })
    }

    protected fun toResult(rows: List<RoomPoiCategory>): ResultWrapper<Collection<PoiCategory>> =
        ResultWrapper(rows.map {
            PoiCategory.Builder()
                .identifier(it.poiCategoryIdentifier)
                .code(it.code)
                .name(I18nString.Builder(it.name).build())
                .unselectedIcon(it.unselectedIconUrl?.let(::URL))
                .selectedIcon(it.selectedIconUrl?.let(::URL))
                .unselectedIconBase64(it.unselectedIconBase64)
                .selectedIconBase64(it.selectedIconBase64)
                .isPublic(it.isPublic)
                .customFields(it.customFields)
                .build()
        }, rows.isNotEmpty())
}

/** Every stored category of the account. */
class AllCategoriesRequest(private val accountIdentifier: String) : CategoryLoader() {
    override fun load() = toResult(repository.findPoiCategories(accountIdentifier))
}

/** The account's stored categories with the given identifiers. */
class CategoriesRequest(
    private val accountIdentifier: String,
    private val identifiers: Collection<String>
) : CategoryLoader() {
    override fun load() = toResult(repository.findPoiCategoriesByIds(accountIdentifier, identifiers))
}
