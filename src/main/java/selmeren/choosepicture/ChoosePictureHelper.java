/*
 * Callers start with choosePicture or takePhoto and then pass every onActivityResult to
 * handleActivityResult. That method ignores other request codes, does nothing on cancel, and
 * otherwise starts a thread running ChoosePictureSaveRunnable. save shrinks the image by powers of
 * two while decoding, writes a JPEG and returns its path or an err: text. The listener gets that
 * string on the background thread, or directly on the caller's thread when no app can take the
 * intent.
 */
package selmeren.choosepicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import selmeren.common.SelmeRenMConst;

/**
 * 从相册选图或拍照，结果在 handleActivityResult 中缩放压缩后保存到 SelmeRenMConst.photosDir，
 * 再把路径（出错时为 "err:" 加提示）交给 SaveListener；保存在后台线程进行。
 */
public class ChoosePictureHelper
{
	/**
	 * Private request codes that tell this helper's results apart from the host activity's other
	 * requests.
	 */
	private static final int pickCode = 0x5301;
	private static final int photoCode = 0x5302;
	/** 保存的图片最长边 */
	private static final int maxSize = 1280;

	private final Activity activity;
	private final ChoosePictureHelper$SaveListener listener;
	private boolean watermark = false;
	/**
	 * Set by takePhoto and read in handleActivityResult; a camera result without an earlier
	 * takePhoto gives a null uri.
	 */
	private File photoFile = null;

	public ChoosePictureHelper(Activity activity, ChoosePictureHelper$SaveListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public void setWatermark(boolean watermark)
	{
		this.watermark = watermark;
	}

	public void choosePicture()
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		start(intent, pickCode);
	}

	public void takePhoto()
	{
		new File(SelmeRenMConst.photosDir).mkdirs();
		photoFile = new File(SelmeRenMConst.photosDir, "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the photo to this file, so the result is read from photoFile and not
		// from the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		start(intent, photoCode);
	}

	private void start(Intent intent, int code)
	{
		try
		{
			activity.startActivityForResult(intent, code);
		}
		catch (Exception e)
		{
			// startActivityForResult throws when no activity handles the intent; this is reported
			// to the listener as an err: text.
			listener.onSaved("err:无法打开相册或相机");
		}
	}

	/**
	 * @return 是否为本帮助类发起的请求
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != pickCode && requestCode != photoCode)
		{
			return false;
		}
		if (resultCode != Activity.RESULT_OK)
		{
			// Returns true because the request was ours, but the user cancelled, so the listener
			// is not called.
			return true;
		}
		Uri uri = requestCode == photoCode ? (photoFile == null ? null : Uri.fromFile(photoFile)) : (data == null ? null : data.getData());
		new Thread(new ChoosePictureSaveRunnable(this, listener, uri)).start();
		return true;
	}

	String save(Uri uri)
	{
		try
		{
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the size, so sampleSize can be chosen before any pixels
			// are loaded.
			o.inJustDecodeBounds = true;
			decode(uri, o);
			o.inSampleSize = 1;
			// Doubles until the longest side fits; for 4000x3000 the loop tests 4000, then 2000,
			// and stops at size 4, which decodes about 1000x750.
			while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > maxSize)
			{
				o.inSampleSize *= 2;
			}
			o.inJustDecodeBounds = false;
			Bitmap bitmap = decode(uri, o);
			if (bitmap == null)
			{
				return "err:图片读取失败";
			}
			new File(SelmeRenMConst.photosDir).mkdirs();
			File file = new File(SelmeRenMConst.photosDir, System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			}
			finally
			{
				out.close();
			}
			return file.getAbsolutePath();
		}
		catch (Throwable e)
		{
			return "err:图片保存失败";
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options o) throws Exception
	{
		InputStream in = activity.getContentResolver().openInputStream(uri);
		try
		{
			return BitmapFactory.decodeStream(in, null, o);
		}
		finally
		{
			in.close();
		}
	}
}
