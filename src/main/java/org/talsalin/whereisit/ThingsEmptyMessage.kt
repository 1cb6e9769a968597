/*
 * Shows the empty-list text inside a lazy list. With no things in the store it invites the user to
 * save one; otherwise it hints that the search matched nothing.
 */
package org.talsalin.whereisit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

class ThingsEmptyMessage(private val store: Store) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            if (store.things.isEmpty()) "Next time you put something important away, snap where it is. Future you will thank you."
            else "Nothing matches. Try another word.",
            color = soft, fontSize = 15.sp
        )
    }
}
