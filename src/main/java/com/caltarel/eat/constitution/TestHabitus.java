/*
 * Shows a questionnaire screen. buildData parses one of two embedded question strings into Habitus
 * entries kept in list, and buildPage turns each entry into a row with an optional section image,
 * the question text and a strip of five answer buttons sized from the screen width. Each entry's
 * flag decides whether its button strip is shown, and every button carries its entry's id as a
 * tag. onCreate must call buildData before buildPage because buildPage only reads list; it also
 * wires the submit, close and two choice tiles to listener classes that receive this activity.
 * Closing through finish always reports code as the result, 2 unless a child screen returned 3.
 */
package com.caltarel.eat.constitution;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.constitution.entity.Habitus;
import com.caltarel.eat.constitution.listener.AiTestHabitusLeaveListener;
import com.caltarel.eat.constitution.listener.ManListener;
import com.caltarel.eat.constitution.listener.Result1Listener;
import com.caltarel.eat.constitution.listener.Result2Listener;
import com.caltarel.eat.constitution.listener.Result3Listener;
import com.caltarel.eat.constitution.listener.Result4Listener;
import com.caltarel.eat.constitution.listener.Result5Listener;
import com.caltarel.eat.constitution.listener.SubmitHabitusListener;
import com.caltarel.eat.constitution.listener.WomanListener;

import java.util.ArrayList;
import java.util.List;

public class TestHabitus extends ActivityBase {

