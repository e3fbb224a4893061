/*
 * One page of a guide pager: shows the background image passed in its arguments and shows the
 * finish button only on the last page. The host must call setOnFinishClickListener and
 * setpageCount before the view is created, because onCreateView reads both.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.jalsalia.vswxk.R;

public class GuideFragment extends Fragment{
	private Button finish_btn;
	public static final String CONTEXT_BG_ID = "content_bg_id";
	public static final String INDEX = "index";
	/**
	 * With the default 0, the button shows only for index -1, so it stays hidden for non-negative
	 * indexes.
	 */
	private int pageCount = 0;

	private View.OnClickListener mFinishClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_page, container, false);

        ImageView imageView = (ImageView) view.findViewById(android.R.id.content);
        finish_btn = (Button) view.findViewById(R.id.btn_finish);
        // The listener is read at creation, so setting a new one afterwards does not reach this
        // view.
        finish_btn.setOnClickListener(mFinishClickListener);

        Bundle arguments = getArguments();
		int bgId = 0;
		int index = 0;
		if (arguments != null) {
			// Missing arguments default to 0, which hides the image and treats the page as index
			// 0.
			bgId = arguments.getInt(CONTEXT_BG_ID, 0);
			index = arguments.getInt(INDEX, 0);
		}

		if (bgId != 0) {
            imageView.setImageResource(bgId);
			imageView.setVisibility(View.VISIBLE);
		}else{
			imageView.setVisibility(View.GONE);
		}

        // Example: with pageCount 3, only the page with index 2 shows the finish button.
        if(index == pageCount-1){
            finish_btn.setVisibility(View.VISIBLE);
        }else{
            finish_btn.setVisibility(View.GONE);
        }

		return view;
	}

	public void setOnFinishClickListener(View.OnClickListener listener) {
		mFinishClickListener = listener;
	}

	public void setpageCount(int pageCount){
		this.pageCount = pageCount;
	}
}
