/*
 * Static helpers for Android views. They cover Glide image loading from base64, from a URL with a
 * completion callback, or from a URL after newlines are stripped and validity is checked;
 * visibility switches; and adapters that turn click, text, focus and spinner listeners into Kotlin
 * function callbacks. The image helpers chain together: setImageOrHide calls show or hide and then
 * loadSanitizedImage, which cleans the URL and passes it to loadImage. No state is kept, and each
 * listener helper installs a new listener on the view it is given.
 */
package ui.extensions;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import kotlin.Unit;

import common.DebugLog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class ViewExtensionsKt {
    public static final void setBase64Image(ImageView imageView, String base64String) {
        // Null or empty input returns at once, leaving whatever image the view already shows.
        if (!StringUtils.isNullOrEmpty(base64String)) {
            // Strip a data URI prefix such as "data:image/png;base64,"
            if (StringsKt.startsWith(base64String, "data", false)) {
                // Cuts the string after the first comma: "data:x;base64,AAAA" gives "AAAA". With
                // no comma, indexOf returns -1, so substring(0) keeps the whole string. The prefix
                // check is case-sensitive.
                base64String = base64String.substring(StringsKt.indexOf(base64String, ",", 0, false) + 1);
            }
            // Malformed input throws IllegalArgumentException here, before any load starts.
            byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
            Glide.with(imageView).asBitmap().load(decode).into(imageView);
        }
    }

    /**
     * onComplete, which may be null, runs when the request either fails or delivers its image.
     * Both listener methods return false, so Glide still applies the result or its error handling
     * to the view itself.
     */
    public static final void loadImageWithCallback(ImageView imageView, String url, final Function0<Unit> onComplete) {
        DebugLog.log("################################");
        Glide.with(imageView).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                DebugLog.log("Completed : onLoadFailed");
                Function0<Unit> callback = onComplete;
                if (callback != null) {
                    callback.invoke();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                DebugLog.log("Completed : onResourceReady");
                Function0<Unit> callback = onComplete;
                if (callback != null) {
                    callback.invoke();
                }
                return false;
            }
        }).into(imageView);
    }

    public static final void loadSanitizedImage(ImageView imageView, String url) {
        String sanitizedUrl = StringsKt.replace("" + url, "\n", "", false);
        Context context = imageView.getContext();
        loadImage(context, sanitizedUrl, imageView);
    }

    public static final void setImageOrHide(ImageView imageView, String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            hide(imageView);
        } else {
            // The view is made visible before the load starts, so it stays shown even if loadImage
            // then skips an invalid URL.
            show(imageView);
            loadSanitizedImage(imageView, url);
        }
    }

    public static final void setOnSafeClick(View view, final Function1<? super View, Unit> onSafeClick) {
        // Adapter that casts its Object argument to View and returns Unit, so the callback can be
        // handed to SafeClickListener as a raw Function1.
        final class SafeClickLambda extends Lambda implements Function1 {
            SafeClickLambda() {
                super(1);
            }

            public final void handleClick(View it) {
                onSafeClick.invoke(it);
            }

            @Override
            public Object invoke(Object o) {
                handleClick((View) o);
                return Unit.INSTANCE;
            }
        }
        // setOnClickListener replaces any earlier click listener on the view.
        view.setOnClickListener(new SafeClickListener(0, new SafeClickLambda(), 1, null));
    }

    public static final void setEditTextHighlight(EditText editText, boolean highlight) {
        // true selects the primary-bordered background and false selects the plain bordered one.
        // Each call replaces the whole background drawable.
        if (highlight) {
            editText.setBackgroundResource(com.app.rudrapayment.R.drawable.bg_gray_radius_semi_border_primary);
        } else {
            editText.setBackgroundResource(com.app.rudrapayment.R.drawable.bg_gray_radius_semi_border);
        }
    }

    public static final void loadImage(Context context, String url, ImageView img) {
        // An invalid URL does nothing: the view keeps its current image and no placeholder is set.
        if (StringUtils.isValidUrl(url)) {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(img);
        }
    }

    public static final void addAfterTextChangedListener(EditText editText, final Function1<? super String, Unit> afterTextChanged) {
        // addTextChangedListener adds a watcher rather than replacing one, so each call stacks
        // another watcher. Only afterTextChanged is forwarded, with the whole text as a String.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                afterTextChanged.invoke(String.valueOf(editable));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public static final int getTextLength(EditText editText) {
        // Counts characters without trimming: "  ab " gives 5, while isEmptyText treats it as not
        // empty and getTrimmedText returns "ab".
        return editText.getText().toString().length();
    }

    public static final String getTrimmedText(EditText editText) {
        return StringsKt.trim((CharSequence) editText.getText().toString()).toString();
    }

    public static final String getTrimmedValue(EditText editText) {
        // Gives the same result as getTrimmedText.
        return StringsKt.trim((CharSequence) editText.getText().toString()).toString();
    }

    /**
     * The view is hidden and takes no layout space.
     */
    public static final void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static final boolean isEmptyText(EditText editText) {
        // Text made only of whitespace counts as empty: "   " trims to "" and returns true.
        return StringsKt.trim((CharSequence) editText.getText().toString()).toString().length() == 0;
    }

    public static final void setOnFocusChanged(EditText editText, Function1<? super Boolean, Unit> focus) {
        // Replaces any earlier focus listener. The view argument is dropped before the callback is
        // called.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                ViewExtensionsKt.notifyFocusChange(focus, view, hasFocus);
            }
        });
    }

    private static final void notifyFocusChange(Function1 focus, View view, boolean hasFocus) {
        // Boxes hasFocus so it can pass through the generic Function1.
        focus.invoke(Boolean.valueOf(hasFocus));
    }

    /**
     * Replaces any earlier selection listener; every selected position reaches the callback.
     */
    public static final void setOnItemSelected(Spinner spinner, final Function1<? super Integer, Unit> callback) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                callback.invoke(Integer.valueOf(position));
            }

            // Clearing the selection produces no callback, so the last reported position stands.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * View.INVISIBLE hides the view but keeps its space.
     */
    public static final void setVisibleOrInvisible(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * View.GONE also frees the view's space.
     */
    public static final void setVisibleOrGone(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static final void setTextColorRes(TextView textView, int color) {
        // color must be a color resource id. It is resolved through the view's context and is not
        // used as the color value itself.
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), color));
    }

    public static final void show(View view) {
        // Reverses both hide and setVisibleOrInvisible(view, false).
        view.setVisibility(View.VISIBLE);
    }
}
