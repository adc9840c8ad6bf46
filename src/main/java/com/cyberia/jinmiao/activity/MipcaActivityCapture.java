/*
 * Scans barcodes from the live camera preview and passes the first decoded text to
 * BookByISBNActivity. The camera is opened in onResume and released in onPause, while the surface
 * callbacks track whether a drawing surface exists. The preview starts from whichever of the two
 * becomes ready second. Each preview frame goes to one shared MultiFormatReader limited to four
 * formats. The decoded flag stops further frames once a result has been sent.
 */
package com.cyberia.jinmiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cyberia.jinmiao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览的每一帧用 zxing 解码，第一次解出后打开 BookByISBNActivity（"result"）并关闭本页
 */
public class MipcaActivityCapture extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mSurfaceView;
	private TextView mBack;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume checks it so the preview starts
	 * only when a surface is available.
	 */
	private boolean hasSurface;
	/**
	 * Set on the first successful decode. Frames still arriving before finish() takes effect are
	 * then ignored, so a second BookByISBNActivity is not started.
	 */
	private boolean decoded;
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
		mBack = (TextView) findViewById(R.id.back);
		mSurfaceView.getHolder().addCallback(this);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
				DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(
				BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
		// TRY_HARDER makes each frame slower to decode in return for finding codes that are harder
		// to read.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader = new MultiFormatReader();
		reader.setHints(hints);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(mSurfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release so that onPreviewFrame is not called with a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decoded) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole preview frame is used as the scan area. Its luminance data is read at the size
		// the camera parameters report.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(
					new HybridBinarizer(source)));
			decoded = true;
			Intent intent = new Intent(MipcaActivityCapture.this,
					BookByISBNActivity.class);
			intent.putExtra("result", result.getText());
			startActivity(intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有条码，等下一帧
		} finally {
			// Runs after every frame, whether or not it decoded, so the reader starts the next
			// frame from a reset state.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
