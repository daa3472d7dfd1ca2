/*
 * Data holder for one recharge record: device id, mobile number, operator, amount and date, all
 * kept as text. The static all field holds a shared list of such records. setAll stores the given
 * list object itself, so later changes to that list are visible through ListItem.all. deviceId has
 * a setter but no getter.
 */
package global.earnmoney;

import java.util.ArrayList;

public class ListItem {
        String deviceId;
        String mobileNo;
        String operator;
        String rechargeAmount;
        String rechargeDate;

        public static ArrayList<ListItem> all;

        public static void setAll(ArrayList<ListItem> all) {
            ListItem.all = all;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getOperator() {
            return operator;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getRechargeDate() {
            return rechargeDate;
        }

        public void setRechargeAmount(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public void setRechargeDate(String rechargeDate) {
            this.rechargeDate = rechargeDate;
        }
}
