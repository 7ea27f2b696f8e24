/*
 * Fills a grid with one picture cell per Line: a seat picture when the line has no user, the
 * user's avatar when an avatar key is set, and the default user picture otherwise. The count field
 * carries state between getView calls, and together with each Line's usable flag and a tag on the
 * image view it lets repeated calls for position 0 skip cells that already show their line's
 * avatar.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class GvPicAdapter extends BaseAdapter {

	private List<Line> promotions;
	private Context mContext;
	/**
	 * Number of consecutive getView calls for position 0. Any other position resets it to 0, so it
	 * is at least 1 only while position 0 is being bound.
	 */
	private int count=0;
	private GridView gv;
	public GvPicAdapter(List<Line> promotions, Context context) {
		super();
		this.promotions = promotions;
		this.mContext = context;
	}
	
	public GvPicAdapter(List<Line> promotions, Context context,GridView gv) {
		super();
		this.promotions = promotions;
		this.mContext = context;
		this.gv=gv;
	}
	
	@Override
	public int getCount() {
		return promotions == null ? 0 : promotions.size();
	}

	@Override
	public Line getItem(int position) {
		return promotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Line step = getItem(position);
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_layout_gv,parent, false);
		}
		
		
		ImageView img_freepic = ViewHolder.get(convertView, R.id.img_freepic);
		
		// on repeated calls for position 0, only items whose avatar was not yet shown are redrawn
		if(position==0){
			count++;
		}else{
			// Any other position resets the counter, so every nonzero position goes through the
			// unconditional branch and is always redrawn.
			count=0;
		}
		// Once count is at least 1, a Line whose usable flag was set by an earlier avatar load is
		// skipped when this image view already shows it, so it is not reloaded.
		if(count>=1){
			if(step.getUsable()==null || img_freepic.getTag(R.id.img_freepic)!=step){
				displayImg(position, step, img_freepic);
			}
		}else{
			displayImg(position, step, img_freepic);
		}
		
		return convertView;
	}

	/**
	 * The Line is stored as the view's tag before drawing, and the position-0 check compares
	 * against this tag. Here usable is set only when an avatar load is started, so cells without a
	 * user or avatar key fail the usable test and are drawn again.
	 */
	private void displayImg(int position, Line step, ImageView img_freepic) {
		img_freepic.setTag(R.id.img_freepic, step);
		if(step.getUser()==null){
			img_freepic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_zuowei));
		}else {
			if(!StringUtils.isEmpty(step.getUser().getAvatarPd())){
				step.setUsable(true);
				System.out.println("==="+position+"----"+step.getUser().getAvatarPd());
				ImageLoaderHelper.displayImage(img_freepic, Constant.PIC_URL+step.getUser().getAvatarPd(),10000);
			}else{
				img_freepic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_default));
			}	
		}
	}
}
