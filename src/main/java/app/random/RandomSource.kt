/*
 * Declares a random-bits source whose companion object forwards every call to the
 * platform-supplied default instance.
 */
package app.random

import java.io.Serializable
import platform.PlatformSupport

abstract class RandomSource {
    abstract fun nextBits(): Int

    companion object Default : RandomSource(), Serializable {
        private val defaultInstance: RandomSource = PlatformSupport.current.defaultRandom()

        override fun nextBits(): Int = defaultInstance.nextBits()
    }
}
