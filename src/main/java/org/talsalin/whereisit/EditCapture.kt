package org.talsalin.whereisit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The two launchers are passed in from outside; this class only launches them and does not handle
 * their results.
 */
internal class EditCapture(private val start: Thing, private val photoState: MutableState<String?>, private val nameState: MutableState<String>, private val cam: ManagedActivityResultLauncher<Void?, Bitmap?>, private val ctx: Context, private val gal: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) {
    @Composable
    fun LazyItemScope.Content() {
        // A blank name still gives the preview a label, "?", rather than an empty one.
        // The preview is a copy of start carrying the unsaved name and photo, so start itself
        // stays unchanged until saved.
        Pic(start.copy(name = nameState.value.ifBlank { "?" }, photo = photoState.value), Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(20.dp)))
        Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Any exception from launching is reported as a missing camera app instead of crashing
            // the screen.
            Pill("Take a photo", Accent, Color.White) { try { cam.launch(null) } catch (e: Exception) { Toast.makeText(ctx, "No camera app found", Toast.LENGTH_SHORT).show() } }
            // The picker is limited to images, not video.
            Pill("From gallery", cardC, Accent, border = line) { gal.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
        }
    }
}
