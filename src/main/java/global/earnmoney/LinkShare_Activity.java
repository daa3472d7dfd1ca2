package global.earnmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Opened by the offers screen's share icon: shares the app's store link.
public class LinkShare_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.storeUrl);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
        finish();
    }
}
