/*
 * Base for dialog fragments that call back to a listener of type T, apply a shared dialog theme
 * and close the keyboard; the listener must be assigned before any callback fires, and view caches
 * are emptied when the view is destroyed.
 */
package es.zaltaren.rounds.presentation

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import resources.R

abstract class BaseDialogFragment<T : Any> : DialogFragment() {
    lateinit var listener: T

    private val cachedViews = mutableMapOf<Int, View?>()

    /**
     * Needs the fragment's view to exist, because the keyboard is closed through the view's window
     * token.
     */
    fun hideKeyboard() {
        if (context != null) {
            context!!
                .getSystemService(Context.INPUT_METHOD_SERVICE)
                .let { it as InputMethodManager }
                .hideSoftInputFromWindow(view!!.windowToken, 0)
        }
    }

    open fun clearCachedViews() {
        cachedViews.clear()
    }

    override fun getTheme(): Int {
        return R.style.DialogFragmentTheme
    }

    /**
     * Dropping cached views here keeps a later, recreated layout from being served views of the
     * destroyed one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
}
