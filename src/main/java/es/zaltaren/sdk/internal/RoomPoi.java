/*
 * Immutable value holder for a point of interest: its account and POI identifiers, name, HTML
 * info, a primary category id, a collection of category ids, a position and custom fields.
 * Equality, hashing and toString cover all eight fields.
 */
package es.zaltaren.sdk.internal;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public final class RoomPoi {
    public final String accountIdentifier;
    public final String poiIdentifier;
    public final String name;
    public final String infoHtml;
    public final String poiCategoryIdentifier;
    public final Collection<String> poiCategoryIdentifiers;
    public final PoiPosition position;
    public final Map<String, String> customFields;

    public RoomPoi(String accountIdentifier,
                   String poiIdentifier,
                   String name,
                   String infoHtml,
                   String poiCategoryIdentifier,
                   Collection<String> poiCategoryIdentifiers,
                   PoiPosition position,
                   Map<String, String> customFields) {
        this.accountIdentifier = accountIdentifier;
        this.poiIdentifier = poiIdentifier;
        this.name = name;
        this.infoHtml = infoHtml;
        this.poiCategoryIdentifier = poiCategoryIdentifier;
        // The collection and the map are stored as given, so later changes by the caller show
        // through and can change equals and hashCode results.
        this.poiCategoryIdentifiers = poiCategoryIdentifiers;
        this.position = position;
        this.customFields = customFields;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RoomPoi)) return false;
        RoomPoi that = (RoomPoi) other;
        if (!Objects.equals(this.accountIdentifier, that.accountIdentifier)) return false;
        if (!Objects.equals(this.poiIdentifier, that.poiIdentifier)) return false;
        if (!Objects.equals(this.name, that.name)) return false;
        if (!Objects.equals(this.infoHtml, that.infoHtml)) return false;
        if (!Objects.equals(this.poiCategoryIdentifier, that.poiCategoryIdentifier)) return false;
        // Compared with the collection's own equals, so the result depends on its runtime type:
        // two Lists must match in order, while two Sets need only the same elements.
        if (!Objects.equals(this.poiCategoryIdentifiers, that.poiCategoryIdentifiers)) return false;
        if (!Objects.equals(this.position, that.position)) return false;
        // Maps are equal when they hold the same key-value pairs, whatever their order.
        if (!Objects.equals(this.customFields, that.customFields)) return false;
        return true;
    }
    @Override
    public int hashCode() {
        // Each field's hash is folded in with a factor of 31 in declaration order, and every field
        // must be non-null here.
        int result = accountIdentifier.hashCode();
        result = result * 31 + poiIdentifier.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + infoHtml.hashCode();
        result = result * 31 + poiCategoryIdentifier.hashCode();
        result = result * 31 + poiCategoryIdentifiers.hashCode();
        result = result * 31 + position.hashCode();
        result = result * 31 + customFields.hashCode();
        return result;
    }
    @Override
    public String toString() {
        // Prints every field in full, including the HTML info and the custom field map.
        return "RoomPoi(" +
                "accountIdentifier=" + accountIdentifier + ", " +
                "poiIdentifier=" + poiIdentifier + ", " +
                "name=" + name + ", " +
                "infoHtml=" + infoHtml + ", " +
                "poiCategoryIdentifier=" + poiCategoryIdentifier + ", " +
                "poiCategoryIdentifiers=" + poiCategoryIdentifiers + ", " +
                "position=" + position + ", " +
                "customFields=" + customFields + ")";
    }
}
