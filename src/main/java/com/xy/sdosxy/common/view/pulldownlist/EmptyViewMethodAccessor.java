/*
 * Declares two setters that each take a View, one of them internal.
 */
package com.xy.sdosxy.common.view.pulldownlist;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View mEmptyView);
	
	public void setEmptyView(View mEmptyView);
}
