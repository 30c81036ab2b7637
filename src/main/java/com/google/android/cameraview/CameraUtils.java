package com.google.android.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for Camera.
 */
public class CameraUtils {

	/**
	 * Implementations are invoked through a Handler created by the caller, so this runs on the
	 * thread that called decodeBitmap, normally the UI thread.
	 */
	public interface BitmapCallback {
		@UiThread
		void onBitmapReady(Bitmap bitmap);
	}

	/**
	 * Decodes the bitmap from given byte array. It is not resized. Only the orientation is
	 * corrected.
	 *
	 * @param data     Raw image byte array.
	 * @param callback Callback invoked on UI thread with the bitmap.
	 */
	public static void decodeBitmap(final byte[] data, final BitmapCallback callback) {
		// Integer.MAX_VALUE for both sides means no size limit, so the image is decoded at full
		// resolution.
		decodeBitmap(data, Integer.MAX_VALUE, Integer.MAX_VALUE, callback);
	}

	public static void decodeBitmap(final byte[] data, final int dstWidth, final int dstHeight,
	                                final BitmapCallback callback) {
		// Binds to the calling thread's Looper, so the caller must be on a thread with a Looper.
		// The result is posted back there after WorkerHandler decodes off that thread.
		final Handler ui = new Handler();
		WorkerHandler.run(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeBitmap(data, dstWidth, dstHeight);
				ui.post(new Runnable() {
					@Override
					public void run() {
						callback.onBitmapReady(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Do not call this method in UI thread because it's slow.
	 */
	static Bitmap decodeBitmap(byte[] data, int dstWidth, int dstHeight) {
		// Zero or negative limits are treated as unlimited, the same as the one-argument overload.
		if (dstWidth <= 0) {
			dstWidth = Integer.MAX_VALUE;
		}
		if (dstHeight <= 0) {
			dstHeight = Integer.MAX_VALUE;
		}

		int orientation = 0;
		boolean mirrored = false;
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(data);
			ExifInterface exif = new ExifInterface(is);
			// The mirrored tags are grouped with the rotation they share: transpose with 90,
			// flip-vertical with 180, transverse with 270.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
				case ExifInterface.ORIENTATION_TRANSPOSE:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
				case ExifInterface.ORIENTATION_TRANSVERSE:
					orientation = 270;
					break;
			}
			// Marks every mirrored orientation, so a transform is applied even when the rotation
			// is 0.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				case ExifInterface.ORIENTATION_TRANSPOSE:
				case ExifInterface.ORIENTATION_TRANSVERSE:
					mirrored = true;
					break;
			}
		} catch (IOException e) {
			// If EXIF cannot be read, the image is decoded with no rotation.
			e.printStackTrace();
		} finally {
			try{
				if(is != null){is.close();}
			}catch(Exception e){
			}
		}

		Bitmap bitmap;

		if (dstWidth == Integer.MAX_VALUE && dstHeight == Integer.MAX_VALUE) {
			// If no ideal size set, decode image as it is.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} else {
			// Decode appropriate size.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int outHeight = options.outHeight;
			int outWidth = options.outWidth;
			// For 90 or 270 the sides are swapped, so the limits apply to the upright image. For
			// example, a 4000x3000 image rotated 90 is checked as 3000 wide by 4000 high.
			if (orientation % 180 != 0) {
				outHeight = options.outWidth;
				outWidth = options.outHeight;
			}
			options.inSampleSize = computeSampleSize(outWidth, outHeight, dstWidth, dstHeight);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}

		// Correct bitmap orientation.
		if (orientation != 0 || mirrored) {
			Matrix matrix = new Matrix();
			matrix.setRotate(orientation);
			// The mirrored orientations are their rotation followed by a horizontal flip.
			if (mirrored) matrix.postScale(-1, 1);
			Bitmap oldBitmap = bitmap;
			bitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true /* filter */);
			// createBitmap may hand back the source itself when the matrix is identity
			if (bitmap != oldBitmap) {
				oldBitmap.recycle();
			}
		}

		return bitmap;
	}

	/**
	 * Returns a power of two that brings both sides strictly below their limits, because the loop
	 * tests >=. For example, a width of 4000 with a limit of 1000 gives 8, which decodes to 500.
	 * The result is 1 when neither side exceeds its limit.
	 */
	private static int computeSampleSize(int width, int height, int width_limit, int height_limit) {
		int sample = 1;
		if (height > height_limit || width > width_limit) {
			while (height / sample >= height_limit || width / sample >= width_limit) {
				sample *= 2;
			}
		}
		return sample;
	}

}
