/*
 * Shows the installed app version and a button that opens a mail app with a prefilled support
 * message. onCreate reads the package info first, so both the version label and the message footer
 * can use it. If reading fails, the version is left empty in both places.
 */
package com.quabelor.enterprise.info;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.main.TTEAppCompatActivity;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class InfoActivity extends TTEAppCompatActivity {

	@SuppressWarnings("UnusedDeclaration")
	private static final String TAG = "InfoActivity";

	//==============================================================================================

	private static final int RESULT_EMAIL = 100;

	//==============================================================================================

	private TextView buttonRequest;

	private TextView versionTextView;

	/**
	 * Null when readPackageInfo failed; both places that read it check for that.
	 */
	private PackageInfo packageInfo;

	//==============================================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TTLog.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The layout must be set before findViewById and the toolbar setup below.
		setContentView(R.layout.activity_info);
		handleToolbarAndDrawer(R.string.info);
		// Must run before the version label is filled in below.
		readPackageInfo();

		versionTextView = (TextView) findViewById(R.id.info_app_version);
		if(packageInfo != null) {
			String version = packageInfo.versionName;
			versionTextView.setText(version);
		} else {
			// The label is left blank when the package info could not be read.
			versionTextView.setText("");
		}

		buttonRequest = (TextView) findViewById(R.id.info_send_mail);
		buttonRequest.setText(getString(R.string.send_mail));
		buttonRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEMail();
			}
		});

	}

	//==============================================================================================

	private void readPackageInfo() {
		// Any failure is only logged; the activity keeps working with packageInfo left null.
		try {
			PackageManager manager = getPackageManager();
			// Flags of 0 request only the basic package information, which includes versionName.
			packageInfo = manager.getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			TTLog.e(TAG, "Can not read package info: " + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		TTLog.i(TAG, "onResume");
		super.onResume();
	}

	//==============================================================================================

	private void sendEMail() {
        // ACTION_SEND with a recipient, a body and the text/plain type lets the system offer apps
        // that can send a plain-text message.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String[] recipients = new String[]{"support@vendor.example"};

        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

        StringBuffer buffer = new StringBuffer();
        // The leading blank lines leave room for the user's own text above the separator, with the
        // device details below it.
        buffer.append("\n\n\n\n\n\n-----------------------------");
        buffer.append("\nenterprise version: " + (packageInfo != null ? packageInfo.versionName : ""));
        // Java system property holding the operating system version string.
        buffer.append("\nSystem version: " + System.getProperty("os.version"));
        buffer.append("\nAPI Level: " + android.os.Build.VERSION.SDK_INT + ", " + android.os.Build.VERSION.CODENAME + ", " + android.os.Build.VERSION.RELEASE);
        buffer.append("\nModel, Manufecturer, Brand: " + android.os.Build.MODEL + ", " + android.os.Build.MANUFACTURER + ", " + android.os.Build.BRAND);
        buffer.append("\nDevice, Product: " + android.os.Build.DEVICE + ", " + android.os.Build.PRODUCT);
        buffer.append("\nDisplay, CPU: " + android.os.Build.DISPLAY + ", " + android.os.Build.CPU_ABI);
        buffer.append("\nLocale: " + java.util.Locale.getDefault().getCountry() + ", " + java.util.Locale.getDefault().getLanguage());
        // Adds the time zone's display name and id, followed by the current date and time at the
        // moment of sending.
        buffer.append("\nTimeZone: " + java.util.TimeZone.getDefault().getDisplayName() + ", " + java.util.TimeZone.getDefault().getID() + ", " + new Date());

        String message = buffer.toString();
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        emailIntent.setType("text/plain");
        startActivity(emailIntent);
    }
}
