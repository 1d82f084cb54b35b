/*
 * Shows a dialog naming the package from EXTRA_PCK_NAME and offers the system uninstall screen for
 * it. The activity only hosts the dialog and finishes whenever the dialog goes away.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Names a blacklisted package that was just installed and offers to uninstall it
 */
public class ThreatDialogActivity extends Activity {

    public static final String EXTRA_PCK_NAME = "EXTRA_PCK_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must set EXTRA_PCK_NAME; string concatenation turns a missing value into the
        // word null in both the message and the uninstall URI.
        final String packageName = getIntent().getStringExtra(EXTRA_PCK_NAME);
        new AlertDialog.Builder(this)
                .setTitle(R.string.status_threat)
                .setMessage(packageName + " " + getString(R.string.notifinstall_is_malicious))
                .setPositiveButton(R.string.threat_uninstall, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DELETE with a package: URI opens the system prompt to uninstall
                        // that package; the user confirms there.
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
                    }
                })
                .setNegativeButton(R.string.threat_dismiss, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Either button and the back key all dismiss the dialog, so this one
                        // listener finishes the activity in every case.
                        finish();
                    }
                })
                .show();
    }
}
