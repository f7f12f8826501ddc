package om.photogallery.gallery.Helper

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Tells its listener when the whole app comes to the foreground or goes to the background. Only
 * changes after start() are told, not the state the app is already in.
 */
class AppLockWatcher(private val context: Context) {
    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    /**
     * Events are dropped until a listener is set.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun start() {
        var catchingUp = true
        val observer = LifecycleEventObserver { _, event ->
            if (!catchingUp) {
                when (event) {
                    Lifecycle.Event.ON_START -> listener?.onForeground()
                    Lifecycle.Event.ON_STOP -> listener?.onBackground()
                    else -> {}
                }
            }
        }
        // addObserver replays the events up to the current state at once; catchingUp is still true
        // then, so they are dropped.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        // Cleared only after addObserver returns, so every later change reaches the listener.
        catchingUp = false
        // A watcher made for an activity stops when that activity is destroyed.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
        })
    }
}
