/*
 * Reacts only to broadcasts whose package equals AppConfig.packageName. It stamps the current
 * local time and hands this receiver to SendHistoryTask, which reads the URL, amount and time from
 * its fields.
 */
package global.earnmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Registered by the offers screen: when the offer last opened gets installed, reports the download.
public class InstallReceiver extends BroadcastReceiver {

    final OffersFragment owner;
    String url = "http://server.example/json_data/send_down_history_insert.php";
    String appAmount;
    String downTime;

    public InstallReceiver(OffersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        if (packageName.equals(AppConfig.packageName)) {
            // Locale.US keeps the digits ASCII whatever the device locale, giving strings such as
            // 2-digit fields separated by dashes and colons.
            downTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            new SendHistoryTask(this, context).execute();
        }
    }
}
