/*
 * Methods the hosted web page can call on its activity: session lookup, closing and back
 * navigation, uploads, downloads, title-bar changes and record saving.
 */
package cc.cybenia.edu.zhjx.activity;

/**
 * js调用android的接口对象
 */
public interface WebInterface {
	String getSession();
	void setTitle(String title);
	void close(boolean refresh);
	void uploadImage();
	void uploadRecordFile(String recordId);
	void showEditBtn(String tag);	//显示编辑按钮
	
	void goBack();
	
	void downloadAttachment(String json);
	
	void openPdf(String url);
	
	void navBarToggle(String txt);
	
	void isClickable(String ids);
	
	void showFiles(String group);
	
	void saveRecordSuccess(String finish);
	
	void goLogin(String event);
	
	void fullView(String url);
}
