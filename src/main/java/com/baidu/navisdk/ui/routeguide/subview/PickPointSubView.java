/*
 * Shows a map point-picking screen during route guidance: a title bar with back and confirm
 * buttons, plus a map pick widget that pops up at a tapped spot. handleSingleClick turns a tap
 * into a map coordinate, shows the popup and marks a point as picked. confirmPickedPoint then
 * hands that coordinate to RGPickPointController as a via point or an end point, depending on
 * RGCacheStatus.sPickPointType. onShow and onHide toggle the root view and switch the guidance
 * view mode, and destroy detaches the views and the map observer.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.RGPickPointController;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.control.RGViewModeController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.MapPickWidget;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PickPointSubView extends RouteGuideSubView implements View.OnClickListener {

    private Activity activity;
    private View rootView;
    private ViewGroup container;

	private MapPickWidget mapPickWidget;

	private RelativeLayout titleLayout;
	private TextView titleView;
	private ImageButton backButton;
	private ImageButton confirmButton;

	/**
	 * Set by handleSingleClick; confirmPendingPick acts only once it is true, and nothing in this
	 * class clears it.
	 */
	private boolean pointPicked = false;
	/**
	 * Created in the constructor with a back reference to this view; it is registered with the map
	 * controller in onShow and removed in destroy.
	 */
	private BNMapObserver mapObserver;

    public PickPointSubView(Activity activity, ViewGroup container, PickPointCallback callback) {
        this.mapObserver = new PickPointMapObserver(this);
        this.activity = activity;
        this.pickPointCallback = callback;
        this.container = container;
        // The inflated layout is added first and the widget's view after it, so the widget comes
        // later in the container's child order.
        this.rootView = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
        container.addView(rootView);

        mapPickWidget = new MapPickWidget(activity);
        mapPickWidget.setShowDetail(false);
        mapPickWidget.setMapController(BNMapController.getInstance().getMapController());
        container.addView(mapPickWidget.getView());

        // Looked up through the container rather than rootView, so these ids resolve anywhere
        // under the container, including the inflated layout.
        titleLayout = (RelativeLayout) container.findViewById(R.id.pickpoint_title_layout);

        titleView = (TextView) container.findViewById(R.id.pickpoint_title_tv);

        backButton = (ImageButton) container.findViewById(R.id.btn_pickpoint_back);
        // Back and confirm use their own listener objects that call back into this view, not this
        // class's onClick.
        backButton.setOnClickListener(new BackClickListener(this));

        confirmButton = (ImageButton) container.findViewById(R.id.btn_confirm_pickpoint);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

	/**
	 * Does nothing; the buttons are wired to their own listeners in the constructor.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Registers the observer on every show; destroy is the only place in this class that
		// removes it.
		BNMapController.getInstance().addObserver(mapObserver);
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
		// Switches guidance to view mode 4 while picking; onHide sets mode 3.
		RGViewModeController.getInstance().setViewMode(4);
	}

	@Override
	protected void onHide() {
		super.onHide();
		if (rootView != null) {
			rootView.setVisibility(View.INVISIBLE);
		}
		RGViewModeController.getInstance().setViewMode(3);

	}

	/**
	 * Removes rootView and the widget view only once; later calls skip removal because rootView is
	 * null.
	 */
	public void destroy() {
		if (container != null && rootView != null) {
			container.removeView(rootView);
			container.removeView(mapPickWidget.getView());
			rootView = null;
		}
		// Runs on every call, even after the views have already been removed.
		BNMapController.getInstance().deleteObserver(mapObserver);
	}

	public void applyDayStyle(boolean isDay) {
		// Returns without styling if any of the four views was not found in the layout.
		if (backButton == null || confirmButton == null || titleLayout == null || titleView == null) {
			return;
		}
		// Day uses 0xff333333 for the title text and night uses 0xffb2bdc1; both are fully opaque
		// ARGB values.
		titleView.setTextColor(isDay ? 0xff333333 : 0xffb2bdc1);
		backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		backButton.setImageDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_ic_map_back
						: R.drawable.nsdk_drawable_common_ic_map_back_night));
		confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
	}

	private void handleSingleClick(MotionEvent event) {
		LogUtil.e("RouteGuide", "handleSingleClick START");
		// The touch coordinates are truncated to int pixels before they are converted to a map
		// coordinate.
		GeoPoint tmpGeopt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(),
				(int) event.getY());
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel(
				"RoutePlanModel");
		// Sets the point-select node's from value to 4 before the popup appears.
		routePlanModel.getPointSelectNode().setFrom(4);

		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);

		// sPickPointType 1 selects the via-point text and 2 the end-point text; any other value
		// keeps the generic pick text.
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}

		if (mapPickWidget != null) {
			mapPickWidget.show(tmpGeopt, strPopupText, null, 0,
					true, null);
		}

		// Set even when the widget is null; confirmPendingPick then calls confirmPickedPoint,
		// which does nothing because no popup is showing.
		pointPicked = true;
	}

	final void confirmPickedPoint() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		// Acts only while the popup is showing; otherwise the confirm is ignored.
		if (mapPickWidget != null && mapPickWidget.isShowing()) {
			mapPickWidget.hide();

			GeoPoint resultPt = mapPickWidget.getGeoPoint();
			// The popup is hidden before the type check, so for a type other than 1 or 2 it closes
			// and no point is sent.
			switch (RGCacheStatus.sPickPointType) {

			case 1:
				RGPickPointController.getInstance().addViaPoint(resultPt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT");
				break;

			case 2:
				RGPickPointController.getInstance().setEndPoint(resultPt);
				LogUtil.e("RouteGuide", "PICK_END_POINT ");
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Guards confirmPickedPoint so that a confirm before any tap has no effect.
	 */
	final void confirmPendingPick() {
		if (pointPicked) {
			confirmPickedPoint();
		}

	}

	public void onBackPressed() {
		// Sends a fixed event string to the guidance state machine, then hides the pick view and
		// restores the control panel.
		RouteGuideFSM.getInstance().run(
				"[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		RGViewController.getInstance().hidePickPointView();
		RGViewController.getInstance().showControlPanel();
		// Also closes an open popup so it does not stay over the map.
		if (mapPickWidget != null && mapPickWidget.isShowing()) {
			mapPickWidget.hide();
		}
	}

}
