package descriptors

import kotlin.reflect.jvm.internal.impl.storage.StorageManager as n_2
import kotlin.reflect.jvm.internal.impl.name.FqName as c_2
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability as g0_2
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor as q0_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.LazyPackageViewDescriptorImpl as r_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl as x_2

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
