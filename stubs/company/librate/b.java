// Stand-in for the rate-this-app dialog library: a plain dialog with "Rate" and "Exit". Either
// answer is remembered in SharedPreferences, after which a() is true. "Rate" opens the app's store
// page; "Exit" closes the dialog and, when asked to, finishes the activity it was made for.
package company.librate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b extends Dialog {
    private static final String PREFS = "librate";
    private static final String ANSWERED = "answered";
    private final SharedPreferences preferences;

    public b(final Activity activity, String message, final boolean finishOnExit) {
        super(activity);
        this.preferences = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        setTitle("Rate this app");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(message.isEmpty() ? "Do you like this app? Please rate it." : message);
        layout.addView(text);
        Button rate = new Button(activity);
        rate.setText("Rate");
        rate.setOnClickListener(v -> {
            answer();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException ignored) {
            }
        });
        layout.addView(rate);
        Button exit = new Button(activity);
        exit.setText("Exit");
        exit.setOnClickListener(v -> {
            answer();
            if (finishOnExit) {
                activity.finish();
            }
        });
        layout.addView(exit);
        setContentView(layout);
    }

    private void answer() {
        preferences.edit().putBoolean(ANSWERED, true).apply();
        dismiss();
    }

    /** Whether the user has answered the dialog. */
    public boolean a() {
        return preferences.getBoolean(ANSWERED, false);
    }
}
