package com.renridor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renridor.R;

/**
 * A full-screen image with a close button, for the pop-up ad and enlarged pictures. A tap on the
 * image goes to the listener's onPositiveButtonClick, the close button to onNegativeButtonClick.
 */
public class CrazyAdDialog extends Dialog {
    private SimpleDraweeView image;
    private DialogOnClickListener listener;

    public CrazyAdDialog(Context context, int themeResId) {
        this(context, themeResId, false);
    }

    /**
     * @param closeOnTapAround a tap around the image closes the dialog as well
     */
    public CrazyAdDialog(Context context, int themeResId, boolean closeOnTapAround) {
        super(context, themeResId);
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crazy_ad);
        // Fills the whole screen instead of the theme's default dialog size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        image = findViewById(R.id.crazy_ad_image);
        // A tap on the image does not close the dialog; the listener decides what happens.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveButtonClick();
                }
            }
        });
        findViewById(R.id.crazy_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the listener finds the dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }
            }
        });
        if (closeOnTapAround) {
            // Taps on the image go to its own listener, so only the area around it closes here,
            // and no listener callback runs.
            findViewById(R.id.crazy_ad_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * linkUrl is the ad's target; the listener opens it, so it is not used here.
     */
    public void setURL(String imageUrl, String linkUrl, DialogOnClickListener listener) {
        // Replaces any earlier listener; the image loads in the background.
        this.listener = listener;
        image.setImageURI(imageUrl);
    }
}
