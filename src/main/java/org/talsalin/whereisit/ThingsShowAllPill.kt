/*
 * Pill naming the filtered room that calls clearRoom when tapped. Its click lambda is remembered
 * per clearRoom.
 */
package org.talsalin.whereisit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class ThingsShowAllPill(private val room: String?, private val clearRoom: () -> Unit) {
    @Composable
    fun LazyItemScope.Content() {
        Pill("Showing $room only \u00b7 show all", Sky, Accent, onClick = remember(clearRoom) { { clearRoom() } })
    }
}
