/*
 * Builds small Android views in code with fixed styling and runs work off the main thread. form
 * turns a list of Field into a vertical LinearLayout plus its EditTexts in the same order. note
 * and action make styled TextViews for explanatory text and tappable actions. bg runs work on a
 * new thread and hands a Result to the callback on the UI thread, and err turns a throwable into a
 * short message.
 */
package com.mirabex.android

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/** Shared small UI helpers (forms, notes, actions, threading). */
object UiUtils {
    /**
     * The result is truncated: 20dp at density 2.75 gives 55 px.
     */
    fun dp(ctx: Context, v: Int): Int = (v * ctx.resources.displayMetrics.density).toInt()

    /** Builds a vertical form with one text input per field. */
    fun form(
        ctx: Context,
        fields: List<Field>,
    ): Pair<LinearLayout, List<EditText>> {
        val root =
            LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dp(ctx, 20), dp(ctx, 14), dp(ctx, 20), dp(ctx, 4))
            }
        // The inputs follow the order of fields, so callers read each value by field position.
        val inputs = mutableListOf<EditText>()
        fields.forEach { f ->
            val et =
                EditText(ctx).apply {
                    hint = f.hint
                    inputType = f.inputType
                    setText(f.text)
                    // Puts the cursor after any prefilled text.
                    setSelection(text.length)
                    textSize = 14f
                    setTextColor(Color.parseColor("#1A1A1A"))
                    setHintTextColor(Color.parseColor("#9A948D"))
                    setPadding(dp(ctx, 12), dp(ctx, 10), dp(ctx, 12), dp(ctx, 10))
                    background = ContextCompat.getDrawable(ctx, R.drawable.bg_input_field)
                    layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        ).apply { bottomMargin = dp(ctx, 10) }
                    // A maxLength of 0 or less adds no length filter.
                    if (f.maxLength > 0) filters = arrayOf(InputFilter.LengthFilter(f.maxLength))
                }
            root.addView(et)
            inputs.add(et)
        }
        return root to inputs
    }

    /**
     * The default inputType is plain single-line text.
     */
    data class Field(
        val hint: String,
        val inputType: Int = InputType.TYPE_CLASS_TEXT,
        val maxLength: Int = 0,
        val text: String = "",
    )

    fun note(
        ctx: Context,
        text: String,
    ) = TextView(ctx).apply {
        this.text = text
        textSize = 12.5f
        setTextColor(Color.parseColor("#8A8A8A"))
        setPadding(dp(ctx, 20), dp(ctx, 4), dp(ctx, 20), dp(ctx, 10))
        /**
         * Adds 3dp of extra spacing between lines, with a multiplier of 1.
         */
        setLineSpacing(dp(ctx, 3).toFloat(), 1f)
    }

    fun action(
        ctx: Context,
        text: String,
    ) = TextView(ctx).apply {
        this.text = text
        textSize = 13f
        setTextColor(Color.parseColor("#B23A2E"))
        background = ContextCompat.getDrawable(ctx, R.drawable.bg_btn_outline)
        setPadding(dp(ctx, 14), dp(ctx, 9), dp(ctx, 14), dp(ctx, 9))
        layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                leftMargin = dp(ctx, 20)
                rightMargin = dp(ctx, 20)
                bottomMargin = dp(ctx, 6)
            }
    }

    fun toast(
        ctx: Context,
        msg: String,
    ) = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()

    /**
     * Exceptions become Result.failure, but Errors are not caught. If the activity has been
     * destroyed by the time the thread finishes, onResult is never called.
     */
    fun <T> bg(
        activity: AppCompatActivity,
        work: () -> T,
        onResult: (Result<T>) -> Unit,
    ) {
        Thread {
            val r =
                try {
                    Result.success(work())
                } catch (e: Exception) {
                    Result.failure(e)
                }
            activity.runOnUiThread { if (!activity.isDestroyed) onResult(r) }
        }.start()
    }

    /**
     * The message is cut to 120 characters; a throwable with no message gets the generic retry
     * text.
     */
    fun err(e: Throwable): String = e.message?.take(120) ?: "网络错误，请重试"
}
