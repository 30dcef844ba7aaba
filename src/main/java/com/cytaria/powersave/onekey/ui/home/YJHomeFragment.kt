/*
 * Builds the home screen: tool tiles that open the cooling, deep-clean, speed-up, battery and
 * system battery-usage screens, a battery gauge fed by a battery view model, and an update check.
 * initView sets the header margin, random size figures, click handlers and battery observers.
 * initData sends an update request through the main view model, and the reply comes back through
 * the live data that startObserve watches. When that reply names a newer version, a version dialog
 * is shown.
 */
package com.cytaria.powersave.onekey.ui.home

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.ViewGroup

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.bean.YJUpdateInfoBean
import com.cytaria.powersave.onekey.bean.YJUpdateRequest
import com.cytaria.powersave.onekey.dlog.YJDBZDialog
import com.cytaria.powersave.onekey.dlog.YJDNewVersionDialog
import com.cytaria.powersave.onekey.ui.base.YJBaseVMFragment
import com.cytaria.powersave.onekey.ui.mine.YJProtectActivity
import com.cytaria.powersave.onekey.util.AppUtils
import com.cytaria.powersave.onekey.util.YJAppSizeUtils
import com.cytaria.powersave.onekey.util.YJArithUtil
import com.cytaria.powersave.onekey.util.YJChannelUtil
import com.cytaria.powersave.onekey.util.YJLogUtils
import com.cytaria.powersave.onekey.util.YJStatusBarUtil
import com.cytaria.powersave.onekey.vm.YJBatteryViewModel
import com.cytaria.powersave.onekey.vm.YJMainViewModel
import com.umeng.analytics.MobclickAgent

import kotlinx.android.synthetic.main.yj_fragment_home.*
import org.jetbrains.anko.support.v4.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class YJHomeFragment : YJBaseVMFragment<YJMainViewModel>() {


    /**
     * Holds the most recent update dialog so it stays referenced after it is shown; it is
     * reassigned each time a newer version is reported.
     */
    private var versionDialog: YJDNewVersionDialog? = null
    var builder: NotificationCompat.Builder? = null


    /**
     * Default figures, replaced in initView by random values: clear and deep sizes start from 1 to
     * 3, and the chat size from 40 to 60.
     */
    var clearSize = 1.0
    var wxSize = 46.0
    var deepSize = 1.0

    override fun initView() {
        // Push the header below the status bar
        val layoutParams =
            ll_home_top.layoutParams as ViewGroup.MarginLayoutParams
        // The margin equals the status bar height, so the header is drawn below the bar rather
        // than under it.
        layoutParams.topMargin = YJStatusBarUtil.getStatusBarHeight(requireContext())
        ll_home_top.layoutParams = layoutParams

        // Math.random() is in [0, 1), so 1 + r * 2 falls in [1, 3); for example r = 0.5 gives 2.0
        // before the call to YJArithUtil.round with 1.
        clearSize = YJArithUtil.round(1 + Math.random() * 2, 1)
        deepSize = YJArithUtil.round(1 + Math.random() * 2, 1)
        wxSize = YJArithUtil.round(40 + Math.random() * 20, 1)

        ll_main0.setOnClickListener {
            startActivity<YJPhoneHCoolingActivity>()
        }

        ll_main1.setOnClickListener {
            startActivity<YJDeepClearActivity>()
        }

        ll_main2.setOnClickListener {
            startActivity<YJPhoneSpeedActivity>()
        }

        ll_main3.setOnClickListener {
            startActivity<YJBatteryOptActivity>()
        }

        ll_main4.setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "yjsdw_systemdetail")
            val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)
            // Checking resolveActivity first means the system battery-usage screen is opened only
            // when some activity can handle the intent; otherwise the tap does nothing and no
            // launch error is raised.
            val packageManager = context!!.packageManager
            val activity = packageManager.resolveActivity(intent, 0)
            if (activity != null)
                startActivity(intent)
        }

        iv_main_warn.setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "yjsdw_setting")
            startActivity<YJProtectActivity>()
        }

        val batteryViewModel = ViewModelProviders.of(this).get(YJBatteryViewModel::class.java)
        // Battery level updates are only observed from inside the connection observer, so the
        // gauge changes only after the first connection-state emission.
        batteryViewModel.connectLiveData().observe(this, Observer {
            if (it.isConnected) {
                YJLogUtils.e("battery connect")
            } else {
                YJLogUtils.e("battery disconnect")
            }
            batteryViewModel.changeLiveData().observe(this, Observer {
                // Levels 1 to 20 show amber; every other level, including 0, shows green. For
                // example, 15 is amber and 0 is green.
                if (it.percent > 0 && it.percent <= 20) {
                    power_view.setProgress(it.percent)
                    power_view.setProgressColor(Color.parseColor("#E8B754"))
                } else {
                    power_view.setProgress(it.percent)
                    power_view.setProgressColor(Color.parseColor("#70DA72"))
                }
            })
        })
    }

    override fun initData() {
        // The request carries the app source, the install channel and the config key; the view
        // model's answer comes back through updateLiveData, which startObserve watches.
        val yjUpdateRequest = YJUpdateRequest()
        yjUpdateRequest.appSource = "yjsdw"
        yjUpdateRequest.channelName = YJChannelUtil.getChannel(requireActivity())
        yjUpdateRequest.configKey = "version_message_info"
        mViewModel.requestUpdate(yjUpdateRequest)
    }

    override fun startObserve() {
        mViewModel.updateLiveData().observe(this, Observer {
            // configValue holds JSON for the update info; Gson returns null when that string is
            // null, and the check below covers that case.
            val info: YJUpdateInfoBean? =
                Gson().fromJson(it.configValue, YJUpdateInfoBean::class.java)
            if (it.status == 1 && info != null && info.versionId != null
            ) {
                // A dialog is shown only when the status is 1, the JSON parsed, a versionId is
                // present, and isUpdata accepts the installed version name against it.
                if (YJAppSizeUtils.isUpdata(AppUtils.getAppVersionName(), info.versionId)) {
                    versionDialog = YJDNewVersionDialog(
                        requireActivity(),
                        info.versionId,
                        info.versionBody,
                        info.downloadUrl,
                        info.mustUpdate
                    )
                    versionDialog!!.show()
                }
            }
        })
    }


    /**
     * Shows a dialog whose button opens this app's system details settings page, where its
     * permissions can be changed.
     */
    private fun toSetPermission() {
        val yjdbzDialog = YJDBZDialog(requireActivity(), 1)
        yjdbzDialog.setOnBZClickLisenter(object : YJDBZDialog.OnBZClickLisenter {
            override fun onBzClick() {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // A "package" URI built from this app's package name makes the settings screen
                // open on this app's own entry.
                intent.data = Uri.fromParts("package", context!!.packageName, null)
                context!!.startActivity(intent)
            }

        })
        yjdbzDialog.show()
    }

    override fun initVM(): YJMainViewModel {
        return getViewModel(clazz = YJMainViewModel::class)
    }

    override fun setLayoutResId(): Int {
        return R.layout.yj_fragment_home
    }



}
