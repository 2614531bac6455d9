/*
 * Lets the user take or pick a photo, crops it to a set output size and saves it as a JPEG in the
 * image cache, then reports back through a Handler.Callback. startCapture or startPick sets the
 * mode and shows the page; onCreate launches the camera or a content picker, and onActivityResult
 * loads the chosen file. Decoding runs on a thread through this class's run method and saving runs
 * on a CropSaveThread. Both post codes 240, 241 or 242 through UIHandler to handleMessage.
 * onFinish then sends the result code and output path to the callback.
 */
package cn.milalia.gui.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import cn.milalia.gui.layouts.port.SrecTabPhotoCrop;
import cn.milalia.recorder.MilaLiaLog;

import com.mob.tools.utils.R;
import com.mob.tools.utils.UIHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片的页面
 */
public class PhotoCropPage extends BasePage implements Handler.Callback,
		View.OnClickListener, Runnable {
	
	/**
	 * 1 for camera capture, 2 for picking content; onCreate launches nothing for any other value.
	 */
	private int mode;
	/**
	 * Frame rectangle from computeCropRect, handed to getCropedBitmap when saving.
	 */
	private Rect cropRect;
	/**
	 * Output size from setOutputSize; both must be positive before an image loads, since
	 * computeCropRect divides by each.
	 */
	private int cropWidth;
	private int cropHeight;
	/**
	 * Cache file named by the creation time; the camera writes here, and the cropped JPEG later
	 * replaces it.
	 */
	private String outputPath;
	private String sourcePath;
	private Bitmap sourceBitmap;
	private Dialog progressDialog;
	
	/**
	 * 1 after a successful save, 0 otherwise; it starts at 0, so any other way of finishing
	 * reports failure.
	 */
	private int resultCode;
	private Handler.Callback callback;
	
	private SrecTabPhotoCrop cropView;
	
	/**
	 * Every path ends either in loadImage or in a 240, which finishes the page with result 0.
	 */
	private void loadCapturedImage(Intent data) {
		// 优先读取拍照指定的输出文件，否则从返回的Uri中读取路径
		String path = outputPath;
		if (path != null && new File(path).exists()) {
			loadImage(path);
		} else if (data != null && data.getData() != null) {
			String realPath = R.contentUriToPath(activity, data.getData());
			if (realPath != null) {
				loadImage(realPath);
			} else {
				UIHandler.sendEmptyMessage(240, this);
			}
		} else {
			UIHandler.sendEmptyMessage(240, this);
		}
	}
	
	/**
	 * Swaps in the crop layout and wires its three buttons before decoding starts, so the view
	 * exists when 242 arrives. Any earlier dialog is dismissed so only one shows.
	 */
	private void loadImage(String path) {
		cropView = new SrecTabPhotoCrop(activity);
		activity.setContentView(cropView);
		cropView.okButton.setOnClickListener(this);
		cropView.cancelButton.setOnClickListener(this);
		cropView.rotateButton.setOnClickListener(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = ScreenUtils.createLoadingDialog(activity);
		progressDialog.show();
		sourcePath = path;
		new Thread(this).start();
	}
	
	/**
	 * A null intent, an unresolved Uri, an empty path or a missing file each post 240.
	 */
	private void loadPickedImage(Intent data) {
		if (data == null) {
			UIHandler.sendEmptyMessage(240, this);
		} else {
			Uri uri = data.getData();
			String path = R.contentUriToPath(activity, uri);
			if (path == null || path.length() <= 0 || !new File(path).exists()) {
				UIHandler.sendEmptyMessage(240, this);
			} else {
				loadImage(path);
			}
		}
	}
	
	/**
	 * Fits a frame with the output aspect ratio inside the parent, less 20 pixels on each side,
	 * and centres it. Example: a 1080x1540 parent gives 1040x1500; output 300x200 compares
	 * 200*1040=208000 with 300*1500=450000 and takes the full-width branch. That gives a 1040x693
	 * frame and Rect(20, 423, 1060, 1116).
	 */
	private void computeCropRect() {
		View parent = (View) cropView.cropImageView.getParent();
		// The size is read from getRight and getBottom, the parent's position from its last
		// layout, not from this measure call.
		parent.measure(0, 0);
		int[] size = new int[] { parent.getRight(), parent.getBottom() };
		size[0] -= 40;
		size[1] -= 40;
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) cropView.cropFrame.getLayoutParams();
		if (cropHeight * size[0] > cropWidth * size[1]) {
			llp.width = size[1] * cropWidth / cropHeight;
			llp.height = size[1];
		} else {
			llp.width = size[0];
			llp.height = size[0] * cropHeight / cropWidth;
		}
		cropView.cropFrame.setLayoutParams(llp);
		int left = (size[0] - llp.width) / 2 + 20;
		int top = (size[1] - llp.height) / 2 + 20;
		int right = left + llp.width;
		int bottom = top + llp.height;
		cropRect = new Rect(left, top, right, bottom);
	}
	
	/**
	 * Runs on CropSaveThread. Crops the framed area, scales it to exactly cropWidth by cropHeight
	 * and writes a quality-60 JPEG to outputPath, deleting any file already there (in capture
	 * mode, the camera's original). Any Throwable is logged and gives false.
	 */
	final boolean saveCroppedImage() {
		boolean result;
		try {
			Bitmap bm = cropView.cropImageView.getCropedBitmap(cropRect);
			Bitmap dest = Bitmap.createScaledBitmap(bm, cropWidth, cropHeight, true);
			bm.recycle();
			File file = new File(outputPath);
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			BufferedOutputStream buffos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				dest.compress(Bitmap.CompressFormat.JPEG, 60, buffos);
				buffos.flush();
			} finally {
				// The stream is closed even if compress or flush throws; the exception still
				// reaches the outer catch.
				buffos.close();
			}
			dest.recycle();
			result = true;
		} catch (Throwable t) {
			result = false;
			MilaLiaLog.getLogger().w(t);
		}
		return result;
	}

	public void setOutputSize(int width, int height) {
		this.cropWidth = width;
		this.cropHeight = height;
	}

	/**
	 * The output size must be set before the photo loads, since cropping starts from the size
	 * given then.
	 */
	public void startCapture(Context context) {
		this.mode = 1;
		show(context, null);
	}

	public void setCallback(Handler.Callback callback) {
		this.callback = callback;
	}
	
	public void startPick(Context context) {
		this.mode = 2;
		show(context, null);
	}
	
	/**
	 * The loading dialog is dismissed first for every code, since each one ends a load or save.
	 * 240 and 241 finish the page, which triggers onFinish's report; 242 sizes the frame before
	 * the decoded bitmap is handed to the crop view. Returns false for all codes.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		switch (msg.what) {
		case 240: { // 失败或取消
			resultCode = 0;
			finish();
		} break;
		case 241: { // 裁剪结果保存成功
			resultCode = 1;
			finish();
		} break;
		case 242: { // 图片加载完成
			computeCropRect();
			cropView.cropImageView.setBitmap(sourceBitmap);
		} break;
		}
		
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match the ones onCreate uses; a cancelled or unknown result posts 240, and
		// the page finishes with 0.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			loadCapturedImage(data);
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			loadPickedImage(data);
		} else {
			UIHandler.sendEmptyMessage(240, this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// OK shows a dialog and saves on a CropSaveThread; the 240 or 241 it posts dismisses that
		// dialog in handleMessage.
		if (v.equals(cropView.okButton)) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = ScreenUtils.createLoadingDialog(activity);
			progressDialog.show();
			new CropSaveThread(this).start();
		} else if (v.equals(cropView.cancelButton)) {
			resultCode = 0;
			finish();
		} else if (v.equals(cropView.rotateButton)) {
			cropView.cropImageView.rotateRight();
		}
	}
	
	/** 创建页面 */
	@Override
	public void onCreate() {
		super.onCreate();
		// A timestamp name gives each page its own output file.
		String rootPath = R.getCachePath(activity, "images");
		outputPath = rootPath + System.currentTimeMillis() + ".jpg";
		
		if (mode == 1) {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(outputPath)));
			i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(i, 1);			
		} else if (mode == 2) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			i.setType("image/*");
			startActivityForResult(i, 2);
		}
	}
	
	/**
	 * Sends arg1 = resultCode (1 saved, 0 otherwise) and obj = outputPath; the path is sent even
	 * on failure, when the file may be missing or still hold the uncropped capture.
	 */
	@Override
	public boolean onFinish() {
		// 调用回调
		Message msg = new Message();
		msg.arg1 = resultCode;
		msg.obj = outputPath;
		UIHandler.sendMessage(msg, callback);
		return super.onFinish();
	}
	
	/**
	 * Decodes sourcePath off the UI thread, downsampling so the longer side lands near 1280
	 * pixels. Posts 242 once sourceBitmap is set, or 240 if the file is missing, decoding yields
	 * no live bitmap, or anything throws.
	 */
	@Override
	public void run() {
		File f = new File(sourcePath);
		if (!f.exists()) {
			Message msg = new Message();
			msg.what = 240;
			UIHandler.sendMessage(msg, this);
		} else {
			try {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(sourcePath, op); // 此时返回bm为空
				
				// 计算缩放率
				double max = op.outWidth > op.outHeight ? op.outWidth : op.outHeight;
				// Example: a 4000x3000 image gives max 4000 and ratio 3.125, so inSampleSize is
				// (int)(3.625) = 3; a 1280x960 image has ratio 1 and is decoded whole.
				double ratio = max / 1280.0;
				if (ratio > 1) {
					// 按缩放率采样解码
					op = new BitmapFactory.Options();
					// Adding 0.5 before the cast rounds the ratio to the nearest integer.
					op.inSampleSize = (int) (ratio + 0.5);
					sourceBitmap = BitmapFactory.decodeFile(sourcePath, op);
				} else {
					sourceBitmap = BitmapFactory.decodeFile(sourcePath);
				}
				
				Message msg = new Message();
				if (sourceBitmap == null || sourceBitmap.isRecycled()) {
					msg.what = 240;
				} else {
					msg.what = 242;
				}
				UIHandler.sendMessage(msg, this);
			} catch (Throwable t) {
				MilaLiaLog.getLogger().w(t);
				Message msg = new Message();
				msg.what = 240;
				UIHandler.sendMessage(msg, this);
			}
		}
	}

}
