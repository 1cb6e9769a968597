package org.talsalin.whereisit

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EditNameField(private val nameState: MutableState<String>) {
    @Composable
    fun LazyItemScope.Content() {
        // Each keystroke writes straight into the shared state; a blank value is allowed here.
        Field(nameState.value, { nameState.value = it }, "What is it? (passport, spare key...)", Accent)
    }
}
