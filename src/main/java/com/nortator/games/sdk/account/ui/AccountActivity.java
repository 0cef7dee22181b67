/*
 * Shows the waiting layout and immediately hands the login to the channel loaded by DLLogin. It
 * sets AccConfig.channelAutoLogin first, so the channel can tell that it was started from here.
 * DLLogin.login must have run beforehand so that both the channel and the callback exist.
 */
package com.nortator.games.sdk.account.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.k7k7.BaoHuang.R;
import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.config.AccConfig;

/**
 * 登录界面: 显示 LANDING 页并拉起渠道登录, 登录成功后由渠道关闭
 */
public class AccountActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the tagged fragment itself, so adding it
        // again would stack a duplicate; commitNow makes it present before the login starts.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new LandingFragment(), "LANDING")
                    .commitNow();
        }
        AccConfig.channelAutoLogin = true;
        // This runs on every onCreate, including recreation after a configuration change, so the
        // channel's startLogin can be called more than once per login.
        DLLogin.sharedInstance().getChannel().startLogin(this, DLLogin.sharedInstance().getLoginCallback());
    }

    /**
     * 登录中的等待页
     */
    public static class LandingFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the FragmentManager attaches the returned view to the
            // container itself.
            return inflater.inflate(R.layout.dl_account_landing, container, false);
        }
    }
}
