/*
 * Runs queued video uploads in an Android foreground service, optionally compressing each video
 * first, and keeps one progress notification with id 1 up to date throughout. The static
 * addUploadTask appends a task to the shared mTasks queue under its lock and starts the service
 * only when the queue was empty. onStartCommand then runs the head task on a new thread without
 * removing it. That task grabs a thumbnail frame, writes it as a JPEG, optionally compresses the
 * video to a medium-quality copy, and sends the user fields, the thumbnail and the video as one
 * multipart request whose progress drives the notification. The reply is decrypted and parsed as
 * JSON, and the success and failure paths each call onUploadComplete, which broadcasts the result,
 * cancels the notification and stops the service; removeTask then dequeues the task and starts the
 * service again if more remain.
 */
package com.teldevio.mvbitmaster.video.downloader.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.gson.Gson;
import com.teldevio.mvbitmaster.video.downloader.Activity.HomeActivity;
import com.teldevio.mvbitmaster.video.downloader.R;
import com.teldevio.mvbitmaster.video.downloader.fragment.MyUploadFragment;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ApiService;
import com.teldevio.mvbitmaster.video.downloader.retrofit.ProgressRequestBody;
import com.teldevio.mvbitmaster.video.downloader.retrofit.RestApi;
import com.teldevio.mvbitmaster.video.downloader.security.CryptLib;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.NoSuchPaddingException;
import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ProgressRequestBody.UploadCallbacks so the request body that streams the video can
 * report its percentage straight into onProgressUpdate.
 */
public class UploadVideoService extends Service implements ProgressRequestBody.UploadCallbacks {

    /**
     * Static queue shared by the static add methods and the running service, guarded by its own
     * monitor. The head is the task in progress, and it stays in the list until removeTask, so a
     * non-empty list means an upload is already under way.
     */
    private static final List<BackgroundTask> mTasks = new ArrayList<>();
    public static final String TAG = "DownloadSongService";
    /**
     * Set only by addUploadTask, then used for the Glide frame grab and for scanning the
     * compressed output, so it must be set before a task runs.
     */
    public static Context mContext;

    /**
     * Written only by sendProgress, which keeps the last value that rose by at least two.
     */
    int oldProgress = 0;
    private NotificationManagerCompat mNotificationManager;
    /**
     * Public static flag: set true when executeUploadTask begins and false in sendProgressUpdate,
     * so it reads true only while a task is being processed.
     */
    public static boolean isRunningService = false;
    /**
     * Set by onStartCommand and checked in onDestroy, so the service only leaves the foreground if
     * a start command was actually delivered.
     */
    boolean isForeground = false;

    ApiService apiService;

    /**
     * True while compression runs. onProgress updates the notification only while this is set, so
     * clearing it before the upload stops late compression callbacks from overwriting the upload
     * percentage.
     */
    boolean isCompress = true;
    int compressProgress = 0;
    /**
     * Highest upload percentage reported for the current request. It is reset to 0 before each
     * request, and onProgressUpdate only lets it rise.
     */
    int videoUploadProgress = 0;

    /**
     * Rebuilt for each task in executeUploadTask. If the constructor throws, the field keeps its
     * previous value (null for the first task), and a null value makes the decrypt call throw
     * inside onResponse's try, which ends the task as a failure.
     */
    CryptLib cryptLib = null;
    /**
     * Written by the Glide listener and returned by retriveVideoFrameFromVideo.
     */
    Bitmap bitmap = null;
    /**
     * One builder is reused for every update of notification 1. Each set call changes its shared
     * state, so later notify calls still carry any title, ticker or text set earlier unless they
     * override it.
     */
    private NotificationCompat.Builder notificationBuilder;
    private Notification notification;

    static final String CHANNEL_ID = "videos_upload_channel";
    /**
     * Public static result flag, set true only when the compressed file is 8192 KiB or larger, and
     * cleared at the start of each task.
     */
    public static boolean isVideoSizeLarge = false;

