/*
 * Shows and edits the logged-in user's profile: first and family name, sex, birthday, height,
 * weight, daily step goal and a round portrait. onCreate binds the views, fills them from the
 * stored User (initData), builds the wheel choice lists (initList) and wires click streams
 * (setListener). Each picker writes its choice to a text view and to the one shared User object,
 * and sets needToSave. save() commits the user and the step goal only when that flag is set. The
 * portrait goes from camera or gallery through a crop activity into onActivityResult, where it is
 * compressed, Base64-encoded into the user and shown.
 */
package com.meizu.smart.wristband.meizuUI.userinfo;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.StartActivity;
import com.meizu.smart.wristband.bluetooth.BleManager;
import com.meizu.smart.wristband.constant.Sex;
import com.meizu.smart.wristband.constant.SubscriberErrorCatch;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.product521.BindActivity;
import com.meizu.smart.wristband.meizuUI.setting.UnitUtil;
import com.meizu.smart.wristband.meizuUI.userinfo.photodialog.DialogAdapter;
import com.meizu.smart.wristband.meizuUI.userinfo.wheelView.MyWheelView;
import com.meizu.smart.wristband.models.database.entity.User;
import com.meizu.smart.wristband.models.database.servers.LoginInfoServer;
import com.meizu.smart.wristband.servers.BleServer;
import com.meizu.smart.wristband.servers.DBUserApi;
import com.meizu.smart.wristband.servers.ModelUserManager;
import com.meizu.smart.wristband.utils.BitmapUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

import rx.Observable;
import rx.functions.Action1;

/**
 * Every picker and the portrait handler mutate the single User loaded in initData, so one
 * commitUserInfo call sends all pending edits together.
 */
public class RegesitInfoActivity extends BaseActivity {
	public static final int REQUESTCODE_NONE = 0;
	public static final int REQUESTCODE_CITY = 1;
	/*拍摄头像page requestCode*/
	public static final int REQUESTCODE_PHOTOGRAPH = 3;
	/*从图库选取头像 requestCode*/
	public static final int REQUESTCODE_PHOTOZOOM = 4;
	/*裁剪头像 requestCode*/
	public static final int REQUESTCODE_PHOTOSAVE = 5;



	/**
	 * MIME type passed both to the gallery pick intent and to the crop intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Broadcast after a step goal has been committed, so other components can reread it.
	 */
	public static final String ACTION_AIM = "ACTION_AIM";
	private TextView account_name;
	private TextView mTextView_Name;
	private TextView mTextView_FamailyName;
	private TextView mTextView_Sex;
	private TextView mTextView_Birthday;
	private TextView mTextView_Height;
	private TextView mTextView_Weight;
	private TextView mTextView_Aim;
	private ImageView mImageButton_photo;

	private User user;
	/**
	 * Choice lists filled by initList; entries are plain decimal strings, so later lookups match
	 * by string equality.
	 */
	private ArrayList<String> HEIGHT;
	private ArrayList<String> WEIGHT;
	private ArrayList<String> AIM;
	private String[] SEX;
	/**
	 * Years as strings, oldest first; see initList for the range.
	 */
	private List<String> YEAR;

	/**
	 * Which name showInputDialog asks for.
	 */
	private final int TYPE_NAME = 0;
	/**
	 * Second value for showInputDialog; it selects the family-name title, tip and target view.
	 */
	private final int TYPE_FAMAILY_NAME = 1;
	/**
	 * Unpadded strings, so index = month - 1 and a stored "3" matches MONTH[2].
	 */
	private String[] MONTH = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	/**
	 * Always 31 entries whatever month is picked; the wheel does not adapt to month length.
	 */
	private String[] Day = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
	/**
	 * Mirror of the per-user SharedPreferences keys "year", "mouth" and "day", read and written in
	 * getBirthday.
	 */
	private String birthMonth, birthYear, birthDay;
	/**
	 * Default goal, replaced by DBUserApi.getSportAim in initData and by the aim picker.
	 */
	private String sportAim = "10000";
	/**
	 * Set true by every confirmed edit and by a new portrait; while false, save() commits nothing.
	 */
	private boolean needToSave;
	/**
	 * Views of the most recent name dialog; each showInputDialog call replaces them.
	 */
	private EditText edt_nickname;
	private Button btn_cancle, btn_sure;
	private TextView title_alarm;

