package org.talsalin.whereisit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EditHeading(private val isNew: Boolean, private val start: Thing) {
    @Composable
    fun LazyItemScope.Content() {
        // A new thing has no name yet, so only an existing one shows its saved name; edits typed
        // below do not change this line.
        Heading(if (isNew) "Snap it" else "Moved it?", if (isNew) "Where is it now?" else start.name)
    }
}
