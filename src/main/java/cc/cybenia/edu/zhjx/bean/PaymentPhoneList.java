/*
 * Describes one phone package: a name, an int month count, and four fee and minute pairs (tel,
 * voi, wcvid, wcvoi) with fees as Strings and minutes as ints. It also holds deduction amounts,
 * ids, start and end times, and an isImOpen int.
 */
package cc.cybenia.edu.zhjx.bean;

import java.io.Serializable;

public class PaymentPhoneList implements Serializable {

        public java.lang.String packageName;
        public int packageMonths;
        public java.lang.String telfeeOfMinute;
        public int telminutes;
        public java.lang.String voifeeOfMinute;
        public int voiminutes;
        public java.lang.String wcvidfeeOfMinute;
        public int wcvidminutes;
        public java.lang.String wcvoifeeOfMinute;
        public int wcvoiminutes;
        public java.lang.String deductPayAmount;
        public java.lang.String deductWalletamount;
        public int id;
        public int schoolTelpackageId;
        public java.lang.String startTime;
        public java.lang.String endTime;
        public int isImOpen;
}
