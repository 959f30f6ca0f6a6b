/*
 * Android started service that, for an intent carrying its own action, builds a BillingConnector
 * from BillingConfig's value and connects it with a BillingCallback bound to that start id. Any
 * other intent, or an exception while connecting, stops that start id.
 */
package com.brivilia.solberex.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brivilia.solberex.billing.connection.BillingConnector;

public class BillingService extends Service {
    BillingConnector connector;

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingConnector billingConnector = this.connector;
        if (billingConnector != null) {
            billingConnector.release();
            // Cleared so a later destroy does not release the same connector again.
            this.connector = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals("com.brivilia.solberex.billing.BillingService")) {
                try {
                    BillingConfig billingConfig = new BillingConfig();
                    this.connector = new BillingConnector(this, billingConfig.getValue());
                    this.connector.connect(new BillingCallback(this, startId));
                } catch (Exception unused) {
                    stopSelf(startId);
                }
                // 3 is START_REDELIVER_INTENT, so after being killed the service restarts with the
                // last intent.
                return 3;
            }
        }
        // Unknown or missing action: nothing to do
        stopSelf(startId);
        return 3;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started.
        return null;
    }
}
