/*
 * Declares setters through which an implementing layout takes a typeface, a drawable and four text
 * labels: last updated, pull, refreshing and release.
 */
package com.xy.sdosxy.common.view.pulldownlist;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	
	public void setTextTypeface(Typeface tf);
	
	public void setLoadingDrawable(Drawable imageDrawable);

	public void setLastUpdatedLabel(CharSequence label);

	public void setPullLabel(CharSequence pullLabel);
	
	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

}
