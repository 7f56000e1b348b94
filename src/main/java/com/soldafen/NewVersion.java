/*
 * Checks a server for a newer APK, offers it to the user, downloads it and starts its install.
 * checkUpdateVersion POSTs to downloadPath + versionFileName and passes the JSON reply to
 * getServerVersion, which fills the newVersion*, apkSize and appInfo fields. Only when parsing
 * succeeds and the server's version code is higher than the installed one is the update dialog
 * shown. Accepting it creates the progress dialog and POSTs for downloadPath + newApkName; the
 * response body is written to the file from apkFile and a dialog then offers installNewApk. The
 * parsed fields, progress and file are shared state, so they are only valid once the step before
 * has run.
 */
package com.soldafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sh.fresh.utils.PermissionUtil;

public class NewVersion {
	private Context context;

	/**
	 * Base URL that the version file name and the APK name are appended to directly, with no
	 * separator inserted between them.
	 */
	private String downloadPath;

	private String tag = "Config";
	private String newApkName;
	/**
	 * Filled by getServerVersion from the server JSON, and set to -1 when the JSON cannot be
	 * parsed.
	 */
	private int newVersionCode;
	private String newVersionName;

	/**
	 * Byte count from the server's "apksize"; it is only displayed, converted to MB by byteToMB.
	 */
	private int apkSize;
	private String appInfo;
	private String versionFileName;
	/**
	 * Created only when the user accepts the update; dismissed by the completion and failure
	 * dialogs.
	 */
	private ProgressDialog progress;
	/**
	 * Set to the written APK in the download success callback and read by installNewApk, so
	 * installing requires a finished download.
	 */
	private File file;
	// the library's Handler holds its response handler weakly: keep it until the answer is handled
	private AsyncHttpResponseHandler handler;

	/**
	 * 构造函数
	 */
	public NewVersion(Context context, String downloadPath, String versionFileName) {
		this.context = context;
		this.downloadPath = downloadPath;
		this.versionFileName = versionFileName;
	}

