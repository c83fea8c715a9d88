/*
 * Collects a name, an ID number, an account number, an optional link, a city and three pictures,
 * validates them and sends them for verification. A tap on a photo records its slot in currentImg
 * and starts the camera or the gallery. That result goes through cropping in onActivityResult, and
 * the resized file is then uploaded. Server outcomes return as APICommonEvent objects in onEvent,
 * which store an uploaded image path, fill the form from submitted details, or close the screen
 * after a submit. The city id and the three image paths live only in fields, so a submit passes
 * only after the picker and upload results have arrived.
 */
package com.obbelia.app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.model.IdentifyPojo;
import com.obbelia.app.model.UploadPicturePojo;
import com.obbelia.app.model.postmodel.PersonalIdentifyModel;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.BitmapLoader;
import com.obbelia.app.utils.CameraUtils;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.FileUtils;
import com.obbelia.app.utils.RegularUtils;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.ToastUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 摄影师认证页面
 */
public class PersonalIdentifyActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.toolbar_title)
	TextView toolbar_title;

	@Bind(R.id.et_name)
	EditText et_name;
	@Bind(R.id.et_idcard_num)
	EditText et_idcard_num;
	@Bind(R.id.et_alipay_number)
	EditText et_alipay_number;
	@Bind(R.id.et_works_link)
	EditText et_works_link;

	@Bind(R.id.et_your_city)
	TextView et_your_city;// 您所在的城市

	@Bind(R.id.simple_photo1)
	SimpleDraweeView simple_photo1;
	@Bind(R.id.simple_photo2)
	SimpleDraweeView simple_photo2;
	@Bind(R.id.simple_photo3)
	SimpleDraweeView simple_photo3;

	@Bind(R.id.tv_see_example)
	TextView tv_see_example;
	@Bind(R.id.checkbox)
	CheckBox checkbox;
	@Bind(R.id.tv_protocol)
	TextView tv_protocol;
	@Bind(R.id.btn_submit)
	Button btn_submit;

	@Bind(R.id.rl_your_city)
	RelativeLayout rl_your_city; // 您所在的城市

	/**
	 * These fields are refilled from the views on every submit, except cityId and the image URLs.
	 * Those change only through the city picker result, the upload results and the submitted
	 * details.
	 */
	private String realName;
	private String idno;

	private String alipay;
	private String worklink;
	private String cityId;
	private String cityName;
	private String imageUrl1;
	private String imageUrl2;
	private String imageUrl3;

	/**
	 * Holds the slot (1 to 3) that the next upload result belongs to; with -1 an upload result is
	 * stored nowhere.
	 */
	private int currentImg = -1;

	/**
	 * One switch in onActivityResult dispatches on these request codes, so they must stay distinct
	 * from each other and from Crop.REQUEST_CROP.
	 */
	private static final int REQUEST_CHOOSE_PICTURE_AND_CROP = 44066;
	private static final int REQUEST_CHOOSE_CAMERA_AND_CROP = 44067;

	private static final int REQUEST_SELECT_CITY = 44068;

	/**
	 * processUploadResult maps each of these slot numbers to its imageUrl field and its view.
	 */
	private static final int photo1 = 1;
	private static final int photo2 = 2;
	private static final int photo3 = 3;

	private String verifyStatus;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_identify);
		ButterKnife.bind(this);
		// Without this restore, a recreated activity would leave currentImg at -1 and drop the
		// pending upload result.
		if (savedInstanceState != null) {
			currentImg = savedInstanceState.getInt("currentImg", -1);
		}

		setSupportActionBar(toolbar);
		toolbar_title.setText(R.string.activity_title_personal_identify);

		// Only status "0" fetches the stored details, which arrive later in onEvent under
		// /pho/verPhoDetail; every other value leaves the form blank.
		if (getIntent().hasExtra("verifyStatus")) {
			verifyStatus = getIntent().getStringExtra("verifyStatus");

			if (!TextUtils.isEmpty(verifyStatus)) {
				//0，待审核；1，已经认证；2，审核失败；3，取消认证
				switch (verifyStatus) {
					case "0":
						// 获取认证详情
						ServerApis.getPersonalVertifyDetail();
						break;
					case "1":
						break;
					case "2":
						break;
					case "3":
						break;
					default:
						break;
				}
			}
		}
	}

	@OnClick({R.id.rl_your_city, R.id.simple_photo1, R.id.simple_photo2,R.id.simple_photo3,R.id.tv_see_example,R.id.tv_protocol, R.id.btn_submit})
	public void onClick (View view) {
		switch (view.getId()) {
			case R.id.rl_your_city:
				//进入城市列表页
				Intent intent = new Intent(PersonalIdentifyActivity.this, CitySelectActivity.class);
				// The picker returns under REQUEST_SELECT_CITY with cityName and cityId extras.
				intent.putExtra("tag_contant_all", false);
				startActivityForResult(intent, REQUEST_SELECT_CITY);
				break;
			case R.id.simple_photo1:
				// The slot is recorded before the dialog opens, so the later upload lands in this
				// slot whether the camera or the gallery is chosen. Cancelling the dialog leaves
				// currentImg set.
				currentImg = photo1;
				createSelectPictureDialog();
				break;
			case R.id.simple_photo2:
				currentImg = photo2;
				createSelectPictureDialog();
				break;
			case R.id.simple_photo3:
				currentImg = photo3;
				createSelectPictureDialog();
				break;
			case R.id.tv_see_example:
				showExampleDialog();
				break;
			case R.id.tv_protocol:
				Intent webIntent = new Intent(act, UserProtocolActivity.class);
				startActivity(webIntent);
				break;
			case R.id.btn_submit:
				commitIdentify();
				break;
		}
	}
	/**
	 * dialog select avatar
	 */
	public void createSelectPictureDialog () {
		// Only the camera entry takes its label from a string resource. Each choice dismisses the
		// dialog before launching, and a touch outside closes it without launching anything.
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_picture, null);
		final Dialog dialog = DialogUtils.createDialog(this, view);

		TextView camera = (TextView) view.findViewById(R.id.dialog_pick_camera);
		camera.setText(R.string.org_identify_open_camera);
		TextView picture = (TextView) view.findViewById(R.id.dialog_pick_picture);
		dialog.setCanceledOnTouchOutside(true);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				dialog.dismiss();
				takePhoto();
			}
		});
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				dialog.dismiss();
				CameraUtils.openPhotos(act, REQUEST_CHOOSE_PICTURE_AND_CROP);
			}
		});
		dialog.show();
	}

	/**
	 * The field is static, so the path set before the camera opens can still be read in
	 * onActivityResult; it is replaced on every takePhoto call.
	 */
	private static String mCameraPicturePath;


	private void takePhoto () {
		// Without mounted external storage nothing is launched, and only a toast is shown.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String picSaveDirPath = Environment.getExternalStorageDirectory() + "/sheying/Camera/";
			File saveDir = new File(picSaveDirPath);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			String fileName = "";
			DateFormat df = new DateFormat();
			// The file name carries the current time to the second, so two shots taken within the
			// same second get the same name.
			String pics = df.format("yyyy_MMdd_kkmmss", Calendar.getInstance(Locale.CHINA)).toString();
			fileName = pics + ".jpg";
			File tempFile = new File(picSaveDirPath, fileName);

			// The camera result handler builds its crop source from this saved path, not from the
			// returned intent.
			mCameraPicturePath = tempFile.getAbsolutePath();
			try {
				CameraUtils.openCamera(act, REQUEST_CHOOSE_CAMERA_AND_CROP, tempFile);
			} catch (ActivityNotFoundException anf) {
				anf.printStackTrace();
				ToastUtils.show(this, R.string.camera_not_prepared);
			}
		} else {
			ToastUtils.show(this, R.string.sdcard_not_exist_toast);
		}
	}

	/**
	 * 示例模板提示dialog
	 */
	private void showExampleDialog(){
		// The example layout is shown with nothing wired to it; a touch outside closes it.
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_personal_identify_example, null);
		final Dialog dialog = DialogUtils.createDialog(act, view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	private void commitIdentify() {
		// Each field is re-read and trimmed on every submit, so input of only spaces counts as
		// empty. cityName comes from the label, but cityId comes only from the picker or the
		// loaded details.
		realName = et_name.getText().toString().trim();
		idno = et_idcard_num.getText().toString().trim();
		alipay = et_alipay_number.getText().toString().trim();
		worklink = et_works_link.getText().toString().trim();
		cityName = et_your_city.getText().toString().trim();

		boolean examineEmpty = checkEmpty();
		if (examineEmpty) {
			// The request is sent only when every check passes, and its outcome comes back through
			// onEvent under /pho/verPho.
			PersonalIdentifyModel model = new PersonalIdentifyModel(realName, idno, alipay, worklink, cityId, imageUrl1, imageUrl2, imageUrl3);
			ServerApis.pho_personal_identify(act, model);
		}
	}

	/**
	 * Stops at the first failing check and shows one toast for it, in this order: name, ID,
	 * account, link, city, the three photos, then the agreement box.
	 */
	private boolean checkEmpty () {
		boolean flag = true;
		if (isEmpty(realName)) {
			flag = false;
			showToast(R.string.submit_error_tip1);
		} else if (isEmpty(idno)) {
			flag = false;
			showToast(R.string.submit_error_tip2);
		} else {
			// The length of the ID picks the check: more than 15 characters uses isIDCard18, 15 or
			// fewer uses isIDCard15. For example, a 17-character entry is checked with isIDCard18.
			if (idno.length() > 15) {
				if (!RegularUtils.isIDCard18(idno)) {
					flag = false;
					showToast(R.string.submit_error_tip_correct);
					return flag;
				}
			} else if (!RegularUtils.isIDCard15(idno)) {
				flag = false;
				showToast(R.string.submit_error_tip_correct);
				return flag;
			}
			// The account is required, but the link is optional: an empty link passes, and only a
			// non-empty one must satisfy isUrl.
			if (isEmpty(alipay)) {
				flag = false;
				showToast(R.string.submit_error_tip3);
			} else if (!TextUtils.isEmpty(worklink) && !RegularUtils.isUrl(worklink)) {
				//验证了作品链接，按照正则匹配出对应的网址格式
				flag = false;
				showToast(R.string.submit_error_tip9);
			} else if (isEmpty(cityName) || isEmpty(cityId)) {
				// Both the label and the id must be set, so text in the label with no picked or
				// loaded id still fails.
				flag = false;
				showToast(R.string.submit_error_tip5);
			} else if (isEmpty(imageUrl1)) {
				flag = false;
				showToast(R.string.submit_error_tip6);
			} else if (isEmpty(imageUrl2)) {
				flag = false;
				showToast(R.string.submit_error_tip7);
			} else if (isEmpty(imageUrl3)) {
				flag = false;
				showToast(R.string.submit_error_tip8);

			} else if (!checkbox.isChecked()) {
				flag = false;
				showToast(R.string.org_error_tip10);
			}
		}
		return flag;
	}

	private boolean isEmpty (String str) {
		return TextUtils.isEmpty(str);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result does nothing, except a crop that failed from running out of
		// memory, which shows a toast.
		if (resultCode != RESULT_OK) {
			if (requestCode == Crop.REQUEST_CROP && data != null) {
				Throwable error = Crop.getError(data);
				if (error != null && error instanceof OutOfMemoryError) {
					Toast.makeText(PersonalIdentifyActivity.this, R.string.selection_too_large, Toast.LENGTH_SHORT).show();
				}
			}
		} else
			switch (requestCode) {
				case REQUEST_CHOOSE_PICTURE_AND_CROP:
					// if we are here, everything processed successfully.
					Uri sourceUri = data.getData();
					// When the gallery URI resolves to a file path, it is rewritten as a file URI;
					// otherwise the original URI goes to the cropper.
					String path = FileUtils.getPath(this, sourceUri);
					if (path != null) {
						sourceUri = Uri.parse("file://" + path);
					}

					// The gallery and camera paths both crop into this same cache file, capped at
					// the screen size, and the crop result is read back from that fixed name.
					Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
					Crop.of(sourceUri, destinationUri).withMaxSize(ScreenUtils.getScreenWidth(PersonalIdentifyActivity.this), ScreenUtils.getScreenHeight(PersonalIdentifyActivity.this)).start(PersonalIdentifyActivity.this);
					break;
				case Crop.REQUEST_CROP:
					// 裁剪完成后压缩并上传
					Uri uri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
					String path1 = FileUtils.getPath(this, uri);
					// The cropped image is reloaded within 720 by 1280 bounds and saved as a new
					// file, which is the one uploaded. The slot is not passed along here; it stays
					// in currentImg.
					Bitmap bitmap = BitmapLoader.getBitmapFromFile(path1, 720, 1280);
					String thumbnailPath = BitmapLoader.saveBitmapToLocal(PersonalIdentifyActivity.this, bitmap);
					File thumbnail = new File(thumbnailPath);
					ServerApis.uploadPicture(thumbnail);
					break;
				case REQUEST_CHOOSE_CAMERA_AND_CROP:
					// An empty path, as after the process restarted while the camera was open,
					// shows the camera toast instead of starting a crop.
					if (TextUtils.isEmpty(mCameraPicturePath)) {
						ToastUtils.show(PersonalIdentifyActivity.this, R.string.camera_not_prepared);
					} else {
						sourceUri = Uri.parse("file://" + mCameraPicturePath);
						destinationUri = Uri.fromFile(new File(getCacheDir(), "croppedAvatar"));
						Crop.of(sourceUri, destinationUri).withMaxSize(ScreenUtils.getScreenWidth(PersonalIdentifyActivity.this), ScreenUtils.getScreenHeight(PersonalIdentifyActivity.this)).start(PersonalIdentifyActivity.this);
					}
					break;
				case REQUEST_SELECT_CITY:
					// The name and the id are taken together from the picker result; the label
					// shows the name, and the id is kept for submit.
					cityName = data.getStringExtra("cityName");
					cityId = data.getStringExtra("cityId");
					et_your_city.setText(cityName);
					break;
			}
	}

	@Override
	public void onEvent (APICommonEvent apiCommonEvent) {
		super.onEvent(apiCommonEvent);

		// Events are told apart first by type and then by api path. Only the submit path shows the
		// progress view, but any loadingComplete dismisses it.
		String type = apiCommonEvent.type;
		switch (type) {
			case "startLoading":
				String api = apiCommonEvent.api;
				if (api.equals("/pho/verPho")) {
					progressView.showProgress();
				}
				break;

			case "loadingComplete":
				progressView.dismiss();
				// Maps the api path to 0 for submit, 1 for upload and 2 for details; any other
				// path stays -1 and is ignored.
				int completeIndex = -1;
				switch (apiCommonEvent.api) {
					case "/pho/verPho":
						completeIndex = 0;
						break;
					case "/file/image":
						completeIndex = 1;
						break;
					case "/pho/verPhoDetail":
						completeIndex = 2;
						break;
				}

				switch (completeIndex) {
					case 0:
						ToastUtils.showToast(act, R.string.submit_toast);
						// After a successful submit, listeners are notified and this screen
						// closes.
						new UINotifyEvent("identifyEvent").postEvent();
						finish();
						break;
					case 1:
						processUploadResult(apiCommonEvent);
						break;
					case 2://http请求成功之后
						String result = apiCommonEvent.getStringExtra("result", "");
						// An empty details response leaves the form unchanged.
						if (TextUtils.isEmpty(result)) {
							return;
						}

						Gson gson = new Gson();
						IdentifyPojo identifyPojo = gson.fromJson(result, IdentifyPojo.class);
						setPageInfo(identifyPojo);

						break;
				}
				break;
			case "loadingError":
				int errorIndex = -1;
				switch (apiCommonEvent.api) {
					case "/pho/verPho":
						errorIndex = 0;
						break;
					case "/file/image":
						errorIndex = 1;
						break;
					case "/pho/verPhoDetail":
						errorIndex = 2;
				}

				switch (errorIndex) {
					case 0:
						// A failed submit also notifies listeners with the server message and
						// closes the screen. A failed upload or details load only shows a toast
						// and keeps the form.
						new UINotifyEvent("identifyEvent_fail").setMessage(apiCommonEvent.getStringExtra("info", "")).postEvent();
						String errTip = apiCommonEvent.getStringExtra("info", "");
						if (TextUtils.isEmpty(errTip)) {
							showToast(R.string.try_later);
						} else {
							showToast(errTip);
						}
						finish();
						break;
					case 1:
					case 2://http请求请求失败
						String errorTip = apiCommonEvent.getStringExtra("info", "");
						if (TextUtils.isEmpty(errorTip)) {
							showToast(R.string.try_later);
						} else {
							showToast(errorTip);
						}
						break;
				}
				break;
		}
	}


	/**
	 * Fills the form from the submitted details. The city is shown by name, and its id and the image
	 * paths are kept so that a refused submission can be sent again as it is.
	 */
	private void setPageInfo (IdentifyPojo info) {
		et_name.setText(info.getRealname());
		et_idcard_num.setText(info.getIdno());
		et_alipay_number.setText(info.getAlipay());
		et_works_link.setText(info.getWorklink());
		// The label shows the name looked up for the city id, while cityId keeps the id itself. On
		// the next submit, cityName is re-read from this label.
		et_your_city.setText(AppUtil.getInstance().findCityNameById(info.getCity()));
		cityId = info.getCity();

		String image1 = info.getImage1();
		String image2 = info.getImage2();
		String image3 = info.getImage3();
		imageUrl1 = image1;
		imageUrl2 = image2;
		imageUrl3 = image3;

		// getAbsoluteImageUri turns each stored path into a display URI, while the raw path is
		// what gets submitted.
		simple_photo1.setImageURI(ServerApis.getAbsoluteImageUri(image1));
		simple_photo2.setImageURI(ServerApis.getAbsoluteImageUri(image2));
		simple_photo3.setImageURI(ServerApis.getAbsoluteImageUri(image3));

		// 0,待审核；1，已经认证；2，审核失败；3，取消认证
		if (info.getStatus().equals("0")) {
			// Pending, verified and cancelled states disable submit, and only the refused state
			// leaves it enabled. Any other status leaves the button as it was.
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundResource(R.drawable.global_button_white);
			btn_submit.setText(R.string.pho_identify_ready);
		}
		else if (info.getStatus().equals("1")) {
			btn_submit.setEnabled(false);
			btn_submit.setText(R.string.pho_identify_success);
		}
		else if (info.getStatus().equals("2")) {
			// 失败之后的状态是可点击，重新申请
			btn_submit.setEnabled(true);
			btn_submit.setText(R.string.pho_identify_failed);
		}
		else if (info.getStatus().equals("3")) {
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundResource(R.drawable.global_button_white);
			btn_submit.setText(R.string.pho_identify_cancel);
		}
	}

	private void processUploadResult (APICommonEvent apiCommonEvent) {
		// The image path from the response JSON goes to the slot named by currentImg and is shown
		// in that view; with -1 the path is dropped.
		String result = apiCommonEvent.getStringExtra("result", "");
		Gson gson = new Gson();
		UploadPicturePojo picturePojo = gson.fromJson(result, UploadPicturePojo.class);
		String imagePath = picturePojo.getImage();
		switch (currentImg) {
			case photo1:
				imageUrl1 = imagePath;
				simple_photo1.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
				break;
			case photo2:
				imageUrl2 = imagePath;
				simple_photo2.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
				break;
			case photo3:
				imageUrl3 = imagePath;
				simple_photo3.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
				break;
		}
	}

	/**
	 * The slot tapped last outlives a recreation while the camera or gallery app is in front.
	 */
	@Override
	protected void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentImg", currentImg);
	}

	@Override
	protected void onPause () {
		super.onPause();
		closeWindowSoftInput(tv_protocol);
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		// Clears the bound view fields after the base class has been torn down.
		ButterKnife.unbind(this);
	}
}
