/*
 * Implements WebInterface by forwarding most calls to the WebViewBaseActivity given to the
 * constructor, with no @JavascriptInterface annotations. openPdf goes to downloaderFile, and
 * uploadImage passes an empty record id.
 */
package cc.cybenia.edu.zhjx.activity;

import android.text.TextUtils;

public class WebInterfaceImpl_3 implements WebInterface {

	private WebViewBaseActivity act;
	public WebInterfaceImpl_3(WebViewBaseActivity act){
		this.act = act;
	}
	@Override
	public void setTitle(String title) {
		TextUtils.isEmpty(title);
	}

	@Override
	public String getSession() {
		// Reads the session from preferences on each call, so the page always gets the current
		// value.
		return act.myPrefs.session().get();
	}

	@Override
	public void close(boolean refresh) {
		act.uiClose(refresh);
	}

	@Override
	public void uploadImage() {
		act.uploadImage("");
	}
	@Override
	public void uploadRecordFile(String recordId) {
		act.uploadImage(recordId);
	}
	
	@Override
	public void showEditBtn(String tag) {
		act.showEditBtn(tag);
	}
	@Override
	public void goBack() {
		act.goBack();
	}
	@Override
	public void fullView(String url) {
	}
	@Override
	public void downloadAttachment(String json) {
		act.downloadAttachment(json);
	}
	@Override
	public void openPdf(String url) {
		act.downloaderFile(url);
	}
	@Override
	public void navBarToggle(String txt) {
		// Splits on commas: "a,b" calls changeTitleHint(a, b, ""), "a,b,c" passes all three, and
		// null, empty or any other count is ignored.
		if(null==txt||txt.length()==0){
			return ;
		}
		//[txt1],[txt2],[txt3] 以","分割
		String[] texts = txt.split(",");
		if(texts.length==2){
			act.changeTitleHint(texts[0], texts[1], "");
		}else if(texts.length==3){
			act.changeTitleHint(texts[0], texts[1], texts[2]);
		}
	}
	@Override
	public void isClickable(String ids) {
		act.isClickable(ids);
	}
	@Override
	public void showFiles(String group) {
		act.showFiles(group);
	}
	@Override
	public void saveRecordSuccess(String finish) {
		act.saveRecordSuccess(finish);
	}
	@Override
	public void goLogin(String event) {
		act.goLogin(event);
	}

	
}
