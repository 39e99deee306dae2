// Stand-in for the WeChat SDK: a response from WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
}
