package t9

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor

/**
 * A constructor that stands for another: r0 gives the class constructor underneath.
 */
interface l_2 {
    fun r0(): ClassConstructorDescriptor
}
