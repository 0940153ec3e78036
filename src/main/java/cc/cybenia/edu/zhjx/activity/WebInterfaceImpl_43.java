/*
 * Forwards page calls to the WebViewBaseActivity the same way as WebInterfaceImpl_3, but marks
 * each method @JavascriptInterface, which WebView requires from API 17 for a method to be callable
 * from script. WebView invokes these methods on its own background thread, not the main thread, so
 * the activity methods they reach are entered off the UI thread.
 */
package cc.cybenia.edu.zhjx.activity;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class WebInterfaceImpl_43 implements WebInterface {

	private WebViewBaseActivity act;
	public WebInterfaceImpl_43(WebViewBaseActivity act) {
		this.act = act;
	}

	@JavascriptInterface
	@Override
	public void setTitle(String title) {
	}

	@JavascriptInterface
	@Override
	public String getSession() {
		// Read from preferences on each call.
		return act.myPrefs.session().get();
	}

	@JavascriptInterface
	@Override
	public void close(boolean refresh) {
		act.uiClose(refresh);
	}
	@JavascriptInterface
	@Override
	public void uploadImage() {
		act.uploadImage("");
	}
	@JavascriptInterface
	@Override
	public void uploadRecordFile(String recordId) {
		act.uploadImage(recordId);
	}

	@JavascriptInterface
	@Override
	public void showEditBtn(String tag) {
		// Logs the tag before forwarding it.
		Log.i("TAG", "id========="+tag);
		act.showEditBtn(tag);//显示编辑按钮
	}

	@JavascriptInterface

	@Override
	public void goBack() {
		act.goBack();
	}





	@JavascriptInterface
	@Override
	public void downloadAttachment(String json) {
		act.downloadAttachment(json);
	}

	@JavascriptInterface
	@Override
	public void openPdf(String url) {
		act.downloaderFile(url);
	}

	@JavascriptInterface
	@Override
	public void navBarToggle(String txt) {
		// "a,b" becomes changeTitleHint(a, b, ""), "a,b,c" passes all three; null, empty or any
		// other number of parts does nothing.
		if (null == txt || txt.length() == 0) {
			return;
		}
		// [txt1],[txt2],[txt3] 以","分割
		String[] texts = txt.split(",");
		if (texts.length == 2) {
			act.changeTitleHint(texts[0], texts[1], "");
		} else if (texts.length == 3) {
			act.changeTitleHint(texts[0], texts[1], texts[2]);
		}
	}

	@JavascriptInterface
	@Override
	public void isClickable(String ids) {
		act.isClickable(ids);
	}

	@JavascriptInterface
	@Override
	public void showFiles(String group) {
		act.showFiles(group);
	}

	@JavascriptInterface
	@Override
	public void saveRecordSuccess(String finish) {
		act.saveRecordSuccess(finish);
	}

	@JavascriptInterface
	@Override
	public void goLogin(String event) {
		act.goLogin(event);
	}

	@JavascriptInterface
	@Override
	public void fullView(String url) {

	}

}
