/*
 * Checks the nutrition screen built from two extras: yyxx holds rows "name:amount:required"
 * separated by ";;", and heat holds "calories;category". open builds it with a fixed name and an
 * empty photo, and heatColour reads the ColorDrawable behind the heat label, whose colour the
 * category picks. An empty yyxx produces a load failure dialog instead of rows.
 */
package com.caltarel.eat.content;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FooderContentYyxxTest {

	static FooderContentYyxx open(String yyxx, String heat) {
		Intent i = new Intent().putExtra("yyxx", yyxx).putExtra("heat", heat).putExtra("name", "当归生姜羊肉汤暖身驱寒版").putExtra("photo", "");
		return Robolectric.buildActivity(FooderContentYyxx.class, i).setup().get();
	}

	static int heatColour(FooderContentYyxx y) {
		return ((ColorDrawable) y.findViewById(R.id.heat_bg).getBackground()).getColor();
	}

	@Test
	public void showsNutritionRowsAndHeatColourByCategory() {
		FooderContentYyxx y = open("蛋白质:15.2克:60克;;铁:2.1毫克:15毫克", "160;较低热量");
		// The shown title is shorter than the name extra: its last character is cut.
		assertEquals("当归生姜羊肉汤暖身驱寒", ((TextView) y.findViewById(R.id.title)).getText().toString());
		LinearLayout rows = (LinearLayout) y.findViewById(R.id.content);
		assertEquals(4, rows.getChildCount()); // two rows, each with its divider
		LinearLayout first = (LinearLayout) rows.getChildAt(0);
		// Child 1 of a row is the amount, the middle field.
		assertEquals("15.2克", ((TextView) first.getChildAt(1)).getText().toString());
		// 较低热量 gives 0xff749c24, 高热量 0xff900000, 中等热量 0xffedb200, and any other category
		// 0xfff5f5f5.
		assertEquals(0xff749c24, heatColour(y));
		assertEquals(0xff900000, heatColour(open("蛋白质:1克:2克", "400;高热量")));
		assertEquals(0xffedb200, heatColour(open("蛋白质:1克:2克", "150;中等热量")));
		assertEquals(0xfff5f5f5, heatColour(open("蛋白质:1克:2克", "150;未知")));
		// an empty last field (no required amount, no heat category) still shows its row
		assertEquals(2, ((LinearLayout) open("蛋白质:1克:", "150;").findViewById(R.id.content)).getChildCount());

		// no nutrition rows: load failure
		open("", "0;较低热量");
		assertEquals("加载失败", shadowOfLatest());
	}

	static String shadowOfLatest() {
		// Reads the message of the most recent alert dialog.
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
