/*
 * Shows a QR code for the main bound wristband so the user can scan it in WeChat, saving the image
 * as a JPEG named after the device MAC. onCreate builds that file path into strSavePath, which the
 * worker threads and the save handler all read later. If the file already exists it is shown
 * straight away. Otherwise a background thread fetches the QR text over HTTPS, and a second thread
 * encodes it into the JPEG. The UI thread then displays the image and enables the save button.
 */
package com.meizu.smart.wristband.meizuUI.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.jakewharton.rxbinding.view.RxView;
import com.meizu.smart.wristband.R;
import com.meizu.smart.wristband.meizuUI.font.BaseTextView;
import com.meizu.smart.wristband.meizuUI.main.BaseActivity;
import com.meizu.smart.wristband.meizuUI.product521.NewBindActivity;
import com.meizu.smart.wristband.models.database.entity.BtDev;
import com.meizu.smart.wristband.models.newwork.NetWorkApi;
import com.meizu.smart.wristband.models.newwork.SSLSocketFactoryEx;
import com.meizu.smart.wristband.models.newwork.response.QrCodeData;
import com.meizu.smart.wristband.servers.DBDeviceApi;
import com.meizu.smart.wristband.utils.SdCardUtil;

import dolphin.tools.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

// 微信运动
public class WechatSportActivity extends BaseActivity
{
	private ImageView ivQrCode;
	private BaseTextView tvTip;
	private Button btSave;

	private Context mContext;
	/**
	 * Set only in onCreate, and only when a main device exists, as dir/MACwithoutColons.jpg; it is
	 * null otherwise.
	 */
	private String strSavePath;
	private BtDev device;

	/**
	 * Hidden by initView; saveQRImage swaps it in place of layoutQrShow.
	 */
	private LinearLayout layoutQrScan;
	private LinearLayout layoutQrShow;
	@Override
	public void setView() {
		super.setContentView(R.layout.mz_activity_wechat_sport);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mContext = this;

		// With no main device, nothing is loaded and strSavePath stays null; tapping tvTip opens
		// the binding screen.
		device = DBDeviceApi.getMainDevice(this);
		initView();
		setListener();
		if (null != device )
		{

			String mac = device.getMac();
			// For example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", used as the file name and as
			// both the did and mac query values.
			mac = mac.replaceAll(":","");

			LogUtil.i("qrcode mac = " + mac);

			String path = SdCardUtil.getSdCardPath("meizu");
			LogUtil.i("qrcode path1 = " + path);
			File DirPath = new File(path);
			// The fallback is taken only when the directory neither exists nor can be created; the
			// fallback directory itself is not checked.
			if (!DirPath.exists() && !DirPath.mkdirs())
			{
				path = "/mnt/sdcard/meizu";
			}

			LogUtil.i("qrcode path2 = " + path);
			strSavePath = path + File.separator + mac + ".jpg";
			LogUtil.i("qrcode strSavePath = " + strSavePath);

			File file = new File(strSavePath);
			// A cached image is reused, so the server is asked only when no file exists for this
			// MAC.
			if (file.exists())
			{
				tvTip.setVisibility(View.GONE);
				ivQrCode.setVisibility(View.VISIBLE);
				btSave.setEnabled(true);
				ivQrCode.setImageBitmap(BitmapFactory.decodeFile(strSavePath));
			}
			else
			{
				// Runs on a new thread because Android throws NetworkOnMainThreadException for
				// network calls on the main thread.
				getQrText(mac);
			}
		}
	}

	private void getQrText(final String mac)
	{
        Thread thread = new Thread(){
            @Override
            public void run() {
                getQrTextFormNetwork(mac);
            }
        };
        thread.start();
	}

