package descriptors

import jb.n_2
import sa.c_2
import t9.g0_2
import t9.q0_2
import descriptors.r_2
import descriptors.x_2

interface PackageViewDescriptorFactory {
    fun a(module: x_2, fqName: c_2, storageManager: n_2): q0_2

    /**
     * Default implementation that builds a new r_2 on every call.
     */
    object b_2 : PackageViewDescriptorFactory {
        override fun a(
            module: x_2,
            fqName: c_2,
            storageManager: n_2
        ): q0_2 {
            return r_2(module, fqName, storageManager)
        }
    }

    companion object {

        private val b = g0_2<PackageViewDescriptorFactory>(
            "PackageViewDescriptorFactory"
        )

        /**
         * Always returns the same g0_2 instance, created once for this interface.
         */
        fun a(): g0_2<PackageViewDescriptorFactory> {
            return b
        }
    }
}
