/*
 * Builder collects the settings and build hands the builder itself to the private constructor,
 * which reads it once to set up the title, content, button and checkbox. The click and cancel
 * listeners read builder.callback only when they fire, so a setButtonListeners call made after
 * build still takes effect. The action button dismisses and reports positive. The close button and
 * the back key cancel, which reports negative, so one closing never reports both.
 */
package com.renridor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renridor.R;

/**
 * A dialog almost as large as the screen: a title with a close button, the caller's content (a
 * web page, tutorial pages) and an optional action button, which showTNC makes wait for a ticked
 * terms checkbox. Made with Builder.
 */
public class LargeDialog extends Dialog {

    private LargeDialog(Context context, final Builder builder) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_large);
        // Runs after setContentView so the window fills the screen; without it the dialog would
        // wrap its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView title = findViewById(R.id.large_dialog_title);
        title.setText(builder.title);
        title.setAllCaps(builder.titleAllCaps);

        // With no content view the content frame is simply left empty.
        if (builder.contentAreaLayout != null) {
            FrameLayout contentArea = findViewById(R.id.large_dialog_content);
            contentArea.addView(builder.contentAreaLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        final Button actionButton = findViewById(R.id.large_dialog_action_button);
        if (builder.hasButton) {
            actionButton.setText(builder.actionButtonText != null ? builder.actionButtonText : context.getString(R.string.ok));
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss rather than cancel, so the cancel listener below does not also
                    // fire and report a negative click.
                    dismiss();
                    if (builder.callback != null) {
                        builder.callback.onPositiveButtonClick();
                    }
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }

        if (builder.showTNC) {
            CheckBox tncCheckBox = findViewById(R.id.large_dialog_tnc_checkbox);
            tncCheckBox.setVisibility(View.VISIBLE);
            // The button starts disabled because the box starts unticked; unticking the box
            // disables it again.
            actionButton.setEnabled(false);
            tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    actionButton.setEnabled(isChecked);
                }
            });
        }

        findViewById(R.id.large_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss so the cancel listener runs and the callback
                // hears a negative click, the same as for the back key.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (builder.callback != null) {
                    builder.callback.onNegativeButtonClick();
                }
            }
        });
    }

    public static class Builder {
        /**
         * Defaults: an empty title in capitals, a button labelled OK, no terms checkbox and no
         * callback.
         */
        private String title = "";
        private boolean titleAllCaps = true;
        private View contentAreaLayout;
        private String actionButtonText;
        private boolean hasButton = true;
        private boolean showTNC = false;
        private DialogOnClickListener callback;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleAllCaps(boolean titleAllCaps) {
            this.titleAllCaps = titleAllCaps;
            return this;
        }

        /**
         * The view is added to the dialog's content frame, so it must not already have a parent,
         * or addView throws.
         */
        public Builder setContentAreaLayout(View contentAreaLayout) {
            this.contentAreaLayout = contentAreaLayout;
            return this;
        }

        /**
         * Without it the button shows R.string.ok.
         */
        public Builder setActionButtonText(String actionButtonText) {
            this.actionButtonText = actionButtonText;
            return this;
        }

        public Builder noButton() {
            this.hasButton = false;
            return this;
        }

        /**
         * The action button stays disabled until the terms checkbox is ticked.
         */
        public Builder showTNC() {
            this.showTNC = true;
            return this;
        }

        /**
         * Positive: the action button; negative: closed without it.
         */
        public Builder setButtonListeners(DialogOnClickListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings; the caller still has to show it.
         */
        public LargeDialog build(Context context) {
            return new LargeDialog(context, this);
        }
    }
}
