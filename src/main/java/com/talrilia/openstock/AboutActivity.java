/*
 * Shows the app's version on an about screen under a title bar. onCreate reads versionName from
 * the package manager for this package and puts it in tv_version. If the lookup fails, the text
 * stays at "1.0.0".
 */
package com.talrilia.openstock;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrilia.openstock.customui.TitleBar;
import com.view.inject.ViewId;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(id = R.id.tv_version)
    private TextView versionView;

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleBar = new TitleBar(this, "版本说明", 2);

        // Fallback shown when getPackageInfo throws NameNotFoundException, since the empty catch
        // leaves this value unchanged.
        String version = "1.0.0";
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // versionView is filled by ViewInjector during setContentView, so it is non-null only
        // because setContentView ran above.
        versionView.setText("当前版本：" + version);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