	/**
	 * Question entries in display order; buildData gives each entry an id equal to its index here.
	 */
	public  List<Habitus> list = new ArrayList<Habitus>();
	public String result = "";
	public String sex= "";
	public String name= "";
	public LinearLayout content = null;
	public Button submit = null;
	public boolean isClick = true;
	/**
	 * Result code passed to setResult in finish; it stays 2 unless onActivityResult receives
	 * result code 3.
	 */
	private int code=2;
	
	
	public LinearLayout linearMan;
	public TextView textMan;
	public ImageView iconMan;
	public LinearLayout linearWoman;
	public TextView textWoman;
	public ImageView iconWoman;
	public ScrollView scrollView;
	public TextView bigTitle;
    public boolean clickType1 = true;
    public boolean clickType2 = true;
    public boolean clickType3 = true;
    public boolean clickType4 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_habitus);
		linearMan = (LinearLayout) findViewById(R.id.linear_man);
		bigTitle = (TextView) findViewById(R.id.big_title);
		textMan = (TextView) findViewById(R.id.text_man);
		iconMan = (ImageView) findViewById(R.id.icon_man);
		linearWoman = (LinearLayout) findViewById(R.id.linear_woman);
		textWoman = (TextView) findViewById(R.id.text_woman);
		iconWoman = (ImageView) findViewById(R.id.icon_woman);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		submit = (Button) findViewById(R.id.submit);
		// getStringExtra returns null when the intent has no "name" extra, so name can be null
		// from here on.
		name = getIntent().getStringExtra("name");
		Log.i("Activity", "sex"+sex+"name"+name);
		
		content = (LinearLayout) findViewById(R.id.content);
		submit.setOnClickListener(new SubmitHabitusListener(this));
		findViewById(R.id.close).setOnClickListener(new AiTestHabitusLeaveListener(this));
		// With "3" as isAnswer, the first entry gets the same flag as every other, so buildPage
		// starts with every button strip hidden.
		buildData(true,"3");
		buildPage();
		
		int margins = dip2px(TestHabitus.this, 10);
		
		// Width of one answer button: screen width minus two margins, split five ways; if
		// getwidth() gives 1080 and dip2px gives 30, width is (1080-60)/5 = 204, the same formula
		// addButton uses for its buttons.
		int width = (getwidth()-margins*2)/5;
		
		
		// Both tiles get height width and weight 1, so they split the row evenly; margins sit only
		// on their inner sides, leaving a padding-wide gap between them.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,width,1);
		int padding = dip2px(TestHabitus.this, 3);
		params.setMargins(padding, 0, 0, 0);
		linearWoman.setLayoutParams(params);
		LayoutParams params1 = new LayoutParams(LayoutParams.FILL_PARENT,width,1);
		params1.setMargins(0, 0, padding, 0);
		linearMan.setLayoutParams(params1);
		
		linearMan.setOnClickListener(new ManListener(TestHabitus.this));
		linearWoman.setOnClickListener(new WomanListener(TestHabitus.this));
		
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void buildPage(){
		int margins = dip2px(TestHabitus.this, 10);
		// Clearing first lets buildPage run again after list changes without stacking duplicate
		// rows.
		content.removeAllViews();
		// These flags are local, so each rebuild adds the section images again; an entry whose
		// type is not "1" to "4" never gets an image.
		boolean b1 = true;
		boolean b2 = true;
		boolean b3 = true;
		boolean b4 = true;
		for(int i=0;i<list.size();i++) {
			LinearLayout l = new LinearLayout(TestHabitus.this);
			l.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			l.setOrientation(LinearLayout.VERTICAL);
			
			
			LayoutParams ownParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ownParams.setMargins(0, 10, 0, 0);
			// a section title image precedes the first question of each type
			if("1".equals(list.get(i).getType()) && b1){
				b1=false;
				ImageView im = new ImageView(TestHabitus.this);
				im.setImageResource(R.drawable.title_wang);
				im.setTag("img");
				l.addView(im, ownParams);
			}
			
			if("2".equals(list.get(i).getType()) && b2){
				b2 = false;
				ImageView im = new ImageView(TestHabitus.this);
				im.setTag("img");
				im.setImageResource(R.drawable.title_wen);
				l.addView(im, ownParams);
			}
			
			if("3".equals(list.get(i).getType()) && b3){
				b3 = false;
				ImageView im = new ImageView(TestHabitus.this);
				im.setTag("img");
				im.setImageResource(R.drawable.title_wen2);
				l.addView(im, ownParams);
			}
			
			if("4".equals(list.get(i).getType()) && b4){
				b4=false;
				ImageView im = new ImageView(TestHabitus.this);
				im.setTag("img");
				im.setImageResource(R.drawable.title_qie);
				l.addView(im, ownParams);
			}
			
			TextView tv = new TextView(TestHabitus.this);
			tv.setTextColor(Color.argb(255, 153, 153, 153));
			tv.setTextSize(15);
			tv.setSingleLine(true);
			tv.setText(list.get(i).getQuestion());
			
			LayoutParams titleParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			titleParams.setMargins(margins, margins, margins, margins);
			l.addView(tv, titleParams);
			
			LinearLayout linear = new LinearLayout(TestHabitus.this);
			linear.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			linear.setGravity(Gravity.CENTER_HORIZONTAL);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			// Flag "1" or "2" shows the strip, and "2" also enlarges the question text to 18; any
			// other value, including the "3" buildData gives most entries, sets GONE so the strip
			// takes no space.
			if("1".equals(list.get(i).getFlag())||"2".equals(list.get(i).getFlag())){
				linear.setVisibility(View.VISIBLE);
				
				if("2".equals(list.get(i).getFlag())){
					 tv.setTextSize(18);
					 tv.setTextColor(Color.argb(255, 153, 153, 153));
				}
				
			}else{
				linear.setVisibility(View.GONE);
			}
			// Buttons are built even for a hidden strip, so the strip already holds all five
			// buttons when its visibility changes.
			addButton(i, linear);
			LayoutParams t = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			t.setMargins(margins, 0, margins, margins);
			l.addView(linear, t);
			
			// A 1-pixel-high light grey line with side margins separates this entry from the next.
			TextView view = new TextView(TestHabitus.this);
			view.setBackgroundColor(Color.argb(255, 238, 238, 238));
			LayoutParams v = new LayoutParams(LayoutParams.FILL_PARENT,
					1);
			v.setMargins(margins, 0, margins, 0);
			l.addView(view, v);
			
			content.addView(l);
			Log.i("Activity", "linear"+l.getMeasuredHeight()+l.getHeight());
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any child activity returning 2 or 3
		// closes this screen as well.
		switch (resultCode) {
		case 2:
			finish();
			break;
		case 3:
			// code must be set before finish(), since finish reads it for setResult.
			code=3;
			finish();
			break;
		default:
			break;
		}
		
	}
	@Override
	public void finish() {
		// Every close that goes through finish, including the back key's default handling, reports
		// the current code.
		setResult(code);
		super.finish();
		
	}
	
	public void buildData(boolean b,String isAnswer){
		// entries are "type,num:question", separated by ';'
		String[] question_array = null;
		if(b){
			// The trailing ';' adds no empty last element, since String.split drops trailing empty
			// strings. The two arrays differ: this one has an entry numbered 33 and none numbered
			// 34, the other has the reverse.
			question_array = "1,9:您皮肤或口唇干吗？;1,10:您口唇的颜色比一般人红吗？;1,12:您面部两颧潮红或偏红吗？ ;1,23:您有额部油脂分泌多的现象吗？;1,24:您上眼睑比别人肿（上眼睑有轻微隆起的现象）吗？;1,26:您平时痰多，特别是咽喉部总感到有痰堵着吗？;1,27:您舌苔厚腻或有舌苔厚厚的感觉吗？;1,28:您面部或鼻部有油腻感或者油亮发光吗？;1,36:您两颧部有细微红丝吗？;1,38:您面色晦黯或容易出现褐斑吗？;1,39:您容易有黑眼圈吗？;1,40:您口唇颜色偏黯吗？;2,25:您嘴里有黏黏的感觉吗？;2,30:您感到口苦或嘴里有异味吗？;2,43:您有因季节变化、温度变化或异味等原因而咳喘的现象吗？;2,44:您容易过敏（对药物、食物、气味、花粉或在季节交替、气候变化时）吗？;2,57:您说话声音低弱无力吗？;3,1:您手脚发凉吗？;3,2:您胃脘部、背部或腰膝部怕冷吗？;3,3:您感到怕冷、衣服比别人穿得多吗？;3,4:您比别人容易患感冒吗？;3,5:您吃（喝）凉的东西会感到不舒服或者怕吃（喝）凉东西吗？;3,6:你受凉或吃（喝）凉的东西后，容易腹泻（拉肚子）吗？;3,11:您容易便秘或大便干燥吗？;3,13:您感到眼睛干涩吗？;3,14:您活动量稍大就容易出虚汗吗？;3,15:您容易气短（呼吸急促，接不上气）吗？;3,16:您容易心慌吗？;3,17:您容易头晕或站起时眩晕吗？;3,18:您喜欢安静、懒得说话吗？;3,20:您感到胸闷或腹部胀满吗？;3,21:您感到身体沉重不轻松或不爽快吗？;3,29:您脸上容易生痤疮或皮肤容易生疮疖吗？;3,31:您大便黏滞不爽、有解不尽的感觉吗？;3,32:您小便时尿道有发热感、尿色浓（深）吗？;3,33:您带下色黄（白带颜色发黄）吗？;3,35:您的皮肤在不知不觉中会出现青紫瘀斑（皮下出血）吗？;3,37:您身体上有哪里疼痛吗？;3,41:您没有感冒时也会打喷嚏吗？;3,48:您感到闷闷不乐，情绪低沉吗？;3,49:您容易精神紧张、焦虑不安吗？;3,50:您多愁善感、感情脆弱吗？;3,51:您容易感到害怕或受到惊吓吗？;3,53:您无缘无故叹气吗？;3,54:您咽喉部有异物感，且吐之不出、咽之不下吗？;3,55:您精力充沛吗？;3,56:您容易疲乏吗？;3,58:您比一般人耐受不了寒冷（冬天的寒冷，夏天的冷空调、电扇等）吗？;3,59:您能适应外界自然和社会环境的变化吗？;3,60:您容易失眠吗？;3,61:您容易忘事（健忘）吗？;3,42:您没有感冒时也会鼻塞、流鼻涕吗？;3,19:您感到口舌干燥总想喝水吗？;4,7:您感到手脚心发热吗？;4,8:您感觉身体、脸上发热吗？;4,22:您腹部肥满松软吗？;4,45:您的皮肤容易起荨麻疹（风团、风疹块、风疙瘩）吗？;4,46:您的皮肤因过敏出现过紫癜（紫红色瘀点、瘀斑）吗？;4,47:您的皮肤一抓就红，并出现抓痕吗？;4,52:您胁肋部或乳房胀痛吗？;".split(";");
		}else{
			question_array = "1,9:您皮肤或口唇干吗？;1,10:您口唇的颜色比一般人红吗？;1,12:您面部两颧潮红或偏红吗？;1,23:您有额部油脂分泌多的现象吗？;1,24:您上眼睑比别人肿（上眼睑有轻微隆起的现象）吗？;1,26:您平时痰多，特别是咽喉部总感到有痰堵着吗？;1,27:您舌苔厚腻或有舌苔厚厚的感觉吗？;1,28:您面部或鼻部有油腻感或者油亮发光吗？;1,36:您两颧部有细微红丝吗？;1,38:您面色晦黯或容易出现褐斑吗？;1,39:您容易有黑眼圈吗？;1,40:您口唇颜色偏黯吗？;2,25:您嘴里有黏黏的感觉吗？;2,30:您感到口苦或嘴里有异味吗？;2,43:您有因季节变化、温度变化或异味等原因而咳喘的现象吗？;2,44:您容易过敏（对药物、食物、气味、花粉或在季节交替、气候变化时）吗？;2,57:您说话声音低弱无力吗？;3,1:您手脚发凉吗？;3,2:您胃脘部、背部或腰膝部怕冷吗？;3,3:您感到怕冷、衣服比别人穿得多吗？;3,4:您比别人容易患感冒吗？;3,5:您吃（喝）凉的东西会感到不舒服或者怕吃（喝）凉东西吗？;3,6:你受凉或吃（喝）凉的东西后，容易腹泻（拉肚子）吗？;3,11:您容易便秘或大便干燥吗？;3,13:您感到眼睛干涩吗？;3,14:您活动量稍大就容易出虚汗吗？;3,15:您容易气短（呼吸急促，接不上气）吗？;3,16:您容易心慌吗？;3,17:您容易头晕或站起时眩晕吗？;3,18:您喜欢安静、懒得说话吗？;3,20:您感到胸闷或腹部胀满吗？;3,21:您感到身体沉重不轻松或不爽快吗？;3,29:您脸上容易生痤疮或皮肤容易生疮疖吗？;3,31:您大便黏滞不爽、有解不尽的感觉吗？;3,32:您小便时尿道有发热感、尿色浓（深）吗？;3,35:您的皮肤在不知不觉中会出现青紫瘀斑（皮下出血）吗？;3,37:您身体上有哪里疼痛吗？;3,41:您没有感冒时也会打喷嚏吗？;3,48:您感到闷闷不乐，情绪低沉吗？;3,49:您容易精神紧张、焦虑不安吗？;3,50:您多愁善感、感情脆弱吗？;3,51:您容易感到害怕或受到惊吓吗？;3,53:您无缘无故叹气吗？;3,54:您咽喉部有异物感，且吐之不出、咽之不下吗？;3,55:您精力充沛吗？;3,56:您容易疲乏吗？;3,58:您比一般人耐受不了寒冷（冬天的寒冷，夏天的冷空调、电扇等）吗？;3,59:您能适应外界自然和社会环境的变化吗？;3,60:您容易失眠吗？;3,61:您容易忘事（健忘）吗？;3,42:您没有感冒时也会鼻塞、流鼻涕吗？;3,19:您感到口舌干燥总想喝水吗？;4,7:您感到手脚心发热吗？;4,8:您感觉身体、脸上发热吗？;4,22:您腹部肥满松软吗？;4,34:您的阴囊部位潮湿吗？;4,45:您的皮肤容易起荨麻疹（风团、风疹块、风疙瘩）吗？;4,46:您的皮肤因过敏出现过紫癜（紫红色瘀点、瘀斑）吗？;4,47:您的皮肤一抓就红，并出现抓痕吗？;4,52:您胁肋部或乳房胀痛吗？;".split(";");
		}
		
		// Clearing makes buildData replace the entries rather than append, so calling it again
		// yields ids starting from 0.
		list.clear();
		Log.i("Activity", "length"+question_array.length);
        for (int i = 0; i < question_array.length; i++) {
        	 Habitus habitus = new Habitus();
		// Parsing uses the first ',' and first ':'; for "3,1:..." type is "3", num is 1 and the
		// question is everything after the colon. An entry lacking either character throws
		// StringIndexOutOfBoundsException, and a non-numeric num throws NumberFormatException.
		String type = question_array[i].substring(0,question_array[i].indexOf(","));
		String num = question_array[i].substring(question_array[i].indexOf(",")+1,question_array[i].indexOf(":"));
		String question = question_array[i].substring(question_array[i].indexOf(":")+1);
		habitus.setType(type);
		// The id is the array index, not num; it is what the answer buttons carry as their tag.
		habitus.setId(i);
		habitus.setNum(Integer.parseInt(num));
		habitus.setQuestion(question);
		// Every entry starts with flag "3", which hides its strip, except the first, which takes
		// isAnswer instead.
		habitus.setFlag("3");
		if(i == 0){
			habitus.setFlag(isAnswer);
		}
		list.add(habitus);
        }
	}
	
	/**
	 * Builds for entry j a horizontal strip of five equal square buttons, each followed by a
	 * 1-pixel divider, inside a wrapper with a drawable background and 1-pixel padding, then adds
	 * it to linear at height width.
	 */
	private void addButton(final int j, LinearLayout linear) {
		int margins = dip2px(TestHabitus.this, 10);
		int width = (getwidth()-margins*2)/5;
		LinearLayout linearWrap = new LinearLayout(TestHabitus.this);
		linearWrap.setBackgroundResource(R.drawable.drawable_button);
		linearWrap.setPadding(1, 1, 1, 1);
		linearWrap.setOrientation(LinearLayout.HORIZONTAL);
		Button result1 = new Button(TestHabitus.this);
		// One LayoutParams object is shared by all five buttons, so changing it changes every
		// button in the strip.
		LayoutParams params1 = new LayoutParams(width,
				width);
		params1.setMargins(0, 0, 0, 0);
		
		result1.setLayoutParams(params1);
		result1.setText("没有");
		result1.setTextSize(15);
		result1.setGravity(Gravity.CENTER);
		// The tag is the only link from a button back to its entry in list; all five buttons of
		// one strip share the same tag and differ only in their listener class.
		result1.setTag(list.get(j).getId());
		result1.setTextColor(Color.argb(255, 153, 153, 153));
		
		result1.setBackgroundColor(Color.WHITE);
		result1.setOnClickListener(new Result1Listener(this));
		
		TextView t = new TextView(TestHabitus.this);
        t.setBackgroundResource(R.drawable.divider);
        
        linearWrap.addView(result1);
        linearWrap.addView(t, new LayoutParams(1, LayoutParams.FILL_PARENT));
		
		
		Button result2 = new Button(TestHabitus.this);
		result2.setLayoutParams(params1);
		result2.setText("很少");
		result2.setTextColor(Color.argb(255, 153, 153, 153));
		
		result2.setTag(list.get(j).getId());
		result2.setTextSize(15);
		result2.setGravity(Gravity.CENTER);
		result2.setBackgroundColor(Color.WHITE);
		result2.setOnClickListener(new Result2Listener(this));
		
		linearWrap.addView(result2);
		
		TextView t2 = new TextView(this);
		t2.setBackgroundResource(R.drawable.divider);
		linearWrap.addView(t2, new LayoutParams(1, LayoutParams.FILL_PARENT));
		
		Button result3 = new Button(TestHabitus.this);
		result3.setLayoutParams(params1);
		result3.setText("有时");
		result3.setTextSize(15);
		result3.setGravity(Gravity.CENTER);
		result3.setTextColor(Color.argb(255, 153, 153, 153));
		result3.setTag(list.get(j).getId());
		result3.setBackgroundColor(Color.WHITE);
		result3.setOnClickListener(new Result3Listener(this));
		
		linearWrap.addView(result3);
		
		TextView t3 = new TextView(this);
		t3.setBackgroundResource(R.drawable.divider);
		linearWrap.addView(t3, new LayoutParams(1, LayoutParams.FILL_PARENT));
		
		
		Button result4 = new Button(TestHabitus.this);
		result4.setLayoutParams(params1);
		result4.setText("经常");
		result4.setTextSize(15);
		result4.setGravity(Gravity.CENTER);
		result4.setTextColor(Color.argb(255, 153, 153, 153));
		result4.setTag(list.get(j).getId());
		result4.setBackgroundColor(Color.WHITE);
		result4.setOnClickListener(new Result4Listener(this));
		
		
		
		// t4 is created before result4 is added, but addView order alone sets the on-screen order,
		// so the divider still follows the button.
		TextView t4 = new TextView(this);
		t4.setBackgroundResource(R.drawable.divider);
		linearWrap.addView(result4);
		linearWrap.addView(t4, new LayoutParams(1, LayoutParams.FILL_PARENT));
		
		Button result5 = new Button(TestHabitus.this);
		result5.setLayoutParams(params1);
		result5.setText("总是");
		result5.setTextSize(15);
		result5.setGravity(Gravity.CENTER);
		result5.setTextColor(Color.argb(255, 153, 153, 153));
		result5.setTag(list.get(j).getId());
		result5.setBackgroundColor(Color.WHITE);
		result5.setOnClickListener(new Result5Listener(this));
		
		linearWrap.addView(result5);
		
		TextView t5 = new TextView(this);
		t5.setBackgroundResource(R.drawable.divider);
		linearWrap.addView(t5, new LayoutParams(1, LayoutParams.FILL_PARENT));
		
		// The wrapper's height equals the button width, keeping the strip as tall as the square
		// buttons inside it.
		LayoutParams ownParams = new LayoutParams(LayoutParams.FILL_PARENT, width);
		linear.addView(linearWrap, ownParams);
	}
}
