/*
 * Builds a non-cancelable consent dialog that shows a title plus either a web page or text with
 * two clickable agreement titles, sized to a fraction of the screen. The layout and views are
 * resolved by resource name through NbxUtils.addRInfo, and the texts come from the fragment
 * arguments. In text mode each agreement title opens, in the embedded WebView, the URL stored
 * under an argument key equal to that title, and the back icon returns to the text. The enable
 * button dismisses the dialog and notifies the listener; the disable button finishes the activity
 * and exits the process.
 */
package com.welrinex.permission;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class NbxProtectDialog extends NbxBaseDialog {
    public static final String NBX_FIRSTACTIVITY_TITLE = "NBX_FIRSTACTIVITY_TITLE";
    public static final String NBX_FIRSTACTIVITY_CONTENT = "NBX_FIRSTACTIVITY_CONTENT";
    /**
     * These two values serve both as the text searched for in the content and as the argument keys
     * that hold their URLs.
     */
    public static final String NBX_FIRSTACTIVITY_URL1 = "《用户服务协议》";
    public static final String NBX_FIRSTACTIVITY_URL2 = "《用户隐私协议》";
    public static final String NBX_ONPROTECTEDUSERLISTENER = "NBX_ONPROTECTEDUSERLISTENER";

    private ImageView ivBack;

    private TextView tvTitle;
    private TextView tvContent;
    private WebView webView;
    private Button btnDisable;
    private Button btnEnable;

    private ScrollView scrollView;

    private String protectContent;

    private NbxPermissionUtils.OnProtectedUserListener onProtectedUserListener;

    /**
     * True when the content argument is a URL; set in setContent and read by showContent when back
     * is pressed.
     */
    private boolean urlMode;

    @Override
    protected String getLayoutId() {
        return "nbx_dialog_protect";
    }

    @Override
    protected void initDialog(View dialogView) {
        // Not cancelable, so the user must choose one of the two buttons to close it.
        setCancelable(false);
        initView(dialogView);
    }

    @Override
    protected DialogSize getDialogSize() {
        float widthRatio;
        float heightRatio;

        int screenWidth = NbxUtils.getScreenWidth(mContext);
        int screenHeight = NbxUtils.getScreenHeight(mContext);

        // Portrait screens get 85% width and 50% height; landscape or square screens get 40%
        // height, since their height is smaller. A 1080x1920 screen takes the first branch.
        if (screenWidth < screenHeight) {
            widthRatio = 0.85f;
            heightRatio = 0.5f;
        } else {
            widthRatio = 0.85f;
            heightRatio = 0.4f;
        }
        return new DialogSize(widthRatio, heightRatio);
    }

    private void initView(View dialogView) {
        // IDs are looked up by name at run time, so the layout named by getLayoutId must define
        // each of these ids.
        tvTitle = dialogView.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_first_activity_title"));
        tvContent = dialogView.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_first_activity_content"));
        webView = dialogView.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_first_activity_web"));
        btnDisable = dialogView.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_first_activity_disable_btn"));
        btnEnable = dialogView.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_first_activity_enable_btn"));
        ivBack = dialogView.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_iv_back"));
        scrollView = dialogView.findViewById(NbxUtils.addRInfo(mContext, "id", "nbx_content_scroll_view"));

        //默认隐藏
        ivBack.setVisibility(View.GONE);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // The WebView is configured before setContent because URL mode loads the page immediately.
        initWebView();
        setTitle();
        setContent();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In text mode back returns from a link page to the text; in URL mode it loads the
                // content URL again.
                showContent();
            }
        });

        btnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog, finishes the host activity, then ends the whole process
                // with System.exit(0); the cast requires the dialog's context to be an Activity.
                dismiss();
                ((Activity) mContext).finish();
                System.exit(0);
            }
        });

        btnEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onProtectedUserListener != null) {
                    onProtectedUserListener.onProtected();
                }
            }
        });
    }

    public void setOnProtectedUserListener(NbxPermissionUtils.OnProtectedUserListener onProtectedUserListener) {
        this.onProtectedUserListener = onProtectedUserListener;
    }

    /**
     * Turns on JavaScript, DOM storage, database and app cache, and allows file access while
     * keeping file-URL pages from reading other files or origins.
     */
    private void initWebView() {
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);

        webView.requestFocus();
        // 滚动条覆盖在内容内侧
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM storage API 功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // 开启 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(true);
        // 支持数据库
        webView.getSettings().setDatabaseEnabled(true);

        // Each override only calls super, so default WebView behaviour applies.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * 根据传入的参数，设置显示的content内容
     */
    private void setContent() {
        // Missing or empty content leaves both the text view and the WebView untouched, and
        // urlMode stays false.
        protectContent = getArguments().getString(NBX_FIRSTACTIVITY_CONTENT);

        if (TextUtils.isEmpty(protectContent)) {
            return;
        }

        urlMode = Pattern.matches("^https*://.*", protectContent);
        if (urlMode) {
            Log.i("nbx", "url mode:" + protectContent);
            showContent();
        } else {
            Log.i("nbx", "content mode");
            // Text mode puts the scroll view in front of the WebView.
            scrollView.bringToFront();

            String[] linkTitles = new String[]{NBX_FIRSTACTIVITY_URL1, NBX_FIRSTACTIVITY_URL2};

            SpannableString spannableString = new SpannableString(protectContent);
            for (int k = 0; k < linkTitles.length; k++) {
                final String lightText = linkTitles[k];
                try {
                    // Splitting with limit -1 keeps trailing empty pieces, so n occurrences always
                    // give n + 1 pieces, even when a title ends the text; two occurrences give
                    // three pieces.
                    String[] textArray = protectContent.split(lightText, -1);
                    if (textArray.length > 1) {
                        int titleEnd = 0;
                        for (int i = 0; i < textArray.length - 1; i++) {
                            // titleEnd is the end offset of the i-th title: the lengths of all pieces
                            // before it plus i + 1 titles. For "ab《用户服务协议》cd", titleEnd = 2 + 8 = 10, so
                            // the span covers 2..10.
                            titleEnd = titleEnd + textArray[i].length() + lightText.length();
                            spannableString.setSpan
                                    (
                                            new ClickableSpan() {
                                                @Override
                                                public void onClick(@NonNull View widget) {
                                                    // The URL is read at click time, from the argument
                                                    // whose key equals the title text.
                                                    showWebView(getArguments().getString(lightText));
                                                }
                                            },
                                            titleEnd - lightText.length(), titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    );
                        }
                    }
                } catch (Exception e) {
                    // An exception for one title is printed, and the other title still gets its
                    // spans.
                    e.printStackTrace();
                }
            }
            tvContent.setText(spannableString);
        }
    }

    /**
     * 根据传入的参数，设置显示的title内容
     */
    private void setTitle() {
        // A missing title keeps the text that the layout already has.
        String title = getArguments().getString(NBX_FIRSTACTIVITY_TITLE);

        if (TextUtils.isEmpty(title)) {
            return;
        }

        tvTitle.setText(title);
    }

    private void showContent() {
        if (urlMode) {
            // URL mode loads the content page again each time it is shown.
            webView.bringToFront();

            webView.loadUrl(protectContent);
        } else {
            scrollView.bringToFront();
            ivBack.setVisibility(View.GONE);
        }
    }

    private void showWebView(String url) {
        Log.i("nbx", "open url:" + url);
        // The back icon is made visible so showContent can return to the text.
        webView.loadUrl(url);
        webView.bringToFront();
        ivBack.setVisibility(View.VISIBLE);
    }
}
