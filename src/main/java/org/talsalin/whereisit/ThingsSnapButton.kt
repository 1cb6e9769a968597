/*
 * Full-width accent pill that starts a new entry. A tap builds a Thing from the store's next id,
 * two empty strings, the current room, null and today(), then hands it to onEdit. The click lambda
 * is remembered per onEdit, store and room.
 */
package org.talsalin.whereisit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

class ThingsSnapButton(
    private val onEdit: (Thing) -> Unit,
    private val store: Store,
    private val room: String?,
) {
    // Opens the editor on a fresh, empty thing placed in the current room (or "Bedroom").
    private fun createThing(onEdit: (Thing) -> Unit, store: Store, room: String?) {
        onEdit(Thing(store.nextId(), "", "", room ?: "Bedroom", null, today()))
    }

    @Composable
    fun LazyItemScope.Content() {
        Pill(
            "Snap where something is now", Accent, Color.White,
            modifier = Modifier.fillMaxWidth(),
            onClick = remember(onEdit, store, room) { { createThing(onEdit, store, room) } }
        )
    }
}
