/*
 * Lets a module obtain its package view descriptors through a pluggable factory; the Default
 * object builds a lazy descriptor from the module, the fully qualified package name and the
 * storage manager. The companion holds one capability key typed to this interface, so a chosen
 * factory can be stored and found under a single stable key.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleCapability
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.LazyPackageViewDescriptorImpl
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl

interface PackageViewDescriptorFactory {
    fun compute(module: ModuleDescriptorImpl, fqName: FqName, storageManager: StorageManager): PackageViewDescriptor

    /**
     * Default implementation that builds a new LazyPackageViewDescriptorImpl on every call.
     */
    object Default : PackageViewDescriptorFactory {
        override fun compute(
            module: ModuleDescriptorImpl,
            fqName: FqName,
            storageManager: StorageManager
        ): PackageViewDescriptor {
            // Nothing is cached here, so two calls with the same name yield two distinct
            // instances.
            return LazyPackageViewDescriptorImpl(module, fqName, storageManager)
        }
    }

    companion object {

        private val CAPABILITY = ModuleCapability<PackageViewDescriptorFactory>(
            "PackageViewDescriptorFactory"
        )

        /**
         * Always returns the same ModuleCapability instance, created once for this interface.
         */
        fun capability(): ModuleCapability<PackageViewDescriptorFactory> {
            return CAPABILITY
        }
    }
}
