/*
 * Holds a paged array of PayDetailDataBean records plus package, minute-balance and amount fields,
 * three nested RechargePageBean pages and one StudentTelpackageInfo. Unlike most holders here it
 * does not implement Serializable, and it has no methods.
 */
package cc.cybenia.edu.zhjx.bean;

public class PaymentBill {

	/**
	 * Paging counters and neighbour page numbers sit beside content, and nothing here checks that
	 * they agree with content.length.
	 */
	public int currentPage;
	public int recordTotal;
	public int pageSize;
	public int pageTotal;
	public PayDetailDataBean[] content;
	public  int previousPage;
	public  int firstPage;
	public  int lastPage;
	public int nextPage;
	public int existPackage;
	/**
	 * Amounts and minute totals are Strings, so any arithmetic needs parsing first, and a parser
	 * such as Integer.parseInt throws on null or non-numeric text.
	 */
	public String RechargeAmount;
	public String voiMins;
	public String telMins;
	public String wcvidMins;
	public String wcvoiMins;
	public String newPackageDate;
	public java.lang.String tencentName;
	public java.lang.String studentTelpackageInfo;
	public java.lang.String studentTelpackageInfoStartTime;
	public java.lang.String studentTelpackageInfoEndTime;
	public String callBalance;
	public RechargePageBean rechargePage;
	public StudentTelpackageInfo schoolTelPackageInfo;
	public RechargePageBean dosingpackagePage;
	public RechargePageBean callPage;
	public String callPayAmount;
	public  String dosingpackagePayAmount;

	/**
	 * Static nested class, so it can be created without a PaymentBill instance. The four Open
	 * fields are ints, while fees, months and minutes are Strings.
	 */
	public static class StudentTelpackageInfo {

		public int imOpen;
		public int imVoipOpen;
		public int wcvideoOpen;
		public int wcvoiceOpen;
		public  String telfeeOfminute;
		public  String voifeeOfminute;
		public  String wcvidfeeOfminute;
		public  String wcvoifeeOfminute;
		public  String packageName;
		public  String packageMonths;
		public  String telminutesOfmonth;
		public  String voiminutesOfmonth;
		public  String wcvidminutesOfmonth;
		public  String wcvoiminutesOfmonth;
	}
}
