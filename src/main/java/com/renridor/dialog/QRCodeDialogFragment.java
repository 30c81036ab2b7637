/*
 * Keeps the text in the arguments and, when the dialog is built, renders it with QRCodeUtils into
 * a 512 by 512 bitmap shown above a single Close button. Because the text comes from the
 * arguments, a recreated fragment draws the same code again.
 */
package com.renridor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.renridor.R;
import com.renridor.utils.QRCodeUtils;

/**
 * Shows the given text as a QR code, e.g. a reservation's redeem code.
 */
public class QRCodeDialogFragment extends DialogFragment {

    public static QRCodeDialogFragment createQRCodeDialogFragment(String qrCode) {
        Bundle bundle = new Bundle();
        bundle.putString("qrCode", qrCode);
        QRCodeDialogFragment fragment = new QRCodeDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String qrCode = getArguments().getString("qrCode");
        ImageView imageView = new ImageView(getActivity());
        // Keeps the view's bounds to the bitmap's aspect ratio, so the square code is not
        // stretched inside the dialog.
        imageView.setAdjustViewBounds(true);
        // With no code saved yet the image stays empty.
        if (qrCode != null && qrCode.length() > 0) {
            imageView.setImageBitmap(QRCodeUtils.generateQRCodeFromString(qrCode, 512, 512));
        }
        return new AlertDialog.Builder(getActivity())
                .setView(imageView)
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
