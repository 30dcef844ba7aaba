/*
 * Drives a home screen that shows live battery figures and a row of power-saving toggles, and runs
 * an update check. Battery readings arrive through two LiveData streams on YJBatteryViewModel.
 * Change events update the percentage views, while both streams call reftime to redraw the current
 * draw and the time estimate. Each toggle flips a key in YJMmkvUtil and mirrors it onto its icon.
 * The brightness and rotation toggles write system settings only when the "synchro" key is true,
 * and they first pass through checkAndRequestPermission, which may leave the app and resume its
 * stored callback in onActivityResult. initData asks YJMainViewModel for version info, and
 * startObserve shows an update dialog from the reply.
 */
package com.cytaria.powersave.onekey.ui.home

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Vibrator
import android.provider.Settings
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.app.YJMyxApplication
import com.cytaria.powersave.onekey.bean.YJBatteryChangeEvent
import com.cytaria.powersave.onekey.bean.YJUpdateInfoBean
import com.cytaria.powersave.onekey.bean.YJUpdateRequest
import com.cytaria.powersave.onekey.dlog.YJDBZDialog
import com.cytaria.powersave.onekey.dlog.YJDNewVersionDialog
import com.cytaria.powersave.onekey.dlog.YJSettingPermissionDialog
import com.cytaria.powersave.onekey.ui.base.YJBaseVMFragment
import com.cytaria.powersave.onekey.ui.mine.YJProtectActivity
import com.cytaria.powersave.onekey.util.AppUtils
import com.cytaria.powersave.onekey.util.ToastUtils
import com.cytaria.powersave.onekey.util.YJAppSizeUtils
import com.cytaria.powersave.onekey.util.YJChannelUtil
import com.cytaria.powersave.onekey.util.YJMmkvUtil
import com.cytaria.powersave.onekey.util.YJRxUtils
import com.cytaria.powersave.onekey.util.YJStatusBarUtil
import com.cytaria.powersave.onekey.view.BatteryPathView
import com.cytaria.powersave.onekey.view.CircleProgressView
import com.cytaria.powersave.onekey.vm.YJBatteryViewModel
import com.cytaria.powersave.onekey.vm.YJMainViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Gets its lifecycle hooks from YJBaseVMFragment: initVM supplies mViewModel and setLayoutResId
 * the layout, while initView, initData and startObserve wire the views, send the version request
 * and observe its result.
 */
class YJHomeFragmentNew : YJBaseVMFragment<YJMainViewModel>() {
    var builder: NotificationCompat.Builder? = null
    private var onGranted: (() -> Unit)? = null
    private var versionDialog: YJDNewVersionDialog?=null
    var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    var clearSize: Double = 1.0
    var wxSize: Double = 46.0
    var deepSize: Double = 1.0

    /**开关权限*/
    val settingsPermissions = arrayOf(
        android.Manifest.permission.WRITE_SETTINGS

    )

    /**蓝牙权限*/
    val bluetoothPermissions = arrayOf(
        android.Manifest.permission.BLUETOOTH_SCAN,
        android.Manifest.permission.BLUETOOTH_ADVERTISE,
        android.Manifest.permission.BLUETOOTH_CONNECT
    )

