/*
 * Shows a message dialog with optional large and normal text, an image and one or two buttons, all
 * configured through the nested Builder. Builder collects settings with fluent setters, and
 * build() copies each one straight into the fragment's fields, including the inherited callback;
 * nothing goes into the arguments bundle. onCreateView reads those fields once to fill the
 * dialog_simple layout, hide empty parts, turn addresses and phone numbers in the body into links,
 * and wire the buttons. Each button click may dismiss the dialog and then reports to the callback.
 */
package com.renridor.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renridor.R;
import com.renridor.utils.LinkifyUtils;
import com.renridor.views.DrawableCenteredButton;

public class SimpleDialogFragment extends BaseDialogFragment {

    private String largeText;
    private String normalText;
    private int imageResId;
    private Bitmap image;
    private String negativeButtonText;
    private String positiveButtonText;
    private int positiveButtonImageResId;
    private int negativeButtonImageResId;
    /**
     * False removes the negative button from the layout; the positive button is shown in every
     * case.
     */
    private boolean showNegativeButton = false;
    private boolean isCancellable = true;
    /**
     * When true, neither button dismisses and the buttons only report clicks, so the callback's
     * owner has to close the dialog. Back press and outside touches are governed separately by
     * isCancellable.
     */
    private boolean canNeverBeDismissedUntilRestart = false;
    private boolean linkify = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_simple, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This covers back press and touches outside the window only; button taps follow
        // canNeverBeDismissedUntilRestart instead.
        setCancelable(isCancellable);

        TextView largeTextView = view.findViewById(R.id.dialog_large_text);
        TextView normalTextView = view.findViewById(R.id.dialog_normal_text);

        largeTextView.setText(largeText);
        normalTextView.setText(normalText);
        // Linking runs after setText because links are added to the text the view currently holds.
        // Only the normal text gets links; the large text stays plain.
        if(linkify) {
            Linkify.addLinks(normalTextView, Linkify.EMAIL_ADDRESSES);
            LinkifyUtils.linkifyHKTelephoneNumbers(normalTextView);
        }

        // Null or empty text removes the view rather than leaving a blank line. The Builder starts
        // both texts as empty strings, so a text that is never set stays hidden.
        largeTextView.setVisibility(largeText == null || largeText.isEmpty() ? View.GONE : View.VISIBLE);
        normalTextView.setVisibility(normalText == null || normalText.isEmpty() ? View.GONE : View.VISIBLE);

        // A resource id wins: if both an id and a bitmap are set, the bitmap is ignored. With
        // neither, the image view keeps the visibility the layout gives it.
        if (imageResId != 0) {
            ImageView imageView = view.findViewById(R.id.dialog_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(imageResId));
        } else if (image !=null) {
            ImageView imageView = view.findViewById(R.id.dialog_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(image);
        }

        View dialogRoot = view.findViewById(R.id.dialog_root);

        // Swallow clicks on the dialog body
        dialogRoot.setOnClickListener(v -> {

        });



        DrawableCenteredButton positiveButton = view.findViewById(R.id.dialog_positive_button);
        // Null keeps the label from the layout, so the text is only overridden when the Builder
        // was given one.
        if (positiveButtonText != null) {
            positiveButton.setText(positiveButtonText);
        }
        if (positiveButtonImageResId != 0) {
            positiveButton.setDrawableLeft(positiveButtonImageResId);
        }

        positiveButton.setOnClickListener(v -> {
            // Dismissal is requested before the callback runs. With
            // canNeverBeDismissedUntilRestart set, the dialog stays up and only the callback
            // fires.
            if (!canNeverBeDismissedUntilRestart) {
                dismiss();
            }
            if (callback != null) {
                callback.onPositiveButtonClick();
            }
        });

        DrawableCenteredButton negativeButton = view.findViewById(R.id.dialog_negative_button);
        // Without hasNegativeButton or setNegativeButtonText the negative button is removed,
        // leaving the positive button alone.
        if (showNegativeButton) {
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
            }
            if (negativeButtonImageResId != 0) {
                negativeButton.setDrawableLeft(negativeButtonImageResId);
            }
            negativeButton.setOnClickListener(v -> {
                if (!canNeverBeDismissedUntilRestart) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onNegativeButtonClick();
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }
        return view;
    }

    public static class Builder {

        private String largeText = "";
        private String normalText = "";
        private int imageResId;
        private Bitmap image;
        private String negativeButtonText;
        private String positiveButtonText;
        private DialogOnClickListener callback;
        private int positiveButtonImageResId;
        private int negativeButtonImageResId;
        private boolean showNegativeButton = false;
        private boolean isCancellable = true;
        private boolean canNeverBeDismissedUntilRestart = false;
        private boolean linkify = true;

        public Builder setLargeText(String largeText) {
            this.largeText = largeText;
            return this;
        }

        public Builder setNormalText(String normalText) {
            this.normalText = normalText;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNegativeButtonText(String negativeButtonText) {
            // Giving a negative label implies the button should be shown, so this also sets
            // showNegativeButton.
            this.negativeButtonText = negativeButtonText;
            showNegativeButton = true;
            return this;
        }

        /**
         * Shows the negative button with whatever text and icon the layout defines.
         */
        public Builder hasNegativeButton() {
            showNegativeButton = true;
            return this;
        }

        public Builder isNotCancellable() {
            this.isCancellable = false;
            return this;
        }

        public Builder canNeverBeDismissedUntilRestart() {
            this.canNeverBeDismissedUntilRestart = true;
            return this;
        }

        public Builder setButtonListeners(DialogOnClickListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder dontLinkify() {
            this.linkify = false;
            return this;
        }

        public Builder setImageResId(int resId) {
            this.imageResId = resId;
            return this;
        }

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        public Builder setPositiveButtonImageResId(int resId) {
            this.positiveButtonImageResId = resId;
            return this;
        }

        public Builder setNegativeButtonImageResId(int resId) {
            this.negativeButtonImageResId = resId;
            return this;
        }

        /**
         * Copies every setting into a new fragment, with the callback going into the field
         * declared on BaseDialogFragment. Reassigning the Builder's fields afterwards does not
         * change fragments already built.
         */
        public SimpleDialogFragment build() {
            SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
            dialogFragment.largeText = largeText;
            dialogFragment.normalText = normalText;
            dialogFragment.positiveButtonText = positiveButtonText;
            dialogFragment.negativeButtonText = negativeButtonText;
            dialogFragment.showNegativeButton = showNegativeButton;
            dialogFragment.isCancellable = isCancellable;
            dialogFragment.canNeverBeDismissedUntilRestart = canNeverBeDismissedUntilRestart;
            dialogFragment.linkify = linkify;
            dialogFragment.imageResId = imageResId;
            dialogFragment.image = image;
            dialogFragment.positiveButtonImageResId = positiveButtonImageResId;
            dialogFragment.negativeButtonImageResId = negativeButtonImageResId;
            dialogFragment.callback = callback;
            return dialogFragment;
        }
    }
}
