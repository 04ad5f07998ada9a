/*
 * Shows a portrait help screen whose text switches to the English or Italian help string when
 * Metods.Language is "Engl" or "Ital"; any other value leaves the layout's own text in place.
 */
package com.renravia.bmcount4401;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HelpSetting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_setting);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TextView tv = findViewById(R.id.textViewHelpBase1);
        if (Metods.Language.equals("Engl")) {
            tv.setText(getString(R.string.settingHelpEngl));  }
        if (Metods.Language.equals("Ital")) {
            tv.setText(getString(R.string.settingHelpItal));   }

    }
}
