/*
 * Start screen: it prepares the shared PairInfo.I from the application context and shows the app
 * version, plus a debug label when Const.IS_DEBUG is set. Its single button sets GameMode to 1,
 * reshuffles the pairs and opens AloneRoomActivity. Going through OnSmartClickListener drops
 * repeat taps within 500 ms, so a quick double tap opens only one board.
 */
package net.elleria.CamiPair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.elleria.camilibrary.CLButton;
import net.elleria.camilibrary.CLString;

public class IntroActivity extends Activity {
    private CLButton btAlone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        PairInfo.I.init(getApplicationContext());

        ((TextView)findViewById(R.id.TxtVersion)).setText(
                "Version " + CLString.getVersion(this) );

        if(Const.IS_DEBUG) findViewById(R.id.TxtDebug).setVisibility(View.VISIBLE);

        btAlone = findViewById(R.id.BtnAlone);

        btAlone.setOnClickListener(onAloneRoom);
    }

    private OnSmartClickListener onAloneRoom = new OnSmartClickListener() {
        @Override
        public void onSmartClick(View view) {
            PairInfo.I.GameMode = 1;
            PairInfo.I.shufflePair();

            Intent intent = new Intent(IntroActivity.this, AloneRoomActivity.class);
            startActivity(intent);
        }
    };
}