    @Inject
    public UploadVideoService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = NotificationManagerCompat.from(this);
        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        // On O and above any existing channel with this id is deleted and then created again, so
        // the channel always carries the settings in createChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mNotificationChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
                if (mNotificationChannel == null) {
                    createChannel();
                } else {
                    mNotificationManager.deleteNotificationChannel(CHANNEL_ID);
                    createChannel();
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; clients only start it through addTask and removeTask.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command spawns a fresh worker thread that picks up whatever task is at the
        // head of the queue.
        startExecutingTasks();
        isForeground = true;
        // START_STICKY asks the system to restart the service after it is killed. A restart runs
        // startExecutingTasks again, which picks up the head task or stops the service if the
        // queue is empty.
        return START_STICKY;
    }

    private void startExecutingTasks() {
        // Thumbnail writing and request setup run off the main thread. The thread ends once the
        // request is queued or compression has started, and the rest continues in callbacks.
        Thread thread = new Thread(TAG) {
            @Override
            public void run() {
                BackgroundTask task = nextTask();
                if (task != null) {
                    // Runs on until the upload ends, where sendProgressUpdate stops the service.
                    executeUploadTask(task);
                } else {
                    // An empty queue means there is nothing left to do, so the service leaves the
                    // foreground state and stops itself.
                    stopForeground(true);
                    stopSelf();
                }
            }
        };
        thread.start();
    }

    /**
     * Peeks at the head without removing it. Removal happens only in removeTask, after the outcome
     * is known.
     */
    private BackgroundTask nextTask() {
        synchronized (mTasks) {
            if (mTasks.isEmpty()) return null;
            return mTasks.get(0);
        }
    }

    /**
     * Fills only the download fields. videoPath stays null, isCompress stays false and mContext is
     * not set, then the task is queued like an upload.
     */
    public static void addDownloadTask(Context context, String fileId, String url,
                                       String fName, String ePath) {
        BackgroundTask task = new BackgroundTask();
        task.url = url;
        task.fileId = fileId;
        task.fileName = fName;
        task.filePath = ePath;
        addTask(context, task);
    }

    /**
     * This stores the caller's context statically. The frame grab and the post-compression media
     * scan use it, so this method must run before such a task executes.
     */
    public static void addUploadTask(Context context, String videoFile, String userId, String userToken, String videoTitle, String videoHashtag, boolean isCompress) {
        mContext = context;
        BackgroundTask task = new BackgroundTask();
        task.videoPath = videoFile;
        task.userId = userId;
        task.userToken = userToken;
        task.videoTitle = videoTitle;
        task.videoHashtag = videoHashtag;
        task.isCompress = isCompress;
        addTask(context, task);
    }