	/**
	 * The reply is handled asynchronously in the String onSuccess overload, and nothing happens on
	 * failure.
	 */
	public void checkUpdateVersion() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(downloadPath + versionFileName, handler = new AsyncHttpResponseHandler() {
			@Override
			@Deprecated
			public void onSuccess(String result) {
				// The && runs the parse first, so newVersionCode is fresh before the comparison;
				// e.g. installed code 5 with server "6" shows the dialog, server "5" does not.
				if (getServerVersion(result)
						&& newVersionCode > CurrentVersion
								.getVersionCode(context)) {
					try {
						showUpdateDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Expects a JSON array and reads only its first object, with every value taken as a string.
	 */
	private boolean getServerVersion(String newVersion) {
		JSONArray ja;
		boolean flag = false;
		try {
			ja = new JSONArray(newVersion);
			if (ja.length() > 0) {
				JSONObject jo = ja.getJSONObject(0);
				// parseInt throws NumberFormatException, which is not a JSONException and so
				// passes out of this method, not into the catch below.
				newVersionCode = Integer.parseInt(jo.getString("versionCode"));
				newVersionName = jo.getString("versionName");
				newApkName = jo.getString("apkname");
				apkSize = Integer.parseInt(jo.getString("apksize"));
				appInfo = jo.getString("apkinfo");
			}
			// Also reached for an empty array; the fields then keep their previous values, so
			// newVersionCode is still 0 on a first call.
			flag = true;
		} catch (JSONException e) {
			newVersionCode = -1;
			newVersionName = "";
			newApkName = "";
			Log.e(tag, e.getMessage());
		}
		return flag;
	}

	private void showUpdateDialog() {
		StringBuilder sb = new StringBuilder();
		sb.append("当前版本：");
		sb.append(CurrentVersion.getVersinName(context));
		sb.append("\n");
		sb.append("发现新版本：");
		sb.append(newVersionName);
		sb.append("\n");
		sb.append("大小：");
		System.out.println(apkSize);
		// byteToMB gives a float, so 3,145,728 bytes shows as "3.0M".
		sb.append(byteToMB(apkSize) + "M");
		sb.append("\n");
		sb.append("更新信息:");
		sb.append("\n");
		sb.append(appInfo);
		sb.append("\n");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件更新");
		builder.setMessage(sb);
		builder.setPositiveButton("现在更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog,
							int which) {
						// The progress dialog must exist before downloadApk, because its progress
						// and failure callbacks use it.
						progress = new ProgressDialog(context);
						progress.setTitle("正在下载...");
						progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progress.setIndeterminate(false);
						progress.setProgress(0);
						progress.show();
						downloadApk(downloadPath + newApkName);
					}
				});
		builder.setNegativeButton("暂不更新", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void downloadApk2(final String apkPath) {
		new Thread() {
			@Override
			public void run() {

				HttpClient client = new DefaultHttpClient();

				HttpGet get = new HttpGet(apkPath);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();

					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						file = apkFile();

						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					showcomplelteDiloage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	/**
	 * The library collects the whole body into a byte array that is passed to onSuccess; nothing
	 * is streamed to disk during the transfer.
	 */
	private void downloadApk(String apkPath) {

		AsyncHttpClient client = new AsyncHttpClient();
		client.post(apkPath, handler = new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {

					}

					@Override
					@SuppressLint("NewApi")
					public void onProgress(int bytesWritten, int totalSize) {// 下载进度显示
						// Both values are shown in KB; e.g. totalSize 2,500,000 gives a max of
						// 2441.
						progress.setProgressNumberFormat("%1d k/%2d k");
						progress.setMax(byteToKB(totalSize));
						progress.setProgress(byteToKB(bytesWritten));
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						showFailedDialog();
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						System.out.println(headers);
						try {
							// 需要写入权限
							PermissionUtil.verifyStoragePermissions((Activity) context);
							// An IOException from apkFile for a name outside the storage root is
							// caught below and shown as a failed download.
							file = apkFile();
							// try-with-resources closes the stream even if the write throws.
							try (FileOutputStream fs = new FileOutputStream(file)) {
								fs.write(responseBody, 0, responseBody.length);
								fs.flush();
							}
							// The progress dialog stays up until the user answers this dialog.
							showcomplelteDiloage();
						} catch (FileNotFoundException e) {
							// 如刚申请的写入权限还未授予
							e.printStackTrace();
							showFailedDialog();
						} catch (IOException e) {
							e.printStackTrace();
							showFailedDialog();
						}
					}

				});
	}

	/**
	 * Resolves newApkName under the external storage root and rejects names whose canonical path
	 * leaves it. "app.apk" passes, while "../app.apk" throws. The separator is appended so that,
	 * for a root "/storage/emulated/0", a path under "/storage/emulated/01" does not match the
	 * prefix.
	 */
	private File apkFile() throws IOException {
		File dir = Environment.getExternalStorageDirectory();
		File target = new File(dir, newApkName);
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!target.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid apk name: " + newApkName);
		}
		return target;
	}

	/**
	 * Both buttons dismiss the progress dialog; "确定" starts the install first.
	 */
	private void showcomplelteDiloage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("下载通知");
		builder.setMessage("下载完成是否安装？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				installNewApk();
				progress.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				progress.dismiss();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showFailedDialog() {
		// The download dialog is closed before the failure message is shown.
		progress.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("下载通知");
		builder.setMessage("下载失败，请稍后重试");
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}

	private void installNewApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void installNewApk2() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(downloadPath + newApkName);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	private float byteToMB(int bt) {
		// Rounds to two decimals by multiplying by 100, rounding and dividing; 1,572,864 bytes
		// gives 1.5.
		float tem = (float) bt / (1024 * 1024);
		float temInt = Math.round(tem * 100);
		return temInt / 100;
	}

	private int byteToKB(int bt) {
		// bt / 1024 is integer division, so the value is already truncated before Math.round; 1535
		// bytes gives 1.
		return Math.round(bt / 1024);
	}

	// 是否有网络
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so null is checked
		// before isAvailable.
		return ni != null && ni.isAvailable();
	}
}
