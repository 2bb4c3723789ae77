/*
 * Adapts a Kotlin lambda to a LiveData Observer, calling it for each value.
 */
package app.home

import androidx.lifecycle.Observer

class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

}
