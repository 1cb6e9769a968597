/*
 * Lazy-list heading titled with the chosen room, or a fixed title when room is null.
 */
package org.talsalin.whereisit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ThingsHeading(private val room: String?) {
    @Composable
    fun LazyItemScope.Content() {
        Heading(room ?: "Find it fast", "Where did I put it?")
    }
}
