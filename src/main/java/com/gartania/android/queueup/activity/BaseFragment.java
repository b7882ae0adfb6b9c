/*
 * Base fragment that gives every subclass an HTTP helper bound to its host activity; the view and
 * activity-created hooks only pass through to Fragment, so no view is built here.
 */
package com.gartania.android.queueup.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartania.android.queueup.http.SafeHttpUtils;

public class BaseFragment extends Fragment{

	/**
	 * Null until onCreate runs; a subclass that overrides onCreate must call super before using
	 * it.
	 */
	protected SafeHttpUtils helper;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new SafeHttpUtils(getActivity());
	}
	
}
