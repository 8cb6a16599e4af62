/*
 * Holds immutable settings describing how a Java type is being used while it is resolved; each
 * with- method returns a modified copy and leaves the receiver unchanged.
 */
package app.typeusage

import kotlin.reflect.jvm.internal.impl.load.java.components.TypeUsage
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility as TypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.model.TypeParameterMarker

data class TypeUsageAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: TypeFlexibility = TypeFlexibility.INFLEXIBLE,
    val isForAnnotationParameter: Boolean = false,
    val visitedTypeParameters: Set<TypeParameterMarker>? = null,
    val defaultType: SimpleType? = null
) {

    fun withFlexibility(flexibility: TypeFlexibility): TypeUsageAttributes = copy(flexibility = flexibility)

    fun withDefaultType(defaultType: SimpleType?): TypeUsageAttributes = copy(defaultType = defaultType)

    /**
     * Builds a new set rather than mutating the old one: null becomes a one-element set, otherwise
     * the parameter is added, and adding one that is already present leaves the set equal to
     * before.
     */
    fun withVisitedTypeParameter(typeParameter: TypeParameterMarker): TypeUsageAttributes {
        val visitedTypeParameters =
            if (visitedTypeParameters != null) {
                visitedTypeParameters + typeParameter
            } else {
                setOf(typeParameter)
            }

        return copy(visitedTypeParameters = visitedTypeParameters)
    }

    override fun toString(): String =
        "JavaTypeAttributes(howThisTypeIsUsed=$howThisTypeIsUsed, flexibility=$flexibility, isForAnnotationParameter=$isForAnnotationParameter, visitedTypeParameters=$visitedTypeParameters, defaultType=$defaultType)"

}
