/*
 * Contract for registerForActivityResult: createIntent puts the parameter in an extra and
 * remembers its request code, and parseResult reads the list the picker returns and pairs it with
 * that code.
 */
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.ui.MediaPickerActivity

/** Opens the picker screen with a parameter and turns its result into a MediaPickerResult. */
class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    // The request code of the last launch, handed back with its result.
    private var requestCode = 0

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        // Kept on the instance, so a result is paired with the latest launch through this
        // contract.
        requestCode = input.requestCode
        return Intent(context, MediaPickerActivity::class.java).putExtra(EXTRA_PARAMETER, input)
    }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        // A non-OK code (a back press sets no result) or a missing list gives null, hence isPicker
        // false with an empty list; the cast does not check the element type.
        val data = if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra(EXTRA_RESULT) as? ArrayList<MediaModel> else null
        return MediaPickerResult(data != null, requestCode, data ?: ArrayList())
    }

    companion object {
        /**
         * MediaPickerActivity reads and writes these same keys.
         */
        const val EXTRA_PARAMETER = "picker_parameter"
        const val EXTRA_RESULT = "picker_result"
    }
}
