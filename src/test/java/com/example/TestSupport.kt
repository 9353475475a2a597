/*
 * Gives tests a view model over an empty database, and a way to wait on its state flows under
 * Robolectric.
 */
package com.example

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.example.data.AppDatabase
import com.example.ui.PropertyViewModel
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

/** A view model as the app makes it, over a database emptied first (the instance outlives tests). */
fun freshViewModel(): PropertyViewModel {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // clearAllTables runs on a separate thread, away from the main thread where Room refuses
    // database work. join makes the wipe finish before the view model is built.
    thread { AppDatabase.getDatabase(app).clearAllTables() }.join()
    return PropertyViewModel(app)
}

/** Keeps [flow] collected and runs the main looper until its value meets [predicate]. */
fun <T> PropertyViewModel.await(flow: StateFlow<T>, predicate: (T) -> Boolean): T {
    viewModelScope.launch { flow.collect {} }
    val deadline = System.currentTimeMillis() + 10_000
    while (!predicate(flow.value)) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting; last value: ${flow.value}" }
        // Idling the main looper runs coroutines posted to it, and the short sleep gives the
        // database's own threads time to emit. Once 10 seconds pass, check throws with the last
        // value.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return flow.value
}
