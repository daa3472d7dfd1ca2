/*
 * Tests the recharge form, its history and the wallet. The device's credit is set up through the
 * server first and fetched by the main screen before the form opens. The form checks the number
 * and checks the amount against AppConfig.credit when tapped. After confirmation, it posts to the
 * server and then shows a delayed answer. Seeded recharges then show up in history and in the
 * wallet's totals.
 */
package global.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTest {

    /** The main screen once the device's credit has been fetched. */
    MainActivity startWithCredit(int credit) {
        // A credit of 0 seeds nothing; the device keeps the server's default.
        if (credit > 0) {
            credit(credit);
        }
        MainActivity main = startMain();
        // The "credit" preference appears only once the fetch has finished, so the form sees the
        // real credit.
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(main).contains("credit"));
        return main;
    }

    static RechargeFragment rechargeForm(MainActivity main) {
        // Drawer row 2 opens the recharge form, provided the credit allows it.
        MainScreenTest.choose(main, 2);
        return (RechargeFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Posts straight to the server to seed this device's history without using the form.
     */
    void recharge(String number, String operator, String amount) {
        post("http://www.appserver.example/json_data/recharge_history_insert.php", "device_id", deviceId, "name", "asha",
                "mobile_no", number, "operator", operator, "circle", "Mumbai", "recharge_amount", amount);
    }

    static String tapRecharge(RechargeFragment form, String number) {
        // Toasts are reset first, so a null result means the tap showed no toast.
        ShadowToast.reset();
        form.numberField.setText(number);
        form.rechargeButton.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void creditUnderAHundredKeepsTheScreen() {
        MainActivity main = startWithCredit(99);
        MainScreenTest.choose(main, 2);
        // Below 100, choosing recharge shows an alert and the offers fragment stays in place.
        assertEquals("Your Credit Must Be More Than 100 To Get Recharge", shadowOf(lastAlert()).getMessage().toString().trim());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof OffersFragment);
    }

    @Test
    public void rechargeIsCheckedPostedAndDebitedFromTheWallet() {
        shadowOf(AccountManager.get(context())).addAccount(new Account("asha.rao@example.com", "com.google"));
        MainActivity main = startWithCredit(250);
        RechargeFragment form = rechargeForm(main);
        assertEquals("250", form.moneyText.getText().toString());
        // The name is filled from the account email's part before the @.
        assertEquals("asha.rao", form.nameField.getText().toString());
        // A credit of 250 offers 100 and 200.
        assertEquals(2, form.amountSpinner.getAdapter().getCount());
        assertTrue(form.operatorSpinner.getAdapter().getCount() > 0 && form.circleSpinner.getAdapter().getCount() > 0);

        // An empty field, 5 digits and 11 digits are all rejected; 10 digits pass.
        assertEquals("Field can not be empty", tapRecharge(form, ""));
        assertEquals("Enter Valid mobile number", tapRecharge(form, "98765"));
        assertEquals("Enter Valid mobile number", tapRecharge(form, "98765432101"));
        form.amountSpinner.setSelection(1);
        // The check reads AppConfig.credit when tapped, not the credit the form opened with. So
        // 200 against 150 is refused.
        AppConfig.credit = "150"; // fetched anew while the form is open
        assertEquals("Recharge value is more than credit", tapRecharge(form, "9876543210"));
        AppConfig.credit = "250";

        assertEquals(null, tapRecharge(form, "9876543210"));
        AlertDialog proceed = lastAlert();
        assertEquals("Proceed to Recharge", shadowOf(proceed).getTitle().toString());
        click(proceed, DialogInterface.BUTTON_POSITIVE);
        // Advancing main-looper time by 100 ms per poll lets the task's delayed answer dialog
        // appear.
        waitFor(() -> { // the task posts, then shows its answer after a delay
            idleFor(100);
            return lastAlert() != proceed;
        });
        Map<String, String> posted = server.recharges.stream().filter(r -> r.get("device_id").equals(deviceId)).findFirst().get();
        assertEquals("9876543210", posted.get("mobile_no"));
        // Index 1 of the amount spinner is 200.
        assertEquals("200", posted.get("recharge_amount"));
        assertEquals("asha.rao", posted.get("name"));
        assertEquals(form.operatorSpinner.getSelectedItem(), posted.get("operator"));
        assertEquals(form.circleSpinner.getSelectedItem(), posted.get("circle"));
        AlertDialog done = lastAlert();
        assertEquals("Your Recharge Will be Done Within 24 hours\nThanks for using our App.", shadowOf(done).getMessage().toString());
        // OK restarts MainActivity, whose fetch then shows 250 − 200 = 50.
        click(done, DialogInterface.BUTTON_POSITIVE);
        follow(main, MainActivity.class);
        waitFor(() -> AppConfig.credit.equals("50"));
    }

    @Test
    public void aRechargeThatDoesNotReachTheServerIsNotPromised() {
        MainActivity main = startWithCredit(100);
        RechargeFragment form = rechargeForm(main);
        // rechargeUrl is a field, so the post can be sent to a host that cannot be reached.
        form.rechargeUrl = "http://unreachable.example/json_data/recharge_history_insert.php";
        form.nameField.setText("ravi");
        tapRecharge(form, "9876543210");
        AlertDialog proceed = lastAlert();
        click(proceed, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            idleFor(100);
            return lastAlert() != proceed;
        });
        assertEquals("Recharge Failed. Please Try Again.", shadowOf(lastAlert()).getMessage().toString());
        click(lastAlert(), DialogInterface.BUTTON_POSITIVE);
        // After the failure alert, the same form stays with the number still entered.
        assertSame(form, main.getFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals("9876543210", form.numberField.getText().toString());
    }

    @Test
    public void amountChoicesFollowTheCreditInHundredsUpToFive() {
        MainActivity main = startWithCredit(0);
        // Each pair is a credit and the choice count min(credit / 100, 5). For example, 399 gives
        // 3 choices ending at "300", and 1000 is capped at 5.
        int[][] cases = {{100, 1}, {199, 1}, {200, 2}, {399, 3}, {400, 4}, {499, 4}, {500, 5}, {1000, 5}};
        for (int[] c : cases) {
            AppConfig.credit = "" + c[0];
            Spinner amounts = rechargeForm(main).amountSpinner;
            assertEquals("credit " + c[0], c[1], amounts.getAdapter().getCount());
            assertEquals("" + 100 * c[1], amounts.getAdapter().getItem(c[1] - 1));
        }
    }

    @Test
    public void pickedContactFillsTheNumberWithDigitsOnly() {
        MainActivity main = startWithCredit(100);
        RechargeFragment form = rechargeForm(main);
        main.findViewById(R.id.imgContact).performClick();
        // The contact icon starts a pick on phone numbers for a result.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());

        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        // The cursor answers column index 1 for NUMBER and 0 otherwise, and getString(1) returns
        // the number.
        shadowOf(main.getContentResolver()).setCursor(contact, new BaseCursor() { // the contacts provider's row
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? 1 : 0;
            }

            @Override
            public String getString(int column) {
                return column == 1 ? "+91 98765-43210" : "Ravi";
            }

            @Override
            public void close() {
            }
        });
        // The result is delivered as though the picker returned that contact's URI.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        // Every non-digit of "+91 98765-43210" is dropped, leaving "919876543210".
        assertEquals("919876543210", ((EditText) main.findViewById(R.id.edtNumber)).getText().toString());
    }

    @Test
    public void helpIconShowsHelpUntilItsButtonIsTapped() {
        rechargeForm(startWithCredit(100)).helpButton.performClick();
        helpClosesOnItsButton();
    }

    @Test
    public void historyListsTheDevicesRecharges() {
        recharge("9876543210", "Jio", "100");
        recharge("9123456789", "Airtel", "200");
        MainActivity main = startMain();
        MainScreenTest.choose(main, 3);
        ListView history = main.findViewById(R.id.lstHistory);
        // The two seeded recharges give two rows. The second shows the operator in brackets and
        // today's date.
        waitFor(() -> history.getChildCount() == 2);
        View second = history.getChildAt(1);
        assertEquals("9123456789", ((TextView) second.findViewById(R.id.hsMobile)).getText().toString());
        assertEquals("(Airtel)", ((TextView) second.findViewById(R.id.hsOperator)).getText().toString());
        assertEquals("200", ((TextView) second.findViewById(R.id.hsAmount)).getText().toString());
        assertEquals(LocalDate.now().toString(), ((TextView) second.findViewById(R.id.hsDate)).getText().toString());
    }

    @Test
    public void walletShowsTheCreditAndTheSumOfRecharges() {
        // 500 is earned and 100 + 300 = 400 is recharged, so the wallet must show 400 used.
        credit(500);
        recharge("9876543210", "Jio", "100");
        recharge("9123456789", "Airtel", "300");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = offersLoaded(controller.get());
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(main).contains("credit"));
        ((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 4, 4);
        // The transaction runs now, so the wallet fragment exists before the pause and resume.
        main.getFragmentManager().executePendingTransactions();
        // Pausing and resuming mid-load must not stop loadTask from finishing.
        controller.pause().resume(); // back to the app while the wallet is loading
        WalletFragment wallet = (WalletFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> wallet.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        TextView used = main.findViewById(R.id.usedNumber);
        assertEquals("400", used.getText().toString());
        synchronized (server) { // the server records requests on its own threads
            // The history query must appear among the server's secureRequests.
            assertTrue(server.secureRequests.contains("/json_data/recharge_history.php?device_id=" + deviceId));
        }
        // The remaining figure, 100, equals 500 earned minus 400 recharged.
        assertEquals("100", ((TextView) main.findViewById(R.id.reNumber)).getText().toString());
        // The earn image leads back to a fresh MainActivity.
        main.findViewById(R.id.imgEarn).performClick();
        follow(main, MainActivity.class);
    }
}
