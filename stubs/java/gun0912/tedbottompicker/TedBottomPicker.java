// Stand-in for the TedBottomPicker library's TedBottomPicker, written from the app's calls.
package gun0912.tedbottompicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * A bottom sheet offering the camera or the gallery. The chosen image's Uri goes to the
 * OnImageSelectedListener and the sheet closes; a failure goes to the OnErrorListener.
 * Camera photos are written to the app's cache (cache-path "camera/") and handed out through the
 * FileProvider with authority packageName + ".fileprovider".
 */
public class TedBottomPicker extends BottomSheetDialogFragment {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private OnImageSelectedListener onImageSelectedListener;
    private OnErrorListener onErrorListener;
    private int cameraPermissionCode;
    private boolean showTitle = true;
    private Uri cameraImageUri;

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(padding, padding, padding, padding);
        if (showTitle) {
            TextView title = new TextView(context);
            title.setText("Select an image");
            title.setTextSize(18);
            title.setPadding(0, 0, 0, padding);
            sheet.addView(title);
        }
        LinearLayout tiles = new LinearLayout(context);
        tiles.setOrientation(LinearLayout.HORIZONTAL);
        tiles.addView(tile(context, "Camera", padding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraClicked();
            }
        }));
        tiles.addView(tile(context, "Gallery", padding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalleryIntent();
            }
        }));
        sheet.addView(tiles);
        return sheet;
    }

    private TextView tile(Context context, String label, int padding, View.OnClickListener listener) {
        TextView tile = new TextView(context);
        tile.setText(label);
        tile.setTextSize(16);
        tile.setGravity(Gravity.CENTER);
        tile.setPadding(padding, 2 * padding, padding, 2 * padding);
        tile.setBackgroundColor(0xFFE0E0E0);
        tile.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(padding / 2, 0, padding / 2, 0);
        tile.setLayoutParams(params);
        return tile;
    }

    private void onCameraClicked() {
        Activity activity = getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Asked at activity level, so the activity gets cameraPermissionCode as it was set and
            // calls startCameraIntent() once the permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
            return;
        }
        startCameraIntent();
    }

    public void startCameraIntent() {
        Context context = getContext();
        File dir = new File(context.getCacheDir(), "camera");
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if ((!dir.isDirectory() && !dir.mkdirs()) || !photo.createNewFile()) {
                throw new IOException("Cannot create " + photo);
            }
        } catch (IOException e) {
            onError(e.getMessage());
            return;
        }
        cameraImageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            onError("No camera app found");
        }
    }

    private void startGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            onError("No gallery app found");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            uri = cameraImageUri;
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            uri = data.getData();
        }
        if (uri == null) {
            onError("No image was returned");
            return;
        }
        if (onImageSelectedListener != null) onImageSelectedListener.onImageSelected(uri);
        dismissAllowingStateLoss();
    }

    private void onError(String message) {
        if (onErrorListener != null) onErrorListener.onError(message);
    }

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public interface OnErrorListener {
        void onError(String message);
    }

    public static class Builder {
        private OnImageSelectedListener onImageSelectedListener;
        private OnErrorListener onErrorListener;
        private int cameraPermissionCode;
        private boolean showTitle = true;

        /** The sheet takes its context from the activity it is shown in. */
        public Builder(Context context) {
        }

        public Builder setOnImageSelectedListener(OnImageSelectedListener listener) {
            this.onImageSelectedListener = listener;
            return this;
        }

        public Builder setOnErrorListener(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        /** Request code of the camera permission request, handed back to the activity. */
        public Builder setCameraPermissionCode(int requestCode) {
            this.cameraPermissionCode = requestCode;
            return this;
        }

        public Builder showTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public TedBottomPicker create() {
            TedBottomPicker picker = new TedBottomPicker();
            picker.onImageSelectedListener = onImageSelectedListener;
            picker.onErrorListener = onErrorListener;
            picker.cameraPermissionCode = cameraPermissionCode;
            picker.showTitle = showTitle;
            return picker;
        }
    }
}
