/*
 * Builds a title bar by inflating ab_navigation_bar into this LinearLayout and exposing setters
 * that look up its child views by id on each call: a title, a left button container with its text,
 * a second left text, a right button container with its text, and two unread-count badges. The
 * left button is shown at construction and finishes the host Activity when tapped, until a setter
 * gives it another listener. Badge placement is measured from the button text at the moment
 * showMsg runs, so set that text first.
 */
package com.dev.anybox.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.anybox.R;
import com.dev.anybox.common.assist.Check;
import com.dev.anybox.common.assist.UnreadMsgUtils;
import com.dev.anybox.common.utils.ConvertUtil;

public class NavigationBarView extends LinearLayout
{
	private LayoutInflater mInflater;
	/**
	 * Cast to Activity by the default left-button handlers, so the view must be built with an
	 * Activity context for those clicks to work.
	 */
	private Context mContext;
	/**
	 * Used only by setMsgMargin to measure button text at a fixed 17sp; nothing is drawn with it.
	 */
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NavigationBarView(Context context)
	{
		this(context, null);
	}

	public NavigationBarView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);

	}

	public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the root gets no layout params from the XML; the
		// MATCH_PARENT params set below fill that gap before addView.
		View navgView = mInflater.inflate(R.layout.ab_navigation_bar, null);
		// After super() any background from the XML attributes is already applied, so the default
		// green is used only when none was given.
		Drawable d = getBackground();
		if (d == null)
		{
			setBackgroundColor(Color.parseColor("#46b035"));
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		navgView.setLayoutParams(lp);
		addView(navgView);

		// findViewById searches this view's descendants, so this lookup works only after the
		// addView above.
		RelativeLayout nav_leftbtn_rl = findViewById(R.id.nav_leftbtn_rl);
		nav_leftbtn_rl.setVisibility(View.VISIBLE);
		// Default behaviour: tapping the left button closes the Activity; any setLeftBtn overload
		// that installs a listener replaces it.
		nav_leftbtn_rl.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Activity) mContext).finish();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 设置标题
	 *
	 * @param title
	 */
	public void setTitle(String title)
	{
		// Delegates with a null listener, so a listener already on the title stays in place.
		setTitle(title, null);
	}

	/**
	 *
	 * 设置标题
	 *
	 * @param title
	 * @param onClickListener
	 */
	public void setTitle(String title, OnClickListener onClickListener)
	{
		// A title that Check.isEmpty rejects changes nothing, neither the text nor the listener.
		if (!Check.isEmpty(title))
		{
			TextView titleView = findViewById(R.id.nav_title_tv);
			titleView.setText(title);
			if (onClickListener != null)
			{
				titleView.setOnClickListener(onClickListener);
			}
		}
	}

	/**
	 *
	 * 设置标题图片
	 *
	 * @param imageId
	 * @param onClickListener
	 */
	public void setTitle(int imageId, OnClickListener onClickListener)
	{
		// Unlike the string overload, the listener is set even when null and the current title
		// text is kept; the image goes to the left of the text.
		TextView titleView = findViewById(R.id.nav_title_tv);
		titleView.setOnClickListener(onClickListener);
		Drawable titleImage = mContext.getResources().getDrawable(imageId);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; without bounds the image would not appear.
		titleImage.setBounds(0, 0, titleImage.getMinimumWidth(), titleImage.getMinimumHeight());
		titleView.setCompoundDrawables(titleImage, null, null, null);
	}

	/**
	 * Text is always replaced, the listener only when non-null, and the image is placed left of
	 * the text.
	 */
	public void setTitle(String title, int imageId, OnClickListener onClickListener)
	{
		TextView titleView = findViewById(R.id.nav_title_tv);
		titleView.setText(title);
		if (onClickListener != null)
		{
			titleView.setOnClickListener(onClickListener);
		}

		Drawable titleImage = mContext.getResources().getDrawable(imageId);
		titleImage.setBounds(0, 0, titleImage.getMinimumWidth(), titleImage.getMinimumHeight());
		titleView.setCompoundDrawables(titleImage, null, null, null);
	}
	
	/**
	 * 隐藏左按钮
	 */
	public void hideLeftBtn(){
		// GONE also removes the container from layout, so neighbouring views can take its space.
		RelativeLayout nav_leftbtn_rl = findViewById(R.id.nav_leftbtn_rl);
		nav_leftbtn_rl.setVisibility(View.GONE);
	}
	/**
	 * 设置左按钮
	 *
	 * @param onClickListener
	 *            事件反馈，为空时关闭当前页面
	 */
	public void setLeftBtn(OnClickListener onClickListener)
	{

		// A null listener reinstalls the finish-the-Activity default, so this call can also undo a
		// custom handler.
		RelativeLayout nav_leftbtn_rl = findViewById(R.id.nav_leftbtn_rl);
		nav_leftbtn_rl.setVisibility(View.VISIBLE);
		if (onClickListener != null)
		{
			nav_leftbtn_rl.setOnClickListener(onClickListener);
		}
		else
		{
			nav_leftbtn_rl.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					((Activity) mContext).finish();
				}
			});
		}
	}

	/**
	 * 设置左按钮左边距
	 * @param dis
	 */
	public void setLeftBtnMarginLeft(int dis)
	{
		// The margin is applied to the text view, not its container, with dis in dp converted to
		// pixels; its layout params must be MarginLayoutParams or the cast fails.
		TextView nav_left_btn_tv = findViewById(R.id.nav_left_btn_tv);
		ViewGroup.MarginLayoutParams lp = (MarginLayoutParams)nav_left_btn_tv.getLayoutParams();
		lp.leftMargin = ConvertUtil.dip2px(mContext, dis);
		nav_left_btn_tv.setLayoutParams(lp);
	}

	/**
	 * 设置左按钮
	 *
	 * @param left
	 *            要设置的文字
	 * @param onClickListener
	 *            事件反馈
	 */
	public void setLeftBtn(String left, OnClickListener onClickListener)
	{
		// Empty text returns early, leaving visibility, listener and icon as they were.
		if (Check.isEmpty(left))
		{
			return;
		}

		RelativeLayout nav_leftbtn_rl = findViewById(R.id.nav_leftbtn_rl);
		nav_leftbtn_rl.setVisibility(View.VISIBLE);
		if (onClickListener == null)
		{
			nav_leftbtn_rl.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					((Activity) mContext).finish();
				}
			});
		}
		else
		{
			nav_leftbtn_rl.setOnClickListener(onClickListener);
		}

		TextView nav_left_btn_tv = findViewById(R.id.nav_left_btn_tv);
		nav_left_btn_tv.setText(left);

		// Clears any icon and spacing left by an image overload so only the text shows.
		nav_left_btn_tv.setCompoundDrawables(null, null, null, null);
		nav_left_btn_tv.setCompoundDrawablePadding(0);
	}

	/**
	 * 设置左按钮
	 *
	 * @param imageId
	 *            要设置的图片
	 * @param onClickListener
	 *            事件反馈
	 */
	public void setLeftBtn(int imageId, OnClickListener onClickListener)
	{
		// Both an image id and a listener are required; otherwise the button keeps its current
		// state.
		if (imageId == 0 || onClickListener == null)
		{
			return;
		}

		RelativeLayout nav_leftbtn_rl = findViewById(R.id.nav_leftbtn_rl);
		nav_leftbtn_rl.setVisibility(View.VISIBLE);
		nav_leftbtn_rl.setOnClickListener(onClickListener);

		TextView nav_left_btn_tv = findViewById(R.id.nav_left_btn_tv);
		// Text is cleared so only the icon, placed in the left drawable slot, shows.
		nav_left_btn_tv.setText("");
		Drawable leftBtnImage = mContext.getResources().getDrawable(imageId);
		leftBtnImage.setBounds(0, 0, leftBtnImage.getMinimumWidth(), leftBtnImage.getMinimumHeight());
		nav_left_btn_tv.setCompoundDrawables(leftBtnImage, null, null, null);
	}

	/**
	 * Arguments are drawable resource ids, 0 meaning none; from API 17 left and right are used as
	 * start and end, so they swap under right-to-left layout. Intrinsic bounds are applied, so no
	 * setBounds is needed.
	 */
	public void setLeftTextDrawable(int left, int top, int right, int bottom, int drawablePadding)
	{
		TextView nav_left_btn_tv = findViewById(R.id.nav_left_btn_tv);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			nav_left_btn_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
		else
			nav_left_btn_tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

		nav_left_btn_tv.setCompoundDrawablePadding(drawablePadding);
	}
	/**
	 * Replaces only the text; visibility, listener and any icon stay as they are.
	 */
	public void setLeftBtnText(String left){
		TextView nav_left_btn_tv = findViewById(R.id.nav_left_btn_tv);
		nav_left_btn_tv.setText(left);
	}
	public String getLeftBtnText()
	{
		TextView left = findViewById(R.id.nav_left_btn_tv);
		return left.getText().toString();
	}

	public String getLeft2BtnText()
	{
		TextView left2 = findViewById(R.id.nav_left_sec_btn_tv);
		return left2.getText().toString();
	}
	/**
	 * 设置左按钮
	 *
	 * @param imageId
	 *            要设置的图片
	 * @param drawablePadding
	 *            图片与文字的间距
	 * @param onClickListener
	 *            事件反馈
	 */
	public void setLeftBtn(int imageId, int drawablePadding, OnClickListener onClickListener)
	{
		// No guard here: imageId must name a drawable, and a null listener is installed as is
		// rather than restoring the finish default.
		RelativeLayout nav_leftbtn_rl = findViewById(R.id.nav_leftbtn_rl);
		nav_leftbtn_rl.setVisibility(View.VISIBLE);
		nav_leftbtn_rl.setOnClickListener(onClickListener);

		TextView nav_left_btn_tv = findViewById(R.id.nav_left_btn_tv);
		nav_left_btn_tv.setText("");
		Drawable leftBtnImage = mContext.getResources().getDrawable(imageId);
		leftBtnImage.setBounds(0, 0, leftBtnImage.getMinimumWidth(), leftBtnImage.getMinimumHeight());
		nav_left_btn_tv.setCompoundDrawables(leftBtnImage, null, null, null);
		// Padding is in pixels between the icon and the emptied text.
		nav_left_btn_tv.setCompoundDrawablePadding(drawablePadding);
	}
	
	/**
	 * Applied to the container rather than the text view, with size in dp converted to pixels.
	 */
	public void setLeftBtnRightMargin(int size){
		RelativeLayout nav_leftbtn_rl = findViewById(R.id.nav_leftbtn_rl);
		MarginLayoutParams rlp = (MarginLayoutParams) nav_leftbtn_rl.getLayoutParams();
		rlp.rightMargin = ConvertUtil.dip2px(mContext, size);
		nav_leftbtn_rl.setLayoutParams(rlp);
	}
	/**
	 * 设置次级左按钮
	 *
	 * @param left
	 *            要设置的文字
	 * @param onClickListener
	 *            事件反馈
	 */
	public void setLeft2Btn(String left, OnClickListener onClickListener)
	{
		// Requires non-empty text and a listener; only then is the second left text made visible,
		// otherwise it is left untouched.
		if (!Check.isEmpty(left) && onClickListener != null)
		{
			TextView nav_left2_btn_tv = findViewById(R.id.nav_left_sec_btn_tv);
			nav_left2_btn_tv.setVisibility(View.VISIBLE);
			nav_left2_btn_tv.setText(left);
			nav_left2_btn_tv.setOnClickListener(onClickListener);
		}
	}

	public void setRightBtnMarginRight(int dis)
	{
		TextView nav_rightbtn_tv = findViewById(R.id.nav_rightbtn_tv);
		ViewGroup.MarginLayoutParams lp = (MarginLayoutParams)nav_rightbtn_tv.getLayoutParams();
		lp.rightMargin = ConvertUtil.dip2px(mContext, dis);
		nav_rightbtn_tv.setLayoutParams(lp);
	}
	
	/**
	 * 设置右按钮
	 *
	 * @param right
	 *            要设置文字
	 * @param onClickListener
	 *            事件反馈
	 */
	public void setRightBtn(String right, OnClickListener onClickListener)
	{
		// Requires both text and a listener; otherwise the right button keeps its current state.
		if (!Check.isEmpty(right) && onClickListener != null)
		{
			RelativeLayout nav_rightbtn_rl = findViewById(R.id.nav_rightbtn_rl);
			nav_rightbtn_rl.setVisibility(View.VISIBLE);
			nav_rightbtn_rl.setOnClickListener(onClickListener);

			TextView nav_rightbtn_tv = findViewById(R.id.nav_rightbtn_tv);
			nav_rightbtn_tv.setText(right);
		}
	}

	/**
	 * 设置右按钮
	 *
	 * @param imageId
	 *            要设置的图片
	 * @param onClickListener
	 *            事件反馈
	 */
	public void setRightBtn(int imageId, OnClickListener onClickListener)
	{
		// Same rule as the left image overload: no image or no listener means no change.
		if (imageId == 0 || onClickListener == null)
		{
			return;
		}

		RelativeLayout nav_rightbtn_rl = findViewById(R.id.nav_rightbtn_rl);
		nav_rightbtn_rl.setVisibility(View.VISIBLE);
		nav_rightbtn_rl.setOnClickListener(onClickListener);

		TextView nav_rightbtn_tv = findViewById(R.id.nav_rightbtn_tv);
		// Text cleared so only the icon shows, in the left drawable slot of the right button text.
		nav_rightbtn_tv.setText("");
		Drawable rightBtnImage = mContext.getResources().getDrawable(imageId);
		rightBtnImage.setBounds(0, 0, rightBtnImage.getMinimumWidth(), rightBtnImage.getMinimumHeight());
		nav_rightbtn_tv.setCompoundDrawables(rightBtnImage, null, null, null);
	}

	/**
	 * 重置右按钮
	 *
	 * @param right
	 *            要设置的文字
	 */
	public void resetRightBtnText(String right)
	{
		// Changes text only; visibility and listener stay, so this suits a button already shown by
		// setRightBtn.
		if (!Check.isEmpty(right))
		{
			TextView nav_rightbtn_tv = findViewById(R.id.nav_rightbtn_tv);
			nav_rightbtn_tv.setText(right);
		}
	}

	public String getRightBtnText()
	{
		TextView nav_rightbtn_tv = findViewById(R.id.nav_rightbtn_tv);
		return nav_rightbtn_tv.getText().toString();
	}

	/**
	 * type 0 selects the left badge, any other value the right; default offsets are 2dp
	 * horizontally and 5dp down.
	 */
	public void showMsg(int type, int number)
	{
		ShapeTextView tipView;
		if (0 == type)
		{
			tipView = findViewById(R.id.nav_left_msg_tip);
		}
		else
		{
			tipView = findViewById(R.id.nav_right_msg_tip);
		}
		// If the inflated layout has no badge with that id, nothing happens.
		if (null != tipView)
		{
			UnreadMsgUtils.show(tipView, number);
			setMsgMargin(type, 2f, 5f);
		}
	}

	/**
	 * Same type rule as showMsg: 0 is the left badge, anything else the right.
	 */
	public void hideMsg(int type)
	{
		ShapeTextView tipView;
		if (0 == type)
		{
			tipView = findViewById(R.id.nav_left_msg_tip);
		}
		else
		{
			tipView = findViewById(R.id.nav_right_msg_tip);
		}
		tipView.setVisibility(View.GONE);
	}

	/**
	 * Same as the two-argument form, with caller-chosen offsets in dp.
	 */
	public void showMsg(int type, int number, float left, float top)
	{
		ShapeTextView tipView;
		if (0 == type)
		{
			tipView = findViewById(R.id.nav_left_msg_tip);
		}
		else
		{
			tipView = findViewById(R.id.nav_right_msg_tip);
		}
		if (null != tipView)
		{
			UnreadMsgUtils.show(tipView, number);
			setMsgMargin(type, left, top);
		}
	}

	/**
	 * Positions a badge through its margins: on the left side it sits after the button text plus
	 * the offset, on the right only the offset applies.
	 */
	private void setMsgMargin(int type, float left, float top)
	{
		View rl;
		ShapeTextView tipView;
		TextView tv_btn_title;
		if (0 == type)
		{
			rl = findViewById(R.id.nav_leftbtn_rl);
			tipView = findViewById(R.id.nav_left_msg_tip);
			tv_btn_title = findViewById(R.id.nav_left_btn_tv);

		}
		else
		{
			rl = findViewById(R.id.nav_rightbtn_rl);
			tipView = findViewById(R.id.nav_right_msg_tip);
			tv_btn_title = findViewById(R.id.nav_rightbtn_tv);
		}
		if (null != tipView)
		{
			// Measures at 17sp whatever the text view's own size is, so the badge lines up with
			// the text only when the button uses that size.
			mTextPaint.setTextSize(ConvertUtil.sp2px(mContext, 17f));
			float textWidth = mTextPaint.measureText(tv_btn_title.getText().toString());
			float textHeight = mTextPaint.descent() - mTextPaint.ascent();
			ViewGroup.MarginLayoutParams lp = (MarginLayoutParams)tipView.getLayoutParams();
			if (0 == type)
			{
				// Example: text measuring 40.7px is truncated to 40; if left converts to 4px,
				// leftMargin becomes 44.
				lp.leftMargin = (int) textWidth + ConvertUtil.dip2px(mContext, left);
			}
			else
			{
				// The right badge ignores text width; left is the whole horizontal offset.
				lp.leftMargin = ConvertUtil.dip2px(mContext, left);
			}

			lp.topMargin = ConvertUtil.dip2px(mContext, top);
			tipView.setLayoutParams(lp);
		}
	}
}