    /**
     * The empty check and the start happen under the same lock, so two concurrent callers cannot
     * both see an empty queue. On N and above the service is started as a foreground service, so
     * startForeground must follow. executeUploadTask does that with id 1.
     */
    private static void addTask(Context context, BackgroundTask task) {
        synchronized (mTasks) {
            boolean wasEmpty = mTasks.isEmpty();
            mTasks.add(task);
            // Only the first queued task starts the service
            if (wasEmpty) {
                Intent intent = new Intent(context, UploadVideoService.class);
                // Below N a plain startService is used, so no startForeground deadline applies on
                // that path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                "Upload videos", NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setDescription("Upload videos");
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Runs on the worker thread for the head task. It resets the per-task flags, creates a fresh
     * Retrofit ApiService from RestApi and a new CryptLib, then takes the compress or the direct
     * branch.
     */
    private void executeUploadTask(final BackgroundTask task) {
        isRunningService = true;
        isVideoSizeLarge = false;
        apiService = RestApi.getClient().create(ApiService.class);
        try {
            cryptLib = new CryptLib();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        // Both branches post notification 1 at 0 of 100 through startForeground; only the title
        // and ticker differ between "Compress video" and "Uploading".
        if (task.isCompress) {
            notification = notificationBuilder
                    .setContentTitle("Compress video")
                    .setTicker("Compress video")
                    .setSmallIcon(R.drawable.ic_app_icon)
                    .setProgress(100, 0, false)
                    .setOnlyAlertOnce(true)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSound(null)
                    .setChannelId(CHANNEL_ID)
                    .setVibrate(new long[]{0})
                    .setOngoing(true)
                    .build();
            notificationBuilder.build().flags |= Notification.FLAG_ONGOING_EVENT;
            // This is the startForeground call that the foreground start in addTask and removeTask
            // requires. It uses the same id 1 that all later progress updates and the final cancel
            // use.
            startForeground(1, notification);

            compressProgress = 0;
            compressVideoBeforeUpload(task);
        } else {
            notification = notificationBuilder
                    .setContentTitle("Uploading")
                    .setTicker("Uploading")
                    .setSmallIcon(R.drawable.ic_app_icon)
                    .setProgress(100, 0, false)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSound(null)
                    .setChannelId(CHANNEL_ID)
                    .setVibrate(new long[]{0})
                    .setOngoing(true)
                    .build();
            notificationBuilder.build().flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(1, notification);

            compressProgress = 0;
            uploadVideo(task);
        }
    }

    /**
     * If the frame grab and both ThumbnailUtils fallbacks all give null, image.compress throws
     * inside the outer try, whose catch ends the task as a failed upload.
     */
    private void uploadVideo(BackgroundTask task) {
        Bitmap image = null;
        try {
            // Tries the Glide frame first. Both a thrown exception and a null result fall back to
            // the platform MINI_KIND thumbnail of the video file.
            image = retriveVideoFrameFromVideo(task.videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            image = ThumbnailUtils.createVideoThumbnail(task.videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (image == null) {
            image = ThumbnailUtils.createVideoThumbnail(task.videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        }

        File mSubFolderImage;
        // Thumbnails go under a folder named after app_name at the root of external storage. mkdir
        // results are not checked; if a folder is missing, the FileOutputStream below throws and
        // the outer catch ends the task as a failure.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdir();
        }

        mSubFolderImage = new File(folder.getPath() + "/.Image");
        if (!mSubFolderImage.exists()) {
            mSubFolderImage.mkdir();
        }

        // The name is made of hour, minute and second, an underscore, then the day and month
        // without padding and a two-digit year, so it only changes once per second.
        String imgName = new SimpleDateFormat("HHmmss_dMyy").format(new Date()) + ".jpeg";
        File thubnailFile = new File(mSubFolderImage.getPath() + "/" + imgName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(thubnailFile.getAbsoluteFile());
            image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            // Asks the media scanner twice, once through the legacy broadcast and once through
            // MediaScannerConnection. The completion callback is empty, so neither result affects
            // the upload.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(thubnailFile));
            sendBroadcast(mediaScanIntent);

            try {
                MediaScannerConnection.scanFile(UploadVideoService.this, new String[]{
                        thubnailFile.getPath()
                }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing isCompress here stops any compression progress callback from updating the
            // notification during the upload.
            isCompress = false;
            File videoFile = new File(task.videoPath);
            // A missing source video ends the task as a failure without sending any request.
            if (videoFile.exists()) {
                final File videoUploadFile = new File(videoFile.getPath());

                // Switches notification 1 from its initial state to upload mode at 0 of 100 before
                // the request starts.
                videoUploadProgress = 0;
                notificationBuilder.setContentTitle("Uploading");
                notificationBuilder.setTicker("Uploading");
                notificationBuilder.setContentText(videoUploadProgress + "/100");
                notificationBuilder.setProgress(100, videoUploadProgress, false);
                mNotificationManager.notify(1, notificationBuilder.build());

                RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                        task.userId);
                RequestBody userTokenRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                        task.userToken);
                RequestBody videoTitleRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                        task.videoTitle);
                RequestBody videoThumbRequestBody = RequestBody.create(MediaType.parse("image/*"),
                        thubnailFile);
                RequestBody videoRequestBody = RequestBody.create(MediaType.parse("video/*"),
                        videoUploadFile);

                // Only the video part is wrapped in ProgressRequestBody, so the percentage in the
                // notification reflects the video bytes alone and not the thumbnail or the text
                // fields.
                ProgressRequestBody fileBody = new ProgressRequestBody(videoUploadFile, "video", this);

                RequestBody videoHashtagRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                        task.videoHashtag);

                // The video and thumbnail are sent as multipart form parts named "video" and
                // "video_thumb", and the other fields are sent as plain-text parts.
                Call<ResponseBody> call = apiService.uploadVideo(userIdRequestBody, userTokenRequestBody,
                        videoTitleRequestBody, MultipartBody.Part.createFormData("video", videoUploadFile.getName(), fileBody),
                        MultipartBody.Part.createFormData("video_thumb", thubnailFile.getName(), videoThumbRequestBody), videoHashtagRequestBody);

                // The call runs asynchronously. Every path through onResponse and onFailure calls
                // onUploadComplete and then removeTask, so each finished call reports once and
                // dequeues its task.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            Log.e("onResponse", "code: " + response.code() + " message: " + response.message() + " errorBody: " + response.errorBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String str = null;
                        try {
                            if (response.body() != null) {
                                // If reading the body throws an IOException, str stays null and
                                // the else branch reports a failure.
                                str = response.body().string();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (str != null) {
                            String data = null;
                            try {
                                // The reply body is ciphertext that CryptLib decrypts with a fixed
                                // key string before it is parsed as JSON. getString throws when
                                // "msg" is absent, so a reply without it falls into the catch and
                                // counts as a failure even when status_code is 1.
                                data = cryptLib.decryptCipherTextWithRandomIV(str, "YOUR_RESPONSE_KEY");
                                Log.e("upload video", "data:" + data);
                                JSONObject jsonObject = new JSONObject(data);
                                String message = jsonObject.getString("msg");
                                // A status_code of 1 means success; any other value, or a missing
                                // status_code, ends the task as a failure.
                                if (jsonObject.getInt("status_code") == 1) {

                                    // This re-posts the last upload percentage when the progress
                                    // callbacks stopped short of 100. onUploadComplete cancels
                                    // notification 1 right after.
                                    if (videoUploadProgress != 100) {
                                        notificationBuilder.setContentTitle("Uploading");
                                        notificationBuilder.setTicker("Uploading");
                                        notificationBuilder.setContentText(videoUploadProgress + "/100");
                                        notificationBuilder.setProgress(100, videoUploadProgress, false);
                                        mNotificationManager.notify(1, notificationBuilder.build());
                                    }
                                    // Sets the static MyUploadFragment flag before the result is
                                    // broadcast, so the fragment can tell that a new upload has
                                    // been accepted.
                                    MyUploadFragment.isUpdateUpload = true;
                                    onUploadComplete(true);
                                    removeTask(task);

                                } else {
                                    onUploadComplete(false);
                                    removeTask(task);
                                    if (message != null) {
                                        Log.e("video upload", "message: " + message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("video upload", "message: " + e.getMessage());

                                onUploadComplete(false);
                                removeTask(task);
                            }

                        } else {
                            Log.e("video upload", "message: str null");
                            Log.e("else", "str: " + str);

                            onUploadComplete(false);
                            removeTask(task);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or transport failures take the same failure path as a rejected
                        // reply.
                        onUploadComplete(false);
                        removeTask(task);
                        Log.e("video video", "message: " + t.getMessage());
                        Log.e("onFailure", "" + t.getMessage());
                    }
                });
            } else {
                onUploadComplete(false);
                removeTask(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onUploadComplete(false);
            removeTask(task);
        }
    }

    VideoCompress.VideoCompressTask compressTask;

    /**
     * Writes the thumbnail the same way as uploadVideo, then compresses the video into the .Image
     * folder and uploads the compressed copy from the compressor's onSuccess callback. If
     * compression fails, the task ends as a failed upload without sending anything.
     */
    private void compressVideoBeforeUpload(BackgroundTask task) {
        Bitmap image = null;
        try {
            image = retriveVideoFrameFromVideo(task.videoPath);
        } catch (Throwable e) {
            e.printStackTrace();
            image = ThumbnailUtils.createVideoThumbnail(task.videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (image == null) {
            image = ThumbnailUtils.createVideoThumbnail(task.videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        }

        File mSubFolderImage;
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdir();
        }

        mSubFolderImage = new File(folder.getPath() + "/.Image");
        if (!mSubFolderImage.exists()) {
            mSubFolderImage.mkdir();
        }

        // The thumbnail and the compressed video share this timestamp as their base name, so each
        // pair ends in .jpeg and .mp4 with the same stem.
        String timeStamp = new SimpleDateFormat("HHmmss_dMyy").format(new Date());
        String imgName = timeStamp + ".jpeg";
        File thubnailFile = new File(mSubFolderImage.getPath() + "/" + imgName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(thubnailFile.getAbsoluteFile());
            image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(thubnailFile));
            sendBroadcast(mediaScanIntent);

            try {
                MediaScannerConnection.scanFile(UploadVideoService.this, new String[]{
                        thubnailFile.getPath()
                }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // video path
            String videoName = timeStamp + ".mp4";
            File destinationDir = new File(mSubFolderImage.getPath());
            final File sourcePath = new File(task.videoPath);

            final File outputPath = new File(mSubFolderImage.getPath() + "/" + videoName);

            // Set before compression starts so that onProgress can post compression percentages.
            isCompress = true;
            // The returned task is kept in compressTask so that onUploadComplete can cancel it.
            // The output goes to the .Image folder next to the thumbnail.
            compressTask = VideoCompress.compressVideoMedium(sourcePath.getAbsolutePath(), outputPath.getAbsolutePath(), new VideoCompress.CompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // Marks compression as finished at 100 before the title switches to uploading,
                    // so onProgress ignores any further compression calls.
                    isCompress = false;
                    compressProgress = 100;
                    notificationBuilder.setContentText(compressProgress + "/100");
                    notificationBuilder.setProgress(100, compressProgress, false);
                    mNotificationManager.notify(1, notificationBuilder.build());

                    MediaScannerConnection.scanFile(mContext, new String[]{
                            outputPath.getAbsolutePath()
                    }, null, (path1, uri) -> {
                    });

                    if (outputPath.exists()) {

                        // The size is converted to whole KiB and must be below 8 * 1024 = 8192.
                        // For example, 5,000,000 bytes gives 4882 and is uploaded, while 9,000,000
                        // bytes gives 8789 and is rejected as too large.
                        long size = outputPath.length() / 1024;
                        if (Integer.parseInt(String.valueOf(size)) < 8 * 1024) {

                            final File videoUploadFile = new File(outputPath.getPath());

                            videoUploadProgress = 0;
                            notificationBuilder.setContentTitle("Uploading");
                            notificationBuilder.setTicker("Uploading");
                            notificationBuilder.setContentText(videoUploadProgress + "/100");
                            notificationBuilder.setProgress(100, videoUploadProgress, false);
                            mNotificationManager.notify(1, notificationBuilder.build());

                            RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                                    task.userId);
                            RequestBody userTokenRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                                    task.userToken);
                            RequestBody videoTitleRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                                    task.videoTitle);
                            RequestBody videoThumbRequestBody = RequestBody.create(MediaType.parse("image/*"),
                                    thubnailFile);
                            final RequestBody videoRequestBody = RequestBody.create(MediaType.parse("video/*"),
                                    videoUploadFile);
                            // Uses UploadVideoService.this because the code sits inside the
                            // anonymous listener, where a bare this would mean the listener.
                            ProgressRequestBody fileBody = new ProgressRequestBody(videoUploadFile, "video", UploadVideoService.this);

                            RequestBody videoHashtagRequestBody = RequestBody.create(MediaType.parse("text/plain"),
                                    task.videoHashtag);

                            Call<ResponseBody> call = apiService.uploadVideo(userIdRequestBody, userTokenRequestBody,
                                    videoTitleRequestBody, MultipartBody.Part.createFormData("video", videoUploadFile.getName(), fileBody),
                                    MultipartBody.Part.createFormData("video_thumb", thubnailFile.getName(), videoThumbRequestBody), videoHashtagRequestBody);

                            // Handles the reply the same way as uploadVideo's callback: decrypt,
                            // parse, treat status_code 1 as success, and in every branch call
                            // onUploadComplete and then removeTask.
                            call.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    String str = null;
                                    try {
                                        if (response.body() != null) {
                                            str = response.body().string();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (str != null) {
                                        String data = null;
                                        try {
                                            data = cryptLib.decryptCipherTextWithRandomIV(str, "YOUR_RESPONSE_KEY");
                                            Log.e("upload video", "data:" + data);
                                            JSONObject jsonObject = new JSONObject(data);
                                            String message = jsonObject.getString("msg");
                                            if (jsonObject.getInt("status_code") == 1) {

                                                if (videoUploadProgress != 100) {
                                                    notificationBuilder.setContentTitle("Uploading");
                                                    notificationBuilder.setTicker("Uploading");
                                                    notificationBuilder.setContentText(videoUploadProgress + "/100");
                                                    notificationBuilder.setProgress(100, videoUploadProgress, false);
                                                    mNotificationManager.notify(1, notificationBuilder.build());
                                                }

                                                MyUploadFragment.isUpdateUpload = true;
                                                onUploadComplete(true);
                                                removeTask(task);

                                            } else {
                                                onUploadComplete(false);
                                                removeTask(task);
                                                if (message != null) {
                                                    Log.e("video upload", "message: " + message);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("video upload", "message: " + e.getMessage());

                                            onUploadComplete(false);
                                            removeTask(task);
                                        }

                                    } else {
                                        Log.e("video upload", "message: str null");
                                        Log.e("else", "str: " + str);

                                        onUploadComplete(false);
                                        removeTask(task);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    onUploadComplete(false);
                                    removeTask(task);
                                    Log.e("video video", "message: " + t.getMessage());
                                    Log.e("onFailure", "" + t.getMessage());
                                }
                            });
                        } else {
                            // Cleared when the next task starts, so only this failure reads as too large.
                            isVideoSizeLarge = true;
                            onUploadComplete(false);
                            removeTask(task);
                        }
                    } else {
                        // If the compressor reports success but no output file exists, the task
                        // ends as a failure.
                        onUploadComplete(false);
                        removeTask(task);
                    }
                }

                // A compression failure ends the task as a failed upload.
                @Override
                public void onFail() {
                    onUploadComplete(false);
                    removeTask(task);
                }

                @Override
                public void onProgress(float progress) {
                    // The float is truncated by the cast, so 42.7 shows as 42. Updates stop once
                    // isCompress is cleared or the value has reached 100.
                    if (isCompress && compressProgress != 100) {
                        compressProgress = (int) progress;
                        notificationBuilder.setContentText(compressProgress + "/100");
                        notificationBuilder.setProgress(100, compressProgress, false);
                        mNotificationManager.notify(1, notificationBuilder.build());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            onUploadComplete(false);
            removeTask(task);
        }
    }

    /**
     * The extra "downloadComplete" carries success: true on success and false on failure.
     * Every outcome also clears isRunningService, cancels notification 1 and
     * calls stopSelf.
     */
    private void sendProgressUpdate(boolean success) {
        // LocalBroadcastManager delivers the HomeActivity.PROGRESS_UPDATE intent only to receivers
        // registered inside this app process.
        Intent intent = new Intent(HomeActivity.PROGRESS_UPDATE);
        intent.putExtra("downloadComplete", success);
        LocalBroadcastManager.getInstance(UploadVideoService.this).sendBroadcast(intent);
        isRunningService = false;

        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling id 1 removes the progress notification that startForeground posted.
        mNotificationManager.cancel(1);

        stopSelf();
    }

    /**
     * Cancels the compression task before reporting, so a failure after compression started does
     * not leave the encoder running. compressTask keeps the last compression this instance
     * started, and cancelling it is also attempted on later tasks that have no compression.
     */
    private void onUploadComplete(boolean success) {
        if (compressTask != null){
            compressTask.cancel(true);
        }
        sendProgressUpdate(success);
    }

    /**
     * Builds a generic background notification into the notification field without posting it,
     * with pendingIntent as its content intent.
     */
    void notificationBuilder() {
        notification = notificationBuilder.setContentTitle(getString(R.string.app_name) + " is running in background")
                .setTicker(getString(R.string.app_name) + " is running in background")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("Files are downloading....")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }

    /**
     * Records the progress only when it has risen by at least 2 since the last recorded value. For
     * example, with oldProgress at 10, a value of 11 is ignored and a value of 12 is stored.
     */
    private void sendProgress(String fileId, final int progress) {
        if (progress - oldProgress >= 2) {
            oldProgress = progress;
        }
    }

    /**
     * Removes the task and then passes 0 to sendProgress for its fileId.
     */
    private void removeTaskAndNotify(BackgroundTask task) {
        removeTask(task);
        sendProgress(task.fileId, 0);
    }

    private void onDownloadTaskCompleted(BackgroundTask task) {
    }

    private void removeTask(BackgroundTask task) {
        synchronized (mTasks) {
            // Only the first queued task starts the service, so the next one is started here.
            if (mTasks.remove(task) && !mTasks.isEmpty()) {
                ContextCompat.startForegroundService(this, new Intent(this, UploadVideoService.class));
            }
        }
    }

    /**
     * Called from ProgressRequestBody as the video uploads. Lower percentages are ignored, so with
     * 40 shown a later 35 changes nothing, while an equal value is posted again.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        if (percentage >= videoUploadProgress) {
            videoUploadProgress = percentage;
            notificationBuilder.setContentText(videoUploadProgress + "/100");
            notificationBuilder.setProgress(100, videoUploadProgress, false);
            mNotificationManager.notify(1, notificationBuilder.build());
        }
    }

    /**
     * Left empty: the Retrofit callback alone decides success or failure.
     */
    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground only if onStartCommand ran. The stopSelf call here comes on top of
        // the service already being destroyed.
        if (isForeground) {
            stopForeground(true);
            stopSelf();
        }
        super.onDestroy();
    }

    /**
     * One class serves addDownloadTask and addUploadTask. Each fills only its own group of fields and
     * leaves the others null. toString serializes every field with Gson.
     */
    private static class BackgroundTask {
        String url;
        String fileId;
        String fileName;
        String filePath;
        volatile boolean isCancelled;
        boolean isCompress;

        String videoPath;
        String userId;
        String userToken;
        String videoTitle;
        String videoHashtag;

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }

    /**
     * Glide's submit() starts the load asynchronously and is not waited on, so this returns
     * whatever onResourceReady has stored in bitmap by the time submit() returns, which may be
     * null. Callers therefore fall back to ThumbnailUtils on null. Using the current time as the
     * signature's date gives each call its own cache key, so an earlier cached frame is not
     * reused. It loads through the static mContext, which only addUploadTask sets.
     */
    public Bitmap retriveVideoFrameFromVideo(String videoPath) {
        // Cleared first so that a frame stored by an earlier call is never returned for this
        // video.
        bitmap = null;
        RequestOptions options = new RequestOptions();
        options.signature(new MediaStoreSignature("gif/*", System.currentTimeMillis(), 0));
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        // Returning false from both listener methods lets Glide carry on with its normal handling
        // of the request; the listener only copies the ready frame into bitmap.
        Glide.with(mContext).asBitmap().load(videoPath).apply(options).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                bitmap = resource;

                return false;
            }
        }).submit();
        return bitmap;
    }

    /**
     * Picks the largest 1024-based unit that keeps the value at or above 1. For example, 1536
     * gives log10(1536)/log10(1024) ≈ 1.06, so digitGroups is 1 and the result is 1536/1024 = "1.5
     * kB". A size of 500 stays at group 0 and gives "500 B", and zero or a negative size returns
     * "0".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Static content intent read by notificationBuilder().
     */
    private static PendingIntent pendingIntent;
}
