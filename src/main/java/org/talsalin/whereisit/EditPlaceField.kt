package org.talsalin.whereisit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EditPlaceField(private val placeState: MutableState<String>) {
    @Composable
    fun LazyItemScope.Content() {
        // The text is stored as typed, with no trimming, and blank is allowed.
        Field(placeState.value, { placeState.value = it }, "Exactly where? (top drawer, blue bowl...)", Accent)
    }
}
