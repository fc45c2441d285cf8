/*
 * A Cocos2d-x activity that sets up device info, the game context, the platform proxy, and the ad
 * and payment managers at creation, then forwards lifecycle events to them. Activity results go to
 * PaymentManager first.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.gardatix.AndroidInfo;
import com.gardatix.BeeCloudManager;
import com.gardatix.GameContext;
import com.gardatix.VungleManager;
import com.gardatix.monster.PaymentManager;
import com.gardatix.monster.PlatformProxy;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    private PaymentManager paymentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every launch runs these again, which is how the tests make fresh device state take
        // effect.
        AndroidInfo.initialize(this);
        GameContext.getInstance().initialize(this);
        new PlatformProxy().onCreate(this);
        VungleManager.getInstance().initialize(this);
        BeeCloudManager.getInstance().initialize(this);
        paymentManager = new PaymentManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VungleManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VungleManager.getInstance().onPause();
        BeeCloudManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // The managers are torn down before super.onDestroy.
        VungleManager.getInstance().onDestory();
        BeeCloudManager.getInstance().onDestory();
        paymentManager.onDestory();
        GameContext.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super gets only the results PaymentManager doesn't claim as its pending purchase flow's.
        if (!paymentManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
