/*
 * Shows the privacy policy in a WebView with JavaScript disabled. It loads the hosted page when a
 * network is available and a copy bundled in the app's assets otherwise. A progress dialog is
 * shown before either load and dismissed when the page finishes. Load errors appear as a short
 * toast with the WebView's description.
 */
package com.solviria.analogfiltercamera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solviria.analogfiltercamera.R;

public class PrivacyPolicyActivity extends Activity {
	ImageButton backButton;
	WebView webView;
        ProgressDialog progressDialog;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_privacy_policy);
		this.progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                this.progressDialog.setMessage("Please wait...");
                // The dialog is cancelable, so the user can dismiss it with back if the page never
                // finishes.
                this.progressDialog.setCancelable(true);
		this.backButton = (ImageButton) findViewById(R.id.fback);
		this.webView = (WebView) findViewById(R.id.webView1);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		this.webView.getSettings().setJavaScriptEnabled(false);
                final Activity activity = this;
                this.webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Closes the dialog opened before loadUrl. This runs for the asset page as
                        // well as the online one.
                        PrivacyPolicyActivity.this.progressDialog.dismiss();
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Only a toast is shown here; the dialog is left to onPageFinished or to
                        // the user cancelling it.
                        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
                    }
                });
                // The application context is passed both to getInstance and to the check. The
                // early return skips the offline fallback below.
                if (ConnectivityChecker.getInstance(getApplicationContext()).isConnected(getApplicationContext())) {
                    this.progressDialog.show();
                    this.webView.loadUrl("https://app-policy.example/2018/08/privacy-policy.html");
                    return;
                }
                this.progressDialog.show();
                // The offline fallback loads the bundled asset page and then shows a long toast
                // asking the user to connect.
                this.webView.loadUrl("file:///android_asset/Privacypolicy.html");
                Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();

	}
}
