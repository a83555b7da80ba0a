/*
 * Click listener base that forwards to onSmartClick only when 500 ms of uptime have passed since
 * the last forwarded click.
 */
package net.elleria.CamiPair;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSmartClickListener implements View.OnClickListener {
    private long TickLast;

    @Override
    public void onClick(View view) {
        // 중복클릭제한 500ms
        if(SystemClock.uptimeMillis() - TickLast < 500) return;
        TickLast = SystemClock.uptimeMillis();
        onSmartClick(view);
    }

    public abstract void onSmartClick(View view);
}
