/*
 * Answers currentRandom with whatever Random its own RandomHolder's get returns.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : PlatformRandom() {
    private val implStorage = RandomHolder()

    override fun currentRandom(): Random {
        return implStorage.get()
    }
}
