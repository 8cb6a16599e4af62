package evrelor

import descriptors.SamInterface

import storage.StorageManager

import types.SamFunctionType

class SamWithReceiverResolvers(
    storageManager: StorageManager,
    private val samWithReceiverResolvers: Iterable<Any>
) : SamResolverProvider {

    /**
     * One cache per instance, keyed by SamInterface and built by storageManager.
     */
    private val cache = storageManager.createCache<SamInterface, SamFunctionType>()
}
