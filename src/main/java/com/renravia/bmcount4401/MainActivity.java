/*
 * Start screen where the user enters the turnstile's IPv4 address and picks one of three
 * languages. onCreate loads stored settings into the Metods statics, records the screen size,
 * ticks the box for the loaded language, fills the IP field and attaches a watcher that normalises
 * separators and caps the length. The entry button checks the text with Metods.makeSocket, then
 * saves IP and language and opens BaseActivity; an invalid address only shows a toast in the
 * current language. onDestroy writes the remaining settings back.
 */
package com.renravia.bmcount4401;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    EditText et_IP;
    SharedPreferences sPref;
    Button iv_Wxod;
    CheckBox cbEngl;
    CheckBox cbRus;
    CheckBox cbItal;

    static final String TAG = "myLogs";
    static final String SAVE_IP = "saveIP";
    static final String SAVE_PAROLE = "saveParole";
    static final String SAVE_CARD_TYPE = "saveCardType";
    static final String ROUTER_REQUEST = "router_request";
    static final String GET_PAROLE = "getParole";
    static final String YES_OK = "yes_Ok";
    static final String FILE_NAME = "file_name";
    static final String LANGUAGE = "language";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        iv_Wxod = findViewById(R.id.buttonMainWhod);
        et_IP = findViewById(R.id.editTextFileMem);
        cbEngl = findViewById(R.id.checkBoxEnglish);
        cbRus = findViewById(R.id.checkBoxRus);
        cbItal = findViewById(R.id.checkBoxItal);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metricsB = new DisplayMetrics();
        display.getMetrics(metricsB);
        // Stored in Metods statics; width and height are the default display's size in pixels.
        Metods.WiResolusion = metricsB.widthPixels;
        Metods.HiResolusion = metricsB.heightPixels;

        Log.d(TAG, "metricsB.widthPixels =  " +  metricsB.widthPixels + " metricsB.hightPixels =  " +  metricsB.heightPixels);

        // Must run before the language check and the IP default below, since it overwrites
        // Metods.Language and Metods.IP.
        loadTextIP();

        iv_Wxod.setTextSize(20);

        Log.d(TAG, "Language: " + Metods.Language);
        // Any value other than "Engl" or "Ital", including the empty string a first start loads,
        // ticks the Russian box.
        if(Metods.Language.equals("Engl")) {  cbEngl.setChecked(true);    Log.d(TAG, "Englich ");}
        else  if(Metods.Language.equals("Ital")) {  cbItal.setChecked(true);   }
        else {cbRus.setChecked(true);}

        if(Metods.IP.length() == 0) Metods.IP = "192.168.4.1";
        et_IP.setText(Metods.IP);

        et_IP.addTextChangedListener(new TextWatcher(){
            // Holds the text as it was before the latest edit, used to undo an overlong entry.
            String old_text = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old_text = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String new_text = text.replace('-','.').replace('/','.');

                // setText calls this watcher again; the nested pass finds nothing to replace, so
                // it stops. The cursor is put back at the end. An overlong text is only undone
                // below, as replacing it first would make the two setText calls undo each other.
                if (!new_text.equals(text) && new_text.length() <= 15) {
                    // Separators were replaced with dots - update the field.
                    et_IP.setText(new_text);
                    et_IP.setSelection(et_IP.getText().length());
                }
                if (new_text.length() > 15) {
                    // Length exceeds the predetermined limit - restore the old text.
                    et_IP.setText(old_text);
                    et_IP.setSelection(et_IP.getText().length());
                }
            }
        });

        cbRus.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the check box before this runs, so an already ticked box would
                // untick; forcing it back on and clearing the other two leaves only the clicked
                // box ticked.
                cbRus.setChecked(true);
                cbEngl.setChecked(false);
                cbItal.setChecked(false);
                Metods.Language = "Rus";
                changeLanguage();
            }
        });
        cbEngl.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbEngl.setChecked(true);
                cbItal.setChecked(false);
                cbRus.setChecked(false);
                Metods.Language = "Engl";
                changeLanguage();
            }
        });
        cbItal.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbItal.setChecked(true);
                cbRus.setChecked(false);
                cbEngl.setChecked(false);
                Metods.Language = "Ital";
                changeLanguage();
            }
        });
        // Applies the texts for the language loaded above.
        changeLanguage();
    }
    private void changeLanguage(){
        // English and Italian share the button text; any other language value gets the Russian
        // texts.
        if (Metods.Language.equals("Engl")) { iv_Wxod.setText("Input");  }
        else if (Metods.Language.equals("Ital")) { iv_Wxod.setText("Input");  }
        else {iv_Wxod.setText("Вход");}

        if (Metods.Language.equals("Engl")) { et_IP.setHint("IP address of the turnstile");  }
        else if (Metods.Language.equals("Ital")) { et_IP.setHint("Indirizzo IP tornello");  }
        else {et_IP.setHint("Введите IP турникета");}
    }

    public void click_Button_Help(View view) {
    }

    public void click_Button_Wxod(View view) {
        // makeSocket only checks the address format; no connection is made here.
        if(Metods.makeSocket(et_IP.getText().toString()) ) {
            Metods.IP = et_IP.getText().toString();
            Log.d(TAG, "IP: " + Metods.IP);
            saveTextIP();
            Intent intent = new Intent(this, BaseActivity.class );
            startActivity(intent);
        }
        else {
            String s = "Значение IP указано неверно!";
            if (Metods.Language.equals("Engl")){s = "The value of the IP is incorrect!";}
            if (Metods.Language.equals("Ital")) { s = "Il valore IP non è corretto!"; }

            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the address and language in this activity's own preferences, where loadTextIP reads
     * them on the next start.
     */
    private void saveTextIP(){
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SAVE_IP,Metods.IP) ;
        ed.apply();
        ed.putString(LANGUAGE,Metods.Language);
        ed.apply();
    }

    private void loadTextIP(){
    sPref = getPreferences(MODE_PRIVATE);
    // Missing keys load as empty strings; an empty IP is replaced with the default in onCreate.
    Metods.IP = sPref.getString(SAVE_IP, "");
    Metods.Parole = sPref.getString(SAVE_PAROLE, "");
    Metods.SelectCardNumber = sPref.getString(SAVE_CARD_TYPE, "");
    Metods.Language = sPref.getString(LANGUAGE, "");
    }

    // Сохранение настроек при уничтожении активности.
    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.d(TAG, "ON DESTROY!!!!! ");
        // The IP is not written here; it is saved only after a valid entry in click_Button_Wxod.
        SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
            ed.putString(SAVE_PAROLE, Metods.Parole);
            ed.putString(SAVE_CARD_TYPE, Metods.SelectCardNumber);
            ed.putString(LANGUAGE, Metods.Language);
            ed.apply();
    }
}
