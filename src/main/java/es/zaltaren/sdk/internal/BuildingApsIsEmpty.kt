/*
 * Tells the callback, synchronously, whether the shared access-point store is empty.
 */
package es.zaltaren.sdk.internal

class BuildingApsIsEmpty(private val callback: (Boolean) -> Unit) {

    fun run() {

        val result = (ServiceLocator.buildingApsDbManager.getAll()).isEmpty()
        callback(result)
    }
}