	@Override
	public void setView() {
		setContentView(R.layout.activity_user_info);
	}


	/**
	 * initView must run before initData, because initData writes into the views it finds;
	 * setListener also needs those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needToSave = false;
		initView();
		initData();
		initList();
		setListener();
	}

	/**
	 * Unlike save(), this commits user info without checking needToSave and without the step goal.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		saveInfo();
	}

	/**
	 * Reads the login user and formats each present field into its view; fields left null keep the
	 * layout's defaults.
	 */
	private void initData() {
		user = DBUserApi.getLoginUser(this);
		if (user.getId() != null) account_name.setText(user.getId());
		// saveInfo stores the names joined as "first-family", so "Ann-Lee" splits back to Ann and
		// Lee; a name with its own '-' splits further and only the first two parts are shown.
		if (user.getNickname() != null) {
			String str = user.getNickname();
			if (!StringUtil.isBlank(str)) {
				String result[] = str.split("-");
				if (result.length > 0) {
					mTextView_Name.setText(result[0]);
				}
				if (result.length > 1) {
					mTextView_FamailyName.setText(result[1]);
				}
			}
		}


		if (user.getSex() != null) mTextView_Sex.setText(user.getSex().getStringId());
		if (!StringUtil.isBlank(user.getBirthday())) {
			String str = user.getBirthday();
			LogUtil.e("birthday=" + str);
			str.substring(0, str.length() - 2);
			mTextView_Birthday.setText(str);
		}
		if (user.getHeight() != null) {

			// Height is held in centimetres; the imperial flag only changes the display, converted
			// through UnitUtil.cmToInch.
			if (UnitUtil.unit_length_Metric) {
				mTextView_Height.setText(user.getHeight() + "cm");
			} else {
				mTextView_Height.setText(UnitUtil.cmToInch(user.getHeight().intValue()) + "inch");
			}
		}

		// Weight is held in kilograms; intValue drops any fraction before display or conversion to
		// pounds.
		if (user.getWeight() != null) {
			if (UnitUtil.unit_weight_Metric) {
				mTextView_Weight.setText(user.getWeight().intValue() + "kg");
			} else {
				mTextView_Weight.setText((int) UnitUtil.kgToPound(user.getWeight().intValue()) + "lb");
			}

		}

		// The portrait is kept as Base64 text; an empty string is treated like no portrait.
		if (user.getPortrait() != null && !"".equals(user.getPortrait())) {
			showHeadImage(user);
		}

		sportAim = DBUserApi.getSportAim(this);
		mTextView_Aim.setText(sportAim + getString(R.string.step));
	}


