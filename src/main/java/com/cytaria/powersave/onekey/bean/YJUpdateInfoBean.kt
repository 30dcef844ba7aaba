/*
 * Update details: version, notes, download link and whether updating is mandatory.
 */
package com.cytaria.powersave.onekey.bean

data class YJUpdateInfoBean(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean = false
)