    /**定位权限,蓝牙开关也需要*/
    val locationPermissions = arrayOf(
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Last battery percentage shown. -1 means no change event has arrived yet, so reftime does
     * nothing, and the first real event always passes the inequality check in the change observer.
     */
    private var percent = -1

    override fun initView() {
        // Pushes the header down by the status bar height so it is not drawn under the status bar.
        val view = requireView().findViewById<RelativeLayout>(R.id.ll_home_top)
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = YJStatusBarUtil.getStatusBarHeight(requireContext())
        view.layoutParams=layoutParams

        requireView().findViewById<ImageView>(R.id.iv_main_warn).setOnClickListener {
            MobclickAgent.onEvent(requireActivity(), "yjsdw_setting")
            requireActivity().startActivity<YJProtectActivity>()

        }

        val batteryViewModel = ViewModelProviders.of(this).get(YJBatteryViewModel::class.java)
        // Connection events start or stop the BatteryPathView animation and redraw the time
        // estimate with the new charging state.
        batteryViewModel.connectEvent.observe(this) {
            if (it.isConnected) {
                requireView().findViewById<BatteryPathView>(R.id.image_view).start()
            } else {
                requireView().findViewById<BatteryPathView>(R.id.image_view).stop()
            }
            reftime(it.isConnected)
        }
        //电池状态变化
        batteryViewModel.changeEvent.observe(this) {
            // Views are redrawn only when the percentage changes, so the voltage, temperature and
            // current shown by refreshUI keep their last values while the percentage holds steady.
            if (percent != it.percent) {
                percent = it.percent
                requireView().findViewById<TextView>(R.id.tv_battery_leve).text = "${it.percent}%"
                requireView().findViewById<CircleProgressView>(R.id.circle_progress).setProgress(it.percent, true)
                refreshUI(it)
                // The charging state comes from the last connect event. If none has arrived yet,
                // the value is null and the estimate is drawn as discharging.
                reftime(batteryViewModel.connectEvent.value?.isConnected == true)
            }
        }

        //亮度档位切换
        YJRxUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.image_1), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Writing Settings.System needs the write-settings grant, so the whole change runs
                // inside the callback. Without the grant, nothing is stored until the user comes
                // back from the system screen having granted it.
                checkAndRequestPermission {
                    YJMmkvUtil.set("mode_type", 0)
                    val lightLevel = YJMmkvUtil.getInt("light_level")
                    // Cycles through five levels, 0 to 4, wrapping 4 back to 0. With synchro on,
                    // levels 0 to 3 set manual brightness to (level+1)*64-1, so 0 gives 63, 1
                    // gives 127, 2 gives 191 and 3 gives 255. Level 4 switches the system to
                    // automatic brightness.
                    val newLevel = if (lightLevel >= 4) 0 else lightLevel + 1
                    val synchro = YJMmkvUtil.getBoolean("synchro")
                    if (synchro) {
                        if (newLevel == 4) {
                            // 最高档为自动亮度
                            Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                        } else {
                            Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                            Settings.System.putInt(requireActivity().contentResolver, Settings.System.SCREEN_BRIGHTNESS, (newLevel + 1) * 64 - 1)
                        }
                    }
                    YJMmkvUtil.set("light_level", newLevel)
                    requireView().findViewById<ImageView>(R.id.image_1).setImageLevel(newLevel)
                }
            }
        })

        YJRxUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.image_2), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Vibration toggle: the stored flag flips without any permission check, and the
                // phone vibrates for 1500 ms only when the flag is being switched on.
                YJMmkvUtil.set("mode_type", 0)
                val shock = YJMmkvUtil.getBoolean("shock")
                if (!shock) {
                    (requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(1500)
                }
                YJMmkvUtil.set("shock", !shock)
                requireView().findViewById<ImageView>(R.id.image_2).isSelected = YJMmkvUtil.getBoolean("shock")
            }
        })

        YJRxUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.image_3), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Flips synchro, which decides whether the brightness, rotation and Bluetooth
                // toggles act on the device or only change their stored flag.
                YJMmkvUtil.set("mode_type", 0)
                val synchro = YJMmkvUtil.getBoolean("synchro")
                YJMmkvUtil.set("synchro", !synchro)
                requireView().findViewById<ImageView>(R.id.image_3).isSelected = YJMmkvUtil.getBoolean("synchro")
            }
        })

        YJRxUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.image_4), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Bluetooth goes through the no-argument runtime-permission overload, not the
                // write-settings gate.
                YJMmkvUtil.set("mode_type", 0)
                checkAndRequestPermission()
            }
        })

        YJRxUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.image_5), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission {
                    YJMmkvUtil.set("mode_type", 0)
                    val screenRotation = YJMmkvUtil.getBoolean("screen_rotation")
                    val synchro = YJMmkvUtil.getBoolean("synchro")
                    if (synchro) {
                        // Rotation is set to the opposite of the stored flag before the flag
                        // flips, so the system value and the flag end up matching.
                        if (!screenRotation) {
                            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
                        } else {
                            Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                        }
                    }
                    YJMmkvUtil.set("screen_rotation", !screenRotation)
                    requireView().findViewById<ImageView>(R.id.image_5).isSelected = YJMmkvUtil.getBoolean("screen_rotation")
                }
            }
        })

        YJRxUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.image_6), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Location only flips its stored flag and icon; no system setting is written here.
                YJMmkvUtil.set("mode_type", 0)
                val locationService = YJMmkvUtil.getBoolean("location_service")
                YJMmkvUtil.set("location_service", !locationService)
                requireView().findViewById<ImageView>(R.id.image_6).isSelected = YJMmkvUtil.getBoolean("location_service")
            }
        })

        YJRxUtils.doubleClick2(requireView().findViewById<ImageView>(R.id.image_mode), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Request code 1002 makes onActivityResult reload all icons from storage when
                // ModeActivity returns.
                startActivityForResult(Intent(requireActivity(), ModeActivity::class.java), 1002)
            }
        })

        //一键开启智能省电模式,震动打开,其他都关
        YJRxUtils.doubleClick2(requireView().findViewById<TextView>(R.id.tv_yjyh), object :
            YJRxUtils.OnEvent {
            override fun onEventClick() {
                // Applies a fixed preset. Brightness and rotation are written to the system
                // directly, whatever synchro holds, while Bluetooth and location only have their
                // flags cleared. synchro itself is turned off, and mode_type becomes 2, whereas
                // each single toggle above resets it to 0.
                checkAndRequestPermission {
                    Settings.System.putInt(requireContext().contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
                    YJMmkvUtil.set("light_level", 4)
                    requireView().findViewById<ImageView>(R.id.image_1).setImageLevel(YJMmkvUtil.getInt("light_level"))

                    YJMmkvUtil.set("shock", true)
                    requireView().findViewById<ImageView>(R.id.image_2).isSelected = YJMmkvUtil.getBoolean("shock")

                    YJMmkvUtil.set("synchro", false)
                    requireView().findViewById<ImageView>(R.id.image_3).isSelected = YJMmkvUtil.getBoolean("synchro")

                    YJMmkvUtil.set("bluetooth", false)
                    requireView().findViewById<ImageView>(R.id.image_4).isSelected = YJMmkvUtil.getBoolean("bluetooth")

                    Settings.System.putInt(requireContext().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                    YJMmkvUtil.set("screen_rotation", false)
                    requireView().findViewById<ImageView>(R.id.image_5).isSelected = YJMmkvUtil.getBoolean("screen_rotation")

                    YJMmkvUtil.set("location_service", false)
                    requireView().findViewById<ImageView>(R.id.image_6).isSelected = YJMmkvUtil.getBoolean("location_service")

                    YJMmkvUtil.set("mode_type", 2)

                    ToastUtils.showLong("已开启智能省电模式")
                }
            }
        })

        // Sets the icons from storage so they match the saved values when the screen first shows.
        refreshStatus()
    }

    /**
     * Copies the six stored flags onto their icons. It runs at startup and after ModeActivity
     * returns, since that screen may have changed them.
     */
    private fun refreshStatus() {
        //亮度
        requireView().findViewById<ImageView>(R.id.image_1).setImageLevel(YJMmkvUtil.getInt("light_level"))
        //震动
        requireView().findViewById<ImageView>(R.id.image_2).isSelected = YJMmkvUtil.getBoolean("shock")
        //同步
        requireView().findViewById<ImageView>(R.id.image_3).isSelected = YJMmkvUtil.getBoolean("synchro")
        //蓝牙
        requireView().findViewById<ImageView>(R.id.image_4).isSelected = YJMmkvUtil.getBoolean("bluetooth")
        //自动旋转
        requireView().findViewById<ImageView>(R.id.image_5).isSelected = YJMmkvUtil.getBoolean("screen_rotation")
        //定位
        requireView().findViewById<ImageView>(R.id.image_6).isSelected = YJMmkvUtil.getBoolean("location_service")
    }

    private fun checkAndRequestPermission() {
        // From Android 12 (API 31) the Bluetooth runtime permissions are requested; on older
        // versions the location permissions are requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // requestEachCombined emits one result for the whole array, so openBluetooth runs once
            // when every entry is granted.
            RxPermissions(this)
                .requestEachCombined(*bluetoothPermissions)
                .subscribe { permission ->
                    if (permission.granted) {
                        // 权限被授予
                        openBluetooth()
                    } else {
                        ToastUtils.showShort("需要开启相关权限")
                    }
                }
        } else {
            RxPermissions(this)
                .requestEachCombined(*locationPermissions)
                .subscribe { permission ->
                    if (permission.granted) {
                        // 权限被授予
                        openBluetooth()
                    } else {
                        ToastUtils.showShort("需要开启相关权限")
                    }
                }
        }
    }

    /**
     * Flips the stored Bluetooth flag. The adapter is switched only when synchro is on and only if
     * it is not already in the target state, so turning the flag on enables a disabled adapter and
     * turning it off disables an enabled one.
     */
    private fun openBluetooth() {
        val bluetooth = YJMmkvUtil.getBoolean("bluetooth")
        val synchro = YJMmkvUtil.getBoolean("synchro")

        if (synchro) {
            if (!bluetooth) {
                if (!bluetoothAdapter.isEnabled) {
                    bluetoothAdapter.enable()
                }
            } else {
                if (bluetoothAdapter.isEnabled) {
                    bluetoothAdapter.disable()
                }
            }
        }
        YJMmkvUtil.set("bluetooth", !bluetooth)
        requireView().findViewById<ImageView>(R.id.image_4).isSelected = YJMmkvUtil.getBoolean("bluetooth")
    }

    //申请权限
    fun checkAndRequestPermission(onGranted: (() -> Unit)? = null) {
        // The callback is kept in a field because the grant may arrive only after the system
        // settings screen returns. Each call replaces the previous callback, and passing null
        // clears it.
        this.onGranted = onGranted
        if (Settings.System.canWrite(YJMyxApplication.appContext())) {
            onGranted?.invoke()
        } else {
            val permissionDialog = YJSettingPermissionDialog(requireContext())
            permissionDialog.setOnClickListen(object : YJSettingPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    // Request code 999 ties this to the branch in onActivityResult that re-checks
                    // the grant and runs the stored callback.
                    startActivityForResult(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + requireContext().packageName)), 999)
                }
            })
            permissionDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whether access was granted is read from Settings.System.canWrite; resultCode is not
        // consulted.
        if (requestCode == 999) {
            if (Settings.System.canWrite(YJMyxApplication.appContext())) {
                onGranted?.invoke()
            } else {
                ToastUtils.showLong("此功能需要开启权限才可使用")
            }
        } else if (requestCode == 1002) {
            //模式切换回来刷新
            refreshStatus()
        }
    }

    /**
     * Fills the detail row from the change event. Voltage and temperature are shown as strings
     * exactly as the event supplies them.
     */
    private fun refreshUI(batteryChangeEvent: YJBatteryChangeEvent) {
        // 电池百分比
        requireView().findViewById<TextView>(R.id.tv_battery_level).text = "${batteryChangeEvent.percent}%"
        // 电压
        requireView().findViewById<TextView>(R.id.tv_voltage).text = batteryChangeEvent.batteryVoltage
        // 温度
        requireView().findViewById<TextView>(R.id.tv_temp).text = batteryChangeEvent.batteryTem
        val batteryManager = requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        // 电流
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val currentNow = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
            // CURRENT_NOW is in microamperes. Dividing by 1000 truncates to milliamperes and abs
            // drops the sign, so -1,250,000 shows as 1250mA.
            requireView().findViewById<TextView>(R.id.tv_electricity).text = "${Math.abs(currentNow / 1000)}mA"
        }
    }

    /**
     * Redraws the current and the time estimate, assuming 10 minutes per percent. Charging at 70%
     * gives (100-70)*10/60 = 5.0 hours, shown as 5时0分 until full. Discharging at 45% gives
     * 45*10/60 = 7.5 hours, shown as 7时30分. At 100% both branches show the full-charge text.
     */
    private fun reftime(isConnected: Boolean) {
        if (percent == -1) {
            return
        }
        val batteryManager = requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        // 电流
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val currentNow = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
            // 电流
            requireView().findViewById<TextView>(R.id.tv_electricity).text = "${Math.abs(currentNow / 1000)}mA"
            if (isConnected) {
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "预计需要${getTime((100 - percent) * 10f / 60)}充满"
                }
            } else {
                if (percent == 100) {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "已充满"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_time).text = "预计可用${getTime(percent * 10f / 60)}"
                }
            }
        }
    }

    /**
     * Splits fractional hours into whole hours and truncated minutes; 7.5 gives 7 hours and 30
     * minutes.
     */
    private fun getTime(time: Float): String {
        val hours = time.toInt()
        val minute = ((time - hours) * 60).toInt()
        return "${Math.abs(hours)}时${Math.abs(minute)}分"
    }

    /**
     * Asks YJMainViewModel for the config entry "version_message_info", tagged with this app's
     * source and the install channel. The reply arrives through versionInfo in startObserve.
     */
    override fun initData() {
        val updateRequest = YJUpdateRequest()
        updateRequest.setAppSource("yjsdw")
        updateRequest.setChannelName(YJChannelUtil.getChannel(requireActivity()))
        updateRequest.setConfigKey("version_message_info")
        mViewModel.requestVersionInfo(updateRequest)
    }

    override fun startObserve() {
        mViewModel.versionInfo.observe(this) {
            // configValue holds the update details as JSON. The dialog appears only when status is
            // 1, the parsed bean and its versionId are present, and YJAppSizeUtils.isUpdata
            // returns true for the installed version name against versionId.
            val updateBean = Gson().fromJson(it.configValue, YJUpdateInfoBean::class.java)
            if (it.status == 1 && updateBean != null && updateBean.versionId != null && YJAppSizeUtils.isUpdata(AppUtils.getAppVersionName(), updateBean.versionId)) {
                // The dialog is held in a field, so the fragment keeps a reference to it after it
                // is shown.
                versionDialog = YJDNewVersionDialog(requireActivity(), updateBean.versionId, updateBean.versionBody, updateBean.downloadUrl, updateBean.mustUpdate)
                versionDialog!!.show()
            }

        }
    }

    /**
     * Shows a YJDBZDialog whose button opens this app's detail page in the system settings.
     */
    private fun toSetPermission() {
        val dialog = YJDBZDialog(requireActivity(), 1)
        dialog.setOnBZClickLisenter(object : YJDBZDialog.OnBZClickLisenter {
            override fun onBzClick() {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", context!!.packageName, null)
                context!!.startActivity(intent)
            }
        })
        dialog.show()
    }

    override fun initVM(): YJMainViewModel {
        // The view model comes from Koin, whereas initView gets YJBatteryViewModel through
        // ViewModelProviders.
        return getViewModel(clazz = YJMainViewModel::class)
    }

    override fun setLayoutResId(): Int = R.layout.yj_fragment_home_new
}
