/*
 * Shows a dialog over an empty layout, filling in the app icon, the app name, an underlined link
 * text and an OK button. Clicks on the button and on the link are handled by
 * HuaweiDialogOkListener and AppLinkClickListener, which both receive this activity.
 */
package com.zalrotra.weatherinterface

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zalrotra.d3flipclockweather.ActivityBase
import com.zalrotra.d3flipclockweather.R

class HuaweiNotificationActivity : ActivityBase() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.empty_activity)

        val dialog: Dialog = Dialog(this, android.R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.huawei_deprecation_dialog)

        // A transparent window background leaves only the layout's own drawing visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(true)
        // This comes after setCanceledOnTouchOutside, which can turn cancelable on, so the dialog
        // ends up not cancelable by the back key.
        dialog.setCancelable(false)
        val imgIcon = dialog.findViewById<ImageView>(R.id.imgIcon)!!
        imgIcon.setImageResource(R.mipmap.ic_launcher)

        val txtAppTitle = dialog.findViewById<TextView>(R.id.textAppTitle)!!
        txtAppTitle.text = getString(R.string.app_name)

        val txtAppLink = dialog.findViewById<TextView>(R.id.txtAppLink)!!

        // The getColor overload that takes a theme exists from API 23; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txtAppLink.setTextColor(this.resources.getColor(R.color.ucd_color_link, null))
        } else {
            txtAppLink.setTextColor(this.resources.getColor(R.color.ucd_color_link))
        }

        val underlining = SpannableString(this.resources.getString(R.string.app_name))
        // The underline spans the whole app name, from 0 to its length.
        underlining.setSpan(UnderlineSpan(), 0, underlining.length, 0)
        txtAppLink.text = underlining

        val btnThanks = dialog.findViewById<Button>(R.id.btnOk)!!
        btnThanks.text = getString(R.string.btnOk)
        btnThanks.setOnClickListener(HuaweiDialogOkListener(dialog, this))

        txtAppLink.setOnClickListener(AppLinkClickListener(this))

        dialog.show()
    }
}
