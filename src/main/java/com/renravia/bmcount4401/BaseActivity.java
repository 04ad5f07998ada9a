/*
 * Shows a turnstile's people counter and limit, polled over TCP, under two user-editable labels
 * kept in this activity's preferences. onCreate arms h_delay so that hc fires after 4 s and then
 * every 2050 ms, each time calling senInfRes with "BM1" for Metods.IP. Every request runs on its
 * own thread and posts its reply string to h, which parses it on the UI thread. The labels go to
 * SettingActivity through click_Setting and come back through onActivityResult, which hands them
 * to saveTexts; loadTexts fills them at start.
 */
package com.renravia.bmcount4401;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class BaseActivity extends AppCompatActivity {

    TextView tvText1;
    TextView tvText2;
    TextView tvCou;
    TextView tvLim;
    static final String SAVE_TEXT_1 = "saveText1";
    static final String SAVE_TEXT_2 = "saveText2";
    static final String TAG = "myLogs";
    /**
     * Counts consecutive replies equal to the no_asc string; any BM2 reply resets it to 0. The
     * sixth failure in a row pushes it past 5, which shows "XXX" and sets it back to 5, so each
     * further failure shows "XXX" again.
     */
    int CouWrong = 0;
    Handler h;
    /**
     * Drives the poll loop through the callback hc rather than through a handleMessage override.
     */
    Handler h_delay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvCou = findViewById(R.id.textViewXXX);
        tvLim = findViewById(R.id.textViewLimit);

        tvText1 = findViewById(R.id.textViewText1);
        tvText2 = findViewById(R.id.textViewText2);

        // Reply from the turnstile: counter and limit are packed as two hex-like chars each
        h = new Handler() {
            // Created without a Looper argument on the main thread, so this runs on the UI thread;
            // each socket thread posts its own reply here as the message's obj.
            @Override
            public void handleMessage (Message msg){
                String messRes = (String) msg.obj;
                Log.i(TAG, "Res dl: " + messRes.length() + " " + messRes);
                if(messRes.equals(getString(R.string.no_asc)))   {
                    CouWrong++;
                    if(CouWrong>5){
                        CouWrong =5;
                        tvCou.setText("XXX");
                        tvLim.setText("XXX");
                    }
                }
                else if(messRes.startsWith("BM2")){
                    CouWrong = 0;
                    char[] ch = messRes.toCharArray();
                    // The byte cast keeps only the low nibble of ch[3], shifted up, and ch[4] adds
                    // its own low nibble, so digit chars read as a hex pair: '1','2' gives 0x310,
                    // cast to 0x10 = 16, plus 2, so 18.
                    int Cou = 0xff & ((byte) (ch[3] << 4) + (ch[4] & 0x0f));
                    Log.i(TAG, "Cou: " + Cou);
                    tvCou.setText(String.valueOf(Cou));

                    // The +1 sits inside the 0xff mask, so '0','9' shows 10 and a raw 0xFF wraps
                    // to 0.
                    int Lim = 0xff & ((byte) (ch[5] << 4) + (ch[6] & 0x0f) + 1);
                    Log.i(TAG, "Lim: " + Lim);
                    tvLim.setText(String.valueOf(Lim));

                }
            }
        };

        // The first poll goes out 4000 ms after the screen is created.
        h_delay = new Handler(hc);
        h_delay.sendEmptyMessageDelayed(1, 4000);

        loadTexts();
    }
    // Stops the poll loop, which would otherwise go on after the screen is left.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        h_delay.removeMessages(1);
    }

    // Periodic poll of the turnstile
    Handler.Callback hc = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "what = " + msg.what);

            if(msg.what ==1 ){
                // Re-arming before sending keeps the 2050 ms rhythm even when the request fails.
                h_delay.sendEmptyMessageDelayed(1,2050);
               senInfRes("BM1", Metods.IP);
            }

            // Returning false lets the Handler's own handleMessage run next, which for a plain
            // Handler does nothing.
            return false;
        }
    };

    public void click_Setting(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra(SAVE_TEXT_1, tvText1.getText().toString());
        intent.putExtra(SAVE_TEXT_2, tvText2.getText().toString());
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) { // Ответ от вспомогательной деятельности
            Log.i(TAG, " Ответ от setting ");
            // Without result data the labels stay as they were.
            if (data == null) {
                return;
            }
            saveTexts(data.getStringExtra(SAVE_TEXT_1), data.getStringExtra(SAVE_TEXT_2));
        }
    }

    private void saveTexts(String TextLfBt, String TextRgBt ){
        // getPreferences is keyed to this activity's class, so these keys are stored apart from
        // the ones MainActivity writes.
        SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();

        tvText1.setText(TextLfBt);
        ed.putString(SAVE_TEXT_1,TextLfBt) ;
        ed.apply();

        tvText2.setText(TextRgBt);
        ed.putString(SAVE_TEXT_2,TextRgBt) ;
        ed.apply();
    }

    private void loadTexts(){
        try{
            SharedPreferences sPref = getPreferences(MODE_PRIVATE);
            String TextLfBt = sPref.getString(SAVE_TEXT_1, "");
            // An empty stored text counts as never set: the default label is shown and the
            // matching Metods flag is set.
            if(TextLfBt.length() == 0) {Metods.bLeftBt = true;  TextLfBt= "Inside";}
            tvText1.setText(TextLfBt);

            String TextRgBt = sPref.getString(SAVE_TEXT_2, "");
            if(TextRgBt.length() == 0) {Metods.bRightBt = true;   TextRgBt= "Limit";}
            tvText2.setText(TextRgBt);
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * One connection per request to port 1035: sends pr and a line feed, then reads one line.
     * Every path ends by posting the reply to h, with the no_asc string standing for no reply.
     */
    void senInfRes(String pr, String address ) {
        Log.d(TAG, "Send : " + pr + "  На адрес : " + address);
        new Thread(new Runnable() {
            public void run() { String reply; try {
                Socket client = new Socket(address, 1035);       // Server IP address here
                // The 2000 ms limit covers only the read; the constructor above blocks until the
                // connection succeeds or fails.
                client.setSoTimeout(2000);
                InputStream is = client.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                // The PrintWriter's auto-flush acts only on println, printf and format, so the
                // write calls below need the explicit flush.
                PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream() )), true );
                pw.write(pr);
                pw.write(10);
                pw.flush();
                try {
                reply = br.readLine();
                // A null line means the server closed the stream before sending a full line.
                if (reply == null) reply = getString(R.string.no_asc);
                }
                catch (IOException e3) {
                    reply = getString(R.string.no_asc);}
                br.close();
                pw.close();
                client.close();
                h.obtainMessage(1, reply).sendToTarget();
            }catch (IOException e) {
                e.printStackTrace();
                reply = getString(R.string.no_asc);
                h.obtainMessage(1, reply).sendToTarget();
            }
            }}).start();
    }

}
