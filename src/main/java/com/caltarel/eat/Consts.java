package com.caltarel.eat;

import android.os.Environment;

/**
 * 全局常量
 */
public class Consts {
	// 程序根目录(SD卡),以"/"结尾
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/healthy/";

	// 体质标签的背景色,按体质序号(从1开始)减1取值:平和,气虚,阳虚,阴虚,痰湿,湿热,血瘀,气郁,特禀
	public static final int[] HABITUCOLOR = { 0xff6cb33e, 0xffe0a21b, 0xffe2661f,
			0xffd6404f, 0xff8a6bbf, 0xffc9882b, 0xff9b3a4d, 0xff3f8fc4, 0xff2aa198 };
}
