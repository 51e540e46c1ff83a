/*
 * Cycles through one-line TextViews with ViewFlipper: setStrings rebuilds one child per string,
 * tags each with its index and restarts flipping. mLineViews mirrors the children in order so
 * getDisplayedChild can index it. In the XML constructor the incoming animation turns ellipsizing
 * off while a line slides in and sets marquee once it settles; the one-argument constructor sets
 * neither animations nor these listeners.
 */
package com.dev.anybox.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dev.anybox.R;
import com.dev.anybox.interfaces.ScrollTextViewClickListener;

import java.util.ArrayList;

public class ScrollTextView extends ViewFlipper
{
	private Context mContext;
	private boolean mHorizontalScroll = false;
	/**
	 * Treated as sp, since TextView.setTextSize(float) uses scaled pixels.
	 */
	private int mTextSize = 14;
	private int mTextColor = Color.parseColor("#333333");
	private ArrayList<TextView> mLineViews = new ArrayList<TextView>();

	public ScrollTextView(Context context)
	{
		super(context);
		mContext = context;
	}

	public ScrollTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;

		// Default marquee animations are loaded only if the XML gave none; the listeners below
		// attach to whichever animation is set.
		if (this.getInAnimation() == null)
		{
			this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.ab_marquee_in));
		}
		if (this.getOutAnimation() == null)
		{
			this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.ab_marquee_out));
		}
		this.getInAnimation().setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				// The incoming child is already the displayed one when its animation starts; the
				// size check covers children added outside setStrings.
				int pos = getDisplayedChild();
				if (pos < mLineViews.size())
				{
					TextView textView = mLineViews.get(pos);
					textView.setEllipsize(null);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				int pos = getDisplayedChild();
				if (pos < mLineViews.size())
				{
					TextView textView = mLineViews.get(pos);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				}
			}
		});
		this.getOutAnimation().setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
			}
		});
	}

	/**
	 * Stored for lines built later and applied to existing ones; every child must be a TextView or
	 * the cast fails.
	 */
	public void setTextSize(int textSize){
		mTextSize = textSize;
		for (int j = 0; j < this.getChildCount(); j++)
		{
			TextView textView = (TextView) this.getChildAt(j);
			textView.setTextSize(textSize);
		}
	}
	
	public void setTextColor(int textColor){
		mTextColor = textColor;
		for (int j = 0; j < this.getChildCount(); j++)
		{
			TextView textView = (TextView) this.getChildAt(j);
			textView.setTextColor(textColor);
		}
	}
	
	public void setStrings(String[] strings, boolean hScroll, final ScrollTextViewClickListener listener)
	{
		this.stopFlipping();
		// Runs before removeAllViews, so it updates the old lines, while the new ones read
		// mHorizontalScroll below.
		setHorizontalScroll(hScroll);

		this.removeAllViews();
		mLineViews.clear();
		for (int i = 0; i < strings.length; ++i)
		{
			TextView showTextView = new TextView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			showTextView.setLayoutParams(lp);
			// Marquee scrolling needs single line, focusability and selected state; without
			// setSelected the text would not scroll.
			if (this.mHorizontalScroll)
			{
				showTextView.setClickable(true);
				showTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				showTextView.setFocusable(true);
				showTextView.setFocusableInTouchMode(true);
				showTextView.setSelected(true);
				showTextView.setSingleLine(true);
			}
			// Padding is in pixels, not dp.
			showTextView.setPadding(10, 5, 10, 5);
			showTextView.setTextColor(this.mTextColor);
			showTextView.setTextSize(this.mTextSize);
			showTextView.setText(strings[i]);
			showTextView.setGravity(Gravity.CENTER_VERTICAL);
			showTextView.setTag(R.id.tag_first, i);
			showTextView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != listener)
					{
						listener.onClickItem((TextView) v, (Integer) v.getTag(R.id.tag_first));
					}
				}
			});
			this.addView(showTextView);
			mLineViews.add(showTextView);
		}
		// Flipping restarts even for an empty array, leaving nothing to show.
		this.startFlipping();
	}

	public void setStrings(String[] strings, boolean hScroll)
	{
		this.setStrings(strings, hScroll, null);
	}

	public void setStrings(String[] strings)
	{
		this.setStrings(strings, false, null);
	}

	/**
	 * Toggles selection, which starts or stops marquee on existing lines; lines built without
	 * hScroll lack single-line and marquee settings, so this alone does not make them scroll.
	 */
	public void setHorizontalScroll(boolean scroll)
	{
		this.mHorizontalScroll = scroll;
		for (int j = 0; j < this.getChildCount(); j++)
		{
			TextView textView = (TextView) this.getChildAt(j);
			textView.setSelected(scroll);
		}
	}
}
