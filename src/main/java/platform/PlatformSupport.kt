package platform

import app.random.RandomSource
import app.random.ThreadLocalRandomSource

/**
 * The platform's implementations of what the library leaves to it.
 */
class PlatformSupport {
    fun defaultRandom(): RandomSource = ThreadLocalRandomSource()

    companion object {
        val current = PlatformSupport()
    }
}
