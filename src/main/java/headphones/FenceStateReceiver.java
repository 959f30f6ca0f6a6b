/*
 * Turns an Awareness fence broadcast into a simpler callback. onReceive extracts the FenceState
 * and an optional bundle from the intent, then passes the fence key and a boolean state to the
 * subclass's onFenceStateReceived.
 */
package headphones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.awareness.fence.FenceState;

/**
 * FenceStateReceiver
 * <p>
 * 圍欄狀態廣播接收者，提供抽象方法
 */
public abstract class FenceStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 取得FenceState對象
        FenceState fenceState = FenceState.extract(intent);
        // getBundleExtra gives null when the intent carries no "EXTRA_BUNDLE", so subclasses may
        // receive a null bundle. Only FenceState.TRUE counts as on; FALSE and UNKNOWN both arrive
        // as false.
        Bundle myBundle = intent.getBundleExtra("EXTRA_BUNDLE");

        // 取得圍欄狀態
        boolean isFenceOn = fenceState.getCurrentState() == FenceState.TRUE;

        // 傳遞訊息給繼承者
        onFenceStateReceived(context, fenceState.getFenceKey(), isFenceOn, myBundle);
    }

    /**
     * 當圍欄狀態改變後會執行此方法
     *
     * @param context      上下文
     * @param fenceKey     名稱
     * @param isFenceOn    狀態
     * @param dataToSend   發送資料
     */
    protected abstract void onFenceStateReceived(
            Context context, String fenceKey, boolean isFenceOn, Bundle dataToSend);
}
