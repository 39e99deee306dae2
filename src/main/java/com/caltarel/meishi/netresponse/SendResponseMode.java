/*
 * Holds the full state of a post being composed and sent: the screen step, the source, text, tags,
 * image paths, recipe fields and upload progress. It is Serializable, so every object-typed field
 * it holds has to be serializable as well. equals compares only time. copyTopicSend builds a
 * partial copy that carries the fields a topic send uses.
 */
package com.caltarel.meishi.netresponse;

import com.caltarel.meishi.mode.DishOption;
import com.caltarel.meishi.mode.DishStepInfo;
import com.caltarel.meishi.mode.FuliaoInfo;
import com.caltarel.meishi.mode.GoodsItem;
import com.caltarel.meishi.mode.ReportStepMode;
import com.caltarel.meishi.mode.SendImageInfo;
import com.caltarel.meishi.mode.TopicRecipesInfo;
import com.caltarel.meishi.mode.WaterMarkInfo;
import com.caltarel.meishi.mode.ZhuliaoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendResponseMode implements Serializable {

	/**
	 * These are the values for last. last starts at 0, which matches none of them.
	 */
	public final static int last_Encode = 1;
	public final static int last_Update = 2;
	public final static int last_Update_ok = 3;
	public final static int last_Update_Error = 4;

	public int last = 0;

	public boolean isBackPressed = false;

	public int step;
	public String gid,cid,recipe_ids;

	/**
	 * These are the values for step. Numbers repeat across the constant groups: 22 and 33 are also
	 * create_topic and create_cook_my, and 111 and 222 are both src_* and cook_*. A value
	 * therefore only has meaning next to the field it was stored in.
	 */
	public final static int step_PicturesActivity = 11;
	public final static int step_LabelActivity = 22;
	public final static int step_LastActivity = 33;
	public final static int step_PreviewActivity = 44;
	public final static int step_LastDialog = 55;
	public final static int step_DishReleaseOneActivity = 66;
	public final static int step_DishReleaseTwoActivity = 77;
	public final static int step_DishReleaseLastActivity = 88;


	//来源
	public final static int src_box = 111;
	/**
	 * These are the values for src.
	 */
	public final static int src_create = 222;
	public final static int src_edit = 333;
	public int src;
	public String hd_id;
	public String dish_id,dish_name;
	public int isHelp;
	public String user_email,user_psw;
	public String recipe_id;
	public DishOption numOpt,gongyiOpt,kouweiOpt,readyTimeOpt,workTimeOpt,nanduOpt;
	/**
	 * Watermark position is kept as two ints alongside the WaterMarkInfo in info.
	 */
	public int watermark_left,watermark_top;
	public String Srcpath ;
	public String Filterpath ;
	public String tips;
	public String other_time;
	public String ObjectPath ;
	public int cook_type;
	public String VideoTag;
	public SendImageInfo bigpic;
	public WaterMarkInfo info ;
	public String PicTag;
	public int filterIndex;

	/**
	 * These are the values for type. cook_img and cook_video have the same numbers as src_box and
	 * src_create.
	 */
	public final static int create_topic = 22;
	public final static int create_cook_my = 33;
	public final static int create_dish = 44;
	public final static int create_dish_pl = 55;
	public final static int create_master_report = 66;
	public final static int cook_img = 111;
	public final static int cook_video = 222;
	public int type;
	public String time;
	public String date;

	public String title,content;
	public String huodong_ids,tags;
	public String huodong_title;
	/**
	 * send_time is a long, while time and date are strings.
	 */
	public long send_time;
	public String order;

	/** 转化信息 */
	public ArrayList<TopicRecipesInfo> recipes = new ArrayList<TopicRecipesInfo>();
	/**
	 * These lists start null, unlike recipes and the path lists, which start empty.
	 */
	public List<ZhuliaoInfo> zhuliao;
	public List<FuliaoInfo> fuliao;
	public List<DishStepInfo> dishstep;
	public String rate,icon;

	/**
	 * The path lists start empty. They are only null if reassigned.
	 */
	public ArrayList<String> now_path = new ArrayList<String>();
	public ArrayList<String> src_path = new ArrayList<String>();

	public ArrayList<SendImageInfo> uploadImg_infos = new ArrayList<SendImageInfo>();

	public String tag1;
	public String tag2;
	public String tag3;

	/**同步微博*/
	public boolean isSyncWeibo;

	/**菜谱成品报告专用*/
	public List<ReportStepMode> report_steps=new ArrayList<ReportStepMode>();
	/**商城商品*/
	public List<GoodsItem> goods_list=new ArrayList<GoodsItem>();
	public String goods_id;

	@Override
	public boolean equals(Object o) {
		// Equality rests on time alone; every other field is ignored.
		SendResponseMode mode = (SendResponseMode) o;
		if(time.equals(mode.time))
			return true;
		else
			return false;
	}

	/**
	 * Copies ids, step, last, type, time, credentials, content, the sync flag, send time and the
	 * four lists. Fields such as title, tags, src and the recipe options stay at their defaults.
	 * The lists are added into the new object's own lists, so later adds or removes do not affect
	 * the source, but the elements themselves are shared.
	 */
	public SendResponseMode copyTopicSend(){
		SendResponseMode mode = new SendResponseMode();

		mode.last = last;
		mode.isBackPressed = isBackPressed;
		mode.step = step;
		mode.gid = gid;
		mode.cid = cid;
		mode.recipe_ids = recipe_ids;

		mode.type = type;
		mode.time = time;
		mode.user_email = user_email;
		mode.user_psw = user_psw;

		// The null checks cover lists reassigned to null. The targets are the fresh empty lists
		// from the field initializers.
		if(recipes!=null)
			mode.recipes.addAll(recipes);
		mode.content=content;
		if(now_path!=null)
			mode.now_path.addAll(now_path);

		if(uploadImg_infos!=null)
			mode.uploadImg_infos.addAll(uploadImg_infos);

		if(src_path!=null)
			mode.src_path.addAll(src_path);

		mode.isSyncWeibo=isSyncWeibo;
		mode.send_time=send_time;
		return mode;
	}
}
