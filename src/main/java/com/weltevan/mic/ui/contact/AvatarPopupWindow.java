/*
 * Shows a full-width bottom popup for picking a contact avatar: take a photo, choose one from the
 * gallery, remove the current avatar, or cancel. The camera and gallery buttons first check
 * runtime permissions. If the permissions are granted, they launch an external activity through
 * the host Activity; otherwise they request the permissions. Because permission and activity
 * results arrive at the host Activity, it must forward them to onRequestPermissionsResult and
 * onActivityResult here. Those handlers pass the picked image into a 1:1 crop whose output URI is
 * kept in mCropUri and finally reported through Callback.setPhotoToView.
 */
package com.weltevan.mic.ui.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.weltevan.mic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarPopupWindow extends PopupWindow {
    /**
     * Host Activity on which every startActivityForResult and requestPermissions call is made, so
     * it receives all results for this popup.
     */
    private Activity mContext;
    private View mView;
    private Callback mCallback;


    /**
     * Request codes tag each permission request and activity launch; the host must pass the same
     * code back so the switch statements below can pick the right branch.
     */
    private final int REQUEST_TAKE_PHOTO = 0;
    private final int REQUEST_CHOOSE_FROM_LIBRARY = 1;
    private final int REQUEST_CAMERA_PERMISSION = 2;
    private final int REQUEST_STORAGE_PERMISSION = 3;
    private final int REQUEST_CROP_PHOTO = 4;
    private boolean isShowRemove;
    /**
     * Set by cropPhoto just before the crop activity starts and read when REQUEST_CROP_PHOTO comes
     * back, so it only survives as long as this popup instance.
     */
    private Uri mCropUri;

    public AvatarPopupWindow(final Activity context, final Callback callback, boolean isShowRemove) {
        super(context);
        this.mContext = context;
        this.isShowRemove = isShowRemove;
        this.mCallback = callback;
        init();
    }

    private void init() {
        mView = View.inflate(mContext, R.layout.avatar_popup, null);
        Button btnCamera = (Button) mView.findViewById(R.id.icon_btn_camera);
        Button btnSelect = (Button) mView.findViewById(R.id.icon_btn_select);
        Button btnCancel = (Button) mView.findViewById(R.id.icon_btn_cancel);
        Button btnRemove = (Button) mView.findViewById(R.id.icon_btn_remove);
        LinearLayout layoutRemove = mView.findViewById(R.id.layout_remove);
        // GONE also removes the row's space, so the sheet is shorter when removal is not offered.
        layoutRemove.setVisibility(isShowRemove ? View.VISIBLE : View.GONE);

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyStoragePermission();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCameraPermission();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs, so the callback may show other UI
                // without this sheet on top.
                dismiss();
                if (mCallback != null) {
                    mCallback.onRemoveAvatarClicked();
                }

            }
        });
        this.setContentView(mView);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup receive touches and the back key instead of passing them to the
        // window below.
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        // The root view fills the area above the sheet; a finger lifted above layout_popup's top
        // dismisses. For example, with the sheet top at 800 px, a release at y=300 dismisses and a
        // release at y=900 keeps it open; returning true consumes every touch on the root view.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mView.findViewById(R.id.layout_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Taking a photo needs both CAMERA and WRITE_EXTERNAL_STORAGE, because savePhotoToFile writes
     * to external storage before cropping; if either is missing both are requested and the answer
     * comes back as REQUEST_CAMERA_PERMISSION.
     */
    private void verifyCameraPermission() {
            if ((ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(mContext, PERMISSIONS_STORAGE, REQUEST_CAMERA_PERMISSION);
            } else {
                takePhoto();
            }

    }

    private void verifyStoragePermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions are requested in this order, so the storage result is at index 1 of
            // grantResults when REQUEST_STORAGE_PERMISSION returns.
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(mContext, PERMISSIONS_STORAGE, REQUEST_STORAGE_PERMISSION);
        } else {
            openAlbum();
        }
    }

    /*
    开启相册
     */
    private void openAlbum() {
        // Dismissed before leaving, so the sheet is not still showing when the host Activity
        // resumes.
        dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // resolveActivity returns null when no installed app handles ACTION_PICK for images, which
        // avoids startActivityForResult throwing ActivityNotFoundException.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivityForResult(intent, REQUEST_CHOOSE_FROM_LIBRARY);
        } else {
            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    开启照相机
     */
    private void takePhoto() {
        dismiss();
        // No EXTRA_OUTPUT is set, so a camera app returns a small bitmap in the "data" extra;
        // onActivityResult also accepts a URI if one is returned.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mContext.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /*
    权限回调
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Both the camera and storage entries must be granted; any denial only closes the
                // popup.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    dismiss();
                }
                break;
            case REQUEST_STORAGE_PERMISSION:
                // Only the storage entry matters for the gallery, so only index 1 is checked.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    dismiss();
                }
                break;
        }
    }

    /*
    startActivityForResult回调
     */
    public void onActivityResult(int requestCode, Intent data) {
        Uri uri = data.getData();
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // Without a URI the camera result is an in-memory bitmap, which is first written
                // to a file so the crop activity has a URI to read.
                if (uri == null) {
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    savePhotoToFile(bitmap);
                } else {
                    cropPhoto(uri);
                }
                break;
            case REQUEST_CHOOSE_FROM_LIBRARY:
                // On API 23 and later the picked image is decoded and copied into a new JPEG by
                // savePhotoToFile, and that copy is cropped; on older versions the picked URI
                // itself goes to the crop activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                        savePhotoToFile(bitmap);
                    } catch (IOException e) {
                        // A decode failure is only logged; no crop is started and the callback is
                        // not called.
                        e.printStackTrace();
                    }
                } else {
                    cropPhoto(uri);
                }
                break;
            case REQUEST_CROP_PHOTO:
                // The crop activity wrote its result into mCropUri through EXTRA_OUTPUT, so that
                // URI is reported with isCropped set to true.
                if (mCallback != null) {
                    mCallback.setPhotoToView(mCropUri, true);
                }
                break;
        }
    }


    /**
     * save the original photo to a file
     * before calling cropPhoto(), a valid URI should be applied to it
     *
     * @param bitmap: original photo created in takePhoto()
     */
    private void savePhotoToFile(Bitmap bitmap) {
        // The file name comes from the current time in milliseconds, so each capture creates a new
        // JPEG at the root of external storage; this class does not delete these files.
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0 System
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        cropPhoto(uri);
    }

    /**
     * @param uri: original photo created in takePhoto()
     */
    private void cropPhoto(Uri uri) {
        // The crop asks for a square 1:1 selection scaled to 600x600 px; return-data false makes
        // the cropper write its JPEG to EXTRA_OUTPUT instead of returning a bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The output URI is the input URI, so the crop overwrites the source image, and mCropUri
        // remembers it for the REQUEST_CROP_PHOTO result.
        mCropUri = uri;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The read and write grants let the cropping app open the FileProvider content URI and
        // write the cropped image back into it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    /**
     * Implemented by the host: onRemoveAvatarClicked is called from the remove button, and
     * setPhotoToView is called with the final cropped image URI.
     */
    public interface Callback {

        void onRemoveAvatarClicked();

        void setPhotoToView(Uri Uri, Boolean isCropped);
    }
}
