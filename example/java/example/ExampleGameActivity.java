/*
 * Builds a vertical column of buttons above a TextView, where each button calls one XXSDK or
 * XXAdvertManager entry point and every result is appended to that TextView. onCreate first shows
 * the consent dialog. Only after the user agrees does the permission round run, and only when that
 * round calls back is XXSDK.init called with this activity as its listener. Each lifecycle
 * override calls super and then the XXSDK method of the same name. Results come back through
 * onResult, onLoginResult and the advert callback, and all of them go through show.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrinex.permission.NbxPermissionUtils;
import com.welrinex.permission.NbxStyle;
import com.zennolio.advert.XXAdvertCallback;
import com.zennolio.advert.XXAdvertManager;
import com.zennolio.advert.XXReward;
import com.zennolio.game.sdk.IXXSDKListener;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;

/**
 * The game's part, and no more: the consent dialog and the permission round of the permission
 * library, then XXSDK.init with a listener that shows every result, the lifecycle forwarded to
 * XXSDK, and one button per game call.
 */
public class ExampleGameActivity extends Activity implements IXXSDKListener {
    /**
     * Created in onCreate after the buttons; show and getOutput dereference it, so neither may run
     * before onCreate has set it.
     */
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Buttons are added in the order login, role, pay, advert, logout, exit, and
        // ExampleRun.press finds them by this label text, so renaming a label breaks that lookup.
        addButton(layout, "login", new View.OnClickListener() {
            public void onClick(View v) {
                XXSDK.getInstance().login();
            }
        });
        addButton(layout, "role", new View.OnClickListener() {
            public void onClick(View v) {
                // The role report uses fixed values whose role id r1 and server id s1 match the
                // ones the pay button sends, so both calls describe the same role.
                XXUserExtraData data = new XXUserExtraData();
                data.setDataType(2);
                data.setRoleID("r1");
                data.setRoleName("hero");
                data.setRoleLevel(1);
                data.setServerID("s1");
                data.setServerName("server 1");
                data.setBalance("0");
                XXSDK.getInstance().submitExtraData(data);
            }
        });
        addButton(layout, "pay", new View.OnClickListener() {
            public void onClick(View v) {
                XXPayParams params = new XXPayParams();
                // The current time in milliseconds makes the order id differ between presses made
                // in different milliseconds, giving "order-" followed by that count.
                params.setOrderID("order-" + System.currentTimeMillis());
                params.setProductId("gold60");
                params.setProductName("60 gold");
                params.setProductDesc("60 gold");
                // Per XXPayParams' own field comment, price is an amount in yuan; buyNum is set
                // separately and no total is computed here.
                params.setPrice(6);
                params.setBuyNum(1);
                params.setRoleId("r1");
                params.setRoleName("hero");
                params.setRoleLevel(1);
                params.setServerId("s1");
                params.setServerName("server 1");
                params.setVip("0");
                XXSDK.getInstance().pay(params);
            }
        });
        addButton(layout, "advert", new View.OnClickListener() {
            public void onClick(View v) {
                // The outer instance is named explicitly because inside the click listener "this"
                // is the listener; each overridden advert step only logs its name, plus the code
                // and message for onError.
                XXAdvertManager.getInstance().showAdvert(ExampleGameActivity.this, new XXAdvertCallback() {
                    public void onInit() { show("advert init"); }
                    public void onLoad() { show("advert load"); }
                    public void onError(int code, String msg) { show("advert error " + code + " " + msg); }
                    public void onPlayStart() { show("advert play start"); }
                    public void onPlayComplete() { show("advert play complete"); }
                    public void onReward(XXReward reward) { show("advert reward"); }
                    public void onAdvertClose() { show("advert close"); }
                });
            }
        });
        addButton(layout, "logout", new View.OnClickListener() {
            public void onClick(View v) {
                XXSDK.getInstance().logout();
            }
        });
        addButton(layout, "exit", new View.OnClickListener() {
            public void onClick(View v) {
                XXSDK.getInstance().exit();
            }
        });
        output = new TextView(this);
        layout.addView(output);
        setContentView(layout);

        // The permission request is nested inside onProtected, so it starts only after the consent
        // dialog reports agreement.
        NbxPermissionUtils.getInstance().showProtectView(this, "用户协议与隐私政策",
                "请阅读《用户服务协议》和《用户隐私协议》后开始游戏。",
                "http://api.xinxin.example/agreement.html", "http://api.xinxin.example/privacy.html",
                new NbxPermissionUtils.OnProtectedUserListener() {
                    public void onProtected() {
                        // The permissions are read from the nbx_permissions.json asset; WithDesc
                        // shows one described dialog per permission instead of a single system
                        // request.
                        NbxPermissionUtils.getInstance().requestPermission(ExampleGameActivity.this,
                                "nbx_permissions.json", true, NbxStyle.WithDesc,
                                new NbxPermissionUtils.RequestPermissionCallback() {
                                    public void onRequestPermissionCallback() {
                                        show("permissions done, starting the SDK");
                                        // XXSDK.init runs only here, at the end of both dialog
                                        // rounds, and registers this activity as the
                                        // IXXSDKListener that receives every later result.
                                        XXSDK.getInstance().init(ExampleGameActivity.this, ExampleGameActivity.this);
                                    }
                                });
                    }
                });
        // Forwarded at once, before init; init itself waits for the dialogs to finish.
        XXSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Appends to the layout, so the screen order is the call order.
     */
    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /**
     * Writes each line both to logcat under tag "game" and to output with a newline; getOutput
     * returns all the lines so far, and ExampleRun searches that text.
     */
    private void show(String line) {
        Log.i("game", line);
        output.append(line + "\n");
    }

    public String getOutput() {
        return output.getText().toString();
    }

    @Override
    public void onResult(int code, String msg) {
        // The code values are listed in XXCode; ExampleRun waits for codes 1, 11, 8 and 34 in this
        // output.
        show("onResult " + code + " " + msg);
    }

    @Override
    public void onLoginResult(String param) {
        show("onLoginResult " + param);
    }

    /**
     * Each forward calls super first and then XXSDK, so XXSDK sees the step after the framework
     * has handled it.
     */
    @Override
    protected void onStart() { super.onStart(); XXSDK.getInstance().onStart(); }

    @Override
    protected void onRestart() { super.onRestart(); XXSDK.getInstance().onRestart(); }

    @Override
    protected void onResume() { super.onResume(); XXSDK.getInstance().onResume(); }

    @Override
    protected void onPause() { super.onPause(); XXSDK.getInstance().onPause(); }

    @Override
    protected void onStop() { super.onStop(); XXSDK.getInstance().onStop(); }

    @Override
    protected void onDestroy() { super.onDestroy(); XXSDK.getInstance().onDestroy(); }

    @Override
    protected void onNewIntent(Intent intent) { super.onNewIntent(intent); XXSDK.getInstance().onNewIntent(intent); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
