package com.belraria.framework.ui.view.pulllistview.loadinglayout;

import android.content.Context;
import android.content.res.TypedArray;

import com.belraria.framework.ui.view.pulllistview.PullToRefreshBase;

/**
 * 关于这个类： <br/>
 * 这个工厂创建{@link LoadingLayout} </br> 你可以通过{@link LoadingLayoutFactory#createLoadingLayout(Context, PullToRefreshBase.Mode, PullToRefreshBase.Orientation, TypedArray, AnimationStyle)}
 * 创建完成后赋予{@link PullToRefreshBase#setHeaderLayout(LoadingLayout)}
 * / {@link PullToRefreshBase#setFooterLayout(LoadingLayout)}
 * 
 */
public class LoadingLayoutFactory{
	
	/**
	 * 创建LoadingLayout
	 * @param context
	 * @param mode
	 * @param scrollDirection
	 * @param attrs
	 * @param style
	 * @return
	 */
	public static LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs, AnimationStyle style) {
		LoadingLayout layout;
		// Switching on a null style throws NullPointerException, so callers must pass a value,
		// e.g. AnimationStyle.getDefault().
		switch (style) {
			case ROTATE:
				layout = new RotateLoadingLayout(context, mode, scrollDirection, attrs);
				break;
			case FLIP:
				layout = new FlipLoadingLayout(context, mode, scrollDirection, attrs);
				break;
			// FRAME and any style without its own case both build a FlipLoadingLayout;
			// FrameLoadingLayout is never created here.
			case FRAME:
			default:
				layout = new FlipLoadingLayout(context, mode, scrollDirection, attrs);
				break;
		}
		return layout;
	}
	
	/**
	 * 动画类型：{@link AnimationStyle#ROTATE}、{@link AnimationStyle#FLIP}
	 * 和{@link AnimationStyle#FRAME}，默认为FRAME.
	 * 
	 */
	public enum AnimationStyle {
		ROTATE, FLIP, FRAME;
		
		/**
		 * Maps an int to a specific style. This is mainly used when inflating
		 * styles from resources
		 * @param value
		 *            - int representation of Style
		 * @return AnimationStyle that represents value. If value does not map
		 *         to a specific style, FRAME is returned.
		 */
		public static AnimationStyle mapIntToValue(final int value) {
			// 0 maps to ROTATE and 1 to FLIP; every other value, negatives included, gives FRAME.
			// These numbers must match the ones used in the style resources.
			switch (value) {
				case 0x0:
					return ROTATE;
				case 0x1:
					return FLIP;
				default:
					return FRAME;
			}
		}

		/**
		 * 获得默认动画.
		 * @return
		 */
		public static AnimationStyle getDefault() {
			// Kept equal to the fallback of mapIntToValue, so unknown and unset styles behave
			// alike.
			return FRAME;
		}
	}
	
}
