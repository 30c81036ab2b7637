/*
 * Static helpers shared across the app: initialisation of the global Configure values, dialogs,
 * date conversion, input validation, JSON-to-collection conversion, touch hit-testing and URL
 * routing to other apps or in-app screens. initialConfiguration is meant to run early, because it
 * fills the Configure fields from the display, build and package info and probes the GL texture
 * limit. URL handling runs in two stages: shouldOverrideUrlLoadingForActivity tests special
 * schemes in a fixed order and passes anything else to getUrlIntentAction. getUrlIntentAction
 * builds an Intent and falls back to a plain view intent when nothing can handle it. The remaining
 * helpers are stateless and each creates its own formatter, pattern or matrix per call.
 */
package com.renridor.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.browser.InAppBrowserActivity;
import com.renridor.dialog.CrazyAdDialog;
import com.renridor.minigame.PhotoFrameCameraActivity;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
	/**
	 * Whole-string match of 6 to 20 ASCII letters or digits: "abc12" fails on length and "abc_123"
	 * fails on the underscore.
	 */
	private static final String PASSWORD_PATTERN = "([a-zA-Z0-9]{6,20})";
	
	/**
	 * Uses the app name as the tag, so output logged before initialConfiguration sets it carries
	 * whatever value Configure held at startup.
	 */
	public static void Log(String msg) {
		Log(Configure.SYSTEM_APP_NAME, msg);
	}

	public static void Error(String msg) {
		Error(Configure.SYSTEM_APP_NAME, msg);
	}

	public static void Log(String tag, String msg) {
	}

	public static void Error(String tag, String msg) {
	}

	public static void showAlert(Context context, int titleId, int messageId,
			int OKId, int cancelId, DialogInterface.OnClickListener onOK,
			DialogInterface.OnClickListener onCancel, boolean cancelable) {
		// A resource id of 0 or less means "no cancel button": the string overload then gets a
		// null cancel label and a null cancel listener.
		if (cancelId > 0)
			showAlert(context, context.getResources().getString(titleId),
					context.getResources().getString(messageId), context
							.getResources().getString(OKId), context
							.getResources().getString(cancelId), onOK,
					onCancel, cancelable);
		else
			showAlert(context, context.getResources().getString(titleId),
					context.getResources().getString(messageId), context
							.getResources().getString(OKId), null, onOK, null,
					cancelable);
	}

	public static void showAlert(Context context, String title, String message,
			String okString, String cancelString, DialogInterface.OnClickListener onOK,
			DialogInterface.OnClickListener onCancel, boolean cancelable) {
		// Buttons go on the builder before create(), while title and message are set on the built
		// dialog, so a null argument simply leaves that part out.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (okString != null)
			builder.setPositiveButton(okString, onOK);
		if (cancelString != null)
			builder.setNegativeButton(cancelString, onCancel);
		AlertDialog dialog = builder.create();

		if (title != null)
			dialog.setTitle(title);

		if (message != null)
			dialog.setMessage(message);

		dialog.setCancelable(cancelable);
		dialog.show();
	}

	// Initial the Configure Parameters
	public static void initialConfiguration(Context context) {
		// A null context skips all Configure assignments but still runs the GL probe below.
		if (context != null) {
			try {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				WindowManager w = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				// From API 17, real metrics give the full physical display size, including areas
				// taken by system bars; older levels only offer the usable area.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					w.getDefaultDisplay().getRealMetrics(displaymetrics);
				} else {
					w.getDefaultDisplay().getMetrics(displaymetrics);
				}

				Configure.SCREEN_DPI = displaymetrics.densityDpi;
				Configure.SCREEN_WIDTH = displaymetrics.widthPixels;
				Configure.SCREEN_HEIGHT = displaymetrics.heightPixels;
				Configure.SCREEN_DENSITY = displaymetrics.density;
				Configure.SYSTEM_API_LEVEL = Build.VERSION.SDK_INT;
				Configure.SYSTEM_SDK_VERSION = Build.VERSION.RELEASE;
				Configure.SYSTEM_DEVICE_NAME = getDeviceName();
				// The app name is read here, so Log and Error calls made before this point use an
				// earlier tag.
				Configure.SYSTEM_APP_NAME = context.getResources().getString(
						R.string.app_name);
				Configure.SYSTEM_PACKAGE_NAME = context.getPackageName();
				Configure.SYSTEM_APP_VERSION = context.getPackageManager()
						.getPackageInfo(Configure.SYSTEM_PACKAGE_NAME, 0).versionName;
				// getUDID already caches the id in preferences; this stores whatever it returned,
				// including null on failure.
				PreferenceUtils.setUDID(context, Utility.getUDID(context));
			} catch (Exception e) {
				// Any exception stops the remaining assignments after the failing line, leaving
				// those Configure fields at their previous values.
				e.printStackTrace();
				Error("Utility initial Configuration fail!\n"
						+ e.getMessage());
			}
		}
		// Kept in its own try so a GL failure cannot undo the configuration above and a
		// configuration failure does not skip the probe.
		try {
			initGLMaxSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Default texture size limit used until a probe writes a measured value.
	 */
	static int glMaxSize = 1000;
	
	@SuppressLint("NewApi")
	static void initGLMaxSize() {
		
		// Chooses the probe by API level: from Lollipop a temporary EGL context is built, and
		// below it the limit is queried directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getGLESTextureLimitEqualAboveLollipop();
		else
			getGLESTextureLimitBelowLollipop();
		
	}
	
	@SuppressWarnings("deprecation")
	static void getGLESTextureLimitBelowLollipop ()
	{
		int[] maxSize = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		// Keeps a 100 pixel margin under the reported limit, so 2048 becomes 1948.
		glMaxSize = maxSize[0] - 100;
	}
	
	static void getGLESTextureLimitEqualAboveLollipop() {
	    // Builds a throwaway EGL display, a 64x64 pbuffer surface and a GLES 1 context only so
	    // glGetIntegerv has a current context to answer from.
	    EGL10 egl = (EGL10) EGLContext.getEGL();

	    EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

	    int[] vers = new int[2];
	    egl.eglInitialize(dpy, vers);

	    // Asks for an RGB pbuffer-capable config at the main layer; only the first matching config
	    // is requested and used.
	    int[] configAttr = {
	    		EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
	    		EGL10.EGL_LEVEL, 0,
	    		EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
	    		EGL10.EGL_NONE
	    };

	    EGLConfig[] configs = new EGLConfig[1];
	    int[] numConfig = new int[1];
	    egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
	    EGLConfig config = configs[0];

	    int[] surfAttr = {
	    		EGL10.EGL_WIDTH, 64,
	    		EGL10.EGL_HEIGHT, 64,
	    		EGL10.EGL_NONE
	    };
	    
	    EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);

	    int[] ctxAttrib = {
	    		EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
	    		EGL14.EGL_NONE
	    };
	    
	    EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);

	    // The context must be current before the query, otherwise GL has nothing to report the
	    // limit for.
	    egl.eglMakeCurrent(dpy, surf, surf, ctx);

	    int[] maxSize = new int[1];
	    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

	    // Tear-down runs in reverse: unbind first, then destroy surface and context, then
	    // terminate the display, so no EGL objects outlive the probe.
	    egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
	    egl.eglDestroySurface(dpy, surf);
	    egl.eglDestroyContext(dpy, ctx);
	    egl.eglTerminate(dpy);

	    // Same 100 pixel margin as the other path: a reported 4096 is stored as 3996.
	    Configure.glMaxSize = maxSize[0] - 100;
	}

	public static final String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Case-sensitive prefix test: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
		// while model "X1" gives "Acme_X1".
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + "_" + model;
		}
	}

	public static Date convertStringToDate(String dateString, String format) {
		// Uses the default locale, so month or weekday names in the input must match the device
		// language; a parse failure returns null.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	public static long getDateMillis(String dateString, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date;
		// 0 is returned on a parse failure, which callers cannot tell apart from the epoch itself.
		long msTime = 0l;
		try {
			date = formatter.parse(dateString);
			msTime = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return msTime;
	}
	
	public static String getAppDefaultDateFormat(String dateString) {
		// Turns "yyyy-MM-dd" input into "dd/MM/yyyy"; input that fails to parse is returned
		// unchanged.
		return convertDateFormat1To2(dateString, "yyyy-MM-dd", "dd/MM/yyyy");
	}
	
	public static String getAppDateFormatWithWeekDay(String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Locale locale = Locale.ENGLISH;
			String weekDay = "EEE";
			// Any language other than English switches to Traditional Chinese full weekday names,
			// while English uses the short form, upper-cased below to "TUE", "WED" and so on.
			if (!"en".equalsIgnoreCase(Constants.currentLanguage)) {
				locale = Locale.TRADITIONAL_CHINESE;
				weekDay = "EEEE";
			}
			Date date = formatter.parse(dateString);
			SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MM/yyyy (" + weekDay + ")",
					locale);
			return formatter2.format(date).toUpperCase();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only after a parse failure, so callers get their input back rather than null.
		return dateString;
	}

	// DateTime formatFrom, formatTo
	public static String convertDateFormat1To2(String dateString,
			String formateFroString, String formateToString) {
		// Parsing uses the default locale but formatting uses English through
		// convertDateToStringENG, so month names in the output are always English.
		SimpleDateFormat formatter = new SimpleDateFormat(formateFroString);
		try {
			Date date = formatter.parse(dateString);
			return convertDateToStringENG(date, formateToString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;

	}

	public static String convertDateToString(Date date, String format) {
		SimpleDateFormat formatterTo = new SimpleDateFormat(format);
		// Formats with the device's default locale, unlike convertDateToStringENG.
		return formatterTo.format(date);
	}

	public static String convertDateToStringENG(Date date, String format) {
		SimpleDateFormat formatterTo = new SimpleDateFormat(format, Locale.ENGLISH);
		return formatterTo.format(date);
	}
	
	public static String convertMillisToDate(long millis, String format) {
		// The Calendar uses the default time zone, so the same millis can give different text on
		// devices in different zones.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return formatter.format(calendar.getTime());
	}

	public static String convertMillisToDateEN(long millis, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return formatter.format(calendar.getTime());
	}
	
	public static long getTimeDifferent(String fromString, String toString,
			String formatterString) {
		long fromTime = 0L;
		long toTime = 0L;
		long duration = 0L;
		// Both strings share one format; the result is to minus from in milliseconds. With
		// "HH:mm", "10:00" to "10:30" gives 1800000, and reversed gives -1800000.
		SimpleDateFormat format = new SimpleDateFormat(formatterString);
		try {
			Date fromDate = format.parse(fromString);
			Date toDate = format.parse(toString);

			fromTime = fromDate.getTime();
			toTime = toDate.getTime();
			duration = toTime - fromTime;

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A parse failure leaves the duration at 0, the same as two equal times.
		return duration;
	}
	
	public static String getUDID(Context context) {
		String udid = null;
		try {
			// The preference copy is used first, so the id stays stable across calls once stored.
			udid = PreferenceUtils.getUDID(context);
			if (udid == null || udid.isEmpty()) {
				// try device id again
				udid = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				PreferenceUtils.setUDID(context, udid);
			}
			Log("GetUDID", "UDID: " + udid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return udid;
	}

	/**
	 * Maps a URL prefix to a matching Intent; unmatched URLs, Play URLs without an app id and
	 * YouTube URLs without an 11 character id leave the intent null.
	 */
	public static Intent getUrlIntentAction(Context context, String Url) {
		Intent intent = null;
		// Prefixes are tested in this order and the first match wins; only "video:" and
		// "activity:" are compared case-insensitively.
		if (Url.startsWith("market:")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (Url.startsWith("sms:")) {
			// "sms:12345678:hello" splits into three parts, giving address 12345678 and body
			// "hello"; "sms:12345678" sets only the address.
			String[] data = Url.split("\\:");
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			if (data.length > 2) {
				intent.putExtra("address", data[1]);
				intent.putExtra("sms_body", data[2]);
			} else if (data.length > 1)
				intent.putExtra("address", data[1]);
			intent.setType("vnd.android-dir/mms-sms");
		} else if (Url.toLowerCase().startsWith("video:")) {
			// video:<url of the video file>
			String videoUrl = Url.substring(Url.indexOf(":") + 1);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse(videoUrl), "video/*");
		} else if (Url.toLowerCase().startsWith("activity:")) {
			String activityUrl = Url.substring(Url.indexOf(":") + 1);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (Url.startsWith("https://play.google.com")
				|| Url.startsWith("http://play.google.com")) {
			String appId = getGooglePlayAppId(Url);
			if (appId != null) {
				intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ appId));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		} else if (Url.startsWith("fb:")) {
			intent = new Intent(
					Intent.ACTION_VIEW, Uri.parse(Url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (Url.startsWith("vnd.youtube:")) {
			intent = new Intent(
					Intent.ACTION_VIEW, Uri.parse(Url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (Url.contains("youtube.com")) {
			String vid = getYoutubeVideoId(Url);
			if (vid != null)
			{
				intent = new Intent(
						Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + vid));
				intent.putExtra("VIDEO_ID", vid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}

		//check if can handle
		if (intent != null && !isIntentCanHandle(context, intent))
		{
			// When no activity resolves the specialised intent, it is replaced by a plain view of
			// the original URL, and that replacement is not checked again.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		return intent;
	}

	
	public static String getYoutubeVideoId(String youtubeUrl)
    {
        String video_id=null;
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http"))
        {
        	String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches())
            {
                String groupIndex1 = matcher.group(matcher.groupCount());
                // Only an 11 character capture counts as an id; anything else leaves the result
                // null.
                if(groupIndex1!=null && groupIndex1.length()==11)
                    video_id = groupIndex1;
            }
        }
        return video_id;
    }
	
	public static String getGooglePlayAppId(String appUrl)
    {
        String app_id=null;
        if (appUrl != null && appUrl.trim().length() > 0 && appUrl.startsWith("http"))
        {
        	String expression = "^.*((play.google.com\\/)|(details\\?))\\??id?=?([^#\\&\\?]*).*";
            CharSequence input = appUrl;
            Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches())
            {
                String groupIndex1 = matcher.group(matcher.groupCount());
                if(groupIndex1!=null)
                    app_id = groupIndex1;
            }
        }
        return app_id;
    }
	
	static boolean isIntentCanHandle(Context context, Intent intent)
	{
		boolean ret=false;
		
		try
		{
			// Matches when at least one activity resolves the intent; an exception from the lookup
			// counts as no handler.
			if(context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
				ret=true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    
	    
	    return ret;
	}
	
	public static float convertDipToPx(Context context, float dp) {
		float px = 0;
		if (context != null) {
			// Scales by the display density: with density 2.0, 16 dp becomes 32 px. A null context
			// yields 0.
			px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					context.getResources().getDisplayMetrics());
		}
		return px;
	}
	
	public static boolean isValidMobile(String Mobile) {
		boolean ret = false;
		String pattern = "^\\d{8}$"; // 8 digits
		// String.matches already needs the whole input to match, so the anchors add nothing; the
		// input must be exactly 8 digits.
		if (Mobile.matches(pattern))
			ret = true;
		return ret;
	}

	public static boolean isValidMobileHK(String Mobile) {
		boolean ret = false;
		// Accepts 8 digits starting with 5, 6 or 9, with or without a leading 852, so "91234567"
		// and "85291234567" both pass. There is no '+' and no separators.
		String pattern = "^([569]\\d{7})|(852[569]\\d{7})$"; // (852)-(8 digits starting with 5, 6 or 9)
		if (Mobile.matches(pattern))
			ret = true;
		return ret;
	}
	
	public static boolean isValidMobileMacau(String Mobile) {
		boolean ret = false;
		// Accepts 8 digits starting with 6, optionally preceded by 853, so "61234567" and
		// "85361234567" pass.
		String pattern = "^([6]\\d{7})|(853[6]\\d{7})$"; // (853)-(8 digits starting with 6)
		if (Mobile.matches(pattern))
			ret = true;
		return ret;
	}
	
	public static boolean isValidMobileChina(String Mobile) {
		boolean ret = false;
		// Accepts 11 digits, or 86 followed by 11 digits (13 in total); the leading digits are not
		// checked.
		String pattern = "^(\\d{11})|(86\\d{11})$"; // (+86)-(11Digital)
		if (Mobile.matches(pattern))
			ret = true;
		return ret;
	}
	
	public static boolean isValidName(String Name) {
		boolean ret = false;
		// The '+' makes an empty name fail; digits and most punctuation also fail.
		String pattern = "^[a-zA-Z-. ]+$";
		if (Name.matches(pattern))
			ret = true;
		return ret;
	}

	public static boolean validateEmailAddressPattern(String emailAddress) {
		Pattern pattern = Patterns.EMAIL_ADDRESS;
		// Uses the platform email pattern as a whole-string match, so surrounding spaces make the
		// address fail.
		return pattern.matcher(emailAddress).matches();
	}

	public static boolean validatePWDFormat(String password) {
		// Compiles the pattern on every call; matches() needs the whole password to fit, so the 20
		// character limit holds.
		Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
		return pattern.matcher(password).matches();
	}
	
	public static Map<String, Object> toMap(JSONObject object)
			throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// A null or JSON null object gives an empty map rather than an exception.
		if (object == null || object == JSONObject.NULL)
			return map;

		@SuppressWarnings("unchecked")
		Iterator<String> keysItr = object.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			// Nested arrays and objects are converted recursively, so the result holds only maps,
			// lists and leaf values. A JSON null member stays as JSONObject.NULL and is not turned
			// into a Java null.
			Object value = object.get(key);

			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Same recursion as toMap, keeping element order; index i of the array becomes index i of the
	 * list.
	 */
	public static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}
	
	
	/**
	 * Returns true only when the touched bitmap pixel is fully opaque, so clicks on transparent
	 * areas of a shaped image can be ignored. The view must be an ImageView holding a
	 * BitmapDrawable, or the casts throw.
	 */
	public static boolean isViewContentTouched(View imgView, MotionEvent event)
	{
		float x = event.getX();
        float y = event.getY();
        float[] touchPoint = new float[] { x, y };

        // Get the current bounds of the image,
        // This is not necessarily the size of the ImageView.
        final Matrix invertMatrix = new Matrix();
        ImageView theImage = (ImageView)imgView;
        // Inverting the image matrix maps view coordinates back into bitmap pixels, which accounts
        // for scaling and offset from the scale type.
        theImage.getImageMatrix().invert(invertMatrix);
        invertMatrix.mapPoints(touchPoint);
		
		
		Integer touchedX = (int) touchPoint[0];
        Integer touchedY = (int) touchPoint[1];

        Drawable img=theImage.getDrawable();
        if(img==null)
        	return false;
        
        Bitmap bitmap = ((BitmapDrawable) img).getBitmap();
        //fix for : java.lang.IllegalArgumentException: x must be >= 0 && x < width
        if(touchedX > bitmap.getWidth()-1)
        {
        	touchedX=bitmap.getWidth()-1;
        }
        
        if(touchedX < 0)
        {
        	touchedX=0;
        }
        
        if(touchedY > bitmap.getHeight()-1)
        {
        	touchedY=bitmap.getHeight()-1;
        }
        
        if(touchedY < 0)
        {
        	touchedY=0;
        }

        // Only alpha 255 counts; a partly transparent pixel such as alpha 254 returns false.
        return (Color.alpha(bitmap.getPixel(touchedX, touchedY)) == 255);
	}
	
	public static void hideSoftKeyboard(Activity activity) {
		try {		
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			// no have current focus 
		}
		
	}

	public static boolean notEmptyString(String s) {
		// Whitespace-only strings count as empty, so "  " returns false.
		if ( s != null && s.trim().length() > 0)
			return true;
		return false;
	}
		
	/**
	 * Returns true when the URL was dealt with here, by starting an activity, showing a dialog or
	 * loading a replacement page, and false otherwise. Branches are tested top to bottom and the
	 * first match wins.
	 */
	public static boolean shouldOverrideUrlLoadingForActivity(WebView webView,
			String url, Activity activity, boolean isHomeAds) {
		if (url.startsWith("map:")) {
			Intent intent = new Intent(
					"android.intent.action.VIEW");
			String geoUri = "";
			if (url.startsWith("map://"))
				geoUri = "geo:0,0?q=" + (url.substring(6));
			else
				geoUri = "geo:0,0?q=" + (url.substring(4));
			try {
				intent.setData(Uri.parse(geoUri));
				activity.startActivity(Intent.createChooser(intent, activity
						.getString(R.string.select_map_app)));
				return true;
			} catch (Exception e) {
				Log.e("WebView", "Cannot parse GeoLocation Uri");
				return false;
			}
		}

		// This substring test runs before the http/https branch, so any URL containing
		// "google.com" first tries a maps activity, then a generic viewer, then shows a toast.
		if (url.contains("google.com")) {
			Intent _intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			_intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			try {
				activity.startActivity(_intent);
			} catch (ActivityNotFoundException ex) {
				try {
					Intent _unrestrictedIntent = new Intent(
							Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(_unrestrictedIntent);
				} catch (ActivityNotFoundException _ex) {
					Toast.makeText(activity,
							"Please install a maps application",
							Toast.LENGTH_LONG).show();
				}
			}
			return true;
		} else if (!isHomeAds
				&& (url.startsWith("http://") || url
						.startsWith("https://"))) {
			Intent browserActivitysIntent = new Intent(activity,
					InAppBrowserActivity.class);
			browserActivitysIntent.putExtra("url", url);
			browserActivitysIntent.putExtra("isZoomable", true);
			activity.startActivity(browserActivitysIntent);
			return true;

		} else if (url.startsWith("mailto:")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// no app on this device takes it
			}
			return true;
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri
					.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				// no app on this device takes it
			}
			return true;
		} else if (url.endsWith(".pdf")) { // display pdf online
			// A URL ending in ".pdf" is loaded through an online document viewer with the URL
			// encoded as a query value.
			webView.loadUrl("https://docs.google.com/gview?url="
					+ Uri.encode(url));
			return true;
		} else if (url.startsWith("framecamera://")) {
			Intent intent;
			intent = new Intent(activity, PhotoFrameCameraActivity.class);
			try {
				String frameUrl = URLDecoder.decode(url.replace(
						"framecamera://", ""),
						"UTF-8");
				intent.putExtra("photo_frame_url", frameUrl);
			} catch (Exception e) {
				return false;
			}
			activity.startActivity(intent);
			return true;
		} else if (url.startsWith("http://www.google.com.hk/maps/")
				|| url.startsWith("https://www.google.com.hk/maps/")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(url)));
			return true;
		} else if (url.startsWith("popimage://")) {
			CrazyAdDialog _dialog = null;
			try {
				_dialog = new CrazyAdDialog(activity,
						R.style.BaseDialogTheme);
				// The image URL is decoded the same way as for framecamera; any failure building
				// or showing the dialog returns false.
				_dialog.setURL(
						URLDecoder.decode(
								url.replace("popimage://", ""), "UTF-8"),
						null, null);
				_dialog.show();
			} catch (Exception e) {
				return false;
			}
			return true;
		} else if (url.startsWith("intent:")) {
			Intent intent;
			try {
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// only let web content reach browsable activities
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing the component and selector stops the page from naming an exact target,
				// so resolution goes only by action, data and category.
				intent.setComponent(null);
				intent.setSelector(null);
				final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + intent.getPackage()));
				// Three fallbacks in order: the intent itself, then the store page for its
				// package, then the intent's browser_fallback_url loaded in the WebView. If none
				// applies, or the URI does not parse, the method returns false.
				if (intent.resolveActivity(activity.getPackageManager()) != null) {
					activity.startActivity(intent);
					return true;
				} else if (marketIntent.resolveActivity(activity
						.getPackageManager()) != null) {
					activity.startActivity(marketIntent);
					return true;
				} else {
					String fallbackUrl = intent
							.getStringExtra("browser_fallback_url");
					if (fallbackUrl != null) {
						webView.loadUrl(fallbackUrl);
						return true;
					}
				}
			} catch (URISyntaxException e) {
			}
			return false;
		}
		// Last resort for other schemes: a null intent means nothing matched and false is
		// returned.
		Intent theIntent=getUrlIntentAction(activity, url);
		if (theIntent != null)
		{
			try {
				activity.startActivity(theIntent);
			} catch (ActivityNotFoundException ex) {
				// neither the app nor the plain fallback is on this device
			}
			// Returns true even when starting the activity fails, so the URL still counts as
			// handled.
			return true;
		}
		
		return false;
	}
}
