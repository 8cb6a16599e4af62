/*
 * Immutable value key built from a building id, a type string and a numeric model id, with
 * equality and hashing over all three fields so it can index hash-based maps and sets.
 */
package es.zaltaren.sdk.internal;

public final class BuildingModelKey {

	public final String buildingId;
	public final String type;
	public final long modelId;

	/**
	 * The Kotlin null checks throw before any field is set, so buildingId and type are never null
	 * afterwards, which is what lets hashCode call their hashCode directly.
	 */
	public BuildingModelKey(final String buildingId, final String type, final long modelId) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buildingId, "buildingId");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(type, "type");
		this.buildingId = buildingId;
		this.type = type;
		this.modelId = modelId;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof BuildingModelKey)) {
			return false;
		}
		BuildingModelKey other = (BuildingModelKey) obj;
		if (!java.util.Objects.equals(this.buildingId, other.buildingId)) {
			return false;
		}
		if (!java.util.Objects.equals(this.type, other.type)) {
			return false;
		}
		return this.modelId == other.modelId;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination, matching equals field for field.
		return (this.buildingId.hashCode() * 31 + this.type.hashCode()) * 31 + Long.hashCode(this.modelId);
	}

	@Override
	public String toString() {
		return "ModelAp(buildingId=" + this.buildingId + ", type=" + this.type + ", id=" + this.modelId + ")";
	}
}
