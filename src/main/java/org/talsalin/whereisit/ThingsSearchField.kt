/*
 * Search field bound to the query state. It shows query.value, and each edit writes back through a
 * setter remembered without keys.
 */
package org.talsalin.whereisit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class ThingsSearchField(private val query: MutableState<String>) {
    @Composable
    fun LazyItemScope.Content() {
        Field(query.value, remember { { value: String -> query.value = value } }, "Search: passport, keys, warranty...", Accent)
    }
}
