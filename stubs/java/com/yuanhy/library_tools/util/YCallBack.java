// Stand-in for library_tools' YCallBack: a result callback.
package com.yuanhy.library_tools.util;

public interface YCallBack {
    void requestSuccessful(Object o);
}
