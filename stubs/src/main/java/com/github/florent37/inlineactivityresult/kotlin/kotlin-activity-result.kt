// Stand-in for the Kotlin extensions of florent37 InlineActivityResult (file kotlin-activity-result.kt,
// facade Kotlin_activity_resultKt; not served): the block gets every result, whatever its code.
@file:JvmName("Kotlin_activity_resultKt")

package com.github.florent37.inlineactivityresult.kotlin

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.florent37.inlineactivityresult.InlineActivityResult
import com.github.florent37.inlineactivityresult.Result
import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener

fun FragmentActivity.startForResult(intent: Intent, block: (Result) -> Unit) {
    InlineActivityResult.startForResult(this, intent, object : ActivityResultListener {
        override fun onSuccess(result: Result) = block(result)
        override fun onFailed(result: Result) = block(result)
    })
}

fun Fragment.startForResult(intent: Intent, block: (Result) -> Unit) {
    requireActivity().startForResult(intent, block)
}
