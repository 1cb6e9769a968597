/*
 * Checks that the "route" extra picks the screen both when MainActivity starts and when it gets a
 * new intent later. Robolectric's controller drives the activity, and an empty Compose rule finds
 * its content. "New item", "By space" and "Where is it?" mark the snap, rooms and things screens.
 */
package org.talsalin.whereisit

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun route(r: String) = Intent().putExtra("route", r)

    @Test fun routeAtStartAndOnNewIntent() {
        val c = Robolectric.buildActivity(MainActivity::class.java, route("snap").setClassName("org.talsalin.whereisit", "org.talsalin.whereisit.MainActivity")).setup()
        rule.onNodeWithText("New item").assertExists()
        c.newIntent(route("rooms"))
        rule.onNodeWithText("By space").assertExists()
        // Leaving rooms first means the repeated route must change the screen to pass.
        rule.onNodeWithText("Things").performClick()
        // The same route again navigates again.
        c.newIntent(route("rooms"))
        rule.onNodeWithText("By space").assertExists()
        c.newIntent(route("things"))
        rule.onNodeWithText("Where is it?").assertExists()
    }
}
