/*
 * Pass-through hook base: setNet and setCache return their input; isShowProgress ignores its flag.
 */
package cc.cybenia.android.pull;

import java.util.ArrayList;

public class PullListOtherClass<T> {

    public ArrayList<T> setNet(ArrayList<T> data) {
        return data;
    }

    public ArrayList<T> setCache(ArrayList<T> data) {
        return data;
    }

    public void isShowProgress(boolean isShow) {
    }

}
