/*
 * A lazy singleton that sends two independent TeacherApi requests and turns their replies into
 * events. fetchConfig maps its reply to UpgradeConfig, fetchSetting to UpgradeSetting, and each
 * posts its result wrapped in a TeacherModels holder on the default EventBus. Errors and replies
 * that map to null post nothing. Nothing is cached, and post is not sticky, so a subscriber that
 * registers after the post misses it.
 */
package com.talrilia.openstock.teacher.helper;

import android.content.Context;
import android.text.TextUtils;

import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.bean.UpgradeConfig;
import com.talrilia.openstock.teacher.bean.UpgradeSetting;
import com.talrilia.openstock.teacher.common.ApiConstants;
import com.talrilia.openstock.teacher.common.EntityCallback;
import com.talrilia.openstock.teacher.common.TeacherApi;
import com.talrilia.openstock.teacher.event.TeacherModels;

import de.greenrobot.event.EventBus;

/**
 * Fetches the upgrade config (polling interval, voice host) and setting (newest version) and
 * posts each on the bus.
 */
public class UpgradeManager {
    private static UpgradeManager instance;

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /** The voice host it gives becomes the base of relative clip URLs. */
    public void fetchConfig(Context context) {
        // The context argument is not used by this request.
        TeacherApi.getInstance().getUpgradeConfig(new EntityCallback() {
            @Override
            public void onSuccess(ResultEntity response) {
                UpgradeConfig config = response.getEntity(UpgradeConfig.class);
                if (config != null) {
                    // An empty host keeps the previous vodBaseUrl; the static field is written
                    // before the event is posted, so a subscriber reacting to the event already
                    // sees the new host.
                    if (!TextUtils.isEmpty(config.getVoiceHost())) {
                        ApiConstants.VodConfig.vodBaseUrl = config.getVoiceHost();
                    }
                    EventBus.getDefault().post(new TeacherModels.UpgradeConfigHolder(config));
                }
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }

    public void fetchSetting() {
        TeacherApi.getInstance().getUpgradeSetting(new EntityCallback() {
            @Override
            public void onSuccess(ResultEntity response) {
                UpgradeSetting setting = response.getEntity(UpgradeSetting.class);
                if (setting != null) {
                    EventBus.getDefault().post(new TeacherModels.UpgradeSettingHolder(setting));
                }
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }
}
