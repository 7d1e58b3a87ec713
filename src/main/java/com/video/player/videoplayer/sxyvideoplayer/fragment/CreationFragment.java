/*
 * Lets the user record a video or pick one from storage, shows its thumbnail and name, plays it in
 * an external viewer and runs an upload confirmation. Tapping the image or the main layout calls
 * checkPermissionsAndSelectVideo, which asks for storage and camera permissions when needed.
 * selectVideo then offers capture or a gallery pick, and onActivityResult resolves the returned
 * URI to a File kept in videoFile. Both the play and the upload handlers depend on videoFile. A
 * native ad is requested into banner_container when the view is created.
 */
package com.video.player.videoplayer.sxyvideoplayer.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.video.player.videoplayer.sxyvideoplayer.R;
import com.video.player.videoplayer.sxyvideoplayer.activity.ChooesActivity;
import com.video.player.videoplayer.sxyvideoplayer.admodel.NativeView;

import java.io.File;

public class CreationFragment extends Fragment {

    Activity activity;

    ImageView ivImage, ivPlay;
    TextView tvName, tvInstrancation;

    Button btnUpload;
    /**
     * Null until onActivityResult resolves a video; the play and upload handlers read it.
     */
    File videoFile;

    private int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;

    /**
     * Request code for the capture intent. Gallery picks use PICK_IMAGE_GALLERY (2), so
     * onActivityResult can tell the two results apart.
     */
    private static final int VIDEO_CAPTURE = 101;
    LinearLayout banner_container, llMainView;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 1;
    private File fileUri;


    /**
     * Order matters: onRequestPermissionsResult inspects only the first result, which belongs to
     * READ_EXTERNAL_STORAGE.
     */
    private String[] PERMISSIONS_STORAGE = {


            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.frg_creations, null);
        activity = getActivity();

