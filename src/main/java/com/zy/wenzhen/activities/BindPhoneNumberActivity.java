/*
 * Lets a logged-in user replace their phone number. The user types a new number, asks the
 * presenter for an SMS code, then submits the number and code together. On bindSuccess the
 * returned user is stored, the IM service is logged into again, and the screen closes with
 * RESULT_OK. A 60-second CountDownTimer locks the code button between requests and is reset if the
 * request fails. A separate liveness path asks for camera and storage permissions, launches a
 * motion liveness activity, and uploads its result file through the presenter.
 */
package com.zy.wenzhen.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.SecretUtils;
import com.zy.common.utils.ToastUtil;
import com.zy.im.NimUIKit;
import com.zy.im.cache.DataCacheManager;
import com.zy.wenzhen.R;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.BindPhoneNumberPresenter;
import com.zy.wenzhen.presentation.BindPhoneNumberView;
import com.zy.wenzhen.presentation.impl.BindPhoneNumberImpl;
import com.zy.wenzhen.utils.LoadMsgUtils;
import com.zy.wenzhen.utils.UserStatusManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener, BindPhoneNumberView {

	/**
	 * Any result for this request code sends the user to MainActivity with FLAG_ACTIVITY_CLEAR_TOP
	 * and closes this screen, whatever the result code is.
	 */
	public static final int LOGIN_REQUEST_CODE = 1001;
	private EditText phoneEdit;
	private EditText verifyCodeEdit;
	private Button verifyCodeBtn, submitBtn;
	private BindPhoneNumberPresenter bindPhoneNumberPresenter;
	/**
	 * Created in onCreate and started on each code request. It is cancelled when the request fails
	 * and in onDestroy.
	 */
	private CountDownTimer timer;

	@Override
	public void findViews() {
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
		verifyCodeBtn = (Button) findViewById(R.id.verify_code_btn);
		submitBtn = (Button) findViewById(R.id.submit_btn);

		phoneEdit.setHint(getString(R.string.input_new_phone_number));
		submitBtn.setText(getString(R.string.confirm));

		verifyCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);

		findViews();
		bindPhoneNumberPresenter = new BindPhoneNumberImpl(this);
		// Runs 60000 ms with 1000 ms ticks. Each tick shows the remaining whole seconds by integer
		// division, so l = 42500 shows 42, and keeps the button disabled until onFinish restores
		// it.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long l) {
				verifyCodeBtn.setText(l / 1000 + "秒后重发");
				verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_white));
				verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify_press));
				verifyCodeBtn.setEnabled(false);
			}

			@Override
			public void onFinish() {
				verifyCodeBtn.setEnabled(true);
				verifyCodeBtn.setText(getString(R.string.retrieve));
				verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
				verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
			}
		};
		// A user who is not logged in cannot bind a new number, so the screen closes right away.
		if (!AccountCache.isLogin(this)) {
			finish();
		} else {
			AccountCache.getUserPreferences(this).getAuthenticationState();
		}

	}


	/**
	 * In onActivityResult, RESULT_OK for this code shows a prompt to enter the new number; any
	 * other result closes the screen.
	 */
	private static final int REQUEST_CODE_VERIFY = 2;

	/**
	 * startDetectActivity launches the liveness screen with this code, so its results are handled
	 * under this branch in onActivityResult.
	 */
	private static final int REQUEST_CODE_LIVENESS = 3;

	/**
	 * 0 前摄像头单帧活体检测
	 */
	private static final int SCAN_TYPE_SINGLE_FRONT = 0;

	/**
	 * On API 23 and later this collects only the permissions not yet granted. If none are missing,
	 * detection starts at once. Otherwise they are requested with SCAN_TYPE_SINGLE_FRONT (0) as
	 * the request code, and onRequestPermissionsResult resumes the flow. Below API 23, permissions
	 * come with installation, so detection starts directly.
	 */
	private void checkPermissionToDetect(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Stays null until a missing permission is found, so null later means there is nothing
			// to request.
			List<String> permissions = null;
			if(checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				if(permissions == null) {
					permissions = new ArrayList<>();
				}
				permissions.add(Manifest.permission.CAMERA);
			}
			if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if(permissions == null) {
					permissions = new ArrayList<>();
				}
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if(permissions == null){
				startDetectActivity(SCAN_TYPE_SINGLE_FRONT);
			}else{
				requestPermissions(permissions.toArray(new String[permissions.size()]), SCAN_TYPE_SINGLE_FRONT);
			}
		}else {
			startDetectActivity(SCAN_TYPE_SINGLE_FRONT);
		}
	}

	/**
	 * Passes the liveness screen a difficulty of 2, voice prompts on, and a one-element sequence
	 * array.
	 */
	private void startDetectActivity(int requestCode){
		int[] sequences = {0};
		Intent intent = new Intent(this, MotionLivenessActivity.class);
		intent.putExtra("extra_difficulty", 2);
		intent.putExtra("extra_voice", true);
		intent.putExtra("extra_sequences", sequences);
		startActivityForResult(intent, REQUEST_CODE_LIVENESS);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the request code used by checkPermissionToDetect is handled here.
		if(requestCode == SCAN_TYPE_SINGLE_FRONT) {
			dealPermissionsResult(requestCode, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Detection starts only if no entry in grantResults is a denial; an empty array also lets it
	 * start. A denial leaves the screen as it is and shows no message.
	 */
	private void dealPermissionsResult(int requestCode, @NonNull int[] grantResults){
		boolean succeed = true;
		for(int i : grantResults) {
			if(i != PackageManager.PERMISSION_GRANTED) {
				succeed = false;
			}
		}
		if(succeed) {
			startDetectActivity(requestCode);
		}
	}



	/**
	 * Checks the submit inputs in order: the number is non-empty, it matches
	 * RegexUtil.isMobileExact, and the code is non-empty. The first failure shows its toast and
	 * returns false.
	 */
	private boolean checked() {
		String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(this, getString(R.string.input_phone_number));
			return false;
		}

		if (!RegexUtil.isMobileExact(phone)) {
			ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
			return false;
		}
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtil.showToast(this, getString(R.string.input_verify_code));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.verify_code_btn:
				// Requesting a code checks only the number, since the code field is still expected
				// to be empty at this point.
				String phone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					ToastUtil.showToast(this, getString(R.string.input_phone_number));
					return;
				}
				if (!RegexUtil.isMobileExact(phone)) {
					ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
					return;
				}
				// The timer starts before the request so the button locks at once.
				// getVerifyCodeFailed cancels it if the presenter reports a failure.
				timer.start();
				bindPhoneNumberPresenter.getVerifyCode(SecretUtils.getRequestSecretMap(), phone);
				break;
			case R.id.submit_btn:
				if (checked()) {
					// Reuses the phone variable declared in the other case, because switch cases
					// share one scope.
					phone = phoneEdit.getText().toString().trim();
					String verCode = verifyCodeEdit.getText().toString().trim();
					bindPhoneNumberPresenter.submit(verCode, phone);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick no longer updates views of a destroyed activity.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void getVerifyCodeSuccess() {
		ToastUtil.showToast(this, getString(R.string.verify_code_have_send));
	}

	@Override
	public void getVerifyCodeFailed() {
		// Repeats what onFinish does, so the button unlocks immediately instead of after the full
		// 60 seconds.
		timer.cancel();
		verifyCodeBtn.setEnabled(true);
		verifyCodeBtn.setText(getString(R.string.retrieve));
		verifyCodeBtn.setTextColor(getResources().getColor(R.color.color_feb35c));
		verifyCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_style_verify));
	}

	@Override
	public void bindSuccess(UserInfo user) {
		// The toast comes before the null check, so a null user still sees it while the screen
		// stays open and nothing is stored.
		ToastUtil.showToast(this, "修改成功");

		if (user == null) {
			return;
		}

		// Saves the user and stores its login name as the phone number before the IM login, the
		// message-refresh flag and the login notification.
		AccountCache.setUserPreferences(getApplicationContext(), user);
		AccountCache.setPhoneToUserPreferences(getApplicationContext(), user.getLoginName());
		loginNim(user);
		LoadMsgUtils.setIsNeedUpdateMsg(getApplicationContext(), true);

		UserStatusManager.getInstance().notifyUserLogin();
		setResult(RESULT_OK);
		finish();

	}

	/**
	 * The login is asynchronous and bindSuccess finishes without waiting. On success the IM
	 * account is set and the data cache is built in the background; failures and exceptions are
	 * only logged.
	 */
	private void loginNim(UserInfo user) {
		String account = user.getImAccId();
		String token = user.getNeteaseToken();

		LoginInfo info = new LoginInfo(account, token);

		RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				LogUtil.i("login_im", "login success");
				NimUIKit.setAccount(param.getAccount());
				DataCacheManager.buildDataCacheAsync();
			}

			@Override
			public void onFailed(int code) {
				LogUtil.i("login_im", "登录失败:" + code);
			}

			@Override
			public void onException(Throwable exception) {
				LogUtil.i("login_im", "login exception:" + exception);
			}
		};

		NIMClient.getService(AuthService.class).login(info).setCallback(callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is a separate if, so a login result is also tested against the later branches,
		// which use different codes.
		if (requestCode == LOGIN_REQUEST_CODE) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		if (requestCode == REQUEST_CODE_VERIFY) {
			if (resultCode == RESULT_OK) {
				ToastUtil.showToast(this, "认证成功，请输入新手机号码");
			} else {
				finish();
			}
		} else if (requestCode == REQUEST_CODE_LIVENESS) {
			// 0 and -1 are Android's RESULT_CANCELED and RESULT_OK. On -1 the liveness result file
			// under MotionLivenessActivity.RESULT_PATH is uploaded; if the file is missing, only a
			// toast is shown and the screen stays open. Each other listed code closes the screen,
			// most with a toast and a log of its error string. Codes not listed, such as 1 or 13,
			// do nothing.
			switch (resultCode) {
				case 0:
					finish();
					break;
				case -1:
					File file = new File(MotionLivenessActivity.RESULT_PATH + "motionLivenessResult");
					if (!file.exists()){
						ToastUtil.showToast(this,"认证失败");
						break;
					}
					// The dialog stays until verificationIdentitySucceed dismisses it.
					showNormalProgressDialog("正在认证，请稍后...");
					bindPhoneNumberPresenter.verificationIdentity(file);
					break;
				case 2:
					finish();
					break;
				case 3:
					finish();
					break;
				case 4:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_license_not_found));
					break;
				case 5:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_state));
					break;
				case 6:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_license_expire));
					break;
				case 7:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_license_package_name));
					break;
				case 8:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_license));
					break;
				case 9:
					LogUtil.d(getString(R.string.txt_error_timeout));
					ToastUtil.showToast(this,"认证超时，请重试");
					finish();
					break;
				case 10:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_model));
					break;
				case 11:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_model_not_found));
					break;
				case 12:
					ToastUtil.showToast(this,"认证失败");
					finish();
					LogUtil.d(getString(R.string.error_api_key_secret));
					break;
				case 14:
					ToastUtil.showToast(this,"认证失败");
					finish();
					LogUtil.d(getString(R.string.error_server));
					break;
				case 15:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_action_fail));
					break;
				case 16:
					ToastUtil.showToast(this, R.string.txt_error_action_over);
					ToastUtil.showToast(this,"认证失败");
					finish();
					LogUtil.d(getString(R.string.txt_error_action_over));
					break;
				case 17:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_license));
					break;
				case 18:
					ToastUtil.showToast(this,"认证失败，请重试");
					finish();
					LogUtil.d(getString(R.string.txt_error_license));
					break;
				case 19:
					ToastUtil.showToast(this,"认证失败");
					ToastUtil.showToast(this, R.string.txt_error_face_cover_detecting);
					finish();
					LogUtil.d(getString(R.string.txt_error_face_cover_detecting));
					break;
				case 20:
					ToastUtil.showToast(this,"认证失败"); //连接超时
					finish();
					LogUtil.d(getString(R.string.txt_error_server_timeout));
					break;
				case 21:
					ToastUtil.showToast(this,"认证失败");
					finish();
					LogUtil.d(getString(R.string.invalid_arguments));
					break;
			}
		}
	}

	@Override
	public void verificationIdentitySucceed() {
		// Closes the progress dialog opened before the liveness file was uploaded.
		dismissNormalProgressDialog();
		ToastUtil.showToast(this, "认证成功，请输入新手机号码");
	}
}
