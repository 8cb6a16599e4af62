package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor

/**
 * A constructor that stands for another: getUnderlyingConstructorDescriptor gives the class
 * constructor underneath.
 */
interface DerivedConstructorDescriptor {
    fun getUnderlyingConstructorDescriptor(): ClassConstructorDescriptor
}
