/*
 * Data holder for one advertised app offer. LoadOffersTask fills it field by field from one JSON
 * object of the offers response, and OfferAdapter shows it and reads it. The static offerList
 * keeps the last parsed list, so OffersFragment can rebuild its adapter without a new request.
 * Gson serializes these objects by their fields, so appDownload and buttonText, which have setters
 * but no getters, still end up in the JSON saved under the "appname" preference.
 */
package global.earnmoney;

import java.util.ArrayList;

public class AppOffer {

    String appName;
    String appIcon;
    String packageName;
    String appLink;
    /**
     * Text shown in the row and the button label. The amount field below is the one OfferAdapter
     * parses with Integer.parseInt.
     */
    String displayAmount;
    String amount;
    String description;
    String partyName;
    String appDownload;
    String buttonText;
    String offer1;
    String offer2;
    String moreApps;

    /**
     * The shown code sets this only inside LoadOffersTask's parse loop, so it stays null until a
     * response has yielded at least one offer. The setter stores the list object itself, so later
     * removals from OffersFragment.offers show up here too.
     */
    public static ArrayList<AppOffer> offerList;

    public static void setOfferList(ArrayList<AppOffer> offers){
        AppOffer.offerList = offers;
    }


    public static ArrayList<AppOffer> getOfferList(){
        return AppOffer.offerList;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getOffer1() {
        return offer1;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }

    public String getOffer2() {
        return offer2;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getMoreApps() {
        return moreApps;
    }

    public void setOffer1(String offer1) {
        this.offer1 = offer1;
    }

    public void setOffer2(String offer2) {
        this.offer2 = offer2;
    }

    public void setMoreApps(String moreApps) {
        this.moreApps = moreApps;
    }
}