        ivImage = view.findViewById(R.id.ivImage);
        tvName = view.findViewById(R.id.tvName);
        ivPlay = view.findViewById(R.id.ivPlay);
        btnUpload = view.findViewById(R.id.btnUpload);
        tvInstrancation = view.findViewById(R.id.tvInstrancation);
        banner_container = view.findViewById(R.id.banner_container);
        llMainView = view.findViewById(R.id.llMainView);
        // Play starts faded to 0.3 alpha and disabled; onActivityResult restores full alpha and
        // enables it once a video loads.
        ivPlay.setAlpha(0.3f);
        ivPlay.setEnabled(false);
        // Both the image and the surrounding layout start the same permission-then-selection flow.
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkPermissionsAndSelectVideo();

            }
        });
        llMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionsAndSelectVideo();
            }
        });
        // The ad request starts before the listeners below are set, and its callback fills
        // banner_container later.
        NativeAds();
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoFile != null) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // The viewer gets a content URI from the app's file provider, with the right
                    // to read it; with no viewer, or a file the provider can't serve, a toast says so.
                    try {
                        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", videoFile), "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoFile != null) {
                    // Not cancellable, so the user cannot dismiss it before the delayed runnable
                    // fires.
                    final ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The Handler is created in a click handler on the main thread. Its runnable
                    // therefore runs on the UI thread 30000 ms (30 s) later, where it closes the
                    // progress dialog and shows the result dialog.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setTitle("Video uploaded successfully");
                            alertDialogBuilder.setMessage("If video will not approved by admin within 48 hours, then video will be deleted automatically.");

                            // OK casts the host activity to ChooesActivity and calls Home, so a
                            // host of any other type would throw ClassCastException here.
                            alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((ChooesActivity) getActivity()).Home();
                                }
                            });
                            alertDialogBuilder.show();

                        }
                    }, 30000);
                } else {
                    // With no video selected nothing is delayed; a plain alert with an empty OK
                    // handler appears instead.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder.setMessage("Please select video");

                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialogBuilder.show();
                }
            }
        });
        return view;
    }

    public void NativeAds() {

        // On success any earlier ad view is removed before the new one is added, so the container
        // holds at most one. Failures are only logged under the "error" tag, and close does
        // nothing.
        NativeView.getInstance().NativeAds(activity, 1, getString(R.string.fb_native), new NativeView.MyCallback() {
            @Override
            public void callbackCallSuccess(View view) {
                banner_container.removeAllViews();
                banner_container.addView(view);

            }

            @Override
            public void callbackCallFail(String adError) {
                Log.d("error", adError);
            }

            @Override
            public void callbackCallClose() {

            }
        });

    }

    private void checkPermissionsAndSelectVideo() {
        // Below API 23 permissions come from install time, so selection opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check Permissions Now
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when
            // all three are granted. One denial gives -1 and two give -2; any non-zero sum sends
            // the request.
            permissionCheck += ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionCheck += ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                selectVideo();
            } else {
                requestPermissions(PERMISSIONS_STORAGE, REQUEST_PERMISSION);
            }
        } else {
            selectVideo();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Only grantResults[0], read storage, is checked here. selectVideo checks all three again
        // and shows the permission toast if camera or write access is still missing.
        if (requestCode == REQUEST_PERMISSION) {
            // Check if the first requested permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectVideo();
            }
        }
    }

    private void selectVideo() {
        try {
            PackageManager pm = activity.getPackageManager();
            // These checks go through PackageManager for this package name, and the dialog opens
            // only if camera, read and write are all granted.
            int cameraPermission = pm.checkPermission(Manifest.permission.CAMERA, activity.getPackageName());
            int readPermission = pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, activity.getPackageName());
            int writePermission = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName());
            if (cameraPermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.choose_from_gallery), getString(R.string.cancel)};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);

                builder.setTitle(getString(R.string.select_option));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Choices are matched by comparing label strings. The take_photo label
                        // launches video capture, and only when some activity handles
                        // ACTION_VIDEO_CAPTURE; otherwise the tap starts nothing.
                        if (options[item].equals(getString(R.string.take_photo))) {

                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivityForResult(intent, VIDEO_CAPTURE);
                            }

                        } else if (options[item].equals(getString(R.string.choose_from_gallery))) {
                            dialog.dismiss();

                            // aFileChooser's GET_CONTENT intent is wrapped in a system chooser
                            // titled "Select a file", and its result comes back under
                            // PICK_IMAGE_GALLERY.
                            Intent target = FileUtils.createGetContentIntent();
                            Intent intent = Intent.createChooser(target, "Select a file");
                            startActivityForResult(intent, PICK_IMAGE_GALLERY);

                        } else if (options[item].equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                androidx.appcompat.app.AlertDialog alert = builder.create();
                // The list view exists only after create(), so the white 1-pixel dividers are set
                // between create and show.
                final ListView listView = alert.getListView();
                listView.setDivider(new ColorDrawable(Color.WHITE)); // set color
                listView.setDividerHeight(1); // set height

                alert.show();
            } else {
                Toast.makeText(activity, getString(R.string.camera_storage_permission), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception from the checks or the dialog setup falls back to the same permission
            // toast and prints the stack trace.
            Toast.makeText(activity, getString(R.string.camera_storage_permission), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, leaving any earlier video and preview in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == VIDEO_CAPTURE) {
                // The toast shows the returned content URI, not a file path.
                String message = "Video has been saved to:\n" +
                        data.getData();
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                try {
                    // The instruction text is hidden before the path is resolved, so it stays
                    // hidden even when resolution fails.
                    tvInstrancation.setVisibility(View.GONE);
                    Uri uri = data.getData();
                    // A URI that FileUtils cannot resolve to a path makes this throw; the catch
                    // below then shows the retry toast, and videoFile may already be out of step
                    // with the preview.
                    videoFile = new File(FileUtils.getPath(activity, uri));

                    // FULL_SCREEN_KIND asks for the larger thumbnail. createVideoThumbnail returns
                    // null when it cannot decode the file, which leaves the image view empty while
                    // the name and play button still update.
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    ivImage.setImageBitmap(bMap);
                    tvName.setText(videoFile.getName());
                    ivPlay.setAlpha(1f);
                    ivPlay.setEnabled(true);
                } catch (Exception e) {
                    Toast.makeText(activity, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == PICK_IMAGE_GALLERY) {

                // Same steps as the capture branch: hide the instruction text, resolve the URI to
                // a file, show the thumbnail and name, and enable play. Any failure shows the
                // retry toast.
                try {
                    tvInstrancation.setVisibility(View.GONE);
                    Uri uri = data.getData();
                    videoFile = new File(FileUtils.getPath(activity, uri));

                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    ivImage.setImageBitmap(bMap);
                    tvName.setText(videoFile.getName());
                    ivPlay.setAlpha(1f);
                    ivPlay.setEnabled(true);
                } catch (Exception e) {
                    Toast.makeText(activity, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
