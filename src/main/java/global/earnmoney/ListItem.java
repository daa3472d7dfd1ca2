package global.earnmoney;

import java.util.ArrayList;

public class ListItem {
        String id;
        String title;
        String packageName;
        String link;
        String amount;

        public static ArrayList<ListItem> all;

        public static void setAll(ArrayList<ListItem> all) {
            ListItem.all = all;
        }

        public String getTitle() {
            return title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAmount() {
            return amount;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
}
