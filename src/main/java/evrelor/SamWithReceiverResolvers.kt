/*
 * Gives a SamResolverProvider implementation its state: an iterable of resolvers and a
 * per-interface cache created by the storage manager.
 */
package evrelor

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as SamInterface
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver as SamResolverProvider

import kotlin.reflect.jvm.internal.impl.storage.StorageManager

import kotlin.reflect.jvm.internal.impl.types.SimpleType as SamFunctionType

class SamWithReceiverResolvers(
    storageManager: StorageManager,
    private val samWithReceiverResolvers: Iterable<Any>
) : SamResolverProvider {

    /**
     * The cache is created to accept null values as well as function types.
     */
    private val cache = storageManager.createCacheWithNullableValues<SamInterface, SamFunctionType>()
}
