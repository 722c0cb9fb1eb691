/*
 * Stand-in for Cocos2d-x's Java activity: only the members this project calls, with no engine
 * behind them. It plays the long-operation UI and the permission requester itself.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class Cocos2dxActivity extends Activity {

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    /** Stands for the GL surface; holds the engine's text field. */
    public static class Cocos2dxGLSurfaceView extends FrameLayout {
        private final EditText editText;

        public Cocos2dxGLSurfaceView(Context context) {
            // A plain FrameLayout that holds the text field; the Cocos2dxGLSurfaceView in
            // Cocos2d-x is a GLSurfaceView that renders the engine.
            super(context);
            editText = new EditText(context);
            addView(editText);
        }

        public EditText getCocos2dxEditText() {
            return editText;
        }
    }

    private static final int STORAGE_REQUEST = 1;
    private static Cocos2dxActivity sContext;

    private FrameLayout frameLayout;
    private Cocos2dxGLSurfaceView surfaceView;
    private ProgressBar spinner;
    private PermissionCallback pendingPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        frameLayout = new FrameLayout(this);
        surfaceView = new Cocos2dxGLSurfaceView(this);
        frameLayout.addView(surfaceView);
        setContentView(frameLayout);
        Cocos2dxHelper.init(this);
    }

    @Override
    protected void onDestroy() {
        Cocos2dxHelper.init(null);
        super.onDestroy();
    }

    public static Cocos2dxActivity getContext() {
        return sContext;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return surfaceView;
    }

    public Cocos2dxActivity getLongOperationUi() {
        return this;
    }

    public Cocos2dxActivity getPermissions() {
        return this;
    }

    /** Adds the spinner to the layout once, then shows or hides it. */
    public void setShown(Activity activity, FrameLayout layout, boolean visible) {
        if (spinner == null) {
            spinner = new ProgressBar(activity);
            layout.addView(spinner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        setShown(visible);
    }

    public void setShown(boolean visible) {
        if (spinner != null) {
            spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Asks for the storage permission and calls back with the answer. */
    public void requestStorage(PermissionCallback callback) {
        pendingPermission = callback;
        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_REQUEST && pendingPermission != null) {
            PermissionCallback callback = pendingPermission;
            pendingPermission = null;
            callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void showDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show();
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** With the game's own keyboard, the text field no longer raises the system one. */
    public void setUseFriendsKeyboard(boolean useOwnKeyboard) {
        surfaceView.getCocos2dxEditText().setShowSoftInputOnFocus(!useOwnKeyboard);
    }
}
