/*
 * Base class for the SDK's dialogs. Subclasses give a layout resource name and wire up the
 * inflated view in initView, which onCreateView calls after styling the window. onStart sizes the
 * window from the shorter screen side, using factors picked by XxBaseInfo.gXinxinLogo and by
 * subclass type. show and dismiss switch to their state-loss variants when the FragmentManager
 * reports saved state. addViewInflateFinishReport sends LogReportUtils events once the dialog's
 * view is laid out while visible.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.LogReportUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {
    protected final static float ALPHA = 1.0f;
    /**
     * Set in onAttach, so it is null until the fragment is attached; onCreateView and subclass
     * toasts and resource lookups depend on it.
     */
    public Activity mContext;

    /**
     * Returns a layout resource name, not an id; onCreateView resolves it at runtime through
     * XxUtils.addRInfo with type "layout".
     */
    public abstract String getLayoutId();

    /**
     * Called once from onCreateView with the inflated root, before that root is returned, so
     * subclasses can find views and attach listeners here.
     */
    public abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window styling runs before inflation; requestWindowFeature is valid here because
        // DialogFragment sets the dialog's content only after onCreateView returns.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // The custom enter/exit animation style is applied only on Android 10 (Q) and
                // above; older versions keep the default dialog animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setWindowAnimations(XxUtils.addRInfo(mContext, "style", "xinxin_sec_dialog_animations"));
                }
                // A transparent background removes the default dialog frame, so only the inflated
                // layout's own drawing shows.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (getDialog() != null) {
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }
        View view = inflater.inflate(XxUtils.addRInfo(mContext, "layout", getLayoutId()), container);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the size is recomputed from the current display metrics each
        // time the dialog is shown again.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double widthFactor = 0.80;
        double heightFactor = 0.83;

        // The switch below uses a String, so gXinxinLogo must be non-null before any dialog
        // starts, or it throws NullPointerException; a value matching no case keeps the 0.80 by
        // 0.83 defaults.
        if (getDialog() != null && getDialog().getWindow() != null) {
            double min;
            // Both factors apply to the shorter side. On a 1920x1080 screen in either orientation,
            // min is 1080, so the defaults give 864 wide and 896 high.
            if (metrics.widthPixels > metrics.heightPixels) {
                min = metrics.heightPixels;
            } else {
                min = metrics.widthPixels;
            }

            // a negative height factor (WRAP_CONTENT) is used as-is
            switch (XxBaseInfo.gXinxinLogo) {
                case "mori":
                    widthFactor = 0.90;
                    heightFactor = 0.85;
                    break;
                // Height is set equal to width, giving a square window; with min 1080 that is 972
                // by 972.
                case "female":
                    widthFactor = 0.90;
                    heightFactor = widthFactor;
                    break;
                case "maoxian":
                    widthFactor = 0.95;
                    break;
                case "qiji":
                    // WRAP_CONTENT is negative, so it is stored as-is in the double and later
                    // passed through rather than multiplied.
                    heightFactor = ViewGroup.LayoutParams.WRAP_CONTENT;
                    widthFactor = 0.95;
                    break;
                case "qiji2":
                    heightFactor = ViewGroup.LayoutParams.WRAP_CONTENT;
                    widthFactor = 0.85;
                    break;
                case "rural":
                    heightFactor = ViewGroup.LayoutParams.WRAP_CONTENT;
                    widthFactor = 0.90;
                    break;
                case "shiqi":
                    widthFactor = 0.85;
                    heightFactor = 0.90;
                    break;
            }
            // These five dialog types always wrap their height, overriding whatever the logo
            // switch chose, while keeping the logo's width factor.
            heightFactor = (this instanceof LoginDialog
                    || this instanceof PayDialog
                    || this instanceof PayFailTipsDialog
                    || this instanceof PayTipsDialog
                    || this instanceof XxTurnHideDialog) ? ViewGroup.LayoutParams.WRAP_CONTENT : heightFactor;
            // Example for "qiji" with min 1080: width is (int)(1080 * 0.95) = 1026, and height is
            // (int) WRAP_CONTENT, so the window wraps its content vertically.
            getDialog().getWindow().setLayout((int) (min * widthFactor),
                    (int) (heightFactor < 0 ? heightFactor : min * heightFactor));
        }


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, for example when the fragment is added as an ordinary fragment, turning
        // off showsDialog stops the super call from setting content on a missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        // Any exception from the super call is printed and swallowed, so setup continues instead
        // of crashing the host activity.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each action name is reported as an interval report with no extension data once the view is
     * laid out while visible.
     */
    protected void addViewInflateFinishReport(View view, String... actionNames) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewGlobalLayoutListener(view, actionNames));
    }

    /**
     * Reports a single action with extension data; reportNow chooses LogReportUtils.onReport over
     * onIntervalReport.
     */
    protected void addViewInflateFinishReport(View view, JSONObject extension, boolean reportNow, String actionName) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewGlobalLayoutListener(view, extension, reportNow, actionName));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A normal show commits a transaction, which throws IllegalStateException after state is
        // saved, so that case commits with state loss instead.
        if (isStateSaved(manager)) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Follows the same rule as show, checking the manager this fragment is attached to.
        if (isStateSaved(getFragmentManager())) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    /**
     * Returns true for a null manager, so callers take the state-loss path. From Android O it uses
     * the public isStateSaved; below that it reads the private mStateSaved field of the manager's
     * concrete class by reflection. If that field is missing or unreadable, the result stays true.
     */
    private boolean isStateSaved(FragmentManager manager) {
        boolean isStateSaved = true;
        if (manager == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isStateSaved = manager.isStateSaved();
        } else {
            try {
                Field mStateSaved = manager.getClass().getDeclaredField("mStateSaved");
                mStateSaved.setAccessible(true);
                isStateSaved = mStateSaved.getBoolean(manager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return isStateSaved;
    }

    /**
     * Global layout fires on every layout pass, so this listener reports on the first pass while
     * the fragment is visible and then guards against repeats.
     */
    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View mView;
        String[] mAction;
        JSONObject mExtension;
        boolean mReportNow;
        /**
         * Used to block repeat reports below Jelly Bean, where the listener is never removed.
         */
        boolean mIsReport;

        ViewGlobalLayoutListener(View view, String... action) {
            mView = view;
            mAction = action;
        }

        /**
         * The extension constructor takes varargs, but addViewInflateFinishReport passes it a
         * single action name.
         */
        ViewGlobalLayoutListener(View view, JSONObject extension, boolean reportNow, String... action) {
            mView = view;
            mAction = action;
            mExtension = extension;
            mReportNow = reportNow;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // Returns without marking anything as reported, so a later layout pass after the
            // dialog becomes visible still reports.
            if (!isVisible()) {
                return;
            }

            // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean). On those versions the
            // listener reports and then removes itself, so later passes never call it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                for (String action : mAction) {
                    if (mExtension != null) {
                        if (mReportNow) {
                            LogReportUtils.getDefault().onReport(action, mExtension);
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(action, mExtension);
                        }

                    } else {
                        LogReportUtils.getDefault().onIntervalReport(action);
                    }
                }

                if (mView != null) {
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            } else if (!mIsReport) {
                // Below Jelly Bean the listener stays registered, so only mIsReport keeps this
                // loop to a single run.
                for (String action : mAction) {
                    if (mExtension != null) {
                        if (mReportNow) {
                            LogReportUtils.getDefault().onReport(action, mExtension);
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(action, mExtension);
                        }

                    } else {
                        LogReportUtils.getDefault().onIntervalReport(action);
                    }
                }
            }
            // Set after any visible pass on either branch; only the pre-Jelly Bean branch reads
            // it.
            mIsReport = true;
        }
    }

}
