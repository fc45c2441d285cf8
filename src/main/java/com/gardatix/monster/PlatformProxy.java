/*
 * Bridges engine code to Android services for one app activity: language and total-memory queries,
 * a mail composer, a text share chooser, event logging and a rating prompt. A static INSTANCE is
 * created eagerly and replaced by whichever object receives onCreate, which also stores the
 * activity; every method that touches mContext needs that call first. UI work is posted with
 * runOnUiThread, while the language and memory results are computed once and cached in fields.
 */
package com.gardatix.monster;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.gardatix.NativeProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;

public final class PlatformProxy {
	/**
	 * -1 marks "not read yet"; a failed read yields 0, which is cached and never retried.
	 */
	private long totalMem = -1;
	private AppActivity mContext;
	private String currentLanguage;

    private static PlatformProxy INSTANCE = new PlatformProxy();

	public void onCreate(final AppActivity activity) {
		// After this, getInstance returns the object bound to the activity rather than the eagerly
		// built one.
		INSTANCE = this;
		mContext = activity;
	}

	public static PlatformProxy getInstance() {
		return INSTANCE;
	}

    public static Object getObjectInstance() {
        return INSTANCE;
    }

    public long getTotalMem() {
		if (totalMem < 0) {
			totalMem = getSystemMem();
		}
		return totalMem;
	}

	public String getCurrentLanguage() {
		if (currentLanguage != null) {
			return currentLanguage;
		}
		// Cached after the first call, so later locale changes are not seen.
		currentLanguage = getSystemLanguage();
		return currentLanguage;
	}

	public void sendMail() {
		final Uri uri = Uri.parse("mailto:feedback@contact.example");
		// The intent is started on the UI thread; if no app handles SENDTO, the exception is only
		// printed.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	public static String getSystemLanguage() {
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		// Locale zh_CN gives "zh_CN", while zh with any other country, such as zh_HK or none,
		// gives "zh_TW"; every other language falls back to "en_US".
		if ("zh".equalsIgnoreCase(lang)) {
			return "cn".equalsIgnoreCase(country) ? "zh_CN" : "zh_TW";
		}

		return "en_US";
	}

	public void shareContent(final String params, final String imgPath) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, params);
				sendIntent.setType("text/plain");
				// The chooser title follows the cached language from getCurrentLanguage.
				mContext.startActivity(Intent.createChooser(sendIntent, getShareTitle()));
			}
		});
	}

	private String getShareTitle(){
		String lang = getCurrentLanguage();
		if ("zh_CN".equals(lang)) {
			return "分享";
		}

		if ("zh_TW".equals(lang)) {
			return "分享";
		}

		return "Share";
	}

	public void logEvent(final String params, final String category) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("PlatformProxy", "logEvent " + category + ": " + params);
			}
		});
	}

	private String tr(String key)
	{
		return NativeProxy.tr(key);
	}

	public void gotoRating(final String appId)
	{
		// Texts are looked up on the calling thread before the dialog work is posted.
		final String message = tr("rating_desc");
		final String yesText = tr("rating_confirm");
		final String noText = tr("rating_cancel");

		mContext.runOnUiThread(new Runnable() {
			// backReleasedOnce belongs to this Runnable, so each gotoRating call starts a fresh dialog whose
			// first back release is swallowed again.
			private boolean backReleasedOnce = false;
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// setCancelable(false) stops back and outside taps from closing the dialog, so the
				// key listener below decides what back does.
				builder.setMessage(message).setCancelable(false).setPositiveButton(yesText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						try {
							// Opens the store listing for appId; with no handler, the error is
							// printed and the dialog still closes.
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(noText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// The first back release is consumed without dismissing the dialog
						boolean cancel = false;
						// Only releases count: the first back release sets the flag, and the
						// second dismisses. Both are consumed.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							if(backReleasedOnce) {
								dialog.dismiss();
							}
							backReleasedOnce = true;
							cancel = true;
						}					
						return cancel;
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
		// This runs as soon as the Runnable is posted, usually before the dialog appears.
		Log.i("DialogUtil", "alertDialog end.");
	}

    public static long getSystemMem() {// 获得系统总内存 (kB)

		long memtotal = 0;
		String line;
		BufferedReader reader = null;
		try {
			// For a first line "MemTotal:  3882412 kB", the text between ':' and the first 'k'
			// trims to "3882412", giving 3882412.
			reader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
			line = reader.readLine();
			int begin = line.indexOf(':');
			int end = line.indexOf('k');
			line = line.substring(begin + 1, end).trim();
			memtotal = Integer.parseInt(line);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Stays 0 when the file cannot be opened or read.
		return memtotal;
	}
}