	/**
	 * Turns the UTF-8 bytes of the Base64 portrait back into image bytes and decodes them; if
	 * BitmapFactory returns null, the default image stays. The shown image is a round crop made by
	 * BitmapUtil.
	 */
	private void showHeadImage(User user) {
		try {
			byte[] portrait = Base64.decodeBase64(user.getPortrait().getBytes("UTF-8"));
			Bitmap output = BitmapFactory.decodeByteArray(portrait, 0, portrait.length);
			if (output != null) {
				mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(output));
			}
		} catch (UnsupportedEncodingException e) {
		}

	}

	/**
	 * Builds the wheel lists once per screen; the unit flags are read here, so height and weight
	 * lists match the units in force at creation.
	 */
	private void initList() {

		SEX = new String[]{getString(R.string.man), getString(R.string.female)};

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		// Only the year of the current clock is used, via the "yyyy" pattern.
		int nowYear = Integer.parseInt(formatter.format(new Date(System.currentTimeMillis())));
		YEAR = new ArrayList<>();
		// i runs 98 down to 0, so with current year Y the list is Y-98 … Y, 99 entries, oldest
		// first.
		for (int i = 98; i >= 0; i--) {
			YEAR.add("" + (nowYear - i));
		}


		HEIGHT = new ArrayList<>();
		// Metric heights 100–249 cm (150 entries); imperial 39–99 inches (61 entries).
		if (UnitUtil.unit_length_Metric) {
			for (int i = 100; i < 250; i++) {
				HEIGHT.add("" + i);
			}
		} else {
			for (int i = 39; i < 100; i++) {
				HEIGHT.add("" + i);
			}
		}

		WEIGHT = new ArrayList<>();
		// Metric weights 25–199 kg (175 entries); imperial 55–440 lb (386 entries).
		if (UnitUtil.unit_weight_Metric) {
			for (int i = 25; i < 200; i++) {
				WEIGHT.add("" + i);
			}
		} else {
			for (int i = 55; i < 441; i++) {
				WEIGHT.add("" + i);
			}
		}


	
		// Step goals 1000 to 25000 in steps of 1000, 25 entries; index 4 is "5000".
		AIM = new ArrayList<>();
		for (int i = 1000; i < 25001; i += 1000) {
			AIM.add("" + i);
		}
	}

	private void initView() {
		account_name = (TextView) findViewById(R.id.account_name);
		mTextView_Name = (TextView) findViewById(R.id.tv_name);
		mTextView_FamailyName = (TextView) findViewById(R.id.tv_famaily_name);
		mTextView_Sex = (TextView) findViewById(R.id.tv_sex);
		mTextView_Birthday = (TextView) findViewById(R.id.tv_birthday);
		mTextView_Height = (TextView) findViewById(R.id.tv_height);
		mTextView_Weight = (TextView) findViewById(R.id.tv_weight);
		mTextView_Aim = (TextView) findViewById(R.id.tv_aim);
		mImageButton_photo = (ImageView) findViewById(R.id.ib_photo);
	}

	/**
	 * Each row's clicks become an RxView stream that opens its picker; every subscription lives as
	 * long as the views.
	 */
	private void setListener() {
		//rl_name
		RxView.clicks(findViewById(R.id.rl_name))
				.subscribe(v -> showInputDialog(TYPE_NAME));
		//rl_famaily_name
		RxView.clicks(findViewById(R.id.rl_famaily_name))
				.subscribe(v -> showInputDialog(TYPE_FAMAILY_NAME));
		//back
		RxView.clicks(findViewById(R.id.ib_back))
				.filter(v -> checkInput())
				.doOnNext(v -> save())
				.doOnNext(v -> finish())
				.subscribe(new SubscriberErrorCatch());
		//rl_sex
		RxView.clicks(findViewById(R.id.rl_sex))
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						getSex();
					}
				});
		RxView.clicks(findViewById(R.id.rl_birthday))
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						getBirthday();
					}
				});
		//rl_height
		RxView.clicks(findViewById(R.id.rl_height))
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						getHeight();
					}
				});


		//rl_weight
		RxView.clicks(findViewById(R.id.rl_weight))
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						getWeight();
					}
				});
		RxView.clicks(mImageButton_photo)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						showPhotoSourceDialog(RegesitInfoActivity.this);
					}
				});
		RxView.clicks(findViewById(R.id.rl_sportAim))
				.subscribe(v -> getAim());
		// The finish button opens the sign-out dialog, which saves first.
		RxView.clicks(findViewById(R.id.btn_finish))
				.subscribe(v -> showExitDialog());
	}

	/**
	 * Requires all seven text views to be non-empty; otherwise it shows a toast and returns false,
	 * so the back-button filter drops the click and the screen stays open.
	 */
	private Boolean checkInput() {
		if (notEmpty(mTextView_Name.getText().toString()) &&
				notEmpty(mTextView_FamailyName.getText().toString()) &&
				notEmpty(mTextView_Sex.getText().toString()) &&
				notEmpty(mTextView_Birthday.getText().toString()) &&
				notEmpty(mTextView_Height.getText().toString()) &&
				notEmpty(mTextView_Weight.getText().toString()) &&
				notEmpty(mTextView_Aim.getText().toString())) {
			return true;
		} else {
			ToastUtil.shortShow(this, getString(R.string.alarm_commit_userinfo));
			return false;
		}
	}

	/**
	 * Only null and "" count as empty; a string of spaces passes.
	 */
	private Boolean notEmpty(String text) {
		if (text != null && !text.equals("")) return true;
		return false;
	}

	/**
	 * Observable.just emits the current flag once; the filter lets it through only when true, then
	 * saveInfo and saveAim run in that order on the calling thread. The flag is not reset here.
	 */
	private void save() {
		Observable.just(needToSave)
				.filter(b -> b)
				.doOnNext(b -> saveInfo())
				.doOnNext(b -> saveAim())
				.subscribe();

	}
	/**
	 * Consumes the back key itself: saves pending edits and finishes without the checkInput test
	 * the back button applies. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			save();
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Commits pending edits before asking, so they are stored even if the user then signs out.
	 */
	private void showExitDialog() {
		save();
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_dialog_exit, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom layout is set after show(), once the dialog window exists.
		dialog.getWindow().setContentView(layout);

		RelativeLayout btnCancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Sign-out runs exit() and then closes the dialog; cancel only closes it.
		RelativeLayout btnOK = (RelativeLayout) layout.findViewById(R.id.rl_sign_out);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Joins the names with "-", the separator initData splits on, and clears the user's sync flag
	 * before committing. The returned observable is subscribed here with SubscriberErrorCatch to
	 * absorb errors.
	 */
	private void saveInfo() {
		user.setNickname(mTextView_Name.getText().toString() + "-" + mTextView_FamailyName.getText().toString());
		user.setSync(false);
		ModelUserManager.commitUserInfo(this,user)
				.subscribe(new SubscriberErrorCatch());
	}

	/**
	 * Commits the goal for this user id; for each value the commit emits, ACTION_AIM is broadcast.
	 */
	private void saveAim() {
		ModelUserManager.commitSportAim(this,user.getId(),sportAim)
				.doOnNext(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						Intent intent = new Intent(ACTION_AIM);
						sendBroadcast(intent);
					}
				})
				.subscribe(new SubscriberErrorCatch());
	}

	/**
	 * A new Dialog is built on every call, so the isShowing test is always false and the dialog
	 * always opens.
	 */
	private void showInputDialog(final int type) {
		Dialog ad = new Dialog(this, R.style.dialog);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.dialog_input_nickname, null);
			ad.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			edt_nickname = (EditText) layout.findViewById(R.id.edt_nickname);
			btn_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
			btn_sure = (Button) layout.findViewById(R.id.dialog_sure);
			title_alarm = (TextView) layout.findViewById(R.id.title_alarm);
			if (type == TYPE_NAME) {
				title_alarm.setText(getString(R.string.input_name));
			} else if (type == TYPE_FAMAILY_NAME) {
				title_alarm.setText(getString(R.string.input_famaily_name));
			}

			RxView.clicks(btn_cancle)
					.subscribe(v -> ad.dismiss());
			// The confirm click is dropped while the field is empty, with a tip that depends on
			// type; accepted text is trimmed, shown in the matching view and marks the screen
			// dirty.
			RxView.clicks(btn_sure)
					.filter(b -> {
						if (edt_nickname.getText() == null || edt_nickname.getText().toString() == null || edt_nickname.getText().toString().equals("")) {
							if (type == TYPE_NAME) {
								ToastUtil.shortShow(this, getString(R.string.input_nickname_tips));
							} else if (type == TYPE_FAMAILY_NAME) {
								ToastUtil.shortShow(this, getString(R.string.input_famailyname_tips));
							}
							return false;
						}
						return true;
					})
					.subscribe(v -> {
						if (type == TYPE_NAME) {
							mTextView_Name.setText(edt_nickname.getText().toString().trim());
						} else if (type == TYPE_FAMAILY_NAME) {
							mTextView_FamailyName.setText(edt_nickname.getText().toString().trim());
						}
						needToSave = true;
						ad.dismiss();
					});
			ad.show();
		}
	}

	/**
	 * Signs out: blanks the stored login, sets the first-login flag to false, releases the
	 * BleServer instance and returns to StartActivity with CLEAR_TOP, then disconnects the band
	 * through BleManager.
	 */
	private void exit() {
		LoginInfoServer infoServer = new LoginInfoServer(this);
		infoServer.saveLoginInfo("", "");
		infoServer.setIsFirstLogin(false);
		BleServer.releaseInstance();
		Intent mIntent = new Intent(this, StartActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		BleManager.instance(this).disconnectConnection();
	}

	private void gotoBand() {
		Intent intent = new Intent(this, BindActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Preselects index 1 only when the shown text equals the second SEX label; an empty or any
	 * other text selects index 0.
	 */
	private void getSex() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310),
					DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(Arrays.asList(SEX));
			String strSex = mTextView_Sex.getText().toString();
			if (strSex != null && strSex.equals(SEX[1])) {
				wv.setSeletion(1);
			} else {
				wv.setSeletion(0);
			}

			TextView tv_title = (TextView) layout.findViewById(R.id.title);
			tv_title.setText(R.string.choose_sex);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					// The Sex value is derived from the label text picked on the wheel, so SEX and
					// the labels Sex.fromLabel is given come from the same string resources.
					user.setSex(Sex.fromLabel(RegesitInfoActivity.this,wv.getSeletedItem()));
					needToSave = true;
					mTextView_Sex.setText(wv.getSeletedItem());
				}
			});
		}
	}

    /**
     * Opens three wheels preset to "1990", "3" and "3", then moves each to the value stored in the
     * per-user preferences when that value is in its list. A missing key gives "", which matches
     * nothing and keeps the preset.
     */
    private void getBirthday() {
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            View layout = LayoutInflater.from(this).inflate(R.layout.birth_wheel_view, null);
            ad.getWindow().setContentView(layout);
            ad.getWindow().setLayout(DensityUtil.dip2px(this, 310),
                    DensityUtil.dip2px(this, 400));
            final MyWheelView yearWheel = (MyWheelView) layout.findViewById(R.id.wheel_view_wv1);
            final MyWheelView monthWheel = (MyWheelView) layout.findViewById(R.id.wheel_view_wv2);
            final MyWheelView dayWheel = (MyWheelView) layout.findViewById(R.id.wheel_view_wv3);

            yearWheel.setOffset(2);
            yearWheel.setItems(YEAR);
            yearWheel.setSeletion(YEAR.indexOf("1990"));
            monthWheel.setOffset(2);
            monthWheel.setItems(Arrays.asList(MONTH));
            monthWheel.setSeletion(2);
            dayWheel.setOffset(2);
            dayWheel.setItems(Arrays.asList(Day));
            dayWheel.setSeletion(2);


            // The preferences file is named by the user id, so each account keeps its own
            // last-picked date.
            SharedPreferences sharedPreferences = getSharedPreferences(user.getId(), Context.MODE_PRIVATE);
            birthYear = sharedPreferences.getString("year", "");
            birthMonth = sharedPreferences.getString("mouth", "");
            birthDay = sharedPreferences.getString("day", "");
            Log.i("m=y=d", birthMonth + "...." + birthYear + "...." + birthDay);

            for (int i = 0; i < YEAR.size(); i++) {
                if (birthYear.equals(YEAR.get(i))) {
                    yearWheel.setSeletion(i);
                    break;
                }
            }

            for (int i = 0; i < MONTH.length; i++) {
                if (birthMonth.equals(MONTH[i])) {
                    monthWheel.setSeletion(i);
                    break;
                }
            }

            for (int i = 0; i < Day.length; i++) {
                if (birthDay.equals(Day[i])) {
                    dayWheel.setSeletion(i);
                    break;
                }
            }


            TextView tv_title = (TextView) layout.findViewById(R.id.title);
            tv_title.setText(R.string.choose_birth_year_month);
            Button ok = (Button) layout.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (birthMonth.length() == 1) {
                        birthMonth = "0" + birthMonth;
                    }
                    // The birthday text and User field are built as year-month-day from the wheel
                    // strings without padding, e.g. 1990, 3 and 7 give "1990-3-7".
                    mTextView_Birthday.setText(yearWheel.getSeletedItem() + "-" + monthWheel.getSeletedItem() + "-" + dayWheel.getSeletedItem());
                    needToSave = true;
                    birthMonth = monthWheel.getSeletedItem();
                    birthYear = yearWheel.getSeletedItem();
                    birthDay=dayWheel.getSeletedItem();
                    user.setBirthday(birthYear + "-" + birthMonth + "-" + birthDay);
                    Log.i("m=y=d222", birthMonth + "...." + birthYear + "...." + birthDay);

                    // The picked parts are written back under the same keys read above; commit()
                    // writes them synchronously before the dialog closes.
                    SharedPreferences sharedPreferences = getSharedPreferences(user.getId(), Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("year", birthYear);
                    edit.putString("mouth", birthMonth);
                    edit.putString("day", birthDay);
                    edit.commit();

                    ad.dismiss();
                }


            });
        }
    }

	/**
	 * Opens the single wheel on HEIGHT with index 90 preselected, which is "190" in the metric
	 * list.
	 */
	private void getHeight() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310),
					DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(HEIGHT);
			wv.setSeletion(90);
			TextView tv_title = (TextView) layout.findViewById(R.id.title);
			tv_title.setText(R.string.choose_height);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					// The text shows the picked number with the unit of the current mode; the User
					// always gets centimetres, e.g. 70 inch × 2.54 = 177.8, stored as "178".
					mTextView_Height.setText(wv.getSeletedItem() + (UnitUtil.unit_length_Metric ? "cm" : "inch"));
					needToSave = true;
					// In imperial mode the picked inches are stored as whole centimetres, the unit
					// initData reads back.
					user.setHeight(UnitUtil.unit_length_Metric ? wv.getSeletedItem() : Math.round(Integer.parseInt(wv.getSeletedItem()) * 2.54f) + "");
				}
			});
		}
	}

	/**
	 * Opens the wheel on WEIGHT with index 40 preselected: "65" in the metric list, "95" in the
	 * pound list.
	 */
	private void getWeight() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310),
					DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setItems(WEIGHT);
			wv.setSeletion(40);
			TextView tv_title = (TextView) layout.findViewById(R.id.title);
			tv_title.setText(R.string.choose_weight);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ad.dismiss();
					mTextView_Weight.setText(wv.getSeletedItem() + (UnitUtil.unit_weight_Metric ? "kg" : "lb"));
					needToSave = true;
					// Stored weight is always whole kilograms: metric picks pass through
					// unchanged, pound picks go through UnitUtil.poundToKg and are rounded.
					user.setWeight(UnitUtil.unit_weight_Metric ? Integer.parseInt(wv.getSeletedItem()) + "" : Math.round(UnitUtil.poundToKg(Integer.parseInt(wv.getSeletedItem()))) + "");
				}
			});
		}
	}

	/**
	 * Preselects "5000" (index 4), then moves to the current sportAim if it is one of the list
	 * values; a goal not in the list keeps "5000".
	 */
	private void getAim() {
		final AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCanceledOnTouchOutside(false);
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			ad.getWindow().setContentView(layout);
			ad.getWindow().setLayout(DensityUtil.dip2px(this, 310),
					DensityUtil.dip2px(this, 400));
			final MyWheelView wv = (MyWheelView) layout.findViewById(R.id.wheel_view_wv);

			wv.setOffset(2);
			wv.setItems(AIM);
			wv.setSeletion(4);

			for (int i = 0; i < AIM.size(); i++) {
				if (sportAim.equals(AIM.get(i))) {
					wv.setSeletion(i);
					break;
				}
			}
			TextView tv_title = (TextView) layout.findViewById(R.id.title);
			tv_title.setText(R.string.item_sport_aim);
			Button ok = (Button) layout.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					mTextView_Aim.setText(wv.getSeletedItem() + getString(R.string.step));
					needToSave = true;
					// Only the text and sportAim change here; the goal reaches storage in saveAim
					// during the next save().
					sportAim = wv.getSeletedItem();
				}
			});
		}
	}


	/**
	 * Kept as a field so onRequestPermissionsResult can close the photo-source dialog when the
	 * camera permission is refused.
	 */
	private Dialog ad;
	/**
	 * Requests the camera permission, then shows a centred list dialog 80% of the screen wide
	 * whose items come from R.array.array_setphoto; a tap passes its position to setHeadPhoto and
	 * closes the dialog.
	 */
	private void showPhotoSourceDialog(Context context) {
		requestMultiplePermissions();
		String[] data_source = context.getResources().getStringArray(R.array.array_setphoto);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		ad = builder.create();
		if (!ad.isShowing()) {
			ad.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
			WindowManager.LayoutParams p = ad.getWindow().getAttributes();  //获取对话框当前的参数值
			p.width = (int) (display.getWidth() * 0.8);    //宽度设置为屏幕的0.8
			ad.getWindow().setGravity(Gravity.CENTER);
			ad.getWindow().setAttributes(p);     //设置生效
			View layout = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
			ad.getWindow().setContentView(layout);
			TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
			ListView list = (ListView) layout.findViewById(R.id.list);
			tv_content.setText(context.getString(R.string.selectheadphoto));
			DialogAdapter adapter = new DialogAdapter(context, data_source);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setHeadPhoto(position);
					ad.dismiss();
				}
			});
		}
	}


	/**
	 * Position 0 starts the camera writing to a fixed temp file; position 1 opens the gallery
	 * picker; any other position does nothing.
	 */
	private void setHeadPhoto(int which) {

		switch (which) {
			case 0:
				Intent capture = BitmapUtil.buildImageCaptureIntent(Uri.parse("file:///sdcard/temp.jpg"));
				startActivityForResult(capture, REQUESTCODE_PHOTOGRAPH);
				break;
			case 1:
				Intent pick = new Intent(Intent.ACTION_PICK, null);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(pick, REQUESTCODE_PHOTOZOOM);
				break;
			default:
				break;
		}

	}



	/**
	 * Below API 23 nothing is requested; request code 2000 is the one onRequestPermissionsResult
	 * checks.
	 */
	private void requestMultiplePermissions() {
		//判断系统版本 API >= 23
		if (Build.VERSION.SDK_INT >= 23) {
			//需要进行动态权限请求的数组
			String mPermissionList[] = new String[]{Manifest.permission.CAMERA};
			// android 6.0以上动态请求权限
			requestPermissions(mPermissionList, 2000);
		}

	}


	/**
	 * Any refused permission under code 2000 sets StartActivity.quit_flag and closes the
	 * photo-source dialog, which showPhotoSourceDialog assigned right after making the request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 2000:
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						StartActivity.quit_flag = true;
						if (ad.isShowing()) {
							ad.dismiss();
						}
					}
				}

				break;
		}

	}

	/**
	 * A cancelled result from any request is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("requestCode==" + requestCode + "resultCode==" + resultCode + "data==" + data);
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// A camera result is handled before the null-data test because the photo is read from the
		// temp file, not from the returned intent; the crop writes back to that same file at
		// 100×100 and returns to REQUESTCODE_PHOTOSAVE.
		if (requestCode == REQUESTCODE_PHOTOGRAPH) {

			Intent intent = BitmapUtil.buildImageCropIntent(Uri.parse("file:///sdcard/temp.jpg"), Uri.parse("file:///sdcard/temp.jpg"), 100, 100, true);
			startActivityForResult(intent, REQUESTCODE_PHOTOSAVE);
		}
		if (data == null) return;
		// A gallery pick sends the chosen image URI to the crop screen.
		if (requestCode == REQUESTCODE_PHOTOZOOM) {
			startPhotoZoomOld(data.getData());
		}
		if (requestCode == REQUESTCODE_PHOTOSAVE) {
			Bundle extras = data.getExtras();
			// A crop screen that returns no bitmap under "data" leaves the current portrait.
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
				LogUtil.i(" baos.toByteArray().length==" + baos.toByteArray().length);
				int options = 100;
				// Re-encodes as JPEG at quality 100, 90, 80 … until the result is at most 100 KB
				// by integer division; e.g. a 150 KB PNG is retried at 100, and at 90 if still
				// above 100 KB.
				while (baos.toByteArray().length / 1024 > 100) {
					baos.reset();

					photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
				}
				LogUtil.i(" baos.toByteArray().length==" + baos.toByteArray().length);


				if (user != null) {
					try {
						// The compressed bytes are stored as Base64 text, the form showHeadImage
						// decodes.
						user.setPortrait(new String(Base64.encodeBase64(baos.toByteArray()), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}


				// Marks the new portrait for saving and shows it round-cropped.
				if (photo != null) {
					needToSave = true;
					mImageButton_photo.setImageBitmap(BitmapUtil.toRoundBitmap(photo));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to 100×100, returned inline ("return-data"),
	 * which onActivityResult reads from the "data" extra under REQUESTCODE_PHOTOSAVE.
	 */
	public void startPhotoZoomOld(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUESTCODE_PHOTOSAVE);
	}



}
