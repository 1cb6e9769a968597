/*
 * Binds one thing to an edit callback as a no-argument action.
 */
package org.talsalin.whereisit

internal class ThingsEditAction(
    private val onEdit: (Thing) -> Unit,
    private val t: Thing
) : () -> Unit {
    override fun invoke() {
        onEdit(t)
    }
}
