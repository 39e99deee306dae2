// Stand-in for the umeng social SDK: the shared entity handed to SnsPostListener.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
