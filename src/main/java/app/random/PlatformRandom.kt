package app.random

import java.util.Random

/**
 * A RandomSource that draws its bits from a java.util.Random chosen by the subclass.
 */
abstract class PlatformRandom : RandomSource() {
    abstract fun currentRandom(): Random

    override fun nextBits(): Int = currentRandom().nextInt()
}
