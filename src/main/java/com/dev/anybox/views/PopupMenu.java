/*
 * Builds a bottom-anchored action sheet: newMenu creates it, optional color and object setters are
 * chained, initMenu fills in a title, one row per string and a cancel row, and show displays it.
 * Each tapped row reports its index and the stored object to one PopupMenuListener and then
 * dismisses the menu. Colors are read while initMenu builds rows, so their setters must come
 * before it; the object is read at click time.
 */
package com.dev.anybox.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dev.anybox.R;
import com.dev.anybox.common.utils.StringUtil;
import com.dev.anybox.interfaces.PopupMenuListener;

public class PopupMenu extends PopupWindow
{
	private View mMenuView;
	private Activity mContext;
	LayoutInflater mInflater;
	private int mItemBackgroundColor = Color.parseColor("#46b035");
	private int mCancelItemBackgroundColor = Color.parseColor("#999999");
	/**
	 * Passed unchanged to every item callback; null unless setObject was called.
	 */
	private Object mObject = null;

	/**
	 * Private; instances come only from newMenu.
	 */
	private PopupMenu(Activity context)
	{
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mMenuView = mInflater.inflate(R.layout.ab_view_popup_menu, null);
	}

	public static PopupMenu newMenu(Activity context)
	{
		return new PopupMenu(context);
	}

	public PopupMenu initMenu(String title, String[] strs, boolean controlCancel, final PopupMenuListener itemsOnClick)
	{
		TextView popmenu_title_tv = mMenuView.findViewById(R.id.popmenu_title_tv);
		// A title StringUtil treats as empty hides the title row entirely.
		if (StringUtil.isEmpty(title))
		{
			popmenu_title_tv.setVisibility(View.GONE);
		}
		else
		{
			popmenu_title_tv.setVisibility(View.VISIBLE);
			popmenu_title_tv.setText(title);
		}
		LinearLayout popmenu_items_ll = mMenuView.findViewById(R.id.popmenu_items_ll);
		// Rows are appended to the container, so each initMenu call adds more rows; strs must not
		// be null.
		for (int i = 0; i < strs.length; i++)
		{
			LinearLayout itemView = (LinearLayout) mInflater.inflate(R.layout.ab_view_popup_menu_item, null);
			LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			itemView.setLayoutParams(hlp);
			popmenu_items_ll.addView(itemView);

			CardView popmenu_item_cv = itemView.findViewById(R.id.popmenu_item_cv);
			popmenu_item_cv.setCardBackgroundColor(mItemBackgroundColor);
			TextView popmenu_item_tv = itemView.findViewById(R.id.popmenu_item_tv);
			popmenu_item_tv.setText(strs[i]);
			// The index stored as a tag is read back on click, so each row reports its own
			// position, e.g. the third string reports 2.
			popmenu_item_tv.setTag(R.id.tag_first, i);
			popmenu_item_tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemsOnClick != null)
					{
						itemsOnClick.onClickItem((TextView) v, (Integer) v.getTag(R.id.tag_first), mObject);
					}
					dismiss();
				}
			});
		}

		CardView popmenu_cancel_cv = mMenuView.findViewById(R.id.popmenu_cancel_cv);
		popmenu_cancel_cv.setCardBackgroundColor(mCancelItemBackgroundColor);
		TextView popmenu_cancel_tv = mMenuView.findViewById(R.id.popmenu_cancel_tv);
		// With controlCancel the cancel row also calls back, with index -1 so the listener can
		// tell it from items; otherwise it only dismisses.
		if (controlCancel)
		{
			popmenu_cancel_tv.setTag(R.id.tag_first, -1);
			popmenu_cancel_tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (itemsOnClick != null)
					{
						itemsOnClick.onClickItem((TextView) v, (Integer) v.getTag(R.id.tag_first), mObject);
					}
					dismiss();
				}
			});
		}
		else
		{
			popmenu_cancel_tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismiss();
				}
			});
		}
		// The window spans full width and wraps its content height; being focusable lets it
		// receive key events such as back.
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.MenuPopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Read on every touch: a release above the top of popmenu_pop_layout, in the
				// dimmed area, dismisses; returning true consumes all touches on the content.
				int height = mMenuView.findViewById(R.id.popmenu_pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				return true;
			}
		});
		return this;
	}

	public PopupMenu setItemBackgroundColor(int bgcolor)
	{
		mItemBackgroundColor = bgcolor;
		return this;
	}

	public PopupMenu setCancelItemBackgroundColor(int bgcolor)
	{
		mCancelItemBackgroundColor = bgcolor;
		return this;
	}

	public PopupMenu setObject(Object object)
	{
		mObject = object;
		return this;
	}

	public PopupMenu show(View parent)
	{
		// Anchored at the bottom centre of parent's window with no offset; initMenu must run first
		// so a content view is set.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return this;
	}
}
