/*
 * Binds beautician records into list rows showing avatar, name, years in the trade, title, a
 * shortened signature, distance, order count and a favourite button. getView reuses rows through a
 * ViewHolder and sets the favourite click handler again on every bind, so it acts on the record
 * now shown. A press sends an add or remove request through the favourite model and flips the
 * record's is_fav flag and the button at once. The failure callback reverts both, and success asks
 * for the beautician's detail again. collectNormal and collectPressed draw the two button states,
 * both when binding and from those callbacks.
 */
package com.lorrevel.xiaomei.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraria.framework.ui.view.image.RoundedWebImageView;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.collection.IAddFavoriteDelegate;
import com.lorrevel.xiaomei.model.collection.IDeleteFavoriteDelegate;
import com.lorrevel.xiaomei.protocol.BEAUTICIAN;
import com.lorrevel.xiaomei.ui.activity.login.LoginActivity;
import com.lorrevel.xiaomei.utils.main.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BeauticianListAdapter extends BaseAdapter {
	/**
	 * This list can be replaced through dataChange or directly, and getCount treats null as empty.
	 */
	public List<BEAUTICIAN> beauticians;

	private Context context;
	/**
	 * The current calendar year is read once when the adapter is built and later turns job_year
	 * into years of experience.
	 */
	private int nowYear;

	public BeauticianListAdapter(Context context) {
		this.context = context;
		Calendar c = Calendar.getInstance();
		nowYear = c.get(Calendar.YEAR);
		beauticians = new ArrayList<BEAUTICIAN>();
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show here after
	 * notifyDataSetChanged.
	 */
	public BeauticianListAdapter(Context context, List<BEAUTICIAN> beauticians) {
		this.context = context;
		Calendar c = Calendar.getInstance();
		nowYear = c.get(Calendar.YEAR);
		this.beauticians = beauticians;
	}

	/**
	 * Swaps the list reference without copying, then redraws.
	 */
	public void dataChange(List<BEAUTICIAN> searchBeauticians) {
		this.beauticians = searchBeauticians;
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return beauticians == null ? 0 : beauticians.size();
	}

	@Override
	public Object getItem(int position) {
		return beauticians.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_beautician, null);
			viewHolder = new ViewHolder();
			viewHolder.image_head = (RoundedWebImageView) convertView.findViewById(R.id.imgHead);
			// The avatar must not take focus or clicks, because a focusable child in a list row
			// stops the row's own item click.
			viewHolder.image_head.setFocusable(false);
			viewHolder.image_head.setClickable(false);
			viewHolder.image_head.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvYear = (TextView) convertView.findViewById(R.id.tvYear);
			viewHolder.tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);
			viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
			viewHolder.tvTrade = (TextView) convertView.findViewById(R.id.tvTrade);
			viewHolder.tvCollect = (TextView) convertView.findViewById(R.id.tvCollect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BEAUTICIAN beautician = beauticians.get(position);
		// A new listener is set on every bind because the row may have been recycled from another
		// beautician. The beautician and viewHolder captured here are what the callbacks below
		// update.
		viewHolder.tvCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the user is not logged in, the login screen opens and no favourite state
				// changes.
				if (!LogicService.getLoginModel().isLogined()) {
					Intent i = new Intent(context, LoginActivity.class);
					context.startActivity(i);
				} else if (beautician.is_fav) {
					// The local flag and button switch at once, ahead of the request's result, and
					// switch back if it fails; only success triggers a reload of the beautician's detail.
					LogicService.getFavoriteModel().removeFavorite(beautician.uid, 1,
							new IDeleteFavoriteDelegate() {

								@Override
								public void deleteFavoriteSuccess() {
									LogicService.getBeauticianModel().requestBeautyDetail(beautician.uid, null);
								}

								@Override
								public void deleteFavoriteError() {
									beautician.is_fav = true;
									collectPressed(beautician, viewHolder);
								}
							});
					beautician.is_fav = false;
					collectNormal(beautician, viewHolder);
				} else {
					viewHolder.tvCollect.setTag(viewHolder.tvCollect.getId(), true);
					LogicService.getFavoriteModel().addFavorite(beautician.uid, 1,
							new IAddFavoriteDelegate() {

								@Override
								public void addFavoriteSuccess() {
									LogicService.getBeauticianModel().requestBeautyDetail(beautician.uid, null);

								}

								@Override
								public void addFavoriteFailed() {
									beautician.is_fav = false;
									collectNormal(beautician, viewHolder);
								}
							});
					// The flag and button change right after the request is issued, so the row
					// shows favourited at once, and addFavoriteFailed puts both back. The
					// animation plays only on adding.
					beautician.is_fav = true;
					collectPressed(beautician, viewHolder);
					viewHolder.tvCollect.startAnimation(UIUtils.colectAnimation(context));
				}
			}
		});

		viewHolder.image_head.setImageWithURL(context, beautician.avatar, R.drawable.beautician_default);
		viewHolder.tvName.setText(beautician.nickname);
		// Shows nowYear minus job_year: for example, a job_year 7 less than nowYear shows 7.
		viewHolder.tvYear.setText(String.format(context.getResources().getString(R.string.job_year_format), nowYear
				- beautician.job_year));
		viewHolder.tvLevel.setText(beautician.job_title);
		String sig = beautician.signature;
		// A signature of 89 characters or more is cut to its first 89 characters and ends with an
		// ellipsis, so a 120-character signature shows as 89 characters plus the ellipsis.
		if (sig.length() >= 89) {
			sig = sig.substring(0, 89);
			sig += "…";
		}
		viewHolder.tvDesc.setText(sig);
		// Distance has two sentinel values: Double.MAX_VALUE shows the location-failed text, and
		// Double.MIN_VALUE shows the beautician-location error. Double.MIN_VALUE is the smallest
		// positive double, not zero, so a real distance of 0 falls through to the formatted
		// branch.
		if (beautician.distance == Double.MAX_VALUE) {
			viewHolder.tvDistance.setText(" " + context.getResources().getString(R.string.location_faild));
		} else if (beautician.distance == Double.MIN_VALUE) {
			viewHolder.tvDistance.setText(" " + context.getResources().getString(R.string.err_beautician_location));
		} else {
			viewHolder.tvDistance.setText(" "
					+ String.format(context.getResources().getString(R.string.distance_format), beautician.distance));
		}
		viewHolder.tvTrade.setText(" "
				+ String.format(context.getResources().getString(R.string.trade_format), beautician.order_count));
		// The button state is set on every bind, because a recycled row may still show the
		// previous beautician's state.
		if (beautician.is_fav)
			collectPressed(beautician, viewHolder);
		else
			collectNormal(beautician, viewHolder);
		return convertView;
	}

	void collectNormal(BEAUTICIAN beautician, ViewHolder viewHolder) {

		viewHolder.tvCollect.setTextColor(context.getResources().getColor(R.color.textpink));
		viewHolder.tvCollect.setText("收藏");
		Drawable drawable = context.getResources().getDrawable(R.drawable.collect);
		// Bounds are set by hand because setCompoundDrawables draws with the drawable's current
		// bounds; the drawable's minimum size is used here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.tvCollect.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * The text colour is the same as in collectNormal, so only the label and icon tell the two
	 * states apart.
	 */
	void collectPressed(BEAUTICIAN beautician, ViewHolder viewHolder) {
		viewHolder.tvCollect.setText("已收藏");
		viewHolder.tvCollect.setTextColor(context.getResources().getColor(R.color.textpink));
		Drawable drawable = context.getResources().getDrawable(R.drawable.collected);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.tvCollect.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Keeps a row's child views in the row's tag so rebinding skips findViewById.
	 */
	static class ViewHolder {
		public RoundedWebImageView image_head;
		public TextView tvName, tvYear, tvLevel, tvDesc, tvDistance, tvTrade, tvCollect;
	}
}
