// Stand-in for the QQ connect SDK: the answer callback.
package com.tencent.tauth.http;

public interface Callback {

	void onSuccess(Object obj);

	void onFail(int ret, String msg);
}
