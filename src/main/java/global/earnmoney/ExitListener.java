/*
 * Callback that asks the user to confirm leaving; OffersFragment implements it with an alert
 * dialog.
 */
package global.earnmoney;

public interface ExitListener {
    void showExitDialog();
}
