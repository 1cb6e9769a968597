package org.talsalin.whereisit

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: Robolectric is the app's host here. This launches MainActivity, with -Droute=snap,
 * things or rooms as its "route" extra, and prints the texts that its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() {
        val i = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        System.getProperty("route")?.let { i.putExtra("route", it) }
        ActivityScenario.launch<MainActivity>(i).use {
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes().forEach {
                // A text field shows what is typed in [brackets], before its label and placeholder.
                val typed = it.config.getOrNull(SemanticsProperties.EditableText)?.text?.ifEmpty { null }
                println((listOfNotNull(typed?.let { t -> "[$t]" }) + it.config[SemanticsProperties.Text].map { t -> t.text }).joinToString("  "))
            }
        }
    }
}
