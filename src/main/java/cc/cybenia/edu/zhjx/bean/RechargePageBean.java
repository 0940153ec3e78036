/*
 * Page of PayDetailDataBean entries. The private paging fields have no accessors, so outside code
 * can reach only content, firstPage, lastPage and nextPage.
 */
package cc.cybenia.edu.zhjx.bean;

public class RechargePageBean {

	 private  int currentPage;
	 private  int recordTotal;
	 private  int pageSize;
	 private  int pageTotal;
	 public PayDetailDataBean[] content;
	 private  int previousPage;
	 public int firstPage;
	 public int lastPage;
	 public  int nextPage;
}
