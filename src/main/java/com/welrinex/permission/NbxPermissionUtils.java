/*
 * Runs a permission request flow driven by a JSON config in assets. requestPermission stores the
 * style, activity and callback, and init parses the config into beans, dropping any already
 * granted or recorded in the "nbx_permission" preferences. The flow then shows one explanation
 * view per bean, or adds a fragment that asks the system for all real permissions at once. As an
 * NbxPermissionAgreeCallback, userAgreePermission receives each per-bean result, moves to the next
 * bean and finally runs the stored completion callback. All state lives in one shared instance, so
 * each requestPermission call replaces the previous activity, style, bean list and callback.
 */
package com.welrinex.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NbxPermissionUtils implements NbxPermissionAgreeCallback {
    private static final String KEY_PERMISSIONS = "permissions";
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile NbxPermissionUtils instance;
    /**
     * Public and static: set on every requestPermission call and left readable by other classes
     * afterwards.
     */
    public static NbxStyle nbxStyle;
    private Activity mActivity;
    private Fragment permissionFragment;
    private FragmentManager fragmentManager;

    private RequestPermissionCallback requestPermissionCallback;
    /**
     * Rebuilt by init; holds only the beans still to ask for, in config order, and
     * userAgreePermission relies on that order to pick the next view.
     */
    private List<NbxPermissionBean> permissionBeanList;
    /**
     * Created on the first add and never cleared, so listeners stay registered across later
     * requests.
     */
    public List<OnRequestPermissionsResultListener> onRequestPermissionsResultListenerList;

    private NbxPermissionUtils() {
        Log.i("nbx", "NbxPermissionUtils version:1.8");
    }

    @Keep
    public static NbxPermissionUtils getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (NbxPermissionUtils.class) {
                if (instance == null) {
                    instance = new NbxPermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化json data list
     */
    private void init(Activity context, String jsonName) {
        //所需检测的权限
        List<NbxPermissionBean> checkPermissionList = new ArrayList<>();
        //从assets读取相应的json文件并解析
        if (NbxUtils.isFileExistInAssets(context, jsonName)) {
            // The config is read only if the assets file exists; otherwise the list stays empty
            // and every later step sees no beans.
            String json = NbxUtils.readFromAssets(context, jsonName);
            JSONObject jsonObject;
            try {
                // A JSONException anywhere in parsing is printed and swallowed, keeping the beans
                // added before the bad entry; a missing "permissions" key leaves the list empty.
                jsonObject = new JSONObject(json);

                JSONArray jsonArray = jsonObject.getJSONArray(KEY_PERMISSIONS);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is treated as a JSON object and passed whole to the bean
                    // constructor.
                    JSONObject subObject = (JSONObject) jsonArray.get(i);
                    checkPermissionList.add(new NbxPermissionBean(subObject));
                }

                Log.i("nbx", "read permission config from assets");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //此时，所需检测的权限集合checkPermissionList已存有json内配置的相关权限


        //API 29及以上不需要再去申请read_phone_state权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The match uses contains, so any permission string containing the phone-state name is
            // renamed with the "nbx_" prefix and marked not required, which sends it to the
            // preference check below instead of a system check.
            for (NbxPermissionBean checkPermissionBean : checkPermissionList) {
                if (checkPermissionBean.getPermission().contains(Manifest.permission.READ_PHONE_STATE)) {
                    checkPermissionBean.setPermission("nbx_android.permission.READ_PHONE_STATE");
                    checkPermissionBean.setRequire(false);

                    Log.i("nbx", "dont request READ_PHONE_STATE permission on system which > 29");
                }
            }
        }

        //去除已经授权的
        permissionBeanList = new ArrayList<>();
        for (NbxPermissionBean checkPermissionBean : checkPermissionList) {
            String permission = checkPermissionBean.getPermission();
            // Names with the "nbx_" prefix are not system permissions; they are kept only if
            // neither the name nor name + "_noask" is true in the "nbx_permission" preferences.
            if (permission.startsWith("nbx_")) {
                if (!(
                        NbxSharedPreferencesUtils.getBool(context, "nbx_permission", permission) ||
                                NbxSharedPreferencesUtils.getBool(context, "nbx_permission", permission + "_noask")
                )
                ) {
                    permissionBeanList.add(checkPermissionBean);
                }

            } else {
                // A system permission is kept when it is not granted and its own preference is not
                // true; a true preference skips it even if the system still reports it denied.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED && !NbxSharedPreferencesUtils.getBool(context, "nbx_permission", permission)) {
                    permissionBeanList.add(checkPermissionBean);
                }
            }
        }

        // Stored here because the fragment branch of requestPermission uses it after init returns.
        fragmentManager = context.getFragmentManager();
    }

    private void setRequestPermissionCallback(RequestPermissionCallback callback) {
        this.requestPermissionCallback = callback;
    }

    /**
     * Null listeners are ignored, though the list is still created; the same listener added twice
     * is notified twice.
     */
    public void addOnRequestPermissionsResultListener(OnRequestPermissionsResultListener onRequestPermissionsResultListener) {
        if (onRequestPermissionsResultListenerList == null) {
            onRequestPermissionsResultListenerList = new ArrayList<>();
        }

        if (onRequestPermissionsResultListener != null) {
            onRequestPermissionsResultListenerList.add(onRequestPermissionsResultListener);
        }
    }

    public RequestPermissionCallback getAllPermissionAgreeCallback() {
        return this.requestPermissionCallback;
    }

    /**
     * Passes the arguments to each registered listener in the order they were added; does nothing
     * if none were ever added.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (onRequestPermissionsResultListenerList == null) {
            return;
        }
        for (OnRequestPermissionsResultListener onRequestPermissionsResultListener : onRequestPermissionsResultListenerList) {
            if (onRequestPermissionsResultListener != null) {
                onRequestPermissionsResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 权限申请
     *
     * @param activity 发起申请的activity
     * @param jsonName     json权限配置文件
     */
    @Keep
    public void requestPermission(Activity activity, String jsonName, boolean nbxFlag, NbxStyle style, RequestPermissionCallback callback) {
        // init needs the activity, and the style and callback must be stored before any view can
        // call back into userAgreePermission.
        nbxStyle = style;
        mActivity = activity;
        init(activity, jsonName);
        setRequestPermissionCallback(callback);
        // With nbxFlag false the config is still parsed, but nothing is shown or asked and the
        // callback runs at once.
        if (!nbxFlag) {
            callback.onRequestPermissionCallback();
        } else {
            for (NbxPermissionBean subBean : permissionBeanList) {
                Log.i("nbx", "request permission:" + subBean.toString());
            }

            // Styles declared after NoDesc in the enum use the per-permission explanation view,
            // starting with the first bean; NoDesc and earlier styles go to the direct system
            // request below.
            if (nbxStyle.ordinal() > NbxStyle.NoDesc.ordinal()) {
                if (permissionBeanList.size() > 0) {
                    NbxViewControl.getInstance().showPermissionView(activity, permissionBeanList.get(0));
                } else {
                    callback.onRequestPermissionCallback();
                }
            } else {
                // The direct request needs API 23 (M) or higher, and it is skipped entirely once
                // "nbx_deny_permission" is true, completing at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NbxSharedPreferencesUtils.getBool(activity, "nbx_permission", "nbx_deny_permission")) {
                    boolean check = false;
                    List<String> permissionsList = new ArrayList<>();
                    // Only names without the "nbx_" prefix are passed to the system, since the
                    // prefixed ones are app-defined.
                    for (NbxPermissionBean subBean : permissionBeanList) {
                        if (!subBean.getPermission().startsWith("nbx_")) {
                            permissionsList.add(subBean.getPermission());
                        }
                    }

                    // Grants are checked again right now; if every remaining one is granted, or
                    // the list is empty, no fragment is added and the callback runs at once.
                    for (String permission : permissionsList) {
                        int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            check = true;
                            break;
                        }
                    }

                    if (check) {
                        String[] permissionArrays = permissionsList.toArray(new String[0]);

                        // The fragment is added without a view and with a tag;
                        // NbxPermissionFragment then drives the system dialog.
                        permissionFragment = NbxPermissionFragment.newInstance(false, permissionArrays);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(permissionFragment, NbxPermissionFragment.FRAGMENT_TAG);
                        // The commit runs synchronously so the fragment is attached before this
                        // method returns: commitNow on API 24 and up, otherwise commit plus
                        // executePendingTransactions. Both allow state loss, so a request made
                        // after onSaveInstanceState does not throw.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            fragmentTransaction.commitNowAllowingStateLoss();
                        } else {
                            fragmentTransaction.commitAllowingStateLoss();
                            fragmentManager.executePendingTransactions();
                        }
                    } else {
                        callback.onRequestPermissionCallback();
                    }
                } else {
                    callback.onRequestPermissionCallback();
                }
            }
        }
    }

    @Keep
    public void showProtectView(Activity act, String title, String content, String url1, String url2, OnProtectedUserListener onProtectedUserListener) {
        // Delegates unchanged to the view controller; the listener is passed through.
        NbxViewControl.getInstance().showProtectView(act, title, content, url1, url2, onProtectedUserListener);
    }

    /**
     * 权限申请完成回调
     */
    @Keep
    public interface RequestPermissionCallback {
        @Keep
        void onRequestPermissionCallback();
    }

    public interface OnRequestPermissionsResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * 单个权限处理完回调
     */
    @Override
    public void userAgreePermission(String permission, boolean result) {
        Log.i("nbx", permission + " result:" + result);

        //处理请求权限后的动作,如的申请的是电话状态，读取本机信息
        NbxPretendAction.handlePermissionResult(mActivity, permission, result);

        // index ends one past the last bean with this name: with beans [A, B, C], a result for B
        // gives 2 and C is shown next, while a result for C gives 3, which equals size and ends
        // the flow.
        int index = -1;
        for (int i = 0; i < permissionBeanList.size(); i++) {
            if (permission.equals(permissionBeanList.get(i).getPermission())) {
                index = i + 1;
            }
        }

        if (index < permissionBeanList.size()) {
            NbxViewControl.getInstance().showPermissionView(mActivity, permissionBeanList.get(index));
        } else {
            // The completion callback runs only after the last bean's result.
            if (requestPermissionCallback != null) {
                requestPermissionCallback.onRequestPermissionCallback();
            }
        }

        // Listeners get this after the next view or the completion callback, with request code 1686.
        onRequestPermissionsResult(1686, new String[]{permission}, new int[]{result ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Keep
    public interface OnProtectedUserListener extends Serializable {
        void onProtected();
    }
}
