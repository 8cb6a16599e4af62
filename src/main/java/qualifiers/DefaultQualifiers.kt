package qualifiers

import java.util.EnumMap

class DefaultQualifiers(val defaultQualifiers: EnumMap<QualifierTarget, QualifierSetting>) {
    /**
     * Returns null when no setting is stored for this target.
     */
    fun getQualifier(target: QualifierTarget) = defaultQualifiers[target]
}