	private void CreateQrCode(final String text, final String mac)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Encodes at 600x600 pixels with no logo and overwrites any file at strSavePath.
				if (createQRImage(text, 600, 600, null, strSavePath))
				{
					// View changes must happen on the UI thread, while this code runs on a worker.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							tvTip.setVisibility(View.GONE);
							ivQrCode.setVisibility(View.VISIBLE);
							btSave.setEnabled(true);
							ivQrCode.setImageBitmap(BitmapFactory.decodeFile(strSavePath));
						}
					});
				}
				else
				{
					// ShowToast posts to the UI thread itself, so it can be called from this
					// worker.
					ShowToast("生成二维码失败!");
				}
			}
		}).start();
	}

	private void initView()
	{
		ivQrCode = (ImageView) findViewById(R.id.ivQRcode);
		tvTip = (BaseTextView) findViewById(R.id.tvTip);
		btSave = (Button) findViewById(R.id.btn_save);

		layoutQrScan = (LinearLayout) findViewById(R.id.layoutQrScan);
		layoutQrShow = (LinearLayout) findViewById(R.id.layoutQrShow);

		layoutQrShow.setVisibility(View.VISIBLE);
		layoutQrScan.setVisibility(View.GONE);
	}

	private void setListener()
	{
		//保存图片
		RxView.clicks(findViewById(R.id.btn_save)).subscribe(v -> saveQRImage());
		//返回
		RxView.clicks(findViewById(R.id.btn_back)).subscribe(v -> finish());
		//跳转微信
		RxView.clicks(findViewById(R.id.btn_wechat)).subscribe(v -> jumpToWechat());
		//未绑定跳转绑定页面
		RxView.clicks(findViewById(R.id.tvTip)).subscribe(v -> jumpToBind());
	}

	/**
	 * 跳转到绑定设备的页面
	 */
	private void jumpToBind()
	{
		Intent intent = new Intent(mContext, NewBindActivity.class);
		startActivity(intent);
		// Finishing here means Back from the binding screen does not return to this page.
		finish();
	}

	//提示保存位置，并发送广播更新图库
	private void saveQRImage()
	{
		Toast.makeText(mContext, "已保存到" + strSavePath, Toast.LENGTH_SHORT).show();

		// The image was already written when it was generated; saving only reports the path,
		// switches to the scan layout and asks the media scanner to index the file.
		layoutQrShow.setVisibility(View.GONE);
		layoutQrScan.setVisibility(View.VISIBLE);

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(new File(strSavePath));
		intent.setData(contentUri);
		mContext.sendBroadcast(intent);

	}

	//跳转微信应用
	private void jumpToWechat()
	{
		try
		{
			// If no app handles the weixin scheme, startActivity throws ActivityNotFoundException,
			// which the catch turns into a toast.
			Uri uri = Uri.parse("weixin://");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		catch (Exception e)
		{
			Toast.makeText(mContext, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 生成二维码
	 *
	 * @param content   二维码内容
	 * @param widthPix  二维码宽度
	 * @param heightPix 二维码高度
	 * @param logoBm    logo图标
	 * @param filePath  文件位置
	 * @return 是否保存成功
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath)
	{
		try
		{
			// Null or empty content returns false without touching the file, so the caller shows
			// its failure toast.
			if (content == null || "".equals(content))
			{
				return false;
			}

			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// UTF-8 lets non-ASCII text encode, and level H lets the code survive the most damage.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

			//生成二维码矩阵信息
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			//定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
			int[] pixels = new int[widthPix * heightPix];

			// The pixels are stored row by row: with width 600, matrix cell (x=2, y=1) lands at
			// index 1*600+2 = 602.
			for (int y = 0; y < heightPix; y++)
			{
				for (int x = 0; x < widthPix; x++)
				{
					if (matrix.get(x, y))
					{
						//记录黑块信息
						pixels[y * widthPix + x] = 0xff000000;
					}
					else
					{
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}
			// ARGB_8888 keeps the opaque black and white values exactly as written.
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			if (bitmap != null)
			{
				try (FileOutputStream out = new FileOutputStream(filePath))
				{
					// Quality 100 keeps JPEG artifacts off the module edges; the stream is closed
					// by try-with-resources even if compress fails.
					return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
			}

		}
		catch (WriterException | IOException e)
		{
			e.printStackTrace();
		}
		// Reached on WriterException or IOException, which are printed, not rethrown.
		return false;
	}

	public void getQrTextFormNetwork(String mac)
	{
		HttpClient httpCient = SSLSocketFactoryEx.getNewHttpClient();

		String url = NetWorkApi.server("https://wxapp.vendor.example/api/wxsports/watch?");
		url = url + "productid=YOUR_PRODUCT_ID&did=" + mac + "&mac=" + mac + "&operate=createqr";

		LogUtil.i("getQrTextFormNetwork url = " + url);

		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpCient.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				String response = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

				QrCodeData codeData = JSON.parseObject(response, QrCodeData.class);
				// A true status means the result field holds the text to encode; false means the
				// server refused this MAC.
				if (codeData.isStatus())
				{
					CreateQrCode(codeData.getResult(), mac);
				}
				else
				{
					ShowToast("获取二维码失败,请确认手环MAC是否在授权范围!");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a JSON parse failure, ends here with the network message.
			ShowToast("获取二维码失败,请确定网络是否正确!");
		}
	}

	/**
	 * Can be called from any thread, because the toast is always posted through runOnUiThread.
	 */
	private void ShowToast(final String toast)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WechatSportActivity.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
