package w9

import kotlin.reflect.jvm.internal.impl.descriptors.ClassConstructorDescriptor as d_2
import t9.l_2

interface i0_2 : l_2 {

    /**
     * Redeclares r0 from l_2 with the return type d_2.
     */
    override fun r0(): d_2
}
