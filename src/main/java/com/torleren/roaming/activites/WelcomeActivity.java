/*
 * Entry activity that dispatches any incoming deep-link Uri, then either forwards to MainActivity
 * or shows a first-launch screen. onCreate finishes at once when ActivityCacheManager already
 * tracks more than one activity; otherwise it runs init. On a non-first launch, init starts the
 * registration and device-info requests and goes straight to MainActivity. On first launch it
 * shows the welcome layout, asks for CTA acceptance if needed, and enables the start button only
 * while the protocol checkbox is checked. Both paths mark first login as done before finishing.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.shortcut.ShortcutEngine;
import com.torleren.roaming.utils.CATUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.utils.ShortcutsUtils;
import com.torleren.roaming.utils.SpSetting;
import com.torleren.roaming.utils.ActivityCacheManager;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.Utils;

public class WelcomeActivity extends BaseActivity {

  private static final String LOG_TAG = "WelcomeActivity";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 去动画
    setFinishSelfAnimation(false);
    // 处理Uri逻辑

    parseUri(getIntent());
    // 此处限制多个Activity
    if (ActivityCacheManager.size() > 1) {
      finish();
    } else {
      init();
    }
  }

  /**
   * A Uri delivered to an existing instance is dispatched without running init again.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    parseUri(intent);
  }

  private void parseUri(Intent intent) {
    Uri uri = intent.getData();
    Log.e(LOG_TAG, "parseUri: ");
    if (uri != null) {
      Log.e(LOG_TAG, "parseUri: " + uri.toString());
      RedteaSchemeUtil.dispatchUri(WelcomeActivity.this, uri.toString());
    }
  }

  private TextView tv_start;
  private CheckBox checkBox;

  private void init() {
    Log.i(LOG_TAG, "closeIconAppRemind()");
    closeIconAppRemind();
    // These two preference writes are posted through ThreadManager on both launch branches.
    ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
      @Override public void run() {
          SpSetting.setFirstGo2HomePage();
          SpSetting.enableHomePopPilotDialogRight();
      }
    });

    if (!SpSetting.isFirstLogin()) {
      // 不是首次启动APP
      request();
      goMainActivity();
    } else {
      setContentView(R.layout.activity_welcome);
      // On a first launch, request runs only from this dialog's callback; if CTA was already
      // accepted, this branch does not call request.
      if (!CATUtil.isAcceptedCTA()) {
        CATUtil.showPermissionDialog(WelcomeActivity.this, new Runnable() {
          @Override public void run() {
            request();
          }
        });
      }
      tv_start = (TextView) findViewById(R.id.tv_start);
      checkBox = (CheckBox) findViewById(R.id.cb_protocol);
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          // The start button follows the checkbox and is drawn at half opacity while disabled.
          tv_start.setEnabled(b);
          tv_start.setAlpha(b ? 1f : 0.5f);
        }
      });
      tv_start.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // 启动主界面
          startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
          // Marking first login done here sends the next launch down the direct branch.
          SpSetting.setNotFirstLogin();
          finish();
        }
      });
      findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          TurningUtil.turning2Terms(WelcomeActivity.this);
        }
      });
    }
  }

  private void closeIconAppRemind() {
    Log.i(LOG_TAG, "makeIconAppRemind true");
    ShortcutEngine.enableShortcuts(this, true);
    ShortcutsUtils.makeIconAppRemind(this, true);
    ShortcutsUtils.showWidget(this, false);
  }

  private void goMainActivity() {
    // 启动主界面
    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
    SpSetting.setNotFirstLogin();
    finish();
  }

  /**
   * Device registration is posted first and the device-info request second, each as its own task.
   */
  private void request() {
    updateLoginTime();// 注册设备
    requestInandVisible();// 获取境内外展示
  }

  private void updateLoginTime() {
    ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
      @Override public void run() {
        Global.getMasterConsole().getRegisterController().registerDevice();
      }
    });
  }

  private void requestInandVisible() {
    ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
      @Override public void run() {
        Global.getMasterConsole().getRegisterController().getDeviceInfo();
      }
    });
  }
}
