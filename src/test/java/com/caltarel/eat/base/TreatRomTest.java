package com.caltarel.eat.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.caltarel.eat.shoplist.entity.Shop;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreatRomTest {
	private static final String PATH = "/data/data/com.caltarel.eat/shoppinglist.code";

	@Test
	@SuppressWarnings("unchecked")
	public void roundTripAndClear() {
		assertNull(TreatRom.Reader(PATH));
		List<Shop> list = new ArrayList<Shop>();
		Shop shop = new Shop();
		shop.setName("山药");
		shop.setNum("100克");
		list.add(shop);
		TreatRom.write(list, PATH);

		List<Shop> read = (List<Shop>) TreatRom.Reader(PATH);
		assertEquals(1, read.size());
		assertEquals("山药", read.get(0).getName());
		assertEquals("100克", read.get(0).getNum());

		TreatRom.write(null, PATH);
		assertNull(TreatRom.Reader(PATH));
	}

	/** Chinese text and spaces must give a valid URL that decodes back to the same values. */
	@Test
	public void setUrlParamEncodesChinese() throws Exception {
		String url = MyUtils.setUrlParam("http://api.recipes.example/eat_health/s.php", "q", "山药 排骨汤");
		url = MyUtils.setUrlParam(url, "tzs", "气虚质;阳虚质;");
		url = MyUtils.setUrlParam(url, "rid", null);
		assertEquals("q=山药 排骨汤&tzs=气虚质;阳虚质;&rid=", new URI(url).getQuery());
	}
}
