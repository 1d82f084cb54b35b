/*
 * Fills the result list of the reused scan layout with one row per entry of vulnerabilities.xml,
 * the name above the description. The progress text is left as the layout sets it.
 */
package com.obdavan.maxsecurityr.security.septmax2019;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obdavan.maxsecurityr.security.septmax2019.blacklist.BlacklistEntry;
import com.obdavan.maxsecurityr.security.septmax2019.blacklist.BlacklistStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the known vulnerabilities
 */
public class VulnerabilitiesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        List<String> lines = new ArrayList<>();
        // Integer.MAX_VALUE, the largest int, is passed as the item count, so this caller sets no
        // practical limit.
        for (BlacklistEntry entry : BlacklistStorage.readItems(this, "vulnerabilities.xml", Integer.MAX_VALUE)) {
            lines.add(entry.getName() + "\n" + entry.getDescription());
        }
        ((ListView) findViewById(R.id.lv_results)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
