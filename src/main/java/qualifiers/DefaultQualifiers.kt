/*
 * Holds default qualifier settings in an EnumMap keyed by applicability target and looks them up
 * per target.
 */
package qualifiers

import java.util.EnumMap
import kotlin.reflect.jvm.internal.impl.load.java.AnnotationQualifierApplicabilityType as QualifierTarget
import kotlin.reflect.jvm.internal.impl.load.java.JavaDefaultQualifiers as QualifierSetting

class DefaultQualifiers(val defaultQualifiers: EnumMap<QualifierTarget, QualifierSetting>) {
    /**
     * Returns null when the target has no entry.
     */
    fun getQualifier(target: QualifierTarget) = defaultQualifiers[target]
}
