package com.teltarex.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarex.R;

/**
 * 
 * 课件详情-简介
 * 
 */
@SuppressLint("ValidFragment")
public class K_Content_JJ_Fragment extends Fragment {

	private String content;
	private TextView k_content_jj_content;

	public K_Content_JJ_Fragment() {
		super();
	}

	public K_Content_JJ_Fragment(String content) {
		super();
		this.content = content;
		// Kept in the arguments too, so the copy the system rebuilds with the no-argument
		// constructor (after rotation or a process restore) reads it back in initView.
		Bundle arguments = new Bundle();
		arguments.putString("content", content);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.k_content_jj_fragment_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		if (getArguments() != null)
			content = getArguments().getString("content");
		k_content_jj_content = (TextView) getView().findViewById(
				R.id.k_content_jj_content);
		k_content_jj_content.setText(content);
	}
}
