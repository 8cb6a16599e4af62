/*
 * Immutable row of the poi_categories table. It holds a category's identifier, code and name under
 * an account, its selected and unselected icons both as URLs and as Base64 text, whether it is
 * public, and its custom fields.
 */
package es.zaltaren.sdk.internal;

import java.util.Map;

/**
 * A stored row of poi_categories.
 */
public final class RoomPoiCategory {
    /**
     * Categories are stored per account, and the DAO's finds select on this value.
     */
    public final String accountIdentifier;
    public final String poiCategoryIdentifier;
    public final String code;
    public final String name;
    public final String unselectedIconUrl;
    public final String selectedIconUrl;
    public final String unselectedIconBase64;
    public final String selectedIconBase64;
    public final boolean isPublic;
    /**
     * Stored as a JSON object in text and read back with PoiConverters.toStringMap, where null
     * text gives an empty map.
     */
    public final Map<String, String> customFields;

    public RoomPoiCategory(String accountIdentifier, String poiCategoryIdentifier, String code, String name,
                        String unselectedIconUrl, String selectedIconUrl, String unselectedIconBase64,
                        String selectedIconBase64, boolean isPublic, Map<String, String> customFields) {
        this.accountIdentifier = accountIdentifier;
        this.poiCategoryIdentifier = poiCategoryIdentifier;
        this.code = code;
        this.name = name;
        this.unselectedIconUrl = unselectedIconUrl;
        this.selectedIconUrl = selectedIconUrl;
        this.unselectedIconBase64 = unselectedIconBase64;
        this.selectedIconBase64 = selectedIconBase64;
        this.isPublic = isPublic;
        this.customFields = customFields;
    }
}
