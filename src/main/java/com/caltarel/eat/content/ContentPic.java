/*
 * Shows recipe steps as pages. onCreate splits the make extra into Image steps, hands them to the
 * ViewPager adapter and opens the page given by index. The opening step's text goes into playText,
 * which synthetizeInSilence reads aloud through the speech player. allNum holds the step count.
 * The arrow, play and page-change listeners all receive this activity.
 */
package com.caltarel.eat.content;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.content.adapter.ContentPicAdapter;
import com.caltarel.eat.content.entity.Image;
import com.caltarel.eat.content.listener.CPChangeListener;
import com.caltarel.eat.content.listener.CPPlayTextListener;
import com.caltarel.eat.content.listener.CPToLeftListener;
import com.caltarel.eat.content.listener.CPToRightListener;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 做法步骤大图：左右翻页，朗读当前步骤的文字。
 * extra make：每步“文字|图片|图片”，步骤之间用;;分隔；index：打开的步骤。
 */
public class ContentPic extends ActivityBase {
	public List<Image> list = new ArrayList<Image>();
	public String playText = "";
	public int currNum = 0;
	public int allNum = 0;
	public ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_pic);
		int index = getIntent().getIntExtra("index", 0);
		String make = getIntent().getStringExtra("make");
		// A missing or empty make gives no steps. Splitting on ";;" separates steps and splitting
		// on "|" separates a step's text from its pictures, so "Wash|a.jpg|b.jpg;;Boil" gives two
		// steps, the first with two pictures and the second with none.
		String[] steps = make != null && !"".equals(make) ? make.split(";;") : new String[0];
		for (int i = 0; i < steps.length; i++) {
			String[] parts = steps[i].split("\\|");
			Image image = new Image();
			image.setTitle(parts[0]);
			for (int j = 1; j < parts.length; j++) {
				image.getImages().add(parts[j]);
			}
			list.add(image);
		}
		allNum = list.size();
		// An index at or past the step count leaves playText empty, and the pager is still asked
		// for that item.
		if (index < allNum) {
			playText = list.get(index).getTitle();
		}
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ContentPicAdapter(this, list));
		viewPager.setOnPageChangeListener(new CPChangeListener(this));
		viewPager.setCurrentItem(index);
		findViewById(R.id.to_left).setOnClickListener(new CPToLeftListener(this));
		findViewById(R.id.to_right).setOnClickListener(new CPToRightListener(this));
		findViewById(R.id.play).setOnClickListener(new CPPlayTextListener(this));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 不弹对话框，直接朗读当前步骤的文字
	 */
	public void synthetizeInSilence() {
		// A new player is created on each call. The empty listener reports no progress or error,
		// and playText is passed as it stands, even when empty.
		SynthesizerPlayer player = SynthesizerPlayer.createSynthesizerPlayer(this, "appid=YOUR_APP_ID");
		player.playText(playText, null, new SynthesizerPlayerListener() {
			public void onEnd(SpeechError error) {
			}
			public void onPlayBegin() {
			}
			public void onPlayPaused() {
			}
			public void onPlayResumed() {
			}
			public void onPlayPercent(int percent, int beginPos, int endPos) {
			}
			public void onBufferPercent(int percent, int beginPos, int endPos) {
			}
		});
	}
}
