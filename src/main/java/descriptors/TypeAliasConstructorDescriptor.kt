package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor

interface TypeAliasConstructorDescriptor : DerivedConstructorDescriptor {

    /**
     * Redeclares getUnderlyingConstructorDescriptor from DerivedConstructorDescriptor with the
     * return type ClassConstructorDescriptor.
     */
    override fun getUnderlyingConstructorDescriptor(): ClassConstructorDescriptor
}
