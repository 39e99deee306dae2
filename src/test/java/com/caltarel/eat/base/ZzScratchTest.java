package com.caltarel.eat.base;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.*;
@RunWith(RobolectricTestRunner.class)
public class ZzScratchTest {
	@Test public void a() throws Exception {
		com.caltarel.eat.StubServer.start();
		java.io.File f = java.io.File.createTempFile("pic", ".jpg");
		java.nio.file.Files.write(f.toPath(), new byte[]{(byte)0xff,(byte)0xd8,1,2,3,(byte)0xff,(byte)0xd9});
		Map<String,String> p = new HashMap<>(); p.put("id","1"); p.put("content","好吃 的菜"); p.put("source","android_ec");
		List<HttpRequestWraper.FormFile> files = new ArrayList<>();
		HttpRequestWraper w = new HttpRequestWraper("zhang@example.com","123456","http://api.cookbook.example/eat_health/news_my.php",p,files);
		files.add(w.new FormFile(f.getPath(),"image/jpeg","photos"));
		System.out.println("UPLOAD=" + w.upload());
		System.out.println("UPLOAD2=" + new HttpRequestWraper("zhang@example.com","bad","http://api.cookbook.example/eat_health/news_my.php",p,new ArrayList<>()).upload());
	}
}
