package vn.elrotor.atradingsystem.camera2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

/**
 * Base of a screen that previews the camera in an AutoFitTextureView and records video with sound
 * to an mp4 file. The subclass sets a layout holding the view named by getTextureResource() before
 * calling super.onCreate. The front camera is preferred. All camera callbacks run on the main
 * thread.
 * With no camera, or without the camera and microphone permissions, nothing is opened: the
 * preview stays empty, startRecordingVideo records nothing and the file from getCurrentFile is
 * never written, so reading it fails in the caller.
 */
public abstract class BaseCameraVideoActivity extends AppCompatActivity {
    protected String TAG = getClass().getSimpleName();

    /** True from the moment the recorder starts until stopRecordingVideo. */
    protected boolean mIsRecordingVideo;
    /** Set by startRecordingVideo; cleared by stopRecordingVideo before the recorder has started. */
    private boolean mRecordingWanted;

    private AutoFitTextureView mTextureView;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mPreviewSession;
    private CaptureRequest.Builder mPreviewBuilder;
    private MediaRecorder mMediaRecorder;
    private Size mPreviewSize;
    private Size mVideoSize;
    private int mSensorOrientation;
    private boolean mFrontCamera;
    private File mCurrentFile;
    /** False while paused, so a camera that opens late is closed at once. */
    private boolean mCameraWanted;
    /** Where the capture sessions call back: the main thread, named rather than implied by a null handler. */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The id of the AutoFitTextureView in the subclass's layout. */
    public abstract int getTextureResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextureView = (AutoFitTextureView) findViewById(getTextureResource());
        mTextureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraWanted = true;
        // Otherwise the camera opens once the texture is ready.
        if (mTextureView.isAvailable()) {
            openCamera(mTextureView.getWidth(), mTextureView.getHeight());
        }
    }

    @Override
    protected void onPause() {
        mCameraWanted = false;
        closeCamera();
        super.onPause();
    }

    /** The file of the latest recording; set by startRecordingVideo. */
    public File getCurrentFile() {
        return mCurrentFile;
    }

    /**
     * Names a new file under the app's Movies folder and starts recording into it. mIsRecordingVideo
     * turns true once the recorder has started, shortly after this returns.
     */
    public void startRecordingVideo() {
        mCurrentFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4");
        if (mCameraDevice == null || !mTextureView.isAvailable() || mPreviewSize == null) {
            Log.w(TAG, "startRecordingVideo: no open camera, nothing is recorded");
            return;
        }
        mRecordingWanted = true;
        try {
            closePreviewSession();
            setUpMediaRecorder();
            Surface previewSurface = getPreviewSurface();
            Surface recorderSurface = mMediaRecorder.getSurface();
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mPreviewBuilder.addTarget(previewSurface);
            mPreviewBuilder.addTarget(recorderSurface);
            mCameraDevice.createCaptureSession(Arrays.asList(previewSurface, recorderSurface), new SessionCallback(true), mMainHandler);
        } catch (CameraAccessException | IOException | RuntimeException e) {
            Log.e(TAG, "startRecordingVideo failed", e);
            startPreview();
        }
    }

    /**
     * Stops the recording, which finishes the file, and goes back to the preview. Cancels a recording
     * that has not started yet, and does nothing else when no recording runs. MediaRecorder.stop
     * throws when nothing was recorded.
     */
    public void stopRecordingVideo() {
        if (!mIsRecordingVideo) {
            mRecordingWanted = false;
            return;
        }
        mIsRecordingVideo = false;
        try {
            mPreviewSession.stopRepeating();
            mPreviewSession.abortCaptures();
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "stopRecordingVideo: stopping the session failed", e);
        }
        try {
            mMediaRecorder.stop();
        } finally {
            mMediaRecorder.reset();
            startPreview();
        }
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            if (mCameraWanted) {
                openCamera(width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            if (!mCameraWanted) {
                camera.close();
                return;
            }
            mCameraDevice = camera;
            startPreview();
            configureTransform(mTextureView.getWidth(), mTextureView.getHeight());
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Log.e(TAG, "camera error " + error);
            camera.close();
            mCameraDevice = null;
        }
    };

    /** Configures a preview session, or a recording one that starts the recorder when ready. */
    private class SessionCallback extends CameraCaptureSession.StateCallback {
        private final boolean startRecorder;

        SessionCallback(boolean startRecorder) {
            this.startRecorder = startRecorder;
        }

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            if (mCameraDevice == null) {
                return;
            }
            mPreviewSession = session;
            if (startRecorder && !mRecordingWanted) {
                startPreview();
                return;
            }
            try {
                mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(), null, null);
                if (startRecorder) {
                    mMediaRecorder.start();
                    mIsRecordingVideo = true;
                }
            } catch (CameraAccessException | RuntimeException e) {
                Log.e(TAG, "starting the capture failed", e);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            Log.e(TAG, "capture session configuration failed");
        }
    }

    private void openCamera(int width, int height) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "openCamera: camera or microphone permission not granted");
            return;
        }
        CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String cameraId = chooseCameraId(manager);
            if (cameraId == null) {
                Log.w(TAG, "openCamera: no camera");
                return;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                Log.w(TAG, "openCamera: no stream configuration");
                return;
            }
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = sensorOrientation == null ? 0 : sensorOrientation;
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            mFrontCamera = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
            mVideoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
            mPreviewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), mVideoSize);
            // The sensor is landscape, so a portrait screen shows the preview turned.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mTextureView.setAspectRatio(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            } else {
                mTextureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
            }
            configureTransform(width, height);
            mMediaRecorder = new MediaRecorder();
            manager.openCamera(cameraId, cameraStateCallback, null);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "openCamera failed", e);
        }
    }

    private void closeCamera() {
        mIsRecordingVideo = false;
        closePreviewSession();
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void closePreviewSession() {
        if (mPreviewSession != null) {
            mPreviewSession.close();
            mPreviewSession = null;
        }
    }

    private void startPreview() {
        if (mCameraDevice == null || !mTextureView.isAvailable() || mPreviewSize == null) {
            return;
        }
        try {
            closePreviewSession();
            Surface previewSurface = getPreviewSurface();
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewBuilder.addTarget(previewSurface);
            mCameraDevice.createCaptureSession(Collections.singletonList(previewSurface), new SessionCallback(false), mMainHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview failed", e);
        }
    }

    private Surface getPreviewSurface() {
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        return new Surface(texture);
    }

    private void setUpMediaRecorder() throws IOException {
        mMediaRecorder.reset();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mCurrentFile.getAbsolutePath());
        mMediaRecorder.setVideoEncodingBitRate(2000000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Lets players show the video upright whatever way the phone was held.
        int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
        mMediaRecorder.setOrientationHint(mFrontCamera
                ? (mSensorOrientation + degrees) % 360
                : (mSensorOrientation - degrees + 360) % 360);
        mMediaRecorder.prepare();
    }

    /** The front camera, else the first one; null when the device has none. */
    private static String chooseCameraId(CameraManager manager) throws CameraAccessException {
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    /** The largest size up to 1280x720, which keeps the upload small. */
    private static Size chooseVideoSize(Size[] choices) {
        Size best = null;
        for (Size size : choices) {
            if (size.getWidth() <= 1280 && size.getHeight() <= 720
                    && (best == null || area(size) > area(best))) {
                best = size;
            }
        }
        return best != null ? best : choices[0];
    }

    /** The largest size up to 1920x1080 with the video's aspect ratio. */
    private static Size choosePreviewSize(Size[] choices, Size videoSize) {
        Size best = null;
        for (Size size : choices) {
            if (size.getWidth() <= 1920 && size.getHeight() <= 1080
                    && (long) size.getWidth() * videoSize.getHeight() == (long) size.getHeight() * videoSize.getWidth()
                    && (best == null || area(size) > area(best))) {
                best = size;
            }
        }
        return best != null ? best : videoSize;
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }

    /** Turns and scales the preview to fill the view when the screen is rotated to landscape. */
    private void configureTransform(int viewWidth, int viewHeight) {
        if (mPreviewSize == null) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            RectF bufferRect = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / mPreviewSize.getHeight(),
                    (float) viewWidth / mPreviewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        mTextureView.setTransform(matrix);
    }
}
