/*
 * Lets the user change their nickname. The dialog inflates an input field and a button, and a
 * button click posts the typed name to the user-info endpoint for the current uid. The server's
 * result code is then reported in a toast. The dialog closes as soon as the click is handled, so
 * the response callbacks show their toasts through the stored activity, not through the dialog.
 */
package com.ixdetro.picasso.view.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdetro.http.AsyncHttpResponseHandler;
import com.ixdetro.http.RequestParams;
import com.ixdetro.picasso.util.HttpClientSingleton;
import com.ixdetro.picasso.util.UrlUtil;
import com.ixdetro.picasso.util.UserUtil;
import com.ixdetro.picasso.view.HomeActivity;
import com.ixdetro.util.StrUtil;
import com.androidesk.R;

public class NickNameModifyDialog extends Dialog implements
		View.OnClickListener {

	private HomeActivity mActivity;
	private EditText mNickName;
	private Button mFinish;

	public NickNameModifyDialog(Context context, int theme) {
		super(context, theme);
		// The context must be a HomeActivity; any other Context throws ClassCastException here.
		this.mActivity = (HomeActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_nickname_modify);
		initView();
		initViewListener();
	}

	private void initView() {
		mNickName = (EditText) findViewById(R.id.user_nick_name_input);
		mFinish = (Button) findViewById(R.id.user_nick_name_modify_btn);
	}

	private void initViewListener() {
		mFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_nick_name_modify_btn:
			String nickname  = mNickName.getText().toString();
			// An empty field sends no request, but the dialog still closes at the end of onClick.
			if (!TextUtils.isEmpty(nickname)) {
				RequestParams params = new RequestParams();
				params.put("name", nickname );
				
				// The uid in the URL is read when the click happens, so it is whatever user
				// UserUtil holds at that moment.
				HttpClientSingleton.getInstance().post(mActivity, UrlUtil.getUserModifyInfo(UserUtil.getInstance().getUid()), params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						int code=StrUtil.getCodeFromJSON(content);
						String msg = StrUtil.getMsgFromJSON(content);
						// Code 0 means success, 15 marks a name with illegal characters, and any
						// other code shows the server message as a generic failure.
						if (code == 0) {
							Toast.makeText(mActivity, "昵称修改成功",Toast.LENGTH_SHORT).show();
							dismiss();
						} else if(code ==  15) {
							Toast.makeText(mActivity, "昵称含非法字符" + msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mActivity, "修改昵称失败! " + msg,Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Throwable error) {
						super.onFailure(statusCode, error);
						Toast.makeText(mActivity, "昵称修改失败， 网络请求出错" + statusCode,
								Toast.LENGTH_SHORT).show();
						error.printStackTrace();
					}
				});
			}
			break;

		default:
			break;
		}
		// Runs on every click, right after the request is queued and before any response arrives.
		dismiss();
	}
}
