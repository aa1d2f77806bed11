package com.gardatra.lovememory.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.firebase.ui.auth.AuthUI;
import com.gardatra.lovememory.helpers.AlertManager;
import com.gardatra.lovememory.services.CommonService;
import com.gardatra.lovememory.services.RemoteService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's screens: app font, touches outside a view, runtime permissions, sign-in and
 * sign-out, and the background sync started each time a signed-in screen resumes.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Request code of the sign-in screen; the screens' own request codes are 1 and 2.
     */
    public static final int LOGIN_REQUEST_CODE = 9001;

    public interface OnTouchOutsideViewListener {
        void onTouchOutside(View view, MotionEvent event);
    }

    public interface OnAuthenticationListener {
        /**
         * The signed-in user, or null when the sign-in was cancelled.
         */
        void onLoginResponse(FirebaseUser user);
    }

    public interface OnLogoutListener {
        void onLogoutSuccess();
    }

    public interface OnPermissionListener {
        void onPermissionGranted(String permission);
    }

    private View mTouchOutsideView;
    private OnTouchOutsideViewListener mOnTouchOutsideViewListener;
    private OnAuthenticationListener mOnAuthenticationListener;
    private OnLogoutListener mOnLogoutListener;
    private RemoteService.OnDownloadListener mOnDownloadListener;

    private int mPermissionRequestCode;
    private String mPermissionRationale;
    private OnPermissionListener mOnPermissionListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends again what failed or was written offline.
        if (isAuthenticated() && !TextUtils.isEmpty(CommonService.getCurrentUserId())) {
            RemoteService.DataService.synchronizeAllData(mOnDownloadListener);
        }
    }

    //region Touch outside
    /**
     * A touch-down outside the view's on-screen bounds calls the listener with that view.
     * (null, null) stops watching.
     */
    public void setOnTouchOutsideViewListener(View view, OnTouchOutsideViewListener listener) {
        this.mTouchOutsideView = view;
        this.mOnTouchOutsideViewListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && mTouchOutsideView != null && mOnTouchOutsideViewListener != null) {
            int[] location = new int[2];
            mTouchOutsideView.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1],
                    location[0] + mTouchOutsideView.getWidth(), location[1] + mTouchOutsideView.getHeight());
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                mOnTouchOutsideViewListener.onTouchOutside(mTouchOutsideView, event);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    //endregion

    //region Permissions
    /**
     * Calls back at once when granted; otherwise asks the system, then calls back when granted or
     * shows the rationale when refused.
     */
    public void requestPermission(String permission, int requestCode, String rationale, OnPermissionListener listener) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) listener.onPermissionGranted(permission);
            return;
        }
        mPermissionRequestCode = requestCode;
        mPermissionRationale = rationale;
        mOnPermissionListener = listener;
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != mPermissionRequestCode || permissions.length == 0) return;

        OnPermissionListener listener = mOnPermissionListener;
        mOnPermissionListener = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) listener.onPermissionGranted(permissions[0]);
        } else {
            AlertManager.showAlertWithMessage(this, null, mPermissionRationale);
        }
    }
    //endregion

    //region Authentication
    public boolean isAuthenticated() {
        return FirebaseAuth.getInstance().getCurrentUser() != null;
    }

    public void setOnAuthenticationListener(OnAuthenticationListener listener) {
        this.mOnAuthenticationListener = listener;
    }

    /**
     * Opens the sign-in screen; its result reaches onLoginResponse.
     */
    public void startLoginActivity() {
        startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(), LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE && mOnAuthenticationListener != null) {
            mOnAuthenticationListener.onLoginResponse(
                    resultCode == RESULT_OK ? FirebaseAuth.getInstance().getCurrentUser() : null);
        }
    }

    public void setOnLogoutListener(OnLogoutListener listener) {
        this.mOnLogoutListener = listener;
    }

    /**
     * Signs out, then calls onLogoutSuccess.
     */
    public void logout() {
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (mOnLogoutListener != null) mOnLogoutListener.onLogoutSuccess();
                    }
                });
    }
    //endregion

    /**
     * The listener gets the per-file results of the background sync's downloads.
     */
    public void setOnDownloadListener(RemoteService.OnDownloadListener listener) {
        this.mOnDownloadListener = listener;
    }
}
