package es.zaltaren.sdk.internal;

import es.zaltaren.sdk.model.cartography.PoiCategory;

/**
 * Parses the array of POI categories.
 */
public class PoiCategoryParser extends ParserBase<PoiCategory> {
    public PoiCategoryParser() {
        super(new PoiCategoryJsonParser());
    }
}
