package com.caltarel.eat.base;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ZzScratchTest {
	@Test public void a() { p(); }
	@Test public void b() { p(); }
	static void p() { System.out.println("ROOT=" + com.caltarel.eat.Consts.ROOT_DIR + " ext=" + android.os.Environment.getExternalStorageDirectory() + " parentExists=" + new java.io.File(com.caltarel.eat.Consts.ROOT_DIR).getParentFile().exists() + " state=" + android.os.Environment.getExternalStorageState()); }
}
