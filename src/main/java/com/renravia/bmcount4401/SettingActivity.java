/*
 * Settings screen opened by BaseActivity for a result: it edits the two label texts and sends a
 * new people count to the turnstile. The texts arrive in the intent extras and go back with
 * RESULT_OK when back is pressed, for BaseActivity to store. The Set button encodes the seek bar
 * value after "BM3" and sends it on a background thread to Metods.IP port 1035 without reading an
 * answer.
 */
package com.renravia.bmcount4401;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

public class SettingActivity extends AppCompatActivity {
    EditText etText1;
    EditText etText2;
    TextView posSb;
    static final String TAG = "myLogs";
    SeekBar sbCou;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(BaseActivity.SAVE_TEXT_1, etText1.getText().toString());
        intent.putExtra(BaseActivity.SAVE_TEXT_2, etText2.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void click_SendCou(View view) {
        int value = sbCou.getProgress();
        // Each nibble of the value is sent as a char offset from '@'
        char e  = (char)((value>>4)+64);
        char f =  (char)((value & 0x0f)+64);

        // For value 37 (0x25) the chars are 'B' and 'E', so "BM3BE" is sent.
        String sn= "BM3" + e + f;
        senInfCou(sn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        etText1 = findViewById(R.id.editTextText1);
        etText2 = findViewById(R.id.editTextText2);
        sbCou = findViewById(R.id.seekBarCou);
        posSb = findViewById(R.id.textViewPosition);

        Intent intent = getIntent();
        etText1.setText(intent.getStringExtra(BaseActivity.SAVE_TEXT_1));
        etText2.setText(intent.getStringExtra(BaseActivity.SAVE_TEXT_2));

        sbCou.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) { // Изменения позиции бегунка
                        // The label mirrors the seek bar's current value.
                        posSb.setText(String.valueOf(seekBar.getProgress()));
                    }
                    public void onStartTrackingTouch(SeekBar seekBar) { }
                    public void onStopTrackingTouch(SeekBar seekBar) { }
                });

        Button button = findViewById(R.id.buttonSet);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        if (Metods.Language.equals("Engl")) {
            button.setText("Set");
            textViewTitle.setText("Actual number of people inside");
        }
        // Any other language keeps the layout's own texts.
        if (Metods.Language.equals("Ital")) {
            button.setText("Impostato");
            textViewTitle.setText("Il numero effettivo di persone all\'interno");
        }

    }

    public void click_Button_CountHelp(View view) {
        Intent intent = new Intent(this, HelpSetting.class );
        startActivity(intent);
    }

    /**
     * Fire and forget: nothing is read back, and a failed connect is only logged.
     */
    void senInfCou(String pr) {
        Log.d(TAG, "SEND: " + pr);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket client = new Socket(Metods.IP, 1035);       // Server IP address here
                    // This PrintWriter has no auto-flush, so the flush before close is what pushes
                    // the command out.
                    PrintWriter printWriter = new PrintWriter(client.getOutputStream());
                    printWriter.write(pr);
                    printWriter.write(10);
                    printWriter.flush();
                    printWriter.close();
                    client.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
