/*
 * Gives Kotlin call sites receiver-style forms of the package's Java helpers for visibility, text
 * colour, image loading and edit-text listeners, plus string, JSON and navigation helpers; each is
 * a one-line delegation with no logic of its own. The file-level JvmName puts these functions in a
 * facade class named ViewReceivers, because the default facade name for this file would be
 * ViewExtensionsKt, the very class every function here calls.
 */
@file:JvmName("ViewReceivers")

package ui.extensions

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.json.JSONObject

// Kotlin receiver forms of the Java helpers in this package.

fun View.hide() = ViewExtensionsKt.hide(this)

/**
 * An extension and a top-level function with the same name and one View parameter both compile to
 * a static hide(View), so one of them needs its own JVM name; the same holds for showView and
 * toJsonOf.
 */
@JvmName("hideView")
fun hide(view: View) = ViewExtensionsKt.hide(view)

fun View.show() = ViewExtensionsKt.show(this)

@JvmName("showView")
fun show(view: View) = ViewExtensionsKt.show(view)

fun View.setVisibleOrGone(show: Boolean) = ViewExtensionsKt.setVisibleOrGone(this, show)

fun View.setVisibleOrInvisible(show: Boolean) = ViewExtensionsKt.setVisibleOrInvisible(this, show)

fun TextView.setTextColorRes(color: Int) = ViewExtensionsKt.setTextColorRes(this, color)

fun ImageView.loadSanitizedImage(url: String?) = ViewExtensionsKt.loadSanitizedImage(this, url)

fun EditText.getTrimmedText(): String = ViewExtensionsKt.getTrimmedText(this)

fun EditText.setEditTextHighlight(highlight: Boolean) = ViewExtensionsKt.setEditTextHighlight(this, highlight)

fun EditText.setOnFocusChanged(focus: (Boolean) -> Unit) = ViewExtensionsKt.setOnFocusChanged(this, focus)

fun EditText.addAfterTextChangedListener(afterTextChanged: (String) -> Unit) =
    ViewExtensionsKt.addAfterTextChangedListener(this, afterTextChanged)

fun CharSequence?.isEmptyValue(): Boolean = StringUtils.isEmpty(this)

fun String?.isSuccessStatus(): Boolean = StringUtils.isSuccess(this)

fun String.formatAmount(): String = StringUtils.formatAmount(this)

fun String.capitalizeWords(): String = BackgroundRunner.formatProduct(this)

fun String?.toMatmTypeLabel(): String = StringUtils.getTxnTypeLabel(this)

fun JSONObject.getStringValue(key: String): String = JsonUtils.getString(this, key)

fun Any?.toJson(): String = JsonUtils.toJson(this)

@JvmName("toJsonOf")
fun toJson(value: Any?): String = JsonUtils.toJson(value)

fun openActivity(activity: Activity, target: Class<*>, extras: Bundle?) = NavigationUtils.openActivity(activity, target, extras)

fun Fragment.openScreen(target: Class<*>, type: String) = NavigationUtils.openScreen(this, target, type)
