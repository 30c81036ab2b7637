package com.renridor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Unit conversions, number formatting and small view helpers.
 */
public class LayoutUtils {

    /**
     * Pixels to dp with the screen density.
     */
    public static int DpFromPixel(int px) {
        // Uses the system density, not a context's. The cast truncates: 3 px at density 2 gives 1.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pixelFromDp(Resources resources, int dp) {
        // The cast truncates, e.g. 1 dp at density 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Groups the whole part by thousands and keeps any sign and decimals as given, e.g.
     * "1500.50" gives "1,500.50".
     */
    public static String addThousandSeparatorToString(String number) {
        // Only the first '.' divides the whole part from the decimals.
        int end = number.indexOf('.');
        if (end < 0) end = number.length();
        // A comma goes after each digit that is followed by a multiple of three digits up to the
        // end of the whole part. A sign is not a digit and passes through, so "-1234567" gives
        // "-1,234,567".
        return number.substring(0, end).replaceAll("(\\d)(?=(\\d{3})+$)", "$1,") + number.substring(end);
    }

    public static String addThousandSeparatorToString(int number) {
        // 1500 gives "1,500"; -1500 gives "-1,500".
        return String.format(Locale.ENGLISH, "%,d", number);
    }

    /**
     * At most two decimals, none when the value is whole: 1500.0 gives "1,500".
     */
    public static String addThousandSeparatorToString(double number) {
        // English symbols fix ',' and '.'. DecimalFormat rounds half-even by default, so 0.125
        // gives "0.12".
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(number);
    }

    /**
     * height in pixels, or a LayoutParams constant such as WRAP_CONTENT.
     */
    public static void changeViewHeight(View view, int height) {
        // The view must already have layout params; before it has any, getLayoutParams returns
        // null.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * A WebView made in code for a dialog; links open inside it.
     */
    public static WebView createAdhocWebView(Context context) {
        WebView webView = new WebView(context);
        // A default WebViewClient makes the WebView load tapped links itself instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    /**
     * Decodes the image at no more than width x height before showing it, which keeps large
     * photos from using too much memory.
     */
    public static void showResizedImageIntoDrawee(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build());
    }

    public static void toggleTextInputLayoutError(boolean show, TextInputLayout layout, String message) {
        if (show) {
            // The error line is enabled before the message is set, so the message has a view to
            // appear in.
            layout.setErrorEnabled(true);
            layout.setError(message);
        } else {
            // The message is cleared first; disabling afterwards also removes the space the error
            // line took.
            layout.setError(null);
            layout.setErrorEnabled(false);
        }
    }

    /**
     * Margins in dp.
     */
    public static void setLayoutMargins(View view, int left, int top, int right, int bottom) {
        Resources resources = view.getResources();
        // The parent's params must be MarginLayoutParams, or this cast throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(pixelFromDp(resources, left), pixelFromDp(resources, top),
                pixelFromDp(resources, right), pixelFromDp(resources, bottom));
        view.setLayoutParams(params);
    }
}
