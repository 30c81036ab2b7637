package com.renridor.utils;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.R;
import com.renridor.activities.PICSActivity;
import com.renridor.activities.SingleWebViewActivity;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns parts of a TextView's text into links. Links already in the text are kept.
 */
public class LinkifyUtils {

    /**
     * Hong Kong numbers: eight digits starting 2 to 9, optionally after +852, with an optional
     * space or hyphen after the fourth digit.
     */
    private static final Pattern HK_TELEPHONE_NUMBER =
            Pattern.compile("(?<![\\d+])(\\+852[ -]?)?[2-9]\\d{3}[ -]?\\d{4}(?!\\d)");

    public static void linkifyHKTelephoneNumbers(TextView textView) {
        // Spaces and hyphens are dropped from the tel: URI, so "+852 2345-6789" becomes
        // "tel:+85223456789".
        Linkify.addLinks(textView, HK_TELEPHONE_NUMBER, "tel:", null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {
                return url.replaceAll("[ -]", "");
            }
        });
    }

    /**
     * Links the words "Terms and Conditions" (R.string.t_and_c) to the terms at tncPath, e.g.
     * "/memberRegTnc", shown in SingleWebViewActivity.
     */
    public static void linkifyTNC(Context context, TextView textView, String tncPath) {
        // The activity reads the page address from the "url" extra.
        linkPhrase(context, textView, context.getString(R.string.t_and_c),
                new Intent(context, SingleWebViewActivity.class).putExtra("url", Configure.getTNCURL(false, true, tncPath)));
    }

    /**
     * Links the statement's name (R.string.pics) to the statement, shown in PICSActivity. header
     * is passed on to Configure.getPICSURL.
     */
    public static void linkifyPICS(Context context, TextView textView, boolean header) {
        // The activity reads the page address from the "url" extra, as for the terms.
        linkPhrase(context, textView, context.getString(R.string.pics),
                new Intent(context, PICSActivity.class).putExtra("url", Configure.getPICSURL(header, true)));
    }

    /**
     * The first occurrence of phrase, ignoring case, or the whole text if it has none, starts
     * intent when tapped.
     */
    private static void linkPhrase(final Context context, TextView textView, String phrase, final Intent intent) {
        // Copying the view's text keeps its existing spans, and with them any links already there.
        SpannableString text = new SpannableString(textView.getText());
        // Both sides are lowered with Locale.ROOT, so the match does not depend on the device
        // language.
        int start = text.toString().toLowerCase(Locale.ROOT).indexOf(phrase.toLowerCase(Locale.ROOT));
        int end = start + phrase.length();
        // With no match the whole text becomes the link, so a tap target always exists.
        if (start < 0) {
            start = 0;
            end = text.length();
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                context.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
