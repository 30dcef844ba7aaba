/*
 * Settings page whose content is the app's version name, read through AppUtils each time the
 * screen is created. When the package has no version name, only the label shows.
 */
package com.cytaria.powersave.onekey.ui.mine

import android.os.Bundle
import android.widget.TextView
import com.cytaria.powersave.onekey.R
import com.cytaria.powersave.onekey.ui.base.YJBaseActivity
import com.cytaria.powersave.onekey.util.AppUtils

class YJProtectActivity : YJBaseActivity() {

    override fun setLayoutId() = R.layout.yj_activity_page

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<TextView>(R.id.tv_content).text = "当前版本 ${AppUtils.getAppVersionName()}"
    }

    override fun initData() {
    }
}
