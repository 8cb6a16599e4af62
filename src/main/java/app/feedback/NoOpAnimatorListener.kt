package app.feedback

import android.animation.Animator

/**
 * Empty implementation of the [Animator.AnimatorListener] interface. Any class that want to implement
 * the [Animator.AnimatorListener] just need to inherit from this one in order to implement only those
 * interface callbacks needed.
 */
open class NoOpAnimatorListener : Animator.AnimatorListener {

    /**
     * Every callback is empty, so subclasses override only the events they need and all other
     * events are ignored.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Do nothing
    }

    override fun onAnimationCancel(animation: Animator) {
        // Do nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // Do nothing
    }

    override fun onAnimationStart(animation: Animator) {
        // Do nothing
    }
}
